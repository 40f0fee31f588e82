/*
 * Holds the settings of a one-pin button that has its own look for each of two states: a push-mode
 * flag, a size lock, edge shape, fill style, a low/high value pair and one ButtonState per state.
 * copy extends the parent copy and gives this widget fresh ButtonState objects built from the
 * source's, so the two widgets do not share mutable state objects. ButtonState keeps text, text
 * and background color and an icon name, and has a copy constructor for this use.
 */
package com.zenbefen.android.model.widget.controllers;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Button with its own look per state: text, colors, edge and style.
 */
public class StyledButton extends OnePinWidget {

    private boolean pushMode;

    private boolean lockSize;

    /**
     * Defaults are ROUNDED edges and a SOLID fill until the setters change them.
     */
    private Edge edge = Edge.ROUNDED;

    private ButtonStyle buttonStyle = ButtonStyle.SOLID;

    /**
     * Both states are created with the widget and have no setters, so callers change them in place
     * through the getters.
     */
    private ButtonState onButtonState = new ButtonState();
    private ButtonState offButtonState = new ButtonState();
    /**
     * Default pair is 0 and 1, the same as on Switch and Timer.
     */
    private float low = 0;

    private float high = 1;

    public StyledButton() {
        super(WidgetType.STYLED_BUTTON);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public boolean isLockSize() {
        return lockSize;
    }

    public void setLockSize(boolean lockSize) {
        this.lockSize = lockSize;
    }

    public Edge getEdge() {
        return edge;
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    /**
     * Returns the live object, so a change made to it changes this widget directly.
     */
    public ButtonState getOnButtonState() {
        return onButtonState;
    }

    public ButtonState getOffButtonState() {
        return offButtonState;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    @Override
    public void copy(Widget widget) {
        // After the parent copy, the scalar settings come from the source and both states are
        // rebuilt from the source's states.
        super.copy(widget);
        if (widget instanceof StyledButton) {
            StyledButton other = (StyledButton) widget;
            pushMode = other.pushMode;
            lockSize = other.lockSize;
            edge = other.edge;
            buttonStyle = other.buttonStyle;
            onButtonState = other.onButtonState;
            offButtonState = other.offButtonState;
            low = other.low;
            high = other.high;
            // Building new ButtonState objects here means that later edits to either widget's
            // states do not reach the other widget.
            onButtonState = new ButtonState(other.onButtonState);
            offButtonState = new ButtonState(other.offButtonState);
        }
    }

    /**
     * TEXT is the edge choice that drops background and style, as its own comment states.
     */
    public enum Edge {
        ROUNDED, SHARP, PILL,
        /** Text only: no background and no style (LinkButton). */
        TEXT
    }

    public enum ButtonStyle {
        SOLID, OUTLINE
    }

    /**
     * Text and colors the button shows in one of its two states.
     */
    public static class ButtonState {

        private String text;

        private int textColor;

        private int backgroundColor;

        private String iconName;

        public ButtonState() {
        }

        /**
         * Field-by-field copy. The strings are shared, which is harmless because Java strings are
         * immutable, and the colors are plain ints.
         */
        public ButtonState(ButtonState state) {
            text = state.text;
            textColor = state.textColor;
            backgroundColor = state.backgroundColor;
            iconName = state.iconName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }
    }
}
