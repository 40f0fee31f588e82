package app.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.widget.Widget;

import java.lang.reflect.Type;

/**
 * A project's widgets are a JSON array on the wire and a {@link WidgetList} (keyed by widget id)
 * in the app. Each element goes through the Widget type, so the widget type selectors apply.
 */
public final class WidgetListAdapter implements JsonDeserializer<WidgetList>, JsonSerializer<WidgetList> {

    @Override
    public WidgetList deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        WidgetList list = new WidgetList();
        if (json != null && json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                Widget widget = context.deserialize(element, Widget.class);
                if (widget != null) {
                    list.add(widget);
                }
            }
        }
        return list;
    }

    @Override
    public JsonElement serialize(WidgetList list, Type type, JsonSerializationContext context) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            array.add(context.serialize(list.valueAt(i)));
        }
        return array;
    }
}
