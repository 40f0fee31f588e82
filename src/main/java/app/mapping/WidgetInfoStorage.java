/*
 * Persists per-widget info records as JSON strings in a private SharedPreferences file, one entry
 * per widget id. Static helpers fill a record before it is saved. The range helpers derive the
 * value range a display maps onto from the hardware model of its target, and the token helpers
 * attach the widget and a token. Reads deserialize with the shared Gson instance. Lookups by
 * project and widget id parse every stored entry.
 */
package app.mapping;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.model.widget.displays.ValueDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import app.resources.ZenbefenApplication;

import com.google.gson.annotations.SerializedName;

import app.util.GsonFactory;
import app.util.HashUtils;

public final class WidgetInfoStorage {

    private final SharedPreferences prefs;

    public WidgetInfoStorage(Context context) {
        prefs = context.getSharedPreferences("hsw", Context.MODE_PRIVATE);
    }

    /**
     * Sets the widget, then fills rangeMin and rangeMax only when range mapping is on and a pin is
     * set. Otherwise any earlier range stays as it was.
     */
    public static void applyLabeledRange(WidgetInfo result, Project project, LabeledValueDisplay display) {
        result.widget = display;

        if (display.isRangeMappingOn() && display.isPinNotEmpty()) {
            boolean isAnalog = display.getPinType() == PinType.ANALOG;

            int min = 0;
            int max = 0;

            HardwareModel board = HardwareModelsManager.getInstance().getModelByTargetId(project, display.getTargetId());
            if (board != null) {
                // Analog pins take the board's Ar limits, and PWM mode on other pins takes the PWM
                // limits. A virtual pin gets -9999 to 9999 only when PWM mode is off, because the
                // PWM check comes first. Any other case, or no board found, stores 0 and 0.
                if (display.isPwmMode() || isAnalog) {
                    min = isAnalog ? board.getArMin() : board.getPwmMin();
                    max = isAnalog ? board.getArMax() : board.getPwmMax();
                } else if (display.getPinType() == PinType.VIRTUAL) {
                    min = -9999;
                    max = 9999;
                }
            }

            result.rangeMin = min;
            result.rangeMax = max;
        }
    }

    /**
     * Applies the same range rules as applyLabeledRange to a ValueDisplay.
     */
    public static void applyValueRange(WidgetInfo result, Project project, ValueDisplay display) {
        result.widget = display;

        if (display.isRangeMappingOn() && display.isPinNotEmpty()) {
            boolean isAnalog = display.getPinType() == PinType.ANALOG;

            int min = 0;
            int max = 0;

            HardwareModel board = HardwareModelsManager.getInstance().getModelByTargetId(project, display.getTargetId());
            if (board != null) {
                if (display.isPwmMode() || isAnalog) {
                    min = isAnalog ? board.getArMin() : board.getPwmMin();
                    max = isAnalog ? board.getArMax() : board.getPwmMax();
                } else if (display.getPinType() == PinType.VIRTUAL) {
                    min = -9999;
                    max = 9999;
                }
            }

            result.rangeMin = min;
            result.rangeMax = max;
        }
    }

    public static void initFromProjectWidget(ZenbefenApplication app, WidgetInfo result, Widget widget, String token) {
        // Records a hash of the current account alongside the widget and token.
        result.hash = HashUtils.hash(app.getAccount());
        setWidgetWithToken(result, widget, token);
    }

    public static void setWidgetWithToken(WidgetInfo result, Widget widget, String token) {
        result.widget = widget;
        // Replaces any token already in the properties map.
        result.properties.put("token", token);
    }

    public ArrayList<WidgetInfo> getAll() {
        Map<String, ?> infos = prefs.getAll();
        Gson gson = GsonFactory.getGson();

        ArrayList<WidgetInfo> results = new ArrayList<>();
        for (String key : infos.keySet()) {
            // Every stored entry is parsed, in the order the preferences map yields its keys.
            WidgetInfo info = gson.fromJson(infos.get(key).toString(), WidgetInfo.class);
            results.add(info);
        }
        return results;
    }

    public WidgetInfo getById(int widgetId) {
        String json = prefs.getString(String.valueOf(widgetId), null);
        // A missing or empty entry returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = GsonFactory.getGson();
        return gson.fromJson(json, WidgetInfo.class);
    }

    public WidgetInfo findByProjectAndWidgetId(int projectId, int widgetId) {
        // Parses every stored entry on each call and returns the first whose fields match. The
        // storage key is not used here.
        ArrayList<WidgetInfo> all = getAll();
        for (WidgetInfo info : all) {
            if (info.projectId == projectId && info.widgetId == widgetId) {
                return info;
            }
        }
        return null;
    }

    public void removeByIds(int[] ids) {
        // All removals go into one editor and are committed together by apply, which writes
        // asynchronously.
        SharedPreferences.Editor editor = prefs.edit();
        for (int id : ids) {
            editor.remove(String.valueOf(id));
        }
        editor.apply();
    }

    public void save(int widgetId, WidgetInfo info) {
        Gson gson = GsonFactory.getGson();
        // Stored under the widgetId argument, overwriting any earlier entry with that key. getById
        // reads by the same key.
        prefs.edit().putString(String.valueOf(widgetId), gson.toJson(info)).apply();
    }

    /**
     * The record stored per widget. Values are written under the short JSON names given in
     * SerializedName, so renaming one leaves entries saved under the old name without that field
     * when read back.
     */
    public static class WidgetInfo {
        @SerializedName("a")
        public final int projectId;
        @SerializedName("b")
        public final int homeScreenWidgetId;
        @SerializedName("c")
        public final int widgetId;
        @SerializedName("d")
        public final HashMap<String, String> properties = new HashMap<>();
        @SerializedName("e")
        public Widget widget;
        @SerializedName("f")
        public String title = "Acme";
        /**
         * Stays 0, like rangeMax, unless a range helper sets it.
         */
        @SerializedName("g")
        public int rangeMin;
        @SerializedName("h")
        public int rangeMax;
        @SerializedName("lh")
        public String hash;

        public WidgetInfo(int projectId, int widgetId, int homeScreenWidgetId) {
            this.projectId = projectId;
            this.widgetId = widgetId;
            this.homeScreenWidgetId = homeScreenWidgetId;
        }

        @Override
        public String toString() {
            return "WidgetInfo{" +
                    "projectId=" + projectId +
                    ", widgetId=" + widgetId +
                    ", homeScreenWidgetId=" + homeScreenWidgetId +
                    '}';
        }
    }
}
