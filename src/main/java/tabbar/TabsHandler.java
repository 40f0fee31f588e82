/*
 * Shows the Tabs widget as a scrollable TabLayout and passes each tap on a tab to the dashboard's
 * tab listener as a position. bindViews hooks a selection listener onto the view that inflate
 * built. refresh rebuilds the strip only when the labels differ, then selects the widget's index.
 * applyTheme colours the background, indicator and texts. The updating flag is shared by refresh
 * and notifySelected: while refresh adds or selects tabs, selection callbacks are not forwarded,
 * so a model update is never reported back as a user tap. unbindViews removes the selection
 * listener and forgets the tab listener.
 */
package tabbar;

import android.content.Context;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import app.widget.factory.WidgetAnimations;

/**
 * The strip of the Tabs widget: one tab per entry of the widget, the selected one from its value.
 * A tap on a tab is passed to the dashboard's tab listener.
 */
public class TabsHandler extends WidgetAnimations {

    /**
     * Set through setOnTabSelectedListener; null before that and again after unbindViews, and
     * while null every tap is dropped.
     */
    private DashboardLayout.TabListener tabListener;
    /**
     * True only inside refresh, where tab.select() fires the selection listener within the same
     * call; notifySelected checks it to keep that selection from reaching the dashboard.
     */
    private boolean updating = false;

    public TabsHandler() {
        super(0);
    }

    @Override
    protected View inflate(Context context) {
        TabLayout tabLayout = new TabLayout(context);
        // Scrollable mode lets each tab keep its own width and scroll the strip, instead of
        // squeezing every label into the view's width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        return tabLayout;
    }

    @Override
    protected void bindViews(Context context, View widgetView, Project project, Widget widget) {
        ((TabLayout) widgetView).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                notifySelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection is forwarded too, so tapping the tab that is already selected still
                // notifies the dashboard.
                notifySelected(tab);
            }
        });
    }

    private void notifySelected(TabLayout.Tab tab) {
        if (!updating && tabListener != null) {
            tabListener.onTabSelected(tab.getPosition());
        }
    }

    @Override
    protected void unbindViews(View widgetView) {
        ((TabLayout) widgetView).clearOnTabSelectedListeners();
        tabListener = null;
    }

    public void setOnTabSelectedListener(View view, DashboardLayout.TabListener listener) {
        this.tabListener = listener;
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
        TabLayout tabLayout = (TabLayout) widgetView;
        TabsStyle style = theme.widget.tabs;
        tabLayout.setBackgroundColor(theme.getWidgetBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(theme.parseColor(style.indicatorColor));
        int textColor = theme.parseColor(theme.getTextStyle(style.tabItemTextStyle));
        tabLayout.setTabTextColors(textColor, theme.parseColor(style.selectedColor));
    }

    /** Rebuilds the tabs when their labels changed and selects the widget's tab. */
    @Override
    public void refresh(View widgetView, Project project, Widget widget) {
        TabLayout tabLayout = (TabLayout) widgetView;
        Tabs tabs = (Tabs) widget;
        String[] labels = tabs.getTabsLabels();
        updating = true;
        // Rebuilding is skipped when the count and every text already match, so the current tabs
        // stay as they are. For example, tabs "A","B" against labels "A","C" stop matching at
        // index 1, and the strip is rebuilt.
        boolean same = tabLayout.getTabCount() == labels.length;
        for (int i = 0; same && i < labels.length; i++) {
            CharSequence text = tabLayout.getTabAt(i).getText();
            same = text != null && text.toString().equals(labels[i]);
        }
        if (!same) {
            tabLayout.removeAllTabs();
            for (String label : labels) {
                // Each tab is added unselected, so adding does not pick a tab; the widget's own
                // index is selected below.
                tabLayout.addTab(tabLayout.newTab().setText(label), false);
            }
        }
        int selected = tabs.getSelectedIndex();
        // An index outside 0 to tabCount-1 (for example -1) is ignored, and so is the tab already
        // selected, which avoids a reselect event.
        if (selected >= 0 && selected < tabLayout.getTabCount() && tabLayout.getSelectedTabPosition() != selected) {
            TabLayout.Tab tab = tabLayout.getTabAt(selected);
            if (tab != null) {
                tab.select();
            }
        }
        updating = false;
    }
}
