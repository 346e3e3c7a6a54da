/*
 * Replaces each ASCII digit with its Persian form; a null text gives an empty string.
 */
package ir.fenrelor.work.iran.Class;

/**
 * Writes Latin digits as Persian digits; other characters stay. "0912" becomes "۰۹۱۲".
 */
public class convertNumberFarsi {
    public static String convertNumber(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                // Persian digits are consecutive from U+06F0, so '7' maps to U+06F7.
                chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }
}
