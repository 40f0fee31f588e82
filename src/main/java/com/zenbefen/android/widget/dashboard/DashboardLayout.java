/*
 * Lays out a project's widgets as views on a grid of 8 columns and up to 90 rows inside a
 * scrollable container, and handles tab switching, edit mode, theming, touches, and adding, moving
 * and removing widgets. Two containers take part: currentTab shows the selected tab, and
 * backgroundTab, created only when needed, is filled with the target tab and slid in, after which
 * finishTabSwitch swaps the two references. A Tabs widget at row 0, column 0 is not a grid cell
 * but a separate tabs view pinned to the top of this layout. Every widget view gets a fresh id
 * that keys viewInfos (widget id and type) and viewHandlers (its handler), and cleared views and
 * handlers go back to viewPool. Loading runs setProject or setProjectWidgets, then loadWidgets,
 * selectTab and populateTab, which calls createWidgetView and buildWidgetView; when widgetBounds
 * has an entry for a widget, that entry replaces the widget's model position and size throughout.
 */
package com.zenbefen.android.widget.dashboard;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.widget.ThemeAware;
import com.zenbefen.android.widget.dashboard.exceptions.NoSpaceForWidgetException;
import com.zenbefen.android.widget.dashboard.exceptions.OnlyOneWidgetAllowedException;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import handlers.ActionSender;
import app.widget.factory.WidgetAnimations;
import handlers.WidgetHandlerFactory;

import joystick.JoystickHandler;

import app.resources.ProjectRepository;
import dashboard.DashboardExtension;
import resources.R;

import tabbar.TabsHandler;

import app.util.ZenbefenModelUtils;
import app.util.DisplayUtils;
import app.util.OrientationListener;

/**
 * DashboardLayout class represents drawing area. Controls touch events to drag or position widgets.
 */
public final class DashboardLayout extends RelativeLayout implements ThemeAware {

    /**
     * Holds the selected tab index that the rest of this class reads and writes, and answers
     * placement queries such as findPosition, findTabsRow and hasSpace over the loaded widgets.
     */
    WidgetGrid widgetGrid;
    DashboardLayoutHelper layoutHelper;
    DragHolder dragHelper;
    /**
     * The container on screen and the one used to prepare the next tab; finishTabSwitch swaps
     * them. backgroundTab stays null until a Tabs widget, a tab switch or a tabs view needs it, so
     * every use checks it for null.
     */
    DashboardContainer currentTab;
    DashboardContainer backgroundTab;

    /**
     * Pinned top view for a Tabs widget at position 0, or null when there is none; hasTabsView
     * only tests this field.
     */
    View tabsView;

    private ThemedTextView messageView;

    /**
     * Bound to the looper of the thread that builds this view. addWidget posts widget reveals to
     * it, and onDetachedFromWindow drops anything still queued.
     */
    final Handler handler = new Handler();

