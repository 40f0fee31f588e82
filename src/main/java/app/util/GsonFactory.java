/*
 * Builds Gson instances for plain, widget-aware and project-level JSON, and writes JSON trees to a
 * stream writer. Each widget-aware factory first registers type selectors on a GsonFire builder;
 * these pick a concrete subclass from a "type" or "mode" key in the raw JSON. It then adds
 * post-processors, and finally passes the resulting GsonBuilder to applyTypeAdapters for the value
 * adapters. Post-processors run after Gson's own conversion: on write they delete or restore keys
 * in the produced JSON, and on read they patch the built model. getGson keeps one widget-aware
 * instance in a static field, built on its first call.
 */
package app.util;

import app.json.WidgetListAdapter;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.PinStorage;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.NotSupportedWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.FrequencyWidget;
import com.zenbefen.android.model.widget.interfaces.weltera.TileMode;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ActionType;
import com.zenbefen.android.model.widget.other.eventor.model.enums.ConditionType;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.ReportType;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonWriter;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.PostProcessor;
import io.gsonfire.TypeSelector;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public final class GsonFactory {

    /**
     * Holds the widget Gson created by the first getGson call; every later call returns this same
     * instance.
     */
    private static Gson cachedGson;

    /**
     * Apply type adapters
     *
     * @param builder the target builder
     * @return {@link com.google.gson.GsonBuilder}
     */
    private static GsonBuilder applyTypeAdapters(GsonBuilder builder) {
        // Registers the value adapters for period, colour, pin storage, date-time and widget list
        // types on a builder that already carries the GsonFire selectors and post-processors.
        // Identity naming makes JSON keys equal the Java field names.
        return builder.registerTypeAdapter(GraphPeriod.class, new GraphPeriodAdapter())
                .registerTypeAdapter(Color.class, new ColorAdapter())
                .registerTypeAdapter(PinStorage.class, new PinStorageAdapter())
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(WidgetList.class, new WidgetListAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
    }

    /**
     * Gives a plain {@link Gson} with identity field naming
     *
     * @return {@link Gson}
     */
    public static Gson createGson() {
        // Plain instance with no type selectors, adapters or post-processors, so it cannot resolve
        // polymorphic fields such as Widget to their subclasses; null fields are left out on
        // write.
        return new GsonFireBuilder()
                .createGsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    public static Gson createGsonWithDefaults() {
        // Same as createGson, except that serializeNulls makes null fields appear in the output as
        // JSON null instead of being dropped.
        return new GsonFireBuilder()
                .createGsonBuilder()
                .serializeNulls()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }

    /**
     * Widget-aware instance: the selectors choose subclasses, WidgetAdapter keeps unsupported
     * widgets intact and raises low frequencies, and the value adapters from applyTypeAdapters
     * apply.
     */
    public static Gson createWidgetGson() {
        return applyTypeAdapters(createWidgetTypeRegistry()
                .registerPostProcessor(Widget.class, new WidgetAdapter()).createGsonBuilder())
                .create();
    }

    /**
     * Project-level instance. SpecificWidgetAdapter runs the WidgetAdapter steps and then removes
     * pin values and widget-specific keys. ProjectAdapter and DeviceAdapter remove the publishing
     * keys and the device token from serialized output.
     */
    public static Gson createProjectGson() {
        return applyTypeAdapters(createWidgetTypeRegistry().registerPostProcessor(Project.class, new ProjectAdapter())
                .registerPostProcessor(Widget.class, new SpecificWidgetAdapter())
                .registerPostProcessor(Device.class, new DeviceAdapter())
                .createGsonBuilder())
                .create();
    }

    /**
     * The exclusion strategy is set on the builder after applyTypeAdapters, and Gson applies
     * exclusion strategies to both reading and writing of reflective fields.
     */
    public static Gson createWidgetValidationGson() {
        // Same as createWidgetGson, except that fields annotated with @Expose are left out. No
        // whole class is skipped.
        return applyTypeAdapters(createWidgetTypeRegistry()
                .registerPostProcessor(Widget.class, new WidgetAdapter())
                .createGsonBuilder())
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        com.google.gson.annotations.Expose exclude = field.getAnnotation(com.google.gson.annotations.Expose.class);
                        return exclude != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
    }

    /**
     * Builds the selector registry shared by the widget factories. Each selector reads a string
     * key from the raw JSON object and maps it through that type's find method to the class Gson
     * should instantiate, so every such element must be a JSON object carrying that key as a
     * string.
     */
    private static GsonFireBuilder createWidgetTypeRegistry() {
        return new GsonFireBuilder()
                .registerTypeSelector(Widget.class, new TypeSelector<Widget>() {
                    @Override
                    public Class<? extends Widget> getClassForElement(JsonElement deserializedType) {
                        // The widget class returned here decides which fields Gson reads into the
                        // model; WidgetAdapter then post-processes the result.
                        return WidgetType.find(deserializedType.getAsJsonObject().get("type").getAsString())
                                .getWidgetClass();
                    }
                })
                .registerTypeSelector(BaseAction.class, new TypeSelector<BaseAction>() {
                    @Override
                    public Class<? extends BaseAction> getClassForElement(JsonElement deserializedType) {
                        return ActionType.find(deserializedType.getAsJsonObject().get("type").getAsString())
                                .getActionClass();
                    }
                })
                .registerTypeSelector(BaseCondition.class, new TypeSelector<BaseCondition>() {
                    @Override
                    public Class<? extends BaseCondition> getClassForElement(JsonElement deserializedType) {
                        return ConditionType.find(deserializedType.getAsJsonObject().get("type").getAsString())
                                .getConditionClass();
                    }
                })
                .registerTypeSelector(TileTemplate.class, new TypeSelector<TileTemplate>() {
                    @Override
                    public Class<? extends TileTemplate> getClassForElement(JsonElement deserializedType) {
                        // Tile templates are chosen by the "mode" key rather than "type", unlike
                        // every other selector here.
                        return TileMode.find(deserializedType.getAsJsonObject().get("mode").getAsString())
                                .getTemplateClass();
                    }
                })
                .registerTypeSelector(ReportType.class, new TypeSelector<ReportType>() {
                    @Override
                    public Class<? extends ReportType> getClassForElement(JsonElement deserializedType) {
                        // Report types and report sources each resolve through their own nested
                        // Type enum, read from the same "type" key.
                        return ReportType.Type.find(deserializedType.getAsJsonObject().get("type").getAsString())
                                .getReportClass();
                    }
                })
                .registerTypeSelector(ReportSource.class, new TypeSelector<ReportSource>() {
                    @Override
                    public Class<? extends ReportSource> getClassForElement(JsonElement deserializedType) {
                        return ReportSource.Type.find(deserializedType.getAsJsonObject().get("type").getAsString())
                                .getReportSourceClass();
                    }
                })
                .registerTypeSelector(MetaField.class, new TypeSelector<MetaField>() {
                    @Override
                    public Class<? extends MetaField> getClassForElement(JsonElement deserializedType) {
                        MetaFieldType type = MetaFieldType.find(deserializedType.getAsJsonObject().get("type").getAsString());
                        // A Text field whose name matches "DEVICE TIMEZONE", ignoring case, is read
                        // as a Tz field. Text elements therefore also need a "name" key.
                        if (type == MetaFieldType.Text && org.apache.commons.lang3.StringUtils.equalsIgnoreCase("DEVICE TIMEZONE", deserializedType.getAsJsonObject().get("name").getAsString())) {
                            type = MetaFieldType.Tz;
                        }
                        return type.getMetafieldClass();
                    }
                });
    }

    /**
     * Creates the widget Gson on first use and returns the stored instance afterward, so its
     * configuration is fixed once built.
     */
    public static Gson getGson() {
        if (cachedGson == null) {
            cachedGson = createWidgetGson();
        }
        return cachedGson;
    }

    /**
     * Deserializes {@link DateTime} from ISO8601 format.
     */
    private static final class DateTimeAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

        @Override
        public DateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Parses with the Joda ISO dateTime formatter, which expects a full date and a time
            // with milliseconds and offset; getAsString requires the element to be a primitive.
            return ISODateTimeFormat.dateTime().parseDateTime(json.getAsString());
        }

        @Override
        public JsonElement serialize(DateTime dateTime, Type type, JsonSerializationContext context) {
            // Prints in the same ISO format that deserialize parses, so a written value reads
            // back.
            return new JsonPrimitive(ISODateTimeFormat.dateTime().print(dateTime));
        }
    }

    /**
     * Deserializes {@link GraphPeriod} from its tag string.
     */
    private static final class GraphPeriodAdapter implements JsonDeserializer<GraphPeriod>, JsonSerializer<GraphPeriod> {

        @Override
        public GraphPeriod deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Only primitive elements are compared against each period's tag, using exact,
            // case-sensitive equals. An object, an array, a null or an unknown tag falls through
            // to DAY instead of failing.
            if (json.isJsonPrimitive()) {
                String tag = json.getAsString();
                for (GraphPeriod widgetType : GraphPeriod.values()) {
                    if (tag.equals(widgetType.tag)) {
                        return widgetType;
                    }
                }
            }
            return GraphPeriod.DAY;
        }

        @Override
        public JsonElement serialize(GraphPeriod source, Type type, JsonSerializationContext context) {
            // Writes the tag string, the same value deserialize matches against.
            return new JsonPrimitive(source.tag);
        }
    }

    /**
     * Deserializes {@link Color} from a numeric value.
     */
    private static final class ColorAdapter implements JsonDeserializer<Color>, JsonSerializer<Color> {

        @Override
        public Color deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // A numeric primitive is converted from its stored integer with
            // Color.deserializeColor. Any other element, including a string or null, yields a
            // Color from the no-argument constructor.
            if (json.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();
                if (jsonPrimitive.isNumber()) {
                    int androidColor = Color.deserializeColor(jsonPrimitive.getAsInt());
                    return new com.zenbefen.android.model.additional.Color(androidColor);
                }
            }
            return new com.zenbefen.android.model.additional.Color();
        }

        @Override
        public JsonElement serialize(Color color, Type type, JsonSerializationContext context) {
            // Converts back with Color.serializeColor, the counterpart of the conversion used when
            // reading.
            int intColor = Color.serializeColor(color.getInt());
            return new JsonPrimitive(intColor);
        }

    }

    /**
     * Deserializes {@link PinStorage}.
     */
    public static final class PinStorageAdapter implements JsonDeserializer<PinStorage>, JsonSerializer<PinStorage> {

        @Override
        public PinStorage deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Starts empty, so a non-object element yields an empty storage rather than null.
            PinStorage pinStorage = new PinStorage();

            if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    JsonElement value = entry.getValue();
                    // Nested objects, arrays and JSON null entries are skipped. Numbers and
                    // booleans are stored in string form, so 5 becomes "5" and true becomes
                    // "true".
                    if (!value.isJsonPrimitive()) continue;

                    pinStorage.put(entry.getKey(), value.getAsString());
                }
            }

            return pinStorage;
        }

        @Override
        public JsonElement serialize(PinStorage pinStorage, Type type, JsonSerializationContext context) {
            // Pin storage is never written out: every field of this type serializes as JSON null.
            return JsonNull.INSTANCE;
        }
    }

    /**
     * Removes publishing related fields from serialized projects.
     */
    private static final class ProjectAdapter implements PostProcessor<Project> {

        @Override
        public void postSerialize(JsonElement jsonElement, Project project, Gson gson) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // Runs after Gson has built the project's JSON and removes these three keys from the
            // output; postDeserialize leaves the read model unchanged.
            jsonObject.remove("publishing");
            jsonObject.remove("isPreview");
            jsonObject.remove("parentId");
        }

        @Override
        public void postDeserialize(Project deserializedModel, JsonElement jsonElement, Gson gson) {

        }
    }

    /**
     * Widget post-processor: on write it rebuilds unsupported widgets from their captured raw
     * entries, and on read it captures those entries and normalises frequencies.
     */
    private static class WidgetAdapter implements PostProcessor<Widget> {

        @Override
        public void postSerialize(JsonElement jsonElement, Widget widget, Gson gson) {
            if (widget instanceof NotSupportedWidget) {
                NotSupportedWidget notSupportedWidget = (NotSupportedWidget) widget;

                JsonObject jsonObject = jsonElement.getAsJsonObject();

                // The keys generated from the widget's own fields are removed first. The captured
                // raw entries then supply them, and any captured key also overwrites whatever Gson
                // produced under that name.
                jsonObject.remove("values");
                jsonObject.remove("pins");
                jsonObject.remove("pin");
                jsonObject.remove("pinType");

                //now restore the original values
                for (Map.Entry<String, JsonElement> entry : notSupportedWidget.getValues().entrySet()) {
                    JsonElement value = entry.getValue();
                    // Primitives are re-added with their concrete kind, so numbers stay numbers
                    // and booleans stay booleans; objects, arrays and nulls are attached as they
                    // are.
                    if (value.isJsonPrimitive()) {
                        JsonPrimitive jsonPrimitive = value.getAsJsonPrimitive();
                        if (jsonPrimitive.isNumber()) {
                            jsonObject.addProperty(entry.getKey(), jsonPrimitive.getAsNumber());
                        } else if (jsonPrimitive.isBoolean()) {
                            jsonObject.addProperty(entry.getKey(), jsonPrimitive.getAsBoolean());
                        } else if (jsonPrimitive.isString()) {
                            jsonObject.addProperty(entry.getKey(), jsonPrimitive.getAsString());
                        }
                    } else {
                        jsonObject.add(entry.getKey(), value);
                    }
                }
            }
        }

        @Override
        public void postDeserialize(Widget deserializedModel, JsonElement jsonElement, Gson gson) {
            WidgetType widgetType = deserializedModel.getType();
            if (deserializedModel instanceof NotSupportedWidget) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                NotSupportedWidget notSupportedWidget = (NotSupportedWidget) deserializedModel;
                // Every top-level key of the raw JSON is stored on the widget, and postSerialize
                // writes these back, so an unsupported widget round-trips with its original
                // fields.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    notSupportedWidget.addValue(entry.getKey(), entry.getValue());
                }

                // A missing type is replaced by NOT_SUPPORTED, so the type switch in
                // SpecificWidgetAdapter, which runs after this method, gets a value.
                if (widgetType == null) {
                    notSupportedWidget.setType(WidgetType.NOT_SUPPORTED);
                }
            }

            if (deserializedModel instanceof FrequencyWidget) {
                FrequencyWidget frequencyWidget = (FrequencyWidget) deserializedModel;
                int frequency = frequencyWidget.getFrequency();
                // Positive frequencies below 1000 are raised to 1000; 0 and values of 1000 or more
                // stay. For example, 250 becomes 1000, 0 stays 0 and 5000 stays 5000.
                if (frequency > 0 && frequency < 1000) {
                    frequencyWidget.setFrequency(1000);
                }
            }
        }

    }

    /**
     * Deletes widget properties
     */
    private static final class SpecificWidgetAdapter extends WidgetAdapter {

        @Override
        public void postSerialize(JsonElement jsonElement, Widget widget, Gson gson) {
            // Base processing runs first, so unsupported widgets are rebuilt before the value and
            // per-type keys are removed below.
            super.postSerialize(jsonElement, widget, gson);

            JsonObject jsonObject = jsonElement.getAsJsonObject();

            if (widget instanceof MultiPinWidget) {
                // For multi-pin widgets, each object in the "pins" array loses its "value" key;
                // single-pin widgets lose the top-level "value" instead.
                JsonArray pins = jsonObject.getAsJsonArray("pins");
                int sizePins = pins.size();
                for (int i = 0; i < sizePins; i++) {
                    JsonObject pinObj = pins.get(i).getAsJsonObject();
                    pinObj.remove("value");
                }
            } else if (widget instanceof OnePinWidget) {
                jsonObject.remove("value");
            }

            // Per-type removals: both Bluetooth types lose "name", email loses "to", Twitter loses
            // its secret, token and username keys, and notifications lose both token keys. Every
            // other type keeps its remaining keys.
            switch (widget.getType()) {
                case BLUETOOTH: {
                    jsonObject.remove("name");
                    break;
                }
                case BLUETOOTH_SERIAL: {
                    jsonObject.remove("name");
                    break;
                }
                case EMAIL: {
                    jsonObject.remove("to");
                    break;
                }
                case TWITTER: {
                    jsonObject.remove("secret");
                    jsonObject.remove("token");
                    jsonObject.remove("username");
                    break;
                }
                case NOTIFICATION: {
                    jsonObject.remove("token");
                    jsonObject.remove("iOSToken");
                    break;
                }
                default:{
                    break;
                }


            }
        }

        @Override
        public void postDeserialize(Widget deserializedModel, JsonElement jsonElement, Gson gson) {
            super.postDeserialize(deserializedModel, jsonElement, gson);

            // On read, the name of Bluetooth and Bluetooth serial widgets is set to null,
            // mirroring the name removal on write. Each cast relies on getType matching the
            // concrete class.
            switch (deserializedModel.getType()) {
                case BLUETOOTH: {
                    Bluetooth twitter = (Bluetooth) deserializedModel;
                    twitter.setName(null);
                    break;
                }
                case BLUETOOTH_SERIAL: {
                    BluetoothSerial twitter = (BluetoothSerial) deserializedModel;
                    twitter.setName(null);
                    break;
                }
                default:{
                    break;
                }
            }
        }

    }

    private static final class DeviceAdapter implements PostProcessor<Device> {

        @Override
        public void postSerialize(JsonElement jsonElement, Device widget, Gson gson) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Removes the device token from serialized output; reading leaves the model unchanged.
            jsonObject.remove("token");
        }

        @Override
        public void postDeserialize(Device deserializedModel, JsonElement jsonElement, Gson gson) {

        }
    }

    /**
     * Writes a JSON element tree to the given writer.
     */
    public static void writeJsonElement(JsonWriter writer, JsonElement jsonElement) throws IOException {
        // Streams the tree recursively: object members in entry-set order, arrays by index, and
        // JsonNull as a null value.
        if (jsonElement.isJsonObject()) {
            writer.beginObject();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                writer.name(entry.getKey());
                writeJsonElement(writer, entry.getValue());
            }
            writer.endObject();
        } else if (jsonElement.isJsonArray()) {
            writer.beginArray();
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                writeJsonElement(writer, jsonArray.get(i));
            }
            writer.endArray();
        } else if (jsonElement.isJsonNull()) {
            writer.nullValue();
        } else {
            JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
            if (jsonPrimitive.isString()) {
                writer.value(jsonPrimitive.getAsString());
            } else if (jsonPrimitive.isNumber()) {
                writer.value(jsonPrimitive.getAsNumber());
            } else {
                // A primitive that is neither a string nor a number is written as a boolean, the
                // only other kind a JsonPrimitive holds.
                writer.value(jsonElement.getAsBoolean());
            }
        }
    }
}
