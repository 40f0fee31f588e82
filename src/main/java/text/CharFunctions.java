/*
 * Exposes CharsBase's character normalization through its own static method and forwards the
 * character unchanged.
 */
package text;

public final class CharFunctions extends CharsBase {
    public static int normalizeChar(char ch) {
        return CharsBase.normalizeChar(ch);
    }
}
