/*
 * Builds a ready-made demo project for a hardware model looked up by name. It gets a fresh id, a
 * name, a theme, one device, matching creation and update times, and two widgets: an RGB control
 * on virtual pin 0 and an LCD on virtual pin 10. Pins come from the looked-up model, so nothing is
 * built when that model is not registered.
 */
package app.qrshare;

import android.graphics.Color;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.model.widget.displays.LCD;

public class SampleProjectFactory {

    public static Project createSampleProject() {
        HardwareModelsManager hardwareModelsManager = HardwareModelsManager.getInstance();
        HardwareModel model = hardwareModelsManager.find("SparkFun Zenbefen Board");
        // Without the hardware model there is nothing to take pins from, so the caller gets null
        // and must handle it.
        if (model == null) {
            return null;
        }

        Project project = new Project();
        project.setId(UserProfile.INSTANCE.generateProjectId());
        project.setName("ZenbefenMe");
        project.setTheme("SparkFun");

        project.addDevice(new Device(0, "SparkFun Zenbefen Board", "SparkFun Zenbefen Board"));

        // Using one timestamp for both created and updated marks the project as unmodified since
        // creation.
        long createdAt = System.currentTimeMillis();
        project.setCreatedAt(createdAt);
        project.setUpdatedAt(createdAt);


        WidgetType widgetType = WidgetType.RGB;
        RGB rgb = (RGB) widgetType.createWidget();
        rgb.setId(project.getNextWidgetId(widgetType));
        // Centres the widget within a width of 8: a widget 4 wide gives x = (8 - 4) / 2 = 2, and
        // an odd leftover rounds down.
        int dim = (8 - rgb.getWidth()) / 2;
        rgb.setX(dim);
        rgb.setY(4);
        rgb.setSplit(false);
        rgb.setSendOnReleaseOn(false);
        // The same virtual pin 0 fills all three channel slots, in line with the unsplit setting
        // above.
        Pin pin = model.getPin(0, PinType.VIRTUAL);
        rgb.setPin(0, pin);
        rgb.setPin(1, pin);
        rgb.setPin(2, pin);
        project.addWidget(rgb);

        widgetType = WidgetType.LCD;
        LCD lcd = (LCD) widgetType.createWidget();
        lcd.setId(project.getNextWidgetId(widgetType));
        lcd.setX(0);
        lcd.setY(0);
        lcd.setAdvancedMode(true);
        lcd.setTextLight(true);
        lcd.setColor(Color.parseColor("#E6324D"));

        lcd.setDefaultColor(false);

        // Builds a hardware message from the parts p, 0, 0 and the display text and stores it as
        // the LCD's first value. Both LCD pin slots then use virtual pin 10.
        String value = HardwareMessage.create(new String[]{"p", "0", "0", "sfe.io/zenbefen           for more!"});
        pin = model.getPin(10, PinType.VIRTUAL);
        lcd.setPin(0, pin);
        lcd.setValue(0, value);
        lcd.setPin(1, pin);
        project.addWidget(lcd);

        return project;
    }
}
