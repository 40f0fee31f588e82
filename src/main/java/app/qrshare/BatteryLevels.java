/*
 * Maps an integer level to one of six battery-fill drawables and sorts it into a mid band (501 to
 * 2000) or a high band (2001 and up), using the same 501 and 2001 bounds as the icon steps.
 */
package app.qrshare;

import cc.zenbefen.R;

public final class BatteryLevels {

    /**
     * Lower values pick higher-numbered icons: 500 gives fill_6, 1500 gives fill_4, and 4001 or
     * more gives fill_1.
     */
    public static int getBatteryFillIcon(int value) {
        if (value < 501) {
            return R.drawable.icn_battery_fill_6;
        } else if (value < 1001) {
            return R.drawable.icn_battery_fill_5;
        } else if (value < 2001) {
            return R.drawable.icn_battery_fill_4;
        } else if (value < 3001) {
            return R.drawable.icn_battery_fill_3;
        } else if (value < 4001) {
            return R.drawable.icn_battery_fill_2;
        } else {
            return R.drawable.icn_battery_fill_1;
        }
    }

    public static boolean isMidBatteryLevel(int value) {
        return value < 2001 && value >= 501;
    }

    public static boolean isHighBatteryLevel(int value) {
        return value >= 2001;
    }

}
