package ble;

import com.zenbefen.android.model.Project;

public final class BleProjectUtils {

    static final String LIGHTBLUE_BEAN = "LightBlue Bean";
    static final String LIGHTBLUE_BEAN_PLUS = "LightBlue Bean+";

    private BleProjectUtils() {
    }

    /** Whether any device of the project is a LightBlue Bean board. */
    public static boolean usesLightBlueBean(Project project) {
        return project.containsDeviceWithBoardType(LIGHTBLUE_BEAN)
                || project.containsDeviceWithBoardType(LIGHTBLUE_BEAN_PLUS);
    }
}
