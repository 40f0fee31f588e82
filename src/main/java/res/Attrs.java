package res;

/**
 * Theme attributes that views take their default style from.
 */
public final class Attrs {

    public static final int editTextStyle = androidx.appcompat.R.attr.editTextStyle;
}
