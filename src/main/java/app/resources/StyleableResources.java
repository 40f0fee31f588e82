/*
 * Re-exports the NumberEditText styleable array and its type and signed indexes, which are used to
 * read the obtained TypedArray.
 */
package app.resources;

/**
 * Styleable attributes of the app's own views.
 */
public final class StyleableResources {

    public static final int[] numberEditText = R.styleable.NumberEditText;
    public static final int numberEditTextType = R.styleable.NumberEditText_type;
    public static final int numberEditTextSigned = R.styleable.NumberEditText_signed;

    private StyleableResources() {
    }
}
