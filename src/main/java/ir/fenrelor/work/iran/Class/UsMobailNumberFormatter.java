/*
 * Reformats the text after every edit. beforeTextChanged notes whether a lone space is being
 * deleted. afterTextChanged removes the digit before that space, collects up to 11 digits,
 * rewrites them with format and puts the cursor back after the same count of digits. The
 * mFormatting flag makes the watcher ignore the edits it makes itself.
 */
package ir.fenrelor.work.iran.Class;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Keeps at most 11 digits in the field and writes them as "0912 345 6789" (13 characters). The
 * cursor stays after the same digit. Deleting a space deletes the digit before it.
 */
public class UsMobailNumberFormatter implements TextWatcher {
    /**
     * Held weakly, so the watcher does not keep the field alive; once the field is gone,
     * afterTextChanged does nothing.
     */
    private final WeakReference<EditText> mEditText;
    private boolean mFormatting;
    /**
     * Index of the digit to remove after a space was deleted, or -1 for none.
     */
    private int mDeleteDigitAt = -1;

    public UsMobailNumberFormatter(WeakReference<EditText> editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only a single-character deletion of a space counts. Typing, pasting or deleting more
        // resets the mark.
        if (!mFormatting && count == 1 && after == 0 && s.charAt(start) == ' ') {
            mDeleteDigitAt = start - 1;
        } else {
            mDeleteDigitAt = -1;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting || mEditText.get() == null) {
            return;
        }
        // Set before editing because s.delete and s.replace call this watcher again. The finally
        // block clears it even when reformat throws.
        mFormatting = true;
        try {
            reformat(s);
        } finally {
            mFormatting = false;
        }
    }

    private void reformat(Editable s) {
        // E.g. backspace on the space in "0912 3" leaves "09123" and marks index 3, so "2" is
        // removed and "0913" remains.
        if (mDeleteDigitAt >= 0 && mDeleteDigitAt < s.length()) {
            s.delete(mDeleteDigitAt, mDeleteDigitAt + 1);
        }
        mDeleteDigitAt = -1;
        int cursor = Selection.getSelectionEnd(s);
        // No selection gives -1; the cursor then goes to the end.
        if (cursor < 0 || cursor > s.length()) {
            cursor = s.length();
        }
        StringBuilder digits = new StringBuilder();
        int digitsBeforeCursor = 0;
        // Digits past the eleventh, and every non-digit, are dropped.
        for (int i = 0; i < s.length() && digits.length() < 11; i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
            }
        }
        String formatted = format(digits.toString());
        // The text is replaced only when it differs, so an already formatted text is not
        // rewritten.
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
        int position = 0;
        // Walks the formatted text until digitsBeforeCursor digits are passed. E.g. 5 in "0912 345
        // 6789" gives position 6, after "0912 3".
        for (int seen = 0; position < formatted.length() && seen < digitsBeforeCursor; position++) {
            if (formatted.charAt(position) != ' ') {
                seen++;
            }
        }
        Selection.setSelection(s, position);
    }

    /**
     * "09123456789" becomes "0912 345 6789"; shorter input is grouped as far as it goes.
     */
    private static String format(String digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 4 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
