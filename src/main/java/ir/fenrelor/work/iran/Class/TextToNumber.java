/*
 * Extracts numbers from free text by deleting unwanted characters. Text strips every lowercase
 * Latin letter and a few symbols, then parses what remains as an int, falling back to 0;
 * TextToString deletes a longer list of domain parts, letters and symbols and returns the rest as
 * a string. Both need a non-null argument.
 */
package ir.fenrelor.work.iran.Class;

public class TextToNumber {
    public int Text(String text) {
        int Number = 0;
        // replaceAll takes regular expressions, hence the escaped dot; capitals, digits, minus
        // signs and other symbols are kept, so "Ab 1.5" leaves "A15" and parses to 0, while "ab
        // -1.5" gives -15.
        String newValue = text.replaceAll("q", "").replaceAll("w", "").replaceAll("e", "").replaceAll("r", "").replaceAll("t", "").replaceAll("y", "").replaceAll("u", "").replaceAll("i", "").replaceAll("o", "").replaceAll("p", "").replaceAll("@", "").replaceAll("!", "").replaceAll("`", "").replaceAll("#", "").replaceAll("a", "").replaceAll("s", "").replaceAll("d", "").replaceAll("f", "").replaceAll("g", "").replaceAll("h", "").replaceAll("j", "").replaceAll("k", "").replaceAll("l", "").replaceAll(";", "").replaceAll("'", "").replaceAll("z", "").replaceAll("x", "").replaceAll("c", "").replaceAll("v", "").replaceAll("b", "").replaceAll("n", "").replaceAll("m", "").replaceAll(",", "").replaceAll("\\.", "").replaceAll("'", "").replaceAll("z", "").replaceAll("x", "").replaceAll("c", "").replaceAll("v", "").replaceAll("/", "").replaceAll(" ", "");
        // Each pass parses the same whole string, so the loop yields one result; an empty string
        // skips it and returns 0, and digits beyond int range throw NumberFormatException, caught
        // to leave 0.
        for (int i = 0; i < newValue.length(); i++)
            try {
                Number = Integer.parseInt(newValue);
            } catch (NumberFormatException e) {
            }
        return Number;
    }
    /**
     * Digits survive, as do characters not listed, such as "." outside a suffix and the Latin
     * comma: "Code: 12, 3.5" becomes "12,3.5".
     */
    public String TextToString(String text) {
        // Each argument is plain text. Suffixes are removed before single letters, and every
        // Latin letter, the listed Persian letters, symbols and newlines are dropped. text must
        // not be null.
        return text.replace(".ir", "").replace(".com", "").replace(".me", "").replace(".net", "").replace(".co", "").replace("www.", "").replace("http://", "").replace("q", "").replace("w", "").replace("e", "").replace("r", "").replace("t", "").replace("y", "").replace("u", "").replace("i", "").replace("o", "").replace("p", "").replace("a", "").replace("s", "").replace("d", "").replace("f", "").replace("g", "").replace("h", "").replace("j", "").replace("k", "").replace("l", "").replace("z", "").replace("x", "").replace("c", "").replace("v", "").replace("b", "").replace("n", "").replace("m", "").replace(" ", "").replace("Q", "").replace("W", "").replace("E", "").replace("R", "").replace("T", "").replace("Y", "").replace("U", "").replace("I", "").replace("O", "").replace("P", "").replace("A", "").replace("S", "").replace("D", "").replace("F", "").replace("G", "").replace("H", "").replace("J", "").replace("K", "").replace("L", "").replace("Z", "").replace("X", "").replace("C", "").replace("V", "").replace("B", "").replace("N", "").replace("M", "").replace("ض", "").replace("ص", "").replace("ث", "").replace("ق", "").replace("ف", "").replace("غ", "").replace("ع", "").replace("ه", "").replace("خ", "").replace("ح", "").replace("ش", "").replace("س", "").replace("ی", "").replace("ب", "").replace("ل", "").replace("ا", "").replace("ت", "").replace("ن", "").replace("م", "").replace("ک", "").replace("گ", "").replace("ج", "").replace("چ", "").replace("ظ", "").replace("ط", "").replace("ز", "").replace("ر", "").replace("ذ", "").replace("د", "").replace("ئ", "").replace("÷", "").replace("پ", "").replace("ي", "").replace("آ", "").replace("إ", "").replace("ء", "").replace("<", "").replace(">", "").replace("،", "").replace("]", "").replace("!", "").replace("@", "").replace("#", "").replace("$", "").replace("%", "").replace("^", "").replace("&", "").replace("/", "").replace("-", "").replace("=", "").replace(":", "").replace(";", "").replace("'", "").replace(" ", "").replace(" ", "").replace("\n", "").replace("\\n", "");
    }
}
