package com.zenbefen.android.model.widget;

import com.google.gson.JsonElement;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A widget of a type this build does not know. The raw JSON values are kept so that the widget
 * is written back unchanged (GsonFactory.WidgetAdapter).
 */
public class NotSupportedWidget extends Widget {

    private transient Map<String, JsonElement> values = new LinkedHashMap<>();

    public NotSupportedWidget() {
        super(WidgetType.NOT_SUPPORTED);
    }

    public void addValue(String key, JsonElement value) {
        values.put(key, value);
    }

    public Map<String, JsonElement> getValues() {
        return values;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof NotSupportedWidget) {
            values = new LinkedHashMap<>(((NotSupportedWidget) widget).values);
        }
    }
}
