package cc.zenbefen.activity.settings;

import com.zenbefen.android.model.widget.RangedOnePinWidget;

/**
 * Settings frame for ranged one-pin widgets whose editors bind their views in bindWidget and
 * write each edit straight into editedWidget, the widget being edited.
 */
abstract class BaseWidgetEditActivity<T extends RangedOnePinWidget> extends RangedWidgetSettingsActivity<T> {

    protected T editedWidget;

    @Override
    protected void loadWidget(T widget) {
        super.loadWidget(widget);
        editedWidget = widget;
        bindWidget(widget);
    }

    @Override
    protected void replaceWidget(T widget) {
        super.replaceWidget(widget);
        editedWidget = widget;
        bindWidget(widget);
    }

    /**
     * Fills the editor's own views from the widget.
     */
    protected void bindWidget(T widget) {
    }

    /**
     * Called after an edit was written into editedWidget; it is sent with the next save.
     */
    protected void onWidgetChanged() {
        hideKeyboard();
    }
}