    /**
     * Updated from a local broadcast. The touch methods read it so that the first touch while the
     * keyboard is up only hides the keyboard.
     */
    private boolean keyboardVisible = false;
    private final BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            keyboardVisible = intent.getBooleanExtra("is_showing", false);
        }
    };

    /**
     * Padding given to this view is read in init and then moved onto each container, so it applies
     * inside the containers and not around the tabs and message views.
     */
    private int paddingLeft;
    private int paddingTop;

    private DashboardTouchHandler touchHandler;
    private final WidgetHandlerFactory handlerFactory = new WidgetHandlerFactory();

    private DashboardListener dashboardListener;
    private TabTapListener tabsTouchListener;

    /**
     * Click listeners by widget type. buildWidgetView attaches the matching one to each new view,
     * and setWidgetListener updates views already in the current tab.
     */
    private final HashMap<WidgetType, WidgetListener> typeListeners = new HashMap<>();

    /**
     * Both maps are keyed by the id from newViewId. They are written together in buildWidgetView
     * and createTabsView and removed together when a view is recycled, so each live widget view
     * has one entry in each.
     */
    private final SparseArray<ViewWidgetInfo> viewInfos = new SparseArray<>();
    private final SparseArray<WidgetAnimations> viewHandlers = new SparseArray<>();

    /**
     * Reuses views and handlers per widget type. recycle fills it when views are cleared, and
     * buildWidgetView and getViewHandler take from it first.
     */
    private WidgetViewPool viewPool = new WidgetViewPool();

    /**
     * True from the start of a slide animation until finishTabSwitch. switchTab ignores requests
     * while it is set, so a second switch cannot start on a half-swapped pair of containers.
     */
    private boolean animating = false;
    private DashboardAnimation animation;

    /**
     * Set from the project's inactive flag in loadWidgets and to the edit-mode flag in
     * applyEditMode. While true, widget views are disabled, the current container does not scroll,
     * the grid is painted opaque in editBackgroundColor, and touches on empty areas are reported.
     */
    private boolean readOnly = false;
    private boolean dragEnabled = true;
    /**
     * Alpha given to widgets whose type differs from highlightType; TABS and DEVICE_TILES are
     * never dimmed. A null highlightType means newly built views are not dimmed.
     */
    private float dimAlpha = 1.0f;
    private WidgetType highlightType = null;

    /**
     * When set, populateTab builds only widgets that overlap the visible scroll window, and
     * onLayout fills the tab again once sizes or scroll are known.
     */
    private boolean deferredLoad = false;

    private String themeName;
    private Project project;

    /**
     * Working copy of the widget list. Its order is the order in which populateTab adds views.
     */
    private ArrayList<Widget> widgets = new ArrayList<>();
    /**
     * Optional per-widget rectangles in grid units, filled by rearrangeTabWidgets when limitedRows
     * is on. left and top are column and row, and width(), height() and bottom match getWidth,
     * getHeight and getY plus getHeight. Where an entry exists it replaces the model values
     * everywhere.
     */
    private final SparseArray<Rect> widgetBounds = new SparseArray<>();

    private int editBackgroundColor;
    private int activeBackgroundColor;
    private int widgetBackgroundColor;

    /**
     * When set, onInterceptTouchEvent takes every touch and onTouchEvent passes it to this
     * listener instead of the touch handler.
     */
    private View.OnTouchListener interceptTouchListener;

    /**
     * Cleared by disableSync and disableTabSave. Scroll offsets are then neither saved to nor
     * restored from the project, and the selected tab is not written to the repository.
     */
    private boolean syncScroll = true;
    private boolean saveTabSelection = true;

    /**
     * Saves each container's scroll offset into the project per tab. Negative tab ids are ignored,
     * such as the -1 of a background container that has not been filled yet.
     */
    private final DashboardContainer.OnTabScrollChangedListener tabScrollListener = new DashboardContainer.OnTabScrollChangedListener() {
        @Override
        public void onTabScrolled(int tabId, int scrollY) {
            if (syncScroll && project != null) {
                if (tabId >= 0) {
                    project.setScrollY(tabId, scrollY);
                }
            }
        }
    };

    /**
     * Called by the tabs handler when a tab is chosen. Choosing the tab that is already selected
     * while readOnly is reported to the TABS listener as a click on the Tabs widget. Any other tab
     * starts switchTab. In both cases the layout helper refreshes and any drag ends.
     */
    private final TabListener tabSelectListener = new TabListener() {
        @Override
        public void onTabSelected(int tabIndex) {
            if (widgetGrid.getSelectedTab() == tabIndex) {
                if (readOnly) {
                    WidgetListener tabsListener = typeListeners.get(WidgetType.TABS);
                    if (project != null && tabsListener != null) {
                        Widget tabs = ZenbefenModelUtils.findWidgetByType(widgets, WidgetType.TABS);
                        if (tabs != null) {
                            tabsListener.onWidgetClicked(tabs);
                        }
                    }
                }
            } else {
                switchTab(tabIndex);
            }
            layoutHelper.update();
            dragHelper.stopDrag();
        }
    };
    /**
     * Last value passed to setInMultiWindowOrLandscape. While true, a visible keyboard does not
     * cause touches to be intercepted or consumed.
     */
    private boolean inMultiWindow = false;
    /**
     * Elevation in pixels taken from the tabs shadow style. It is applied to the tabs view and
     * offsets its outline, and is 0 when the theme has no such style.
     */
    private int shadowElevation = 0;

    /**
     * Read from the limitedRows XML attribute. When on, loadWidgets packs widgets into the visible
     * rows through widgetBounds.
     */
    private boolean limitedRows = false;

    private final DashboardExtension extension = new DashboardExtension();

    public DashboardLayout(Context context) {
        super(context);
        init(context);
    }

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        boolean supportDrag = true;
        // supportDrag defaults to true and limitedRows to false. The typed array is recycled in
        // finally so it is released even if a read throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DashboardLayout, 0, 0);
        try {
            supportDrag = a.getBoolean(R.styleable.DashboardLayout_supportDrag, true);
            limitedRows = a.getBoolean(R.styleable.DashboardLayout_limitedRows, false);
        } finally {
            a.recycle();
        }
        // With supportDrag off, drag is switched off on the handler factory that creates every
        // widget handler.
        if (!supportDrag) {
            handlerFactory.disableDrag();
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The stored name makes getAppTheme and getAndInitBackgroundTab use this same theme later.
        themeName = theme.getName();
        ProjectStyle projectStyle = theme.projectStyle;

        // Three background colors are cached here and chosen later by readOnly state and the
        // project's widget-background flag.
        editBackgroundColor = theme.parseColor(projectStyle.getBackgroundColor());
        activeBackgroundColor = theme.getProjectActiveBackgroundColor();
        widgetBackgroundColor = theme.getWidgetBackgroundColor();

        invalidate();

        ShadowStyle shadowStyle = theme.getShadowStyle(theme.widget.tabs.shadow);
        shadowElevation = shadowStyle == null ? 0 : (int) shadowStyle.getElevation(getContext());

        // dragHelper, layoutHelper and currentTab must already exist here, which is why init
        // creates them before calling this.
        dragHelper.applyTheme(theme);
        layoutHelper.applyTheme(theme);
        applyTheme(currentTab, theme, projectStyle);
        if (backgroundTab != null) {
            applyTheme(backgroundTab, theme, projectStyle);
        }
        Tabs tabs = getTabs();
        // The tabs view lives outside both containers' widget layouts, so it is themed separately
        // through its own handler.
        if (tabsView != null && tabs != null) {
            getOrCreateHandler(tabsView, tabs).applyTheme(getContext(), tabsView,
                    tabs, project);
            ViewCompat.setElevation(tabsView, shadowElevation);
        }
    }

    private void init(Context context) {
        touchHandler = new DashboardTouchHandler(this);
        widgetGrid = new WidgetGrid();

        // Padding is read before setPadding clears it. The same values are reapplied to each
        // container, left and right using paddingLeft and top and bottom using paddingTop.
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        setPadding(0, 0, 0, 0);

        // Lets children draw outside their bounds and padding instead of being cut off.
        setClipChildren(false);
        setClipToPadding(false);

        // currentTab is added first, at child index 0. getAndInitBackgroundTab later inserts at
        // index 1 and createTabsView at index 2.
        currentTab = new DashboardContainer(context);
        currentTab.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        addView(currentTab, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layoutHelper = new DashboardLayoutHelper(this);
        layoutHelper.init();

        dragHelper = new DragHolder(this);
        dragHelper.init();

        // The current app theme is applied once at construction; applyTheme can be called again to
        // change it.
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Scroll listeners exist only while attached, so offsets are saved only while the view is
        // on a window.
        currentTab.setOnTabScrollChangedListener(tabScrollListener);
        if (backgroundTab != null) {
            backgroundTab.setOnTabScrollChangedListener(tabScrollListener);
        }

        // Keyboard state arrives as a local broadcast carrying the boolean extra "is_showing". The
        // receiver is unregistered in onDetachedFromWindow.
        IntentFilter filter = new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops reveal runnables that addWidget posted and that have not run yet.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardReceiver);

        currentTab.setOnTabScrollChangedListener(null);
        if (backgroundTab != null) {
            backgroundTab.setOnTabScrollChangedListener(null);
        }

        // Views are first recycled into the pool by clearWidgets, then the pool is emptied, so
        // nothing stays cached after detachment.
        clearWidgets();
        removeMessage();

        viewPool.clear();
        viewHandlers.clear();

        dragHelper.release();
        layoutHelper.release();

        if (animation != null) {
            animation.cancel();
        }

        widgets.clear();
        // With project null, most public methods return early until a project is set again.
        project = null;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a project, children get every touch.
        if (project == null) {
            return false;
        }

        if (interceptTouchListener != null) {
            return true;
        }

        // In normal mode outside multi-window, a visible keyboard makes this layout take the touch
        // so onTouchEvent can hide the keyboard before any widget reacts.
        if (!readOnly && !inMultiWindow) {
            if (keyboardVisible) {
                return true;
            }
        }

        // In readOnly mode, an enabled layout takes every touch except one inside the tabs view's
        // vertical band. For example, with the tabs view at y 0 to 175, a touch at y 100 goes to
        // the children and one at y 400 is intercepted.
        if (readOnly && isEnabled()) {
            if (tabsView != null) {
                boolean block = ev.getY() >= tabsView.getTop() && ev.getY() < tabsView.getBottom();
                return !block;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // backgroundTab is set INVISIBLE when created and again in finishTabSwitch. While it is
        // visible, every touch is consumed and goes nowhere.
        if (backgroundTab != null && backgroundTab.getVisibility() == VISIBLE) {
            return true; //block!
        } else if (interceptTouchListener != null) {
            return interceptTouchListener.onTouch(this, event);
        }

        // The first touch while the keyboard is up only hides the keyboard and is consumed.
        if (!inMultiWindow && keyboardVisible) {
            hideKeyboard();
            return true;
        }

        return touchHandler.onTouchEvent(event);
    }

    @Override
    public void scrollBy(int x, int y) {
        WidgetsLayout widgetsLayout = getWidgetsLayout();
        // When the layout has no rows beyond the visible ones there is nothing to scroll.
        if (widgetsLayout.getRows() == widgetsLayout.getVisibleRowsCount()) {
            return;
        }
        DashboardScrollView scrollView = getScrollView();
        int fixScroll;
        // Clamps upward scrolls at the top. For example, at scrollY 30 a request of -50 becomes
        // -30 and lands on 0. Downward scrolls are passed through unchanged.
        if (scrollView.getScrollY() + y < 0) {
            fixScroll = -scrollView.getScrollY();
            scrollView.scrollBy(x, fixScroll);
        } else {
            scrollView.scrollBy(x, y);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolling is vertical only, so x is ignored.
        getScrollView().scrollTo(0, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scroll offsets are restored here because they only stick once the scroll views have been
        // laid out.
        if (project != null) {
            boolean scrollToTab = false;
            if (syncScroll) {
                // The stored offset is applied only when it differs, and scrollToTab records
                // whether either container moved.
                int scrollY = project.getScrollY(currentTab.tabIndex);
                if (currentTab.scrollView.getScrollY() != scrollY) {
                    currentTab.scrollView.scrollTo(0, scrollY);
                    scrollToTab = true;
                }
                if (backgroundTab != null) {
                    scrollY = project.getScrollY(backgroundTab.tabIndex);
                    if (backgroundTab.scrollView.getScrollY() != scrollY) {
                        backgroundTab.scrollView.scrollTo(0, scrollY);
                        scrollToTab = true;
                    }
                }
            }

            // In deferred mode the tab is filled again when it is still empty or when the scroll
            // changed, because the visible-window filter in populateTab depends on measured height
            // and scroll.
            if (deferredLoad) {
                if (getWidgetsLayout().getChildCount() == 0 || scrollToTab) {
                    selectTab(widgetGrid.getSelectedTab(), true);
                }
            }
        }
    }

    public Project getProject() {
        return project;
    }

    public int getTabsCount() {
        return widgetGrid.getTabsCount();
    }

    public float getTextSizeMax() {
        return currentTab == null ? 0 : currentTab.widgetsLayout.getMaxTextSize("primary");
    }

    public String getThemeName() {
        return themeName;
    }

    private void applyTheme(DashboardContainer dashboardContainer,
                            AppTheme appTheme, ProjectStyle projectStyle) {
        Resources resources = getResources();
        // Cell drawables are looked up by resource name, and getIdentifier gives 0 for a name that
        // is not found.
        int resId = resources.getIdentifier(projectStyle.getCellResId(),
                "drawable", getContext().getPackageName());
        int highlightResId = resources.getIdentifier(projectStyle.getHighlightCellResId(),
                "drawable", getContext().getPackageName());
        GridDrawable grid = dashboardContainer.gridDrawable;
        grid.setCells(resources, resId, highlightResId);

        // readOnly paints the grid opaque in the edit color. Otherwise the color follows the
        // project's widget-background flag and alpha 0 hides the cells.
        if (readOnly) {
            grid.setColor(editBackgroundColor);
            setBackgroundColor(editBackgroundColor);
            grid.setAlpha(255);
        } else {
            boolean syncDash = project != null && project.isWidgetBackgroundOn();
            int bgColor = syncDash ? activeBackgroundColor : widgetBackgroundColor;
            grid.setColor(bgColor);
            setBackgroundColor(bgColor);
            grid.setAlpha(0);
        }

        Context context = getContext();
        Project project = this.project;

        WidgetsLayout viewGroup = dashboardContainer.widgetsLayout;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            // Every child must have a viewInfos entry. Views whose widget has left the list are
            // skipped.
            ViewWidgetInfo viewWidgetInfo = viewInfos.get(view.getId());
            Widget widget = getWidgetById(viewWidgetInfo.widgetId);
            if (widget == null) {
                continue;
            }
            WidgetAnimations viewHandler = getOrCreateHandler(view, widget);
            viewHandler.applyTheme(context, view, widget, project);
        }

        viewGroup.applyTheme(appTheme);
    }

    private void loadWidgets(Project project, List<Widget> widgets) {
        // Old views, bounds and the tabs view are cleared before the new project is stored.
        this.clearWidgets();
        this.project = project;
        this.widgets.clear();
        if (widgets != null) {
            this.widgets.addAll(widgets);
        }
        // Packs widgets into 8 columns and the visible row count, writing the results to
        // widgetBounds rather than to the widgets.
        if (limitedRows) {
            ZenbefenModelUtils.rearrangeTabWidgets(this.widgets, 8,
                    getWidgetsLayout().getVisibleRowsCount(), widgetBounds);
        }

        this.widgetGrid.setWidgets(project, this.widgets);

        currentTab.tabIndex = 0;
        if (project != null) {
            // An inactive project loads in readOnly mode.
            readOnly = !project.isActive();

            int index = 0;
            Tabs tabs = (Tabs) ZenbefenModelUtils.findWidgetByType(this.widgets, WidgetType.TABS);
            if (tabs != null) {
                index = tabs.getSelectedIndex();
                // A project with tabs gets its background container at once, with tabIndex -1 so
                // that the first switchTab always fills it instead of reusing it.
                DashboardContainer dashboardContainer = getAndInitBackgroundTab();
                dashboardContainer.tabIndex = -1;
            }

            // With deferred loading and no measured height yet, only the selected index is stored,
            // and onLayout fills the tab on its first pass.
            if (deferredLoad) {
                if (getMeasuredHeight() > 0) {
                    //populate immediately if we already have measured height
                    selectTab(index, true);
                } else {
                    //populate on first layout pass, when we will know sizes
                    widgetGrid.setSelectedTab(index);
                }
            } else {
                selectTab(index, true);
            }
        } else {
            // Without a project the grid background shows no fields.
            getGridBackground().setFields(null);
            if (backgroundTab != null) {
                backgroundTab.tabIndex = -1;
            }
        }
        // The extension is told about every load, including a null project.
        extension.onProjectLoaded(this, project);
    }

    private void populateTab(DashboardContainer dashboardContainer, int tabIndex, boolean force) {
        if (project == null) {
            return;
        }
        Project project = this.project;
        // With a pinned tabs view only the grid children are cleared, so the tabs view survives
        // the refill.
        if (hasTabsView()) {
            clearWidgetViews(dashboardContainer.widgetsLayout);
        } else {
            clearLayout(dashboardContainer.widgetsLayout);
        }

        dashboardContainer.tabIndex = tabIndex;
        // The tab's saved offset drives both the deferred visibility window and the scroll restore
        // at the end.
        int scrollY = project.getScrollY(tabIndex);

        //create tabs
        Tabs tabs = getTabs();
        if (tabs != null) {
            // A Tabs widget at row 0 gets its pinned view here if not built yet. Tabs widgets on
            // other rows stay ordinary cells.
            if (tabs.getY() == 0 && tabsView == null) {
                createTabsView(tabs);
            }
            if (hasTabsView()) {
                WidgetAnimations widgetAnimations = getOrCreateHandler(tabsView, tabs);
                widgetAnimations.update(tabsView, project, tabs);
            }
        }

        getGridBackground().setFields(widgetGrid.getFields());

        //creating widgets
        for (Widget widget : new ArrayList<>(widgets)) {
            if (deferredLoad) {
                //skip widgets outside of the visible area
                int from = getMeasuredHeight() + scrollY;
                WidgetsLayout widgetsLayout = getWidgetsLayout();
                Rect rect = widgetBounds.get(widget.getId());
                int startY = rect == null ? widget.getY() : rect.top;
                int endY = rect == null ? (widget.getY() + widget.getHeight()) : rect.bottom;
                int startYPx = widgetsLayout.rowToPixels(startY);
                int endYPx = widgetsLayout.rowToPixels(endY);
                if (startYPx > from || endYPx < scrollY) {
                    continue;
                }
            }

            View widgetView = null;
            // Tab id -1 marks widgets shown on every tab. When a pinned tabs view exists they are
            // not placed in the grid.
            if (widget.getTabId() == -1) {
                //widgets without tab
                if (hasTabsView()) {
                    continue;
                }
                widgetView = createWidgetView(dashboardContainer, widget);
            } else if (widget.getTabId() == tabIndex) {
                widgetView = createWidgetView(dashboardContainer, widget);
            }

            if (widgetView == null) {
                continue;
            }

            // The widget being dragged keeps an invisible view so it does not show twice.
            if (widget.getId() == dragHelper.getDraggedWidgetId()) {
                widgetView.setVisibility(INVISIBLE);
            }

            WidgetType widgetType = widget.getType();
            if (highlightType != null && widgetType != highlightType
                    && widgetType != WidgetType.TABS && widgetType != WidgetType.DEVICE_TILES) {
                widgetView.setAlpha(dimAlpha);
            }
        }

        // While dragging, the full 90 rows are opened so a widget can be dropped anywhere.
        int requestedRows = dragHelper.isDragging() ? 90 : getRowsForTab(tabIndex);
        setTabRows(dashboardContainer, requestedRows, force);

        // getScrollView returns the current container's scroll view.
        if (scrollY > 0) {
            if (syncScroll) {
                DashboardScrollView dashboardScrollView = getScrollView();
                dashboardScrollView.setScrollY(scrollY);
            }
        }
    }

    private View createWidgetView(DashboardContainer dashboardContainer, Widget widget) {
        if (project == null) {
            return null;
        }
        Rect rect = widgetBounds.get(widget.getId());
        int rowStart;
        int x;
        if (rect == null) {
            // Positions are row times 8 plus column. For example, row 3, column 5 gives 29, which
            // buildWidgetView splits back into 29 / 8 = 3 and 29 % 8 = 5.
            rowStart = widget.getY() * 8;
            x = widget.getX();
        } else {
            rowStart = rect.top * 8;
            x = rect.left;
        }
        int position = rowStart + x;
        // A Tabs widget at position 0 returns the pinned tabs view instead of a grid cell.
        if (widget.getType() == WidgetType.TABS && position == 0) {
            if (tabsView == null) {
                createTabsView((Tabs) widget);
            }
            return tabsView;
        }
        //grid holds 8 columns by 90 rows
        if (position >= 0 && position < 720) {
            WidgetsLayout widgetsLayout = dashboardContainer.widgetsLayout;
            View view = buildWidgetView(widgetsLayout, widget, position);
            int endY;
            if (rect == null) {
                endY = widget.getY() + widget.getHeight();
            } else {
                endY = rect.bottom;
            }
            // The layout grows when the widget ends at or below its current row count.
            if (endY >= widgetsLayout.getRows()) {
                setTabRows(dashboardContainer, endY, false);
            }
            requestLayout();
            return view;
        }
        //widget is outside of the grid, drop it
        int widgetId = widget.getId();
        Widget projectWidget = project.getWidget(widgetId);
        if (projectWidget != null) {
            project.removeWidget(projectWidget);
            widgets.remove(projectWidget);
        }
        return null;
    }

    /**
     * Starts at the visible row count and raises it to the lowest bottom edge of widgets on this
     * tab or on every tab (-1), capped at 90. For example, 12 visible rows and a widget ending at
     * row 15 give 15, and one ending at 100 gives 90.
     */
    int getRowsForTab(int tabIndex) {
        List<Widget> widgets = getWidgets();
        int max = getWidgetsLayout().getVisibleRowsCount();
        for (Widget widget : widgets) {
            if (widget.getTabId() != tabIndex && widget.getTabId() != -1) {
                continue;
            }

            Rect rect = widgetBounds.get(widget.getId());
            int value = rect == null ? (widget.getY() + widget.getHeight()) : rect.bottom;
            max = Math.max(value, max);
        }
        return Math.min(max, 90);
    }

    void setTabRows(DashboardContainer dashboardContainer, int rows, boolean force) {
        dashboardContainer.widgetsLayout.setRows(rows);
        // With force, the caller handles layout, so the request and invalidate are skipped.
        if (!force) {
            dashboardContainer.widgetsLayout.requestLayout();
            dashboardContainer.widgetsLayout.invalidate();
        }

        dashboardContainer.gridDrawable.setRows(rows);
        // When fewer rows are set than the tab's content needs, such as the 90 used during drag,
        // the grid drawable draws one extra row.
        if (rows < getRowsForTab(dashboardContainer.tabIndex)) {
            dashboardContainer.gridDrawable.setDrawRows(rows + 1);
        }
    }

    private View findWidgetAt(float x, float y) {
        ViewGroup layout = getWidgetsLayout();
        int childCount = layout.getChildCount();
        // The dragged view is skipped so the lookup finds the widget under it.
        View dragged = dragHelper.isDragging() ? findViewByWidgetId(dragHelper.getDraggedWidgetId()) : null;
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            if (view == dragged) {
                continue; //skip draggable - can find specific widget by location
            }

            float top = view.getY();
            float left = view.getX();

            // Bounds are strict, so a point exactly on an edge matches no view.
            if (x > left && x < left + view.getWidth() && y > top && y < top + view.getHeight()) {
                return view;
            }
        }

        return null;
    }

    View findWidgetView(MotionEvent event) {
        float x = event.getX();
        // Adds the scroll offset to turn a touch y into content coordinates. For example, a touch
        // at y 300 with scrollY 500 becomes 800.
        float y = event.getY() + getScrollView().getScrollY();
        return findWidgetAt(x, y);
    }

    public void setEditMode(boolean state) {
        applyEditMode(state, false);
    }

    public void selectTab(int tabIndex, boolean force) {
        if (project == null) {
            return;
        }
        widgetGrid.setSelectedTab(tabIndex);
        Tabs tabs = getTabs();
        if (tabs != null) {
            // The Tabs widget stores its selected index as a string.
            tabs.setValue(String.valueOf(tabIndex));
            if (tabsView != null) {
                WidgetAnimations widgetAnimations = getOrCreateHandler(tabsView, tabs);
                widgetAnimations.update(tabsView, project, tabs);
            }
        }

        populateTab(currentTab, tabIndex, force);
        currentTab.scrollView.setScrollEnabled(!readOnly);

        ViewGroup layoutToLayout = currentTab.widgetsLayout;

        // loadWidgets and onLayout pass force, which skips the layout request and the listener
        // call.
        if (!force) {
            layoutToLayout.requestLayout();
        }
        layoutToLayout.invalidate();

        // The choice is stored per project id unless disableTabSave was called.
        if (saveTabSelection) {
            ProjectRepository.getInstance().setSelectedTab(project.getId(), tabIndex);
        }

        if (!force && dashboardListener != null) {
            dashboardListener.onTabSelected(tabIndex);
        }
    }

    public void applyEditMode(boolean editMode, boolean animate) {
        DashboardScrollView dashboardScrollView = getScrollView();
        // Editing disables scrolling on the current container only.
        dashboardScrollView.setScrollEnabled(!editMode);

        if (editMode) {
            removeMessage();
        }

        GridDrawable grid = currentTab.gridDrawable;
        boolean syncDash = project != null && project.isWidgetBackgroundOn();
        int bgColor = syncDash ? activeBackgroundColor : widgetBackgroundColor;
        // The background grid is recolored here because the animated path below does not touch it.
        if (backgroundTab != null) {
            GridDrawable gridDrawableBg = backgroundTab.gridDrawable;
            gridDrawableBg.setColor(editMode ? editBackgroundColor : bgColor);
            gridDrawableBg.setAlpha(editMode ? 255 : 0);
        }

        // Without a project only the mode flag and the current grid color are set.
        if (project == null) {
            readOnly = editMode;
            grid.setColor(editMode ? editBackgroundColor : bgColor);
            grid.setAlpha(editMode ? 255 : 0);
            return;
        }

        // readOnly mirrors editMode. Views are enabled or disabled only when the value actually
        // changes.
        if (readOnly != editMode) {
            readOnly = editMode;
            setWidgetViewsEnabled(!editMode);
        }

        // In the animated path the edit-mode animation covers the current container, while
        // background handlers are told directly.
        if (animate) {
            boolean syncProject = project.isWidgetBackgroundOn();
            runAnimation(DashboardAnimation.createEditModeAnimation(this, readOnly, syncProject));

            if (backgroundTab != null) {
                Context context = getContext();
                Project project = this.project;

                ViewGroup viewGroup = backgroundTab.widgetsLayout;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    Widget widget = getWidgetById(viewInfos.get(view.getId()).widgetId);
                    if (widget == null) {
                        continue;
                    }
                    WidgetAnimations viewHandler = getOrCreateHandler(view, widget);
                    viewHandler.onEditModeChanged(context, view, project);
                }
            }

        } else {
            // In the unanimated path the tabs view and both containers' handlers are told at once,
            // and the grid is recolored immediately.
            Context context = getContext();
            Project project = this.project;
            Tabs tabs = getTabs();
            if (tabs != null && hasTabsView()) {
                WidgetAnimations widgetAnimations = getOrCreateHandler(tabsView, tabs);
                widgetAnimations.onEditModeChanged(context, tabsView, project);
            }
            ViewGroup viewGroup = currentTab.widgetsLayout;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                Widget widget = getWidgetById(viewInfos.get(view.getId()).widgetId);
                if (widget == null) {
                    continue;
                }
                WidgetAnimations viewHandler = getOrCreateHandler(view, widget);
                viewHandler.onEditModeChanged(context, view, project);
            }

            if (backgroundTab != null) {
                viewGroup = backgroundTab.widgetsLayout;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View view = viewGroup.getChildAt(i);
                    Widget widget = getWidgetById(viewInfos.get(view.getId()).widgetId);
                    if (widget == null) {
                        continue;
                    }
                    WidgetAnimations viewHandler = getOrCreateHandler(view, widget);
                    viewHandler.onEditModeChanged(context, view, project);
                }
            }

            grid.setColor(editMode ? editBackgroundColor : bgColor);
            grid.setAlpha(editMode ? 255 : 0);
        }

        layoutHelper.update();
    }

    public void flingScroll(int velocity) {
        WidgetsLayout widgetsLayout = getWidgetsLayout();
        // As in scrollBy, there is nothing to fling when every row is visible.
        if (widgetsLayout.getRows() == widgetsLayout.getVisibleRowsCount()) {
            return;
        }
        DashboardScrollView scrollView = getScrollView();
        // Stops at the ends. For example, with the widgets layout measured at 3000, the scroll
        // view at 1000 and scrollY at 2000, a downward fling does nothing.
        if (velocity > 0
                && scrollView.getScrollY() == (widgetsLayout.getMeasuredHeight() - scrollView.getMeasuredHeight())) {
            return;
        }
        if (velocity < 0 && scrollView.getScrollY() == 0) {
            return;
        }

        scrollView.fling(velocity);
    }

    public void showMessage(int resText) {
        // The message view is created once and then reused until removeMessage.
        if (messageView == null) {
            messageView = createMessageView();
        }
        messageView.setText(resText);
    }

    /**
     * Creates the second container lazily, copying from currentTab its lock, scrollbar and
     * multi-window state, and applying the stored theme.
     */
    private DashboardContainer getAndInitBackgroundTab() {
        if (backgroundTab != null) {
            return backgroundTab;
        }
        backgroundTab = new DashboardContainer(getContext());
        backgroundTab.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        // It stays INVISIBLE until a slide animation uses it.
        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.setOnTabScrollChangedListener(tabScrollListener);

        if (currentTab.widgetsLayout.isLocked()) {
            backgroundTab.widgetsLayout.lock();
        }

        boolean isVerticalScrollBarEnabled = currentTab.scrollView.isVerticalScrollBarEnabled();
        backgroundTab.scrollView.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled);
        boolean multiWindowSupport = getResources().getBoolean(R.bool.multi_window_support);
        if (multiWindowSupport) {
            backgroundTab.widgetsLayout.setInMultiWindowOrLandscape(inMultiWindow);
            backgroundTab.scrollView.setInMultiWindowOrLandscape(inMultiWindow);
        }

        // Without a stored name, the current app theme is used and its name is kept.
        AppTheme appTheme = themeName == null ? ThemeManager.getInstance().getCurrentAppTheme()
                : ThemeManager.getInstance().getThemeOrDefault(themeName);
        themeName = appTheme.getName();
        applyTheme(backgroundTab, appTheme, appTheme.projectStyle);
        // Index 1 places it directly after currentTab. createTabsView then adds the tabs view at
        // index 2, after both containers.
        addView(backgroundTab, 1,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return backgroundTab;
    }

    void ensureTabsView() {
        Tabs tabs = getTabs();
        // Only a Tabs widget at row 0 with no pinned view yet is turned into the pinned view.
        if (tabs == null || tabs.getY() != 0 || tabsView != null) {
            return;
        }
        createTabsView(tabs);

        // createTabsView has already created backgroundTab, so neither removal receives null. The
        // cell views of the Tabs widget are recycled from both containers.
        removeWidgetView(currentTab, tabs);
        removeWidgetView(backgroundTab, tabs);
    }

    /**
     * Runs once per slide: the animating flag guards the animation callback. The containers swap
     * roles, and the selected tab is taken from the new current container's tabIndex.
     */
    private void finishTabSwitch() {
        animating = false;

        DashboardContainer tmp = currentTab;
        currentTab = backgroundTab;
        backgroundTab = tmp;

        currentTab.scrollView.setScrollEnabled(!readOnly);

        widgetGrid.setSelectedTab(currentTab.tabIndex);

        backgroundTab.setVisibility(INVISIBLE);
        backgroundTab.scrollView.setScrollEnabled(false);

        if (dashboardListener != null) {
            dashboardListener.onTabSelected(widgetGrid.getSelectedTab());
        }
    }

    private ThemedTextView createMessageView() {
        ThemedTextView textView = new ThemedTextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // The banner is at least 48 dp high.
        textView.setMinimumHeight(DisplayUtils.dpToPx(48.0f, getContext()));

        AppTheme appTheme = getAppTheme();
        textView.setBackgroundColor(appTheme.parseColor(
                appTheme.projectStyle.getMessageBackgroundColor()));
        textView.applyTextStyle(
                appTheme, appTheme.getTextStyle(appTheme.projectStyle.getMessageTextStyle()));

        // Full width and wrapped height. The top margin places it below the tabs view, and
        // createTabsView and removeTabsView keep that margin updated.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        if (tabsView == null) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = tabsView.getHeight();
        }
        addView(textView, layoutParams);
        return textView;
    }

    private void pauseWidgets(DashboardContainer dashboardContainer) {
        ViewGroup viewGroup = dashboardContainer.widgetsLayout;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            ViewWidgetInfo viewWidgetInfo = viewInfos.get(child.getId());
            // Looks up widgets in the working list, so views whose widget is gone are not paused.
            Widget widget = ZenbefenModelUtils.findWidgetById(widgets, viewWidgetInfo.widgetId);
            if (widget != null) {
                WidgetAnimations viewHandler = getOrCreateHandler(child, widget);
                viewHandler.pause();
            }
        }
    }

    private View addWidgetToGrid(Widget widget)
            throws NoSpaceForWidgetException {

        // findPosition returns row times 8 plus column, or a negative value when no free area fits
        // the widget.
        int yx = widgetGrid.findPosition(widget);
        if (yx < 0) {
            throw new NoSpaceForWidgetException(getResources().getString(R.string.there_is_not_enough_space_on_grid));
        }

        // A Tabs widget placed at position 0 becomes the pinned view and is added to the list
        // without a grid cell.
        if (widget.getType() == WidgetType.TABS && yx == 0) {
            if (tabsView == null) {
                createTabsView((Tabs) widget);
            }

            widget.setX(0);
            widget.setY(0);
            widgets.add(widget);

            if (dashboardListener != null) {
                dashboardListener.onWidgetAdded(widget);
            }

            return tabsView;
        }

        // For example, yx 27 gives row 3 and column 3.
        int y = yx / 8;
        int targetHeight = y + widget.getHeight();
        WidgetsLayout widgetsLayout = getWidgetsLayout();
        // Rows are grown with force before the view is added.
        if (targetHeight > widgetsLayout.getRows()) {
            ensureRows(targetHeight, true);
        }

        widget.setY(y);
        widget.setX(yx % 8);
        // New widgets join the selected tab. A Tabs widget keeps its own tab id.
        if (!(widget instanceof Tabs)) {
            widget.setTabId(widgetGrid.getSelectedTab());
        }

        if (dashboardListener != null) {
            dashboardListener.onWidgetAdded(widget);
        }
        widgets.add(widget);

        View widgetView = buildWidgetView(widgetsLayout, widget, yx);
        // The view starts invisible, and addWidget reveals it after layout.
        widgetView.setVisibility(INVISIBLE);

        return widgetView;
    }

    /**
     * Detaches the pinned tabs view's listeners, recycles it, drops its map entries, shows grid
     * row 0 again in both containers and moves the message banner back to the top.
     */
    private void removeTabsView() {
        if (tabsView != null) {
            Widget tabs = getTabs();
            WidgetAnimations widgetAnimations = getOrCreateHandler(tabsView, tabs);
            widgetAnimations.setActionSender(tabsView, null);
            ((TabsHandler) widgetAnimations).setOnTabSelectedListener(tabsView, null);
            widgetAnimations.release(tabsView);
            tabsView.setOnClickListener(null);
            tabsView.setOnTouchListener(null);
            removeViewInLayout(tabsView);
            viewPool.recycle(WidgetType.TABS, tabsView, widgetAnimations);
            int viewId = tabsView.getId();
            viewHandlers.remove(viewId);
            viewInfos.remove(viewId);
            tabsView = null;
        }

        if (backgroundTab != null) {
            backgroundTab.gridDrawable.showRow(0);
        }
        currentTab.gridDrawable.showRow(0);

        if (messageView != null) {
            LayoutParams layoutParams = (LayoutParams) messageView.getLayoutParams();
            layoutParams.topMargin = 0;
            messageView.setLayoutParams(layoutParams);
        }
    }

    View newWidgetView(Widget widget, int position) {
        return buildWidgetView(getWidgetsLayout(), widget, position);
    }

    /**
     * Stores the highlight and dims matching views in both containers. A null type leaves existing
     * alphas unchanged.
     */
    public void setHighlight(float alpha, WidgetType widgetType) {
        this.highlightType = widgetType;
        this.dimAlpha = alpha;
        applyHighlight(currentTab.widgetsLayout);
        if (backgroundTab != null) {
            applyHighlight(backgroundTab.widgetsLayout);
        }
    }

    private void applyHighlight(WidgetsLayout widgetsLayout) {
        if (highlightType == null) {
            return;
        }
        int count = widgetsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = widgetsLayout.getChildAt(i);
            ViewWidgetInfo info = viewInfos.get(view.getId());
            WidgetType widgetType = info.type;
            if (widgetType != highlightType
                    && widgetType != WidgetType.TABS && widgetType != WidgetType.DEVICE_TILES) {
                view.setAlpha(dimAlpha);
            }
        }
    }

    private void switchTab(int tabId) {
        // Ignored while a slide is running or without a project.
        if (animating || project == null) {
            return;
        }

        Tabs tabs = getTabs();
        if (tabs != null) {
            tabs.setValue(String.valueOf(tabId));
        }

        if (saveTabSelection) {
            ProjectRepository.getInstance().setSelectedTab(project.getId(), tabId);
        }

        DashboardContainer dashboardContainer = getAndInitBackgroundTab();
        // If the background container already shows the target tab, its views are updated in place
        // instead of rebuilt.
        if (dashboardContainer.tabIndex != tabId) {
            populateTab(dashboardContainer, tabId, false);
            dashboardContainer.widgetsLayout.requestLayout();
            dashboardContainer.widgetsLayout.invalidate();
            // Focus is cleared after rebuilding the background tab.
            clearFocus();
        } else {
            if (tabs != null) {
                refreshWidget(dashboardContainer, tabs.getId());
            }

            for (Widget widget : widgets) {
                if (widget.getTabId() != tabId) {
                    continue;
                }
                View view = findViewInTab(backgroundTab, widget.getId());
                if (view == null) {
                    continue;
                }
                WidgetAnimations viewHandler = getOrCreateHandler(view, widget);
                viewHandler.update(view, project, widget);

                if (widget.getId() == dragHelper.getDraggedWidgetId()) {
                    view.setVisibility(INVISIBLE);
                }

                WidgetType widgetType = widget.getType();
                if (highlightType != null && widgetType != highlightType
                        && widgetType != WidgetType.TABS && widgetType != WidgetType.DEVICE_TILES) {
                    view.setAlpha(dimAlpha);
                }
            }
        }

        if (tabsView != null) {
            // Keeps the tabs view above the sliding containers.
            tabsView.bringToFront();
        }

        animating = true;
        DashboardAnimation dashboardAnimation = DashboardAnimation.createSlideTabsAnimation(this, new AnimatorListenerAdapter() {
            // A cancelled slide finishes like a completed one, so the containers are always
            // swapped. The animating check makes sure finishTabSwitch runs only once.
            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animating) {
                    finishTabSwitch();
                }
            }
        });
        runAnimation(dashboardAnimation);
    }


    private void createTabsView(Tabs tabs) {
        Context context = getContext();
        // The handler comes from the pool when available, otherwise from the factory.
        WidgetAnimations tabsHandler = getViewHandler(tabs.getType());
        tabsView = tabsHandler.createView(context, project, tabs);
        tabsHandler.setActionSender(tabsView, actionSenderProxy);
        int id = newViewId();
        tabsView.setId(id);
        viewInfos.put(id, new ViewWidgetInfo(tabs));
        viewHandlers.put(id, tabsHandler);
        ((TabsHandler) tabsHandler).setOnTabSelectedListener(tabsView, tabSelectListener);
        // One tap listener is shared by every tabs view this layout creates.
        if (tabsTouchListener == null) {
            tabsTouchListener = new TabTapListener(getContext());
        }
        tabsView.setOnTouchListener(tabsTouchListener);

        ViewCompat.setElevation(tabsView, shadowElevation);
        // The outline begins shadowElevation pixels below the view's top edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabsView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRect(view.getLeft(), view.getTop() + shadowElevation,
                            view.getRight(), view.getBottom());
                }
            });
        }

        //measure height
        WidgetsLayout widgetsLayout = getWidgetsLayout();
        // The height is an eighth of the smaller screen side after layout constraints, times 1.35.
        // For example, 1080 minus 40 gives 1040, then 130, then 175.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
                - widgetsLayout.getWidthConstraints();
        int rawTabHeight = size / 8;
        int tabHeight = (int) (rawTabHeight * 1.35f);

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        // The background container must exist so that index 2 falls after both containers.
        getAndInitBackgroundTab();
        int index = 2;
        addView(tabsView, index, layoutParams);

        // The tabs view covers grid row 0, so that row is hidden in both grid drawables.
        currentTab.gridDrawable.hideRow(0);
        getAndInitBackgroundTab().gridDrawable.hideRow(0);
        if (messageView != null) {
            layoutParams = (LayoutParams) messageView.getLayoutParams();
            layoutParams.topMargin = tabHeight;
            messageView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Clears all bounds, the views in both containers, the tabs view and both maps, leaving no
     * view ids mapped.
     */
    private void clearWidgets() {
        widgetBounds.clear();
        clearWidgetViews(currentTab.widgetsLayout);
        if (backgroundTab != null) {
            clearWidgetViews(backgroundTab.widgetsLayout);
        }

        if (hasTabsView()) {
            removeTabsView();
        }

        viewInfos.clear();
        viewHandlers.clear();
    }

    private void clearLayout(WidgetsLayout widgetsLayout) {
        clearWidgetViews(widgetsLayout);
        if (hasTabsView()) {
            removeTabsView();
        }
    }

    private void clearWidgetViews(WidgetsLayout viewGroup) {
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            int viewId = view.getId();
            // The widget may already be gone from the list, so the type comes from the stored info
            // and the handler from viewHandlers.
            ViewWidgetInfo info = viewInfos.get(viewId);
            Widget widget = getWidgetById(info.widgetId);

            WidgetType widgetType;
            if (widget == null) {
                widgetType = info.type;
            } else {
                widgetType = widget.getType();
            }

            WidgetAnimations viewHandler;
            if (widget == null) {
                viewHandler = getHandlerOf(view);
            } else {
                viewHandler = getOrCreateHandler(view, widget);
            }
            viewHandler.setActionSender(view, null);
            if (widget != null) {
                viewHandler.setOnWidgetClickListener(view, widget, null);
            }
            if (widgetType == WidgetType.TABS) {
                ((TabsHandler) viewHandler).setOnTabSelectedListener(view, null);
            }
            viewHandler.release(view);
            view.setOnClickListener(null);
            // Each view goes back to the pool with its handler so buildWidgetView can reuse both.
            viewPool.recycle(widgetType, view, viewHandler);

            viewHandlers.remove(viewId);
            viewInfos.remove(viewId);
        }

        // Views are detached only after the loop, which reads children by index.
        viewGroup.removeAllViews();
    }

    /**
     * Recycles the first view in the container that shows the given widget and stops there.
     */
    private void removeWidgetView(DashboardContainer dashboardContainer, Widget widget) {
        int widgetId = widget.getId();
        ViewGroup viewGroup = dashboardContainer.widgetsLayout;
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            final int viewId = view.getId();

            if (widgetId == viewInfos.get(viewId).widgetId) {
                viewGroup.removeView(view);
                WidgetType widgetType = widget.getType();

                WidgetAnimations viewHandler = getOrCreateHandler(view, widget);
                viewHandler.setActionSender(view, null);
                if (widgetType == WidgetType.TABS) {
                    ((TabsHandler) viewHandler).setOnTabSelectedListener(view, null);
                    view.setOnTouchListener(null);
                }

                WidgetListener listener = typeListeners.get(widgetType);
                if (listener != null) {
                    viewHandler.setOnWidgetClickListener(view, widget, null);
                }
                viewHandler.release(view);
                view.setOnClickListener(null);
                viewPool.recycle(widgetType, view, viewHandler);

                viewInfos.remove(viewId);
                viewHandlers.remove(viewId);

                break;
            }
        }
    }

    void onWidgetTouch(MotionEvent event) {
        // Any touch on the grid ends a drag in progress.
        if (dragHelper.isDragging()) {
            dragHelper.stopDrag();
        }

        View foundView = findWidgetView(event);

        // Touches on empty areas are reported only in readOnly mode.
        if (foundView == null) {
            if (!readOnly) {
                return;
            }
            if (dashboardListener != null) {
                dashboardListener.onEmptyTouch();
            }
            return;
        }

        Widget widget = getWidgetByViewId(foundView.getId());
        if (widget == null) {
            return;
        }

        // A Tabs widget in the grid resolves which tab was hit. Other widgets are reported as
        // clicks.
        if (widget.getType() == WidgetType.TABS) {
            handleTabTouch(event, foundView);
        } else if (dashboardListener != null) {
            dashboardListener.onWidgetClicked(widget);
        }
    }

    void onEmptyAreaTouched(boolean notify) {
        if (!readOnly) {
            return;
        }
        if (notify) {
            if (dashboardListener != null) {
                dashboardListener.onEmptyTouch();
            }
        }
    }

    public void addWidget(final Widget widget)
            throws NoSpaceForWidgetException,
            OnlyOneWidgetAllowedException {
        // A project is required, otherwise IllegalArgumentException is thrown. Duplicates of
        // single-instance types throw OnlyOneWidgetAllowedException.
        if (project == null) {
            throw new IllegalArgumentException(getResources().getString(R.string.project_is_null));
        }
        checkSingleWidget(widget);

        final View target;
        if (widget.getType() == WidgetType.TABS) {
            target = addTabs((Tabs) widget);
        } else {
            target = addWidgetToGrid(widget);
        }

        if (dragHelper.isDragging()) {
            dragHelper.stopDrag();
        }

        ScrollView scrollView = getScrollView();
        int screenBottom = scrollView.getScrollY() + scrollView.getMeasuredHeight();
        final WidgetsLayout layout = getWidgetsLayout();

        // The reveal waits until the widget's bottom edge is inside the visible part of the scroll
        // view.
        Rect rect = widgetBounds.get(widget.getId());
        int endY = rect == null ? (widget.getY() + widget.getHeight()) : rect.bottom;

        int targetPx = layout.rowToPixels(endY);
        // For example, with scrollY 200 and a scroll view 1000 high, the screen bottom is 1200. A
        // widget whose bottom maps to 1400 waits for the layout to grow.
        if (targetPx > screenBottom) {
            //wait until the layout grows to the new widget
            layout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Fires once the widgets layout is at least as tall as before, then removes
                    // itself.
                    if (bottom - top >= oldBottom - oldTop) {
                        layout.removeOnLayoutChangeListener(this);
                        if (DisplayUtils.shouldAnimate(getContext())) {
                            runAnimation(DashboardAnimation.createSelectAnimation(DashboardLayout.this, target,
                                    widget, dragHelper.createSelection(target)));
                        } else {
                            target.setVisibility(VISIBLE);
                            dragHelper.onWidgetShown();
                        }
                    }
                }
            });
        } else {
            // Posting lets the new view be laid out before it is revealed or animated.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DisplayUtils.shouldAnimate(getContext())) {
                        runAnimation(DashboardAnimation.createSelectAnimation(DashboardLayout.this, target,
                                widget, dragHelper.createSelection(target)));
                    } else {
                        target.setVisibility(VISIBLE);
                        dragHelper.onWidgetShown();
                    }
                }
            });
        }
    }

    /**
     * Returns null for a single-instance type, without a listener, when cloneWidget gives null, or
     * when no free area fits the copy. The copy goes onto the selected tab and is shown at once.
     */
    Widget duplicateWidget(Widget widget) {
        if (widget.getType().isSingleSupported()) {
            return null;
        }
        if (dashboardListener == null) {
            return null;
        }
        Widget copy = dashboardListener.cloneWidget(widget);
        if (copy == null) {
            return null;
        }
        copy.setTabId(getTabId());
        int yx = widgetGrid.findPosition(copy);
        if (yx < 0) {
            return null;
        }
        copy.setY(yx / 8);
        copy.setX(yx % 8);
        if (dashboardListener != null) {
            dashboardListener.onWidgetAdded(copy);
        }
        widgets.add(copy);
        buildWidgetView(getWidgetsLayout(), copy, yx).setVisibility(VISIBLE);
        return copy;
    }

    public View addTabs(Tabs tabs)
            throws NoSpaceForWidgetException {
        // findTabsRow returns -1 when there is no room for the tabs strip.
        int row = widgetGrid.findTabsRow();
        if (row == -1) {
            throw new NoSpaceForWidgetException(getResources().getString(R.string.there_is_not_enough_space_on_grid));
        }

        if (tabsView == null) {
            createTabsView(tabs);
        }

        // Widgets above the found row move down one row to free row 0. For example, with row 2,
        // widgets on rows 0 and 1 move to 1 and 2, and widgets on row 2 or below stay put.
        for (Widget oldWidget : widgets) {
            if (oldWidget.getY() < row) {
                oldWidget.setY(oldWidget.getY() + 1);
                View oldWidgetView = findViewByWidgetId(oldWidget.getId());
                if (oldWidgetView != null) {
                    updateWidgetLayout(oldWidgetView, oldWidget);
                }

                if (dashboardListener != null) {
                    dashboardListener.onWidgetMoved(oldWidget);
                }
            }
        }

        tabs.setY(0);
        tabs.setX(0);

        widgets.add(tabs);
        int tabsHeight = tabs.getHeight();
        if (tabsHeight > getWidgetsLayout().getRows()) {
            ensureRows(tabsHeight, true);
        }

        if (dashboardListener != null) {
            dashboardListener.onWidgetAdded(tabs);
        }
        // The grid model is rebuilt from the updated list.
        widgetGrid.setWidgets(project, widgets);

        return tabsView;
    }

    public void pauseAllWidgets() {
        // Nothing is paused or resumed in readOnly mode.
        if (readOnly) {
            return;
        }
        pauseWidgets(currentTab);
        if (backgroundTab != null) {
            pauseWidgets(backgroundTab);
        }
    }

    public void resumeAllWidgets() {
        if (readOnly) {
            return;
        }
        resumeWidgets(currentTab);
        if (backgroundTab != null) {
            resumeWidgets(backgroundTab);
        }
    }

    private void resumeWidgets(DashboardContainer dashboardContainer) {
        ViewGroup viewGroup = dashboardContainer.widgetsLayout;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            ViewWidgetInfo viewWidgetInfo = viewInfos.get(child.getId());
            Widget widget = ZenbefenModelUtils.findWidgetById(widgets, viewWidgetInfo.widgetId);
            if (widget != null) {
                getOrCreateHandler(child, widget).resume();
            }
        }
    }

    /**
     * Returns null for a view that has no registered handler.
     */
    public WidgetAnimations getHandlerOf(View view) {
        int viewId = view.getId();
        return viewHandlers.get(viewId);
    }

    void runAnimation(DashboardAnimation dashboardAnimation) {
        // Only one dashboard animation runs at a time. Starting a new one cancels the previous
        // one.
        if (this.animation != null) {
            this.animation.cancel();
        }
        this.animation = dashboardAnimation;
        this.animation.start();
    }

    public void startRevealAnimation() {
        // There is nothing to reveal on an empty tab.
        if (getWidgetsLayout().getChildCount() == 0) {
            return;
        }
        runAnimation(DashboardAnimation.createAppearAnimation(this));
    }

    void notifyWidgetTapped(Widget widget) {
        if (getDashboardListener() != null) {
            getDashboardListener().onWidgetSelected(widget);
        }
        if (tabsView != null) {
            // Selecting a widget removes the tabs shadow, and notifyWidgetChanged restores it.
            ViewCompat.setElevation(tabsView, 0.0f);
        }
    }

    void notifyWidgetChanged(Widget widget) {
        if (dashboardListener != null) {
            dashboardListener.onWidgetChanged(widget);
        }
        if (tabsView != null) {
            ViewCompat.setElevation(tabsView, shadowElevation);
        }
    }

    void handleTabTouch(MotionEvent event, View foundView) {
        if (!(foundView instanceof TabLayout)) {
            return;
        }

        TabLayout tabLayout = (TabLayout) foundView;

        Tabs tabs = (Tabs) ZenbefenModelUtils.findWidgetByType(widgets, WidgetType.TABS);
        // Applies only to a Tabs widget drawn as a grid cell. A pinned tabs view handles its own
        // touches.
        if (tabs == null || hasTabsView()) {
            return;
        }

        // The tab strip is the first child of the tab layout, and each child of the strip is one
        // tab.
        ViewGroup scrollables = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup group = scrollables;
        final int count = group.getChildCount();

        int index = widgetGrid.getSelectedTab();
        int scrollX = tabLayout.getScrollX();
        for (int i = 0; i < count; i++) {
            View view = group.getChildAt(i);
            int touchX = (int) event.getX();

            // Tab edges are shifted by the strip's scroll. For example, with scrollX 100, a tab at
            // 300 to 450 is hit by touches from 200 to 350.
            int start = view.getLeft() - scrollX;
            int end = view.getRight() - scrollX;

            if (touchX >= start && touchX <= end) {
                index = i;
                break;
            }
        }


        // Touching the selected tab, or missing every tab, clicks the tab layout instead of
        // switching.
        if (index == widgetGrid.getSelectedTab()) {
            tabLayout.performClick();
            return;
        }

        switchTab(index);
    }

    public Widget getWidgetByType(WidgetType widgetType) {
        for (Widget widget : widgets) {
            if (widget.getType() == widgetType) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Generated ids are drawn again while one is already in viewInfos.
     */
    private int newViewId() {
        int nextId = View.generateViewId();
        if (viewInfos.get(nextId) != null) {
            return newViewId();
        }
        return nextId;
    }

    View findViewInTab(DashboardContainer dashboardContainer, int widgetId) {
        ViewGroup layout = dashboardContainer.widgetsLayout;
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layout.getChildAt(i);
            ViewWidgetInfo info = viewInfos.get(view.getId());
            if (widgetId == info.widgetId) {
                return view;
            }
        }

        return null;
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (imm.isAcceptingText()) {
            View focused = findFocus();
            // Without a focused view, this layout's own window token is used.
            if (focused == null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }

    boolean hasTabsView() {
        return this.tabsView != null;
    }

    /**
     * Reports whether the list holds a Tabs widget, unlike hasTabsView, which reports whether a
     * pinned view exists.
     */
    public boolean hasTabs() {
        if (project == null) {
            return false;
        }
        return ZenbefenModelUtils.hasWidgetOfType(widgets, WidgetType.TABS);
    }

    Tabs getTabs() {
        if (project == null) {
            return null;
        }
        return (Tabs) ZenbefenModelUtils.findWidgetByType(widgets, WidgetType.TABS);
    }

    public void removeMessage() {
        if (messageView != null) {
            removeViewInLayout(messageView);
            messageView = null;
        }
    }

    public void hideAllWidgets() {
        ViewGroup layout = getWidgetsLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    public boolean isReadOnly() {
        // Without a project the dashboard counts as read-only.
        return project == null || readOnly;
    }

    int getActiveBackgroundColor() {
        return activeBackgroundColor;
    }

    DashboardListener getDashboardListener() {
        return dashboardListener;
    }

    int getEditBackgroundColor() {
        return this.editBackgroundColor;
    }

    public GridDrawable getGridBackground() {
        return currentTab.gridDrawable;
    }

    DashboardScrollView getScrollView() {
        return currentTab.scrollView;
    }


    public int getTabId() {
        return widgetGrid.getSelectedTab();
    }

    /**
     * The height is rows times the row step plus padding. For example, 12 rows of 100 with
     * paddings of 20 and 20 and an extra 8 on each side give 1256.
     */
    int getWidgetsLayoutHeight() {
        WidgetsLayout widgetsLayout = getWidgetsLayout();
        int rowCount = getBestRowsCount();
        int heightStep = widgetsLayout.getHeightStep();
        int layoutPaddingTop = widgetsLayout.getLayoutPaddingTop();
        int layoutPaddingBottom = widgetsLayout.getLayoutPaddingBottom();
        int extraHeight = widgetsLayout.getExtraPaddingVertical() * 2;
        return (rowCount * heightStep + layoutPaddingTop + layoutPaddingBottom + extraHeight);
    }

    int getBestRowsCount() {
        return getRowsForTab(this.widgetGrid.getSelectedTab());
    }

    /**
     * Returns the live working list, so callers' changes affect this layout.
     */
    List<Widget> getWidgets() {
        return widgets;
    }

    public WidgetsLayout getWidgetsLayout() {
        return currentTab.widgetsLayout;
    }

    int getWidgetBackground() {
        return widgetBackgroundColor;
    }

    AppTheme getAppTheme() {
        return ThemeManager.getInstance().getThemeOrDefault(themeName);
    }

    public void releaseViews() {
        viewPool.clear();
    }

    public void registerHandlerListener(WidgetHandlerFactory.Listener factoryListener) {
        handlerFactory.addListener(factoryListener);
    }

    /**
     * Only views in the current container get the listener now. Views built later pick it up in
     * buildWidgetView.
     */
    public void setWidgetListener(WidgetType widgetType, WidgetListener widgetListener) {
        typeListeners.put(widgetType, widgetListener);

        ViewGroup layout = getWidgetsLayout();
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            Widget widget = getWidgetById(viewInfos.get(view.getId()).widgetId);
            if (widget == null || widget.getType() != widgetType) {
                continue;
            }

            WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
            widgetAnimations.setOnWidgetClickListener(view, widget, new WidgetClickListener(widgetListener));
        }
    }

    /**
     * Affects later loads and layouts; nothing in this class turns it off again.
     */
    public void setDeferredLoad() {
        deferredLoad = true;
    }

    View buildWidgetView(WidgetsLayout layout, Widget widget, int position) {
        // Size comes from widgetBounds when present, and position from the packed row times 8 plus
        // column.
        Rect rect = widgetBounds.get(widget.getId());
        int widgetWidth = rect == null ? widget.getWidth() : rect.width();
        int widgetHeight = rect == null ? widget.getHeight() : rect.height();
        int y = position / 8;
        int x = position % 8;

        WidgetType type = widget.getType();
        WidgetAnimations widgetAnimations = getViewHandler(type);
        View view = viewPool.obtainView(type);
        // A pooled view may be null. The handler's bindView returns the view to use, which is why
        // the result replaces view.
        view = widgetAnimations.bindView(getContext(), project, widget, view);
        widgetAnimations.setActionSender(view, actionSenderProxy);
        if (type == WidgetType.TABS) {
            ((TabsHandler) widgetAnimations).setOnTabSelectedListener(view, tabSelectListener);
        }
        // Views are enabled only outside readOnly mode.
        widgetAnimations.setEnabled(view, project, widget, !readOnly);

        // A fresh id on every bind keeps stale map entries from a recycled view from matching.
        int id = newViewId();
        view.setId(id);
        viewInfos.put(id, new ViewWidgetInfo(widget));
        viewHandlers.put(id, widgetAnimations);

        if (typeListeners.containsKey(type)) {
            WidgetListener widgetListener = typeListeners.get(type);
            if (widgetListener != null) {
                widgetAnimations.setOnWidgetClickListener(view, widget, new WidgetClickListener(widgetListener));
            }
        }

        WidgetsLayout.CellLayoutParams layoutParams = (WidgetsLayout.CellLayoutParams) layout.generateDefaultLayoutParams();
        layoutParams.setRow(y);
        layoutParams.setRowSpan(widgetHeight);
        layoutParams.setColumn(x);
        layoutParams.setColumnSpan(widgetWidth);
        layout.addView(view, layoutParams);

        return view;
    }

    /**
     * Writes the current position and span into the view's cell params and refreshes its contents.
     */
    void updateWidgetLayout(View view, Widget widget) {
        Rect rect = widgetBounds.get(widget.getId());
        WidgetsLayout.CellLayoutParams layoutParams = (WidgetsLayout.CellLayoutParams) view.getLayoutParams();
        layoutParams.setRow(rect == null ? widget.getY() : rect.top);
        layoutParams.setRowSpan(rect == null ? widget.getHeight() : rect.height());
        layoutParams.setColumn(rect == null ? widget.getX() : rect.left);
        layoutParams.setColumnSpan(rect == null ? widget.getWidth() : rect.width());
        getWidgetsLayout().updateViewLayout(view, layoutParams);
        WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
        widgetAnimations.update(view, project, widget);
        view.invalidate();
    }

    public Widget getWidgetById(int widgetId) {
        return ZenbefenModelUtils.findWidgetById(widgets, widgetId);
    }

    public void removeWidget(int widgetId) {
        if (project == null) {
            return;
        }

        Widget widget = getWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        // The widget leaves the list before the tab is reset, so getTabs no longer finds it during
        // selectTab.
        widgets.remove(widget);

        widgetGrid.removeWidget(widget);
        // Removing tabs returns to tab 0 and removes the pinned view.
        if (widget.getType() == WidgetType.TABS) {
            if (widgetGrid.getSelectedTab() != 0) {
                selectTab(0, false);
            }
            if (hasTabsView()) {
                removeTabsView();
                requestLayout();
                invalidate();
            }
        }

        removeWidgetFromTab(widget);
    }

    private void removeWidgetFromTab(Widget widget) {
        removeWidgetView(currentTab, widget);
        if (backgroundTab != null) {
            removeWidgetView(backgroundTab, widget);
        }
    }

    /**
     * Moves the widget to the end of the list, which sets its place the next time populateTab
     * builds the tab. The existing view is only refreshed.
     */
    public void bringWidgetToFront(Widget widget) {
        if (widgets.remove(widget)) {
            widgets.add(widget);
            refreshWidgetById(widget.getId());
        }
    }

    public void showWidget(Widget widget) {
        if (project == null) {
            return;
        }
        View view = findView(widget);
        if (view != null) {
            // Showing a widget ends any drag in progress.
            dragHelper.stopDrag();
            view.setVisibility(VISIBLE);
        }
    }

    public void refreshWidgetById(int widgetId) {
        refreshWidget(currentTab, widgetId);
        if (backgroundTab != null) {
            refreshWidget(backgroundTab, widgetId);
        }
    }

    private void refreshWidget(DashboardContainer dashboardContainer, int widgetId) {
        if (project == null) {
            return;
        }

        Widget widget = getWidgetById(widgetId);
        if (widget == null) {
            return;
        }

        // Widgets on another tab are skipped. Tab id -1 matches any container.
        if (widget.getTabId() != dashboardContainer.tabIndex && widget.getTabId() != -1) {
            return;
        }

        ViewGroup layout = dashboardContainer.widgetsLayout;
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            ViewWidgetInfo info = viewInfos.get(view.getId());
            if (widget.getId() == info.widgetId) {
                updateWidgetView(view, widget, false);
                break;
            }
        }
    }

    public void refreshAllWidgets() {
        ViewGroup viewGroup = getWidgetsLayout();
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            ViewWidgetInfo info = viewInfos.get(view.getId());
            Widget widget = getWidgetById(info.widgetId);
            if (widget != null) {
                updateWidgetView(view, widget, true);
            }
        }
    }

    private void updateWidgetView(View view, Widget widget, boolean forceLayout) {
        if (project == null) {
            return;
        }
        WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
        widgetAnimations.update(view, project, widget);

        // Inactive projects always get a full relayout, even when forceLayout is false.
        if (forceLayout || !project.isActive()) {
            view.invalidate();
            view.forceLayout();
        }
    }

    public View findView(Widget widget) {
        return findViewByWidgetId(widget.getId());
    }

    View findViewByWidgetId(int widgetId) {
        ViewGroup layout = getWidgetsLayout();
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            ViewWidgetInfo info = viewInfos.get(view.getId());
            if (widgetId == info.widgetId) {
                return view;
            }
        }

        return null;
    }

    /**
     * Iterates the project's own joystick widgets. Only those with a view in the current tab and a
     * JoystickHandler receive the listener.
     */
    public void setJoystickListener(OrientationListener.OrientationData listener) {
        if (project == null) {
            return;
        }
        for (Widget widget : project.getWidgetsByType(WidgetType.TWO_AXIS_JOYSTICK)) {
            View view = findView(widget);
            if (view == null) {
                continue;
            }
            WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
            if (widgetAnimations instanceof JoystickHandler) {
                ((JoystickHandler) widgetAnimations).setJoystickListener(listener);
            }
        }
    }

    public boolean canFitSize(Size size) {
        return widgetGrid.hasSpace(size.getWidth(), size.getHeight());
    }

    int getWidgetIdOfView(int viewId) {
        ViewWidgetInfo info = viewInfos.get(viewId);
        return info == null ? -1 : info.widgetId;
    }

    Widget getWidgetByViewId(int viewId) {
        ViewWidgetInfo viewWidgetInfo = viewInfos.get(viewId);
        return viewWidgetInfo == null ? null : getWidgetById(viewWidgetInfo.widgetId);
    }

    public void refreshWidgetsOfType(WidgetType widgetType) {
        if (project == null) {
            return;
        }
        ViewGroup layout = getWidgetsLayout();

        for (Widget widget : widgets) {
            if (widget.getType() != widgetType) {
                continue;
            }

            final int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = layout.getChildAt(i);
                ViewWidgetInfo info = viewInfos.get(view.getId());
                if (info.widgetId == widget.getId()) {
                    updateWidgetView(view, widget, true);
                    break;
                }
            }
        }
    }

    /**
     * When no handler is registered for the view, one is taken from the pool or the factory and
     * bound, but it is not stored in viewHandlers.
     */
    public WidgetAnimations getOrCreateHandler(View view, Widget widget) {
        int id = view.getId();
        WidgetAnimations widgetAnimations = viewHandlers.get(id);
        if (widgetAnimations == null) {
            widgetAnimations = getViewHandler(widget.getType());
            widgetAnimations.bindView(getContext(), project, widget, view);
        }

        return widgetAnimations;
    }

    void ensureRows(int rows, boolean force) {
        setTabRows(currentTab, rows, force);
    }

    Bitmap snapshotWidget(View view, Widget widget) {
        WidgetsLayout widgetsLayout = getWidgetsLayout();
        // The size is cells times the step. For example, 2 by 3 cells at steps 120 and 100 give
        // 240 by 300 pixels, 288000 bytes in ARGB_8888.
        int width = widget.getWidth() * widgetsLayout.getWidthStep();
        int height = widget.getHeight() * widgetsLayout.getHeightStep();

        WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
        widgetAnimations.update(view, project, widget);

        view.invalidate();
        try {
            return createSnapshot(view, width, height);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    private static Bitmap createSnapshot(View view, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private WidgetAnimations getViewHandler(WidgetType widgetType) {
        WidgetAnimations widgetAnimations = viewPool.obtainHandler(widgetType);
        if (widgetAnimations == null) {
            widgetAnimations = handlerFactory.createHandler(getContext(), widgetType);
        }
        return widgetAnimations;
    }

    /**
     * Passed to every widget handler as it builds a view. setActionSenderProxy updates existing
     * views in the current tab.
     */
    private ActionSender actionSenderProxy;

    private void checkSingleWidget(Widget widget) throws OnlyOneWidgetAllowedException {
        WidgetType widgetType = widget.getType();
        // Thrown only for a type marked single-supported that the list already contains.
        if (widgetType.isSingleSupported() && ZenbefenModelUtils.hasWidgetOfType(widgets, widgetType)) {
            throw new OnlyOneWidgetAllowedException(getResources().getString(R.string.sorry_you_cant_add_widget_multiple_times));
        }
    }

    public void setInterceptTouchListener(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    /**
     * Only views in the current container are updated now. Later views get the sender in
     * buildWidgetView.
     */
    public void setActionSenderProxy(ActionSender actionSender) {
        this.actionSenderProxy = actionSender;

        ViewGroup layout = getWidgetsLayout();
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            Widget widget = getWidgetById(viewInfos.get(view.getId()).widgetId);
            if (widget == null) {
                continue;
            }

            WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
            widgetAnimations.setActionSender(view, actionSender);
        }
    }

    public void setDashboardListener(DashboardListener dashboardListener) {
        this.dashboardListener = dashboardListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDuplicateEnabled(boolean enabled) {
        dragHelper.setDuplicateEnabled(enabled);
    }

    public void setForcedSize(boolean forcedSize) {
        currentTab.scrollView.setForcedSize(forcedSize);
        if (backgroundTab != null) {
            backgroundTab.scrollView.setForcedSize(forcedSize);
        }
    }

    public void setInMultiWindowOrLandscape(boolean inMultiWindow) {
        this.inMultiWindow = inMultiWindow;
        // The flag is always stored for touch handling, but it reaches the containers only when
        // the resource flag enables multi-window support.
        boolean multiWindowSupport = getResources().getBoolean(R.bool.multi_window_support);
        if (multiWindowSupport) {
            currentTab.widgetsLayout.setInMultiWindowOrLandscape(inMultiWindow);
            currentTab.scrollView.setInMultiWindowOrLandscape(this.inMultiWindow);
            if (backgroundTab != null) {
                backgroundTab.widgetsLayout.setInMultiWindowOrLandscape(inMultiWindow);
                backgroundTab.scrollView.setInMultiWindowOrLandscape(this.inMultiWindow);
            }
        }
    }

    public void setProject(Project project) {
        setProjectWidgets(project, project != null ? project.getWidgets() : null);
    }

    public void setProjectTemplate(Project project, WelteRa welteRa, int selectedIndex) {
        // A null project or a missing template clears the dashboard.
        if (project == null) {
            setProject(null);
            return;
        }
        TileTemplate tileTemplate = welteRa.getTemplateById(selectedIndex);
        if (tileTemplate == null) {
            setProject(null);
            return;
        }
        setProjectWidgets(project, tileTemplate.getWidgets());
    }

    public void setProjectWidgets(Project project, WidgetList widgets) {
        if (widgets != null) {
            loadWidgets(project, widgets.toList());
        } else {
            loadWidgets(project, null);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        currentTab.scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        if (backgroundTab != null) {
            backgroundTab.scrollView.setVerticalScrollBarEnabled(verticalScrollBarEnabled);
        }
    }

    /**
     * Enables or disables every widget view in both containers, each with a forced relayout
     * through setWidgetEnabled.
     */
    public void setWidgetViewsEnabled(boolean enabled) {
        WidgetsLayout widgetsLayout = currentTab.widgetsLayout;
        for (int i = 0; i < widgetsLayout.getChildCount(); i++) {
            View view = widgetsLayout.getChildAt(i);
            setWidgetEnabled(view, enabled);
        }
        if (backgroundTab != null) {
            widgetsLayout = backgroundTab.widgetsLayout;
            for (int i = 0; i < widgetsLayout.getChildCount(); i++) {
                View view = widgetsLayout.getChildAt(i);
                setWidgetEnabled(view, enabled);
            }
        }
    }

    private void setWidgetEnabled(View view, boolean enabled) {
        ViewWidgetInfo viewWidgetInfo = viewInfos.get(view.getId());
        Widget widget = ZenbefenModelUtils.findWidgetById(widgets, viewWidgetInfo.widgetId);
        if (widget == null) {
            return;
        }
        WidgetAnimations widgetAnimations = getOrCreateHandler(view, widget);
        widgetAnimations.setEnabled(view, project, widget, enabled);
        updateWidgetView(view, widget, true);
    }

    /**
     * Applied to both containers so a background tab does not steal gestures either.
     */
    void setDisallowScrollIntercept(boolean disallow) {
        currentTab.scrollView.requestDisallowInterceptTouchEvent(disallow);
        if (backgroundTab != null) {
            backgroundTab.scrollView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public void addDashboardCallback(DashboardExtension.Callback callback) {
        extension.addCallback(callback);
    }

    /**
     * A read-only preview: widgets get no touches, nothing can be dragged, and neither the scroll
     * position nor the selected tab is saved to the project.
     */
    public void enablePreviewMode() {
        disableSync();
        disableTabSave();
        setDragEnabled(false);
        currentTab.widgetsLayout.lock();
    }

    public void disableTabSave() {
        this.saveTabSelection = false;
    }

    /**
     * Scroll offsets are then neither saved nor restored.
     */
    public void disableSync() {
        this.syncScroll = false;
    }

    public void refreshWidgetLayout() {
        layoutHelper.update();
    }

    /**
     * Watches touches on the pinned tabs view and reports confirmed single taps to the TABS
     * listener.
     */
    private class TabTapListener implements View.OnTouchListener {

        private GestureDetectorCompat gestureDetector;

        private TabTapListener(Context context) {
            this.gestureDetector = new GestureDetectorCompat(context,
                    new GestureDetector.SimpleOnGestureListener() {

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            WidgetListener tabsListener = typeListeners.get(WidgetType.TABS);
                            if (tabsListener != null) {
                                Tabs tabs = getTabs();
                                if (tabs != null) {
                                    tabsListener.onWidgetClicked(tabs);
                                }
                            }
                            return true;
                        }

                        // Returning true on down lets the detector follow the rest of the gesture.
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }
                    });
            // With long press off, holding a tab is not turned into a long press.
            this.gestureDetector.setIsLongpressEnabled(false);
        }

        /**
         * Returns false so the tabs view still handles the touch itself, for example to select a
         * tab.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }

    /**
     * Receives every dashboard event: tab selection, clicks, empty touches, and adding, moving,
     * cloning and removing widgets.
     */
    public interface DashboardListener extends WidgetListener, TabListener {

        void onEmptyTouch();

        void onWidgetMoved(Widget widget);

        void onWidgetResized(Widget widget, boolean horizontal, int diff);

        void onDashboardChanged();

        void onWidgetChanged(Widget widget);

        Widget cloneWidget(Widget widget);

        void onWidgetSelected(Widget widget);

        void onWidgetAdded(Widget widget);

        void onWidgetUpdated(Widget widget);

        void onWidgetDeleted(Widget widget);

        void onDashboardReset();

    }

    /**
     * Empty implementations, so listeners override only the events they need.
     */
    public static abstract class DashboardListenerAdapter
            implements DashboardListener {

        @Override
        public void onEmptyTouch() {
        }

        @Override
        public void onWidgetMoved(Widget widget) {
        }

        @Override
        public void onWidgetResized(Widget widget, boolean horizontal, int diff) {
        }

        @Override
        public void onDashboardChanged() {
        }

        @Override
        public void onWidgetChanged(Widget widget) {
        }

        /**
         * The default null makes duplicateWidget return null.
         */
        @Override
        public Widget cloneWidget(Widget widget) {
            return null;
        }

        @Override
        public void onWidgetSelected(Widget widget) {
        }

        @Override
        public void onWidgetClicked(Widget widget) {
        }

        @Override
        public void onWidgetAdded(Widget widget) {
        }

        @Override
        public void onWidgetUpdated(Widget widget) {
        }

        @Override
        public void onWidgetDeleted(Widget widget) {
        }

        @Override
        public void onDashboardReset() {
        }
    }

    public interface WidgetListener {

        void onWidgetClicked(Widget widget);

    }

    public interface TabListener {

        void onTabSelected(int tabId);

    }

    /**
     * Looks up the widget from the view id at click time, so recycled views or removed widgets
     * produce no callback.
     */
    private class WidgetClickListener implements View.OnClickListener {

        private WidgetListener listener;

        WidgetClickListener(WidgetListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            ViewWidgetInfo info = viewInfos.get(viewId);
            if (info == null) {
                return;
            }
            final Widget widget = getWidgetById(info.widgetId);
            if (widget == null || listener == null) {
                return;
            }

            listener.onWidgetClicked(widget);
        }
    }

    /**
     * Records a widget's type and id when its view is bound, so the type stays known after the
     * widget leaves the list.
     */
    private static class ViewWidgetInfo {

        final WidgetType type;
        final int widgetId;

        ViewWidgetInfo(Widget widget) {
            this.type = widget.getType();
            this.widgetId = widget.getId();
        }

        /**
         * Two entries are equal when both id and type match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ViewWidgetInfo that = (ViewWidgetInfo) o;

            if (widgetId != that.widgetId) return false;
            return type == that.type;
        }

        /**
         * Combines id and type, consistent with equals.
         */
        @Override
        public int hashCode() {
            int result = widgetId;
            result = 31 * result + type.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "ViewWidgetInfo{"
                    + "widgetId=" + widgetId
                    + ", widgetType=" + type
                    + '}';
        }
    }
}
