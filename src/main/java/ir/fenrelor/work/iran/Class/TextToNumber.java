package ir.fenrelor.work.iran.Class;

public class TextToNumber {
    /**
     * Strips the listed lowercase letters, punctuation and spaces, then parses what remains.
     * Uppercase letters, '-' and other characters stay. "ab 12,345" becomes "12345", which parses
     * as 12345. Null input throws.
     */
    public int Text(String Test) {
        int Number = 0;
        String newValue = Test.replaceAll("q", "").replaceAll("w", "").replaceAll("e", "").replaceAll("r", "").replaceAll("t", "").replaceAll("y", "").replaceAll("u", "").replaceAll("i", "").replaceAll("o", "").replaceAll("p", "").replaceAll("@", "").replaceAll("!", "").replaceAll("`", "").replaceAll("#", "").replaceAll("a", "").replaceAll("s", "").replaceAll("d", "").replaceAll("f", "").replaceAll("g", "").replaceAll("h", "").replaceAll("j", "").replaceAll("k", "").replaceAll("l", "").replaceAll(";", "").replaceAll("'", "").replaceAll("z", "").replaceAll("x", "").replaceAll("c", "").replaceAll("v", "").replaceAll("b", "").replaceAll("n", "").replaceAll("m", "").replaceAll(",", "").replaceAll("\\.", "").replaceAll("'", "").replaceAll("z", "").replaceAll("x", "").replaceAll("c", "").replaceAll("v", "").replaceAll("/", "").replaceAll(" ", "");
        // The same string is parsed once per remaining character, so the result does not depend on
        // the loop count. An empty string, non-digit leftovers, or a value above Integer.MAX_VALUE
        // yields 0.
        for (int i = 0; i < newValue.length(); i++)
            try {
                Number = Integer.parseInt(newValue);
            } catch (NumberFormatException e) {
            }
        return Number;
    }
    public String TextToString(String Test) {
        // Each argument is a regex, so the '.' in ".ir" and the other suffixes matches any
        // character: "51ir7" becomes "57". Suffixes are removed before single letters, and every
        // Latin letter, the listed Persian letters, symbols and newlines are dropped. Test must
        // not be null.
        final String Filtered = Test.toString().replaceAll(".ir", "").replaceAll(".com", "").replaceAll(".me", "").replaceAll(".net", "").replaceAll(".co", "").replaceAll("www.", "").replaceAll("http://", "").replaceAll("q", "").replaceAll("w", "").replaceAll("e", "").replaceAll("r", "").replaceAll("t", "").replaceAll("y", "").replaceAll("u", "").replaceAll("i", "").replaceAll("o", "").replaceAll("p", "").replaceAll("a", "").replaceAll("s", "").replaceAll("d", "").replaceAll("f", "").replaceAll("g", "").replaceAll("h", "").replaceAll("j", "").replaceAll("k", "").replaceAll("l", "").replaceAll("z", "").replaceAll("x", "").replaceAll("c", "").replaceAll("v", "").replaceAll("b", "").replaceAll("n", "").replaceAll("m", "").replaceAll(" ", "").replaceAll("Q", "").replaceAll("W", "").replaceAll("E", "").replaceAll("R", "").replaceAll("T", "").replaceAll("Y", "").replaceAll("U", "").replaceAll("I", "").replaceAll("O", "").replaceAll("P", "").replaceAll("A", "").replaceAll("S", "").replaceAll("D", "").replaceAll("F", "").replaceAll("G", "").replaceAll("H", "").replaceAll("J", "").replaceAll("K", "").replaceAll("L", "").replaceAll("Z", "").replaceAll("X", "").replaceAll("C", "").replaceAll("V", "").replaceAll("B", "").replaceAll("N", "").replaceAll("M", "").replaceAll("ض", "").replaceAll("ص", "").replaceAll("ث", "").replaceAll("ق", "").replaceAll("ف", "").replaceAll("غ", "").replaceAll("ع", "").replaceAll("ه", "").replaceAll("خ", "").replaceAll("ح", "").replaceAll("ش", "").replaceAll("س", "").replaceAll("ی", "").replaceAll("ب", "").replaceAll("ل", "").replaceAll("ا", "").replaceAll("ت", "").replaceAll("ن", "").replaceAll("م", "").replaceAll("ک", "").replaceAll("گ", "").replaceAll("ج", "").replaceAll("چ", "").replaceAll("ظ", "").replaceAll("ط", "").replaceAll("ز", "").replaceAll("ر", "").replaceAll("ذ", "").replaceAll("د", "").replaceAll("ئ", "").replaceAll("÷", "").replaceAll("پ", "").replaceAll("ي", "").replaceAll("آ", "").replaceAll("إ", "").replaceAll("ء", "").replaceAll("<", "").replaceAll(">", "").replaceAll("،", "").replaceAll("]", "").replaceAll("!", "").replaceAll("@", "").replaceAll("#", "").replaceAll("$", "").replaceAll("%", "").replaceAll("^", "").replaceAll("&", "").replaceAll("/", "").replaceAll("-", "").replaceAll("=", "").replaceAll(":", "").replaceAll(";", "").replaceAll("'", "").replaceAll(" ", "").replaceAll(" ", "").replaceAll("\n", "").replaceAll("\\n", "");
        return Filtered;
    }
}
