/*
 * Describes a tile template in DIMMER mode that shows a level. It covers how the value is labeled
 * and formatted, the color of the level, how much one step changes it, and what a tap does, chosen
 * from the three Interaction values.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

/**
 * A tile with a level: tapping it opens the page, toggles like a button or steps the level.
 */
public class DimmerTileTemplate extends TileTemplate {

    private String valueName;

    private String valueSuffix;

    private int maximumFractionDigits;

    private int levelColor;

    /**
     * Starts at 1, so a new template steps the level by one unit; the setter accepts any float.
     */
    private float step = 1;

    /**
     * A tap opens the page until the interaction is set to BUTTON or STEP.
     */
    private Interaction interaction = Interaction.PAGE;

    public DimmerTileTemplate() {
        super(TileMode.DIMMER);
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    public String getValueSuffix() {
        return valueSuffix;
    }

    public void setValueSuffix(String valueSuffix) {
        this.valueSuffix = valueSuffix;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public int getLevelColor() {
        return levelColor;
    }

    public void setLevelColor(int levelColor) {
        this.levelColor = levelColor;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public void setInteraction(Interaction interaction) {
        this.interaction = interaction;
    }

    /**
     * What a tap on the tile does.
     */
    public enum Interaction {
        PAGE, BUTTON, STEP
    }
}
