/*
 * Describes a tile template in PAGE mode. The tile shows the pin value with a name, a suffix and
 * at most the given number of fraction digits, in a chosen font size.
 */
package com.zenbefen.android.model.widget.interfaces.weltera;

import com.zenbefen.android.model.enums.FontSize;

/**
 * A tile that shows the pin value and opens the template page with its widgets.
 */
public class PageTileTemplate extends TileTemplate {

    private String valueName;

    private String valueSuffix;

    private int maximumFractionDigits;

    /**
     * MEDIUM until set. A new template has no value name or suffix and allows 0 fraction digits.
     */
    private FontSize fontSize = FontSize.MEDIUM;

    public PageTileTemplate() {
        super(TileMode.PAGE);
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

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }
}
