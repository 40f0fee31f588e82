/*
 * Static string helpers, each forwarding its arguments unchanged to StringCore, StringsCompare or
 * AppendableUtils and returning their result. The split, replace, trim, search, prefix, suffix and
 * contains behaviour all lives in those classes, so a change in how these methods behave has to be
 * made there. The extra int and Object parameters on most methods are passed through untouched as
 * well.
 */
package text;

import app.function.ElementTransform;

import java.io.IOException;
import java.util.List;

public final class StringFunctions extends StringsBase {

    /**
     * Returns a raw List, so callers cast the elements themselves.
     */
    public static List splitBy(CharSequence out, String[] strArr, boolean z, int i, int i10, Object obj) {
        return StringCore.splitBy(out, strArr, z, i, i10, obj);
    }

    public static String replaceChar(String str, char c10, String str2, int i, Object obj) {
        return StringCore.replaceChar(str, c10, str2, i, obj);
    }

    public static String replaceString(String str, String str2, String str3, int i, Object obj) {
        return StringCore.replaceString(str, str2, str3, i, obj);
    }

    public static String replaceFirstChar(String str, char c10, String str2, int i, Object obj) {
        return StringCore.replaceFirstChar(str, c10, str2, i, obj);
    }

    public static CharSequence trim(CharSequence out) {
        return StringCore.trim(out);
    }

    /**
     * The IOException declared here comes from writing to the Appendable and is passed on to the
     * caller.
     */
    public static void appendTo(Appendable appendable, Object value, ElementTransform elementTransform) throws IOException {
        AppendableUtils.appendTo(appendable, value, elementTransform);
    }

    public static boolean startsWith(String str, String str2, boolean z, int i, Object obj) {
        return StringsCompare.startsWith(str, str2, z, i, obj);
    }

    /**
     * Unlike startsWith, this takes no trailing int and Object parameters.
     */
    public static boolean endsWith(String str, String str2, boolean z) {
        return StringsCompare.endsWith(str, str2, z);
    }

    public static String replace(String str, String str2, String str3, boolean z, int i, Object obj) {
        return StringsCompare.replace(str, str2, str3, z, i, obj);
    }

    public static boolean startsWithIgnoreCase(String str, String str2, boolean z, int i, Object obj) {
        return StringsCompare.startsWithIgnoreCase(str, str2, z, i, obj);
    }

    public static int indexOfChar(CharSequence charSequence, char c10, int i, boolean z, int i10, Object obj) {
        return StringCore.indexOfChar(charSequence, c10, i, z, i10, obj);
    }

    public static int indexOfString(CharSequence charSequence, String str, int i, boolean z, int i10, Object obj) {
        return StringCore.indexOfString(charSequence, str, i, z, i10, obj);
    }


    public static boolean contains(CharSequence charSequence, CharSequence charSequence2, boolean z, int i, Object obj) {
        return StringCore.contains(charSequence, charSequence2, z, i, obj);
    }

}
