/*
 * Maps theme names to drawable icon ids through two parallel arrays, so index i in THEME_NAMES
 * matches index i in ICON_RES_IDS. Every lookup falls back to index 0 on an unknown name or an
 * out-of-range index.
 */
package cc.zenbefen.activity.app;

import android.text.TextUtils;

import cc.zenbefen.R;

public final class ThemeIcons {

    public static final int[] ICON_RES_IDS = {
            R.drawable.cn_iot, R.drawable.cn_control,
            R.drawable.cn_chart, R.drawable.cn_plant, R.drawable.cn_sensors,
            R.drawable.cn_smarthome
    };

    private static final String[] THEME_NAMES = {
            "cn_iot",
            "cn_control",
            "cn_chart",
            "cn_plant",
            "cn_sensors",
            "cn_smarthome"
    };

    /**
     * For example, "cn_plant" returns the fourth icon; a null or unknown name returns the first
     * icon.
     */
    public static int getIconRes(String themeStyle) {
        int i = 0;
        for (String theme : THEME_NAMES) {
            if (TextUtils.equals(themeStyle, theme)) {
                return ICON_RES_IDS[i];
            }
            i++;
        }

        return ICON_RES_IDS[0];
    }

    public static String getThemeName(int index) {
        if (index < 0 || index >= THEME_NAMES.length) {
            index = 0;
        }

        return THEME_NAMES[index];
    }

    static int indexOfTheme(String themeStyle) {
        int i = 0;
        for (String theme : THEME_NAMES) {
            if (TextUtils.equals(themeStyle, theme)) {
                return i;
            }
            i++;
        }

        return 0;
    }
}
