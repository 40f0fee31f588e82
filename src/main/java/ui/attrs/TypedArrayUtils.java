/*
 * Helpers that read an attribute from a TypedArray only when that attribute is actually written in
 * the XML being parsed. Each getter first asks the parser for the attribute by name in the Android
 * namespace, and otherwise returns the caller's default or null. The color state list and complex
 * color getters accept either a plain color literal or a resource reference, and a reference is
 * inflated with the given theme. obtainStyledAttributes picks theme-aware or plain attribute
 * loading depending on whether a theme is given.
 */
package ui.attrs;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class TypedArrayUtils {

    /**
     * resId is the index within the TypedArray and attrName is the XML attribute name; both must
     * name the same attribute, or the presence check and the read disagree.
     */
    public static boolean getBooleanAttr(TypedArray a,
                                         XmlPullParser parser, String attrName, int resId, boolean defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }

        return a.getBoolean(resId, defaultValue);
    }

    public static int getColorAttr(TypedArray a,
                                   XmlPullParser parser, String attrName, int resId, int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }

        return a.getColor(resId, defaultValue);
    }

    public static ColorStateList getColorStateListAttr(TypedArray a, XmlPullParser parser,
                                                       Resources.Theme theme,
                                                       String attrName,
                                                       int resId) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }
        final TypedValue value = new TypedValue();
        a.getValue(resId, value);
        // The color literal types cover ARGB and RGB colors written directly in the XML, in both
        // 8-bit and 4-bit forms.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            // The user used something like android:color="#f00". Conveniently generate a
            // ColorStateList that uses this as the default color and no state specific colors.
            return toColorStateList(value);
        }

        // A theme attribute reference that was never resolved cannot be loaded as a resource, so
        // it is reported instead of being passed on.
        if (value.type == TypedValue.TYPE_ATTRIBUTE) {
            throw new UnsupportedOperationException(
                    "Failed to resolve attribute at index " + resId + ": " + value);
        }
        // Any other value is treated as a resource reference; getResourceId gives 0 when the value
        // is not one.
        return ColorStateListLoader.load(a.getResources(), a.getResourceId(resId, 0), theme);
    }

    private static ColorStateList toColorStateList(TypedValue value) {
        return ColorStateList.valueOf(value.data);
    }

    public static ComplexColor getComplexAttr(TypedArray a, XmlPullParser parser,
                                              Resources.Theme theme,
                                              String attrName,
                                              int resId, int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            // Unlike the state-list getter, a missing attribute gives a solid default color here
            // instead of null.
            return ComplexColor.createFromColor(defaultValue);
        }
        final TypedValue value = new TypedValue();
        a.getValue(resId, value);
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return ComplexColor.createFromColor(value.data);
        }
        ComplexColor complexColor = ComplexColor.inflate(a.getResources(),
                a.getResourceId(resId, 0), theme);
        if (complexColor != null) {
            return complexColor;
        }
        // Falls back to the default color when the reference could not be inflated into a complex
        // color.
        return ComplexColor.createFromColor(defaultValue);
    }

    public static float getFloatAttr(TypedArray a,
                                     XmlPullParser parser, String attrName, int resId, float defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }

        return a.getFloat(resId, defaultValue);
    }

    public static int getIntAttr(TypedArray a,
                                 XmlPullParser parser, String attrName, int resId, int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }

        return a.getInt(resId, defaultValue);
    }

    public static int getResourceIdAttr(TypedArray a,
                                        XmlPullParser parser, String attrName, int resId, int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }

        // getResourceId also returns defaultValue when the attribute is present but does not hold
        // a resource.
        return a.getResourceId(resId, defaultValue);
    }

    public static TypedValue peekAttrValue(TypedArray a,
                                           XmlPullParser parser, String attrName, int resId) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }

        return a.peekValue(resId);
    }

    public static String getStringAttr(TypedArray a,
                                       XmlPullParser parser, String attrName, int resId) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }

        return a.getString(resId);
    }

    static public boolean hasAttribute(XmlPullParser parser, String attrName) {
        // A null result means the attribute is not written in this XML tag. Values that reach the
        // TypedArray only from styles or themes are therefore ignored, and the getters return
        // their defaults for them.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }

    public static TypedArray obtainStyledAttributes(Resources res, Resources.Theme theme,
                                                    AttributeSet set, int[] attrs) {
        if (theme == null) {
            // Without a theme, only the attributes in the set are read, with no theme or default
            // style applied.
            return res.obtainAttributes(set, attrs);
        }

        // Zero for both defStyleAttr and defStyleRes applies no default style.
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }
}
