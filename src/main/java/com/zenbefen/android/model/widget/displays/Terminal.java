/*
 * Holds the settings of a one-pin text terminal: whether input is on, auto-scroll, whether to
 * attach a new line, light text and a text color. copy extends the parent copy with all five when
 * the source is a Terminal.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Terminal widget: shows the text sent to a virtual pin and sends what the user types.
 */
public class Terminal extends OnePinWidget {

    /**
     * Starts false, so a new terminal does not take input until this flag is set.
     */
    private boolean terminalInputOn;

    /**
     * Both this flag and the new-line flag start true.
     */
    private boolean autoScrollOn = true;

    private boolean attachNewLine = true;

    private boolean textLightOn;

    /**
     * Kept as a string, unlike the int colors in Switch and StyledButton, and null until set.
     */
    private String textColor;

    public Terminal() {
        super(WidgetType.TERMINAL);
    }

    public boolean isTerminalInputOn() {
        return terminalInputOn;
    }

    public void setTerminalInputOn(boolean terminalInputOn) {
        this.terminalInputOn = terminalInputOn;
    }

    public boolean isAutoScrollOn() {
        return autoScrollOn;
    }

    public void setAutoScrollOn(boolean autoScrollOn) {
        this.autoScrollOn = autoScrollOn;
    }

    public boolean isAttachNewLine() {
        return attachNewLine;
    }

    public void setAttachNewLine(boolean attachNewLine) {
        this.attachNewLine = attachNewLine;
    }

    public boolean isTextLightOn() {
        return textLightOn;
    }

    public void setTextLightOn(boolean textLightOn) {
        this.textLightOn = textLightOn;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public void copy(Widget widget) {
        // All five terminal fields are taken, but only from another Terminal.
        super.copy(widget);
        if (widget instanceof Terminal) {
            Terminal other = (Terminal) widget;
            terminalInputOn = other.terminalInputOn;
            autoScrollOn = other.autoScrollOn;
            attachNewLine = other.attachNewLine;
            textLightOn = other.textLightOn;
            textColor = other.textColor;
        }
    }
}
