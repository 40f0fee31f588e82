/*
 * Edit screen for a tabs widget: a list of tab labels capped at ten rows, plus four color buttons
 * for background, text, active text and underline. initViews builds the list, swipe-to-remove and
 * the color pickers, loadWidget fills them from the widget, and applyChanges writes colors and
 * labels back. The list's height is set by hand as rows times one row height, and every add,
 * remove or cancelled remove changes it by exactly one row. Removing a tab that has widgets on it
 * opens a dialog tagged "tab_" plus an index, and the answer comes back through onRemoveConfirmed
 * or onDialogCancelled.
 */
package cc.zenbefen.activity.settings;

import android.animation.Animator;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.zenbefen.R;

import app.ui.picker.ColorPickerDialog;
import app.tabs.TabsEditAdapter;
import app.tabs.TabsSwipeCallback;
import app.util.NumberParser;
import app.util.ViewAnimations;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.color.ColorButton;

import app.base.ConfirmRemoveDialog;
import app.ui.palette.ColorPalette;

import java.util.ArrayList;

public final class TabsEditActivity extends AbstractEditActivity<Tabs>
        implements ConfirmRemoveDialog.CancelListener, ColorPickerDialog.ColorListener {

    /**
     * Hidden once the list reaches ten rows and shown again when a tab is removed.
     */
    private ThemedButton addButton;

    private ColorButton backgroundColorButton;

    private ColorButton textColorButton;

    private ColorButton activeTextColorButton;

    private ColorButton underlineColorButton;

    /**
     * Both palettes are set in onThemeApplied: backgroundPalette serves only the background
     * button, and textPalette serves the other three color buttons.
     */
    private ColorPalette backgroundPalette;
    private ColorPalette textPalette;

    /**
     * Its layout height is managed in pixels by updateListHeight, addItemAnimated, collapseItemRow
     * and onDialogCancelled.
     */
    private RecyclerView recyclerView;
    private TabsEditAdapter tabsAdapter;

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) findViewById(R.id.items_layout);
        addButton = (ThemedButton) findViewById(R.id.action_add_item);

        ((TextView) findViewById(R.id.title_edit_items)).setText(R.string.prompt_tabs_items);
        addButton.setText(R.string.action_add_tabs_item);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemAnimated();
            }
        });

        recyclerView.setHasFixedSize(true);

        // A removal first shrinks the list by one row, then checks whether the tab still holds
        // widgets and asks before deleting them.
        tabsAdapter = new TabsEditAdapter(R.string.format_tabs_item_hint, new TabsEditAdapter.TabRemoveListener() {
            @Override
            public void onTabRemoved(int position) {
                collapseItemRow();
                confirmRemoveTab();
            }
        });
        recyclerView.setAdapter(tabsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list is sized to hold every row, so it does not scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // The swipe callback gets the adapter, so swiping a row goes through the adapter and
        // reaches the remove listener above.
        TabsSwipeCallback callback =
                new TabsSwipeCallback(tabsAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        backgroundColorButton = (ColorButton) findViewById(R.id.button_bg);
        textColorButton = (ColorButton) findViewById(R.id.button_text);
        activeTextColorButton = (ColorButton) findViewById(R.id.button_active);
        underlineColorButton = (ColorButton) findViewById(R.id.button_underscore);

        // One listener serves all four color buttons; the button's id picks the palette and tells
        // onColorChanged which button to update.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(v instanceof ColorButton)) {
                    return;
                }

                hideKeyboard();

                // Only button_bg gets backgroundPalette; text, active and underline all open with
                // textPalette.
                ColorPalette palette = v.getId() == R.id.button_bg ? backgroundPalette : textPalette;
                ColorPickerDialog.showForActivityButton(TabsEditActivity.this,
                        (ColorButton) v,
                        palette);
            }
        };

        backgroundColorButton.setOnClickListener(listener);
        textColorButton.setOnClickListener(listener);
        activeTextColorButton.setOnClickListener(listener);
        underlineColorButton.setOnClickListener(listener);
    }

    @Override
    protected void loadWidget(Tabs Tabs) {
        super.loadWidget(Tabs);

        // The parameter shadows the Tabs type name, so inside this method Tabs means the widget
        // being loaded.
        tabsAdapter.setTabs(Tabs.getTabsLabels());
        // Ten is the row limit; addItemAnimated checks the same number after each add.
        if (tabsAdapter.getItemCount() == 10) {
            addButton.setVisibility(View.GONE);
        }

        backgroundColorButton.setColor(Tabs.getColor());
        textColorButton.setColor(Tabs.getTextColor());
        activeTextColorButton.setColor(Tabs.getActiveTextColor());
        underlineColorButton.setColor(Tabs.getUnderlineColor());

        // Height equals rows times one row height; for example, three tabs with a 48 px row give
        // 144 px.
        updateListHeight();
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        // The adapter gets the theme name, and the tabs style supplies both palettes used by the
        // color buttons.
        AppTheme theme = getAppTheme2();

        tabsAdapter.setThemeName(theme.getName());

        TabsStyle style = theme.widget.tabs;
        backgroundPalette = style.getBackgroundPalette(theme);
        textPalette = style.getTextPallete(theme);
    }

    @Override
    protected void applyChanges() {
        widget.setColor(backgroundColorButton.getColor());
        widget.setTextColor(textColorButton.getColor());
        widget.setActiveTextColor(activeTextColorButton.getColor());
        widget.setUnderlineColor(underlineColorButton.getColor());
        // Colors written from the buttons are always flagged as non-default here.
        widget.setDefaultColor(false);

        ArrayList<String> tabs = tabsAdapter.getTabs();
        // With no labels left, the value is reset to "0" only if the widget had tabs before, and
        // the tabs become an empty array.
        if (tabs.isEmpty()) {
            if (widget.getTabs() != null) {
                widget.setValue("0");
            }
            widget.setTabs(new Tabs.Tab[0]);
        } else {
            widget.setTabs(tabs.toArray(new String[tabs.size()]));

            // Keeps the selection inside the new tab count; for example, selected index 4 with
            // three tabs resets the value to "0".
            if (widget.getSelectedIndex() >= widget.getTabsCount()) {
                widget.setValue("0");
            }
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.TABS;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_tabs;
    }

    @Override
    protected void confirmDelete() {
        // Saving first means isChanged compares the state just written from the controls.
        saveWidget();
        if (widget.isChanged(project)) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Any dialog already shown under this tag is removed in the same transaction, so only
            // one confirmation is open at a time.
            Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (prev != null) {
                ft.remove(prev);
            }

            // The "widget_" tag goes to the base class. onRemoveConfirmed here acts only on "tab_"
            // tags.
            ConfirmRemoveDialog.newInstance("widget_" + widgetId, getString(R.string.alert_confirm_tabs_remove)).show(ft, "confirm_remove_dialog");
        } else {
            // Nothing changed, so the screen closes without asking.
            cancelAndFinish();
        }
    }

    /**
     * Grows the list by one row with an animation and adds an empty tab only when it ends; the
     * button stays disabled meanwhile so taps cannot stack animations.
     */
    public void addItemAnimated() {
        addButton.setEnabled(false);
        // Starts from the pixel height set by updateListHeight or by an earlier resize, not from a
        // measured height.
        int defaultHeight = recyclerView.getLayoutParams().height;
        Resources resources = getResources();
        int targetHeight = defaultHeight + resources.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
        Animator animator = ViewAnimations.animateHeight(recyclerView, defaultHeight, targetHeight)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation re-enables the button but adds no tab.
                addButton.setEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tabsAdapter.addTab("");
                // The same limit of 10 as in loadWidget.
                if (tabsAdapter.getItemCount() == 10) {
                    addButton.setVisibility(View.GONE);
                }
                addButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Shrinks the list by one row height with the same duration as adding; it has no listener and
     * changes no adapter data.
     */
    private void collapseItemRow() {
        Resources resources = getResources();
        int layoutHeight = recyclerView.getLayoutParams().height;
        int targetHeight = layoutHeight - resources.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
        ViewAnimations.animateHeight(recyclerView, layoutHeight, targetHeight)
                .setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime))
                .start();
    }

    private void updateListHeight() {
        Resources resources = getResources();
        recyclerView.getLayoutParams().height =
                tabsAdapter.getItemCount() * resources.getDimensionPixelOffset(R.dimen.menu_item_edit_height);
    }

    /**
     * The tag holds the tab index after the four-character "tab_" prefix, for example "tab_2"
     * gives 2; tags without the prefix are left to the base class.
     */
    @Override
    public void onRemoveConfirmed(String tag) {
        super.onRemoveConfirmed(tag);
        if (tag.startsWith("tab_")) {
            tag = tag.substring(4);
            // Text that fails to parse gives -1, and the method then stops without removing
            // anything.
            int pos = NumberParser.parseInt(tag, -1);
            if (pos == -1) {
                return;
            }

            // One tab fewer means the list is under the limit again.
            if (addButton.getVisibility() == View.GONE) {
                addButton.setVisibility(View.VISIBLE);
            }

            // Widgets come from the project unless both welteRa ids are set and name an existing
            // template, in which case that template's widgets are used.
            WidgetList widgets = project.getWidgets();
            if (welteRaId != -1 && welteRaTempId != -1) {
                Widget widget = project.getWidget(welteRaId);
                if (widget instanceof WelteRa) {
                    TileTemplate deviceTileTemplate = ((WelteRa) widget).getTemplateById(welteRaTempId);
                    if (deviceTileTemplate != null) {
                        widgets = deviceTileTemplate.getWidgets();
                    }
                }
            }

            widgets.removeWidgetsOnTab(pos);
        }
    }

    @Override
    public void onDialogCancelled(String tag) {
        // tab removal was cancelled: grow the list back and restore the removed tab
        if (tag.startsWith("tab_")) {
            recyclerView.getLayoutParams().height += getResources().getDimensionPixelOffset(R.dimen.menu_item_edit_height);
            // Changing layout params in place does not relayout the view, so a layout is
            // requested.
            recyclerView.requestLayout();
            // The tab the adapter holds as removed is handed back to addTab.
            tabsAdapter.addTab(tabsAdapter.getRemovedTab());
        }
    }

    @Override
    public void onColorChanged(int id, int newColor) {
        // The id is the id of the button whose picker was opened; any other id changes nothing.
        switch (id) {
            case R.id.button_bg:
                backgroundColorButton.setColor(newColor);
                break;
            case R.id.button_text:
                textColorButton.setColor(newColor);
                break;
            case R.id.button_active:
                activeTextColorButton.setColor(newColor);
                break;
            case R.id.button_underscore:
                underlineColorButton.setColor(newColor);
                break;
        }
    }

    /**
     * Runs after the row has been collapsed; the adapter's current item count is used as the tab
     * index checked for widgets.
     */
    private void confirmRemoveTab() {
        int tab = tabsAdapter.getItemCount();
        WidgetList widgets = project.getWidgets();
        // The same template-or-project lookup as in onRemoveConfirmed.
        if (welteRaId != -1 && welteRaTempId != -1) {
            Widget widget = project.getWidget(welteRaId);
            if (widget instanceof WelteRa) {
                TileTemplate deviceTileTemplate = ((WelteRa) widget).getTemplateById(welteRaTempId);
                if (deviceTileTemplate != null) {
                    widgets = deviceTileTemplate.getWidgets();
                }
            }
        }

        // A dialog opens only when widgets sit on that tab; otherwise no dialog opens and only the
        // add button is shown again.
        if (widgets.hasWidgetsOnTab(tab)) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            Fragment prev = fragmentManager.findFragmentByTag("confirm_remove_dialog");
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (prev != null) {
                ft.remove(prev);
            }

            // The "tab_" tag routes the answer to onRemoveConfirmed or onDialogCancelled here.
            ConfirmRemoveDialog.newInstance("tab_"+tab, getString(R.string.alert_confirm_tab_remove)).show(ft, "confirm_remove_dialog");
        } else {
            if (addButton.getVisibility() == View.GONE) {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
