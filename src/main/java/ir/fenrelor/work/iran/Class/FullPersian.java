/*
 * Rewrites the text of an EditText after every edit, turning ASCII digits into Persian digits.
 * Lowercase Latin letters and a few punctuation keys become the Persian letters typed by the same
 * keys. Uppercase and other characters pass through unchanged. The watcher detaches itself while
 * it writes the result back, then puts the caret at the end and reattaches.
 */
package ir.fenrelor.work.iran.Class;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FullPersian implements TextWatcher{

    EditText editText;

    /**
     * editText must be the same EditText this watcher is added to, because it is the field that
     * gets rewritten.
     */
    public FullPersian(EditText editText){
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // setText would fire afterTextChanged again, so without this removal each rewrite would
        // call the watcher recursively.
        editText.removeTextChangedListener(this);

        String newValue;
        // Every replacement yields a non-ASCII character that no later pattern matches, so the
        // order of these steps does not change the result.
        newValue=  s.toString().replaceAll("1","١");
        newValue=  newValue.replaceAll("2","٢");
        newValue=   newValue.replaceAll("3","٣");
        newValue=   newValue.replaceAll("4","۴");
        newValue=   newValue.replaceAll("5","۵");
        newValue=   newValue.replaceAll("6","۶");
        newValue=   newValue.replaceAll("7","۷");
        newValue=   newValue.replaceAll("8","۸");
        newValue=   newValue.replaceAll("9","۹");
        newValue=   newValue.replaceAll("0","۰");
        // Each letter maps by key position, for example q, the first letter key, gives the letter
        // on that key.
        newValue=   newValue.replaceAll("q","ض");
        newValue=   newValue.replaceAll("w","ص");
        newValue= newValue.replaceAll("e","ث");
        newValue=  newValue.replaceAll("r","ق");
        newValue=   newValue.replaceAll("t","ف");
        newValue=   newValue.replaceAll("y","غ");
        newValue=   newValue.replaceAll("u","ع");
        newValue=  newValue.replaceAll("i","ه");
        newValue=   newValue.replaceAll("o","خ");
        newValue=    newValue.replaceAll("p","ح");
        newValue=   newValue.replaceAll("a","ش");
        newValue=   newValue.replaceAll("s","س");
        newValue=  newValue.replaceAll("d","ی");
        newValue=  newValue.replaceAll("f","ب");
        newValue= newValue.replaceAll("g","ل");
        newValue= newValue.replaceAll("h","ا");
        newValue=   newValue.replaceAll("j","ت");
        newValue=   newValue.replaceAll("k","ن");
        newValue=    newValue.replaceAll("l","م");
        newValue=  newValue.replaceAll(";","ک");
        newValue=  newValue.replaceAll("'","گ");
        newValue=   newValue.replaceAll("z","ظ");
        newValue=    newValue.replaceAll("x","ط");
        newValue=   newValue.replaceAll("c","ز");
        newValue=   newValue.replaceAll("v","ر");
        newValue=  newValue.replaceAll("b","ذ");
        newValue=  newValue.replaceAll("n","د");
        newValue=  newValue.replaceAll("m","ئ");
        newValue=  newValue.replaceAll(",","و");
        newValue=  newValue.replaceAll("]","۹");

        // The whole text is written back even when nothing was replaced.
        editText.setText(newValue);

        // setText moves the caret, so it is put back at the end, even if the user was typing in
        // the middle.
        editText.setSelection(editText.getText().length());

        // Reattaching here keeps the watcher active for the next edit.
        editText.addTextChangedListener(this);
    }
}
