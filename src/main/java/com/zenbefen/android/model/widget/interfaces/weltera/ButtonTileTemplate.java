/*
 * Describes a tile template whose tiles act as buttons. It fixes the mode to BUTTON and holds push
 * mode and label visibility flags. It keeps one State for on and one for off, each with its own
 * text, icon name and three colors. The two State objects are created with the template and have
 * no setters, so callers change a look by editing the object returned from getStateOn or
 * getStateOff.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

/**
 * A tile that acts as a button on the template pin, with a look for each state.
 */
public class ButtonTileTemplate extends TileTemplate {

    private boolean pushMode;

    private boolean labelsVisibility;

    /**
     * Created once and never replaced. A new template starts with null text and icon name and all
     * three colors at 0.
     */
    private State stateOn = new State();

    private State stateOff = new State();

    public ButtonTileTemplate() {
        super(TileMode.BUTTON);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public boolean isLabelsVisibility() {
        return labelsVisibility;
    }

    public void setLabelsVisibility(boolean labelsVisibility) {
        this.labelsVisibility = labelsVisibility;
    }

    public State getStateOn() {
        return stateOn;
    }

    public State getStateOff() {
        return stateOff;
    }

    /**
     * Text, icon and colors of one button state.
     */
    public static class State {

        private String text;

        private String iconName;

        /**
         * Colors are plain ints, stored the same way as the colors of the base template.
         */
        private int tileColor;

        private int iconColor;

        private int textColor;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public int getTileColor() {
            return tileColor;
        }

        public void setTileColor(int tileColor) {
            this.tileColor = tileColor;
        }

        public int getIconColor() {
            return iconColor;
        }

        public void setIconColor(int iconColor) {
            this.iconColor = iconColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }
}
