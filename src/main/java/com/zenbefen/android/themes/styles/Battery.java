package com.zenbefen.android.themes.styles;

/**
 * An energy pack on the purchases screen.
 */
public class Battery {

    private String amountTextStyle;
    private String priceTextStyle;

    public String getAmountTextStyle() {
        return amountTextStyle;
    }

    public String getPriceTextStyle() {
        return priceTextStyle;
    }
}
