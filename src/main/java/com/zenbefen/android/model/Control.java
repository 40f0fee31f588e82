/*
 * Model of one widget: its type, pin mode, position and size, label, current value and main pin.
 * pinMode and the pin object are transient and Gson skips them, so only pinIndex and pinType
 * persist; setPin keeps these two in step with the object. The additional-pin methods expose, by
 * default, one extra slot that is the main pin again. Subclasses with several pins override them
 * so that pin lookups and value updates reach every pin. The create*HardwareBody methods turn a
 * pin and a command into a NUL-separated request body.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.annotations.SerializedName;

public class Control {
    transient PinMode pinMode;
    WidgetType type;
    /**
     * Stored under the JSON key "pin". It is 0 on a new control and -1 after setPin(null).
     */
    @SerializedName("pin") int pinIndex;
    PinType pinType;
    transient Pin pin;

    int x, y, width, height;
    int id = 0, index = 0;

    @SerializedName("label")
    String title;

    String value;

    /**
     * Used by subclasses such as NotSupportedControl that fill fields through setters; type and
     * pinMode stay null here.
     */
    protected Control() {
    }

    public Control(WidgetType type, PinMode pinMode) {
        this.type = type;
        this.pinMode = pinMode;
    }

    public Control(WidgetType type, PinMode pinMode, int width, int height) {
        this.type = type;
        this.pinMode = pinMode;
        this.width = width;
        this.height = height;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Area in grid cells, for example width 2 and height 3 give 6.
     */
    public final int getSquare() {
        return width * height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final PinMode getPinMode() {
        return pinMode;
    }

    public void setPinMode(PinMode pinMode) {
        this.pinMode = pinMode;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public WidgetType getType() {
        return type;
    }

    protected void setType(WidgetType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPinValue(PinType pinType, int pinIndex, String value) {
        // The main-pin check compares the pin object, so it never matches while pin is null, as it
        // is after loading.
        if (pin != null && pin.getType() == pinType && pin.getIndex() == pinIndex) {
            this.value = value;
        }
        // This pass compares the stored pinType and pinIndex, so it can still match when pin is
        // null. Only the first matching slot is written. With the base defaults a match writes the
        // same value again through setValue.
        final int additionalPinsCount = getAdditionalPinsCount();
        if (additionalPinsCount > 0) {
            for (int i = 0; i < additionalPinsCount; i++) {
                if (pinType == getAdditionalPinType(i) && pinIndex == getAdditionalPinIndex(i)) {
                    setAdditionalPinValue(i, value);
                    return;
                }
            }
        }
    }

    public Pin getPin() {
        return pin;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
        // A null pin sets pinIndex to -1 and pinType to null, so Dashboard.findControlByPin no
        // longer matches this control for any real pin.
        if (pin == null) {
            pinIndex = -1;
            pinType = null;
        } else {
            pinIndex = pin.getIndex();
            pinType = pin.getType();
        }
    }

    public Pin findPin(PinType pinType, int pinIndex) {
        // Returns the first match, checking the main pin and then each slot in order, or null.
        // With the base defaults the slot answers getPin(), so an unrestored pin gives null even
        // when pinType and pinIndex match.
        if (this.pin != null && this.pin.getType() == pinType && this.pin.getIndex() == pinIndex) {
            return this.pin;
        } else {
            final int additionalPinsCount = getAdditionalPinsCount();
            if (additionalPinsCount > 0) {
                for (int i = 0; i < additionalPinsCount; i++) {
                    if (pinType == getAdditionalPinType(i) && pinIndex == getAdditionalPinIndex(i)) {
                        return getAdditionalPin(i);
                    }
                }
            }
            return null;
        }
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    /**
     * Default implementation is returns one additional pin.
     *
     * @return additional pins count. Override this method to modify.
     */
    public int getAdditionalPinsCount() {
        // Callers loop i from 0 to this count minus one over the getAdditionalPin* methods, so a
        // subclass that changes the count must answer every index in that range.
        return 1;
    }

    /**
     * Return pin.
     *
     * @param additionalIndex pin index.
     * @return pin.
     */
    public Pin getAdditionalPin(int additionalIndex) {
        return getPin();
    }

    /**
     * Set pin.
     *
     * @param additionalIndex pin index.
     * @param pin             pin value.
     */
    public void setAdditionalPin(int additionalIndex, Pin pin) {
        setPin(pin);
    }

    /**
     * Return pin index for additional pins.
     *
     * @param additionalIndex pin index.
     * @return pin index.
     */
    public int getAdditionalPinIndex(int additionalIndex) {
        return getPinIndex();
    }

    /**
     * Return pin type for additional pins.
     *
     * @param additionalIndex pin index.
     * @return pin type.
     */
    public PinType getAdditionalPinType(int additionalIndex) {
        return getPinType();
    }

    /**
     * Get value from additional pins.
     *
     * @param additionalIndex index.
     * @return corresponding value.
     */
    public String getAdditionalPinValue(int additionalIndex) {
        return getValue();
    }

    /**
     * Set value to additional pins.
     *
     * @param additionalIndex index.
     * @param value           corresponding value.
     */
    public void setAdditionalPinValue(int additionalIndex, String value) {
        setValue(value);
    }

    private static String buildBody(char pinType, char command, int pinIndex) {
        // Type code, command char, a NUL, then the decimal index. For example, command 'r' on pin
        // 13 gives the code, 'r', NUL, "13".
        return "" + pinType + command + '\0' + pinIndex;
    }

    private static String buildBody(char pinType, char command, int pinIndex, String value) {
        // Adds a second NUL and the value. For example, writing 255 to pin 9 gives the code, 'w',
        // NUL, "9", NUL, "255".
        return buildBody(pinType, command, pinIndex) + '\0' + value;
    }

    public String createReadHardwareBody() {
        return createReadHardwareBody(getPin());
    }

    public String createReadHardwareBody(Pin widgetPin) {
        // Without a pin there is nothing to address, so the result is an empty string.
        if (widgetPin == null) return "";

        char pinType;
        // A SLIDER reading a PWM-capable digital pin is addressed with the analog type code; every
        // other read uses the pin's own code.
        if (widgetPin.getType() == PinType.DIGITAL && widgetPin.isPWM() && WidgetType.SLIDER == type) {
            pinType = PinType.ANALOG.code;
        } else {
            pinType = widgetPin.getType().code;
        }
        return buildBody(pinType, 'r', widgetPin.getIndex());
    }

    public String createWriteHardwareBody(String value) {
        // Uses the pin field directly, whereas createReadHardwareBody() goes through the
        // overridable getPin().
        return createWriteHardwareBody(value, pin);
    }

    public String createWriteHardwareBody(String value, Pin widgetPin) {
        if (widgetPin == null) return "";

        char pinType;
        // A PWM-capable digital pin on a widget type whose isPWMSupported() is true is written as
        // analog. An analog pin on a BUTTON is written as digital. Anything else keeps its own
        // code.
        if (widgetPin.getType() == PinType.DIGITAL && widgetPin.isPWM() && type.isPWMSupported()) {
            pinType = PinType.ANALOG.code;
        } else if (widgetPin.getType() == PinType.ANALOG && type == WidgetType.BUTTON) {
            pinType = PinType.DIGITAL.code;
        } else {
            pinType = widgetPin.getType().code;
        }
        return buildBody(pinType, 'w', widgetPin.getIndex(), value);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Equal controls need the same concrete class, width, height and id. Position, pin, title
        // and value are ignored.
        if (o == null || getClass() != o.getClass()) return false;

        final Control control = (Control) o;

        if (height != control.height) return false;
        if (id != control.id) return false;
        if (width != control.width) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals, for example width 2, height 1, id 5 gives
        // (2*31+1)*31+5 = 1958.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + id;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Control");
        sb.append("{width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", id=").append(id);
        sb.append(", index=").append(index);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", pinMode=").append(pinMode);
        sb.append(", pinIndex=").append(pinIndex);
        sb.append(", title='").append(title).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
