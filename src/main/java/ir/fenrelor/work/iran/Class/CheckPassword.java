/*
 * Gives a password field its limits, masking and feedback, and turns a password into the hash the
 * app keeps. Number, Text and Color each compute the same score from the password string on their
 * own, so a caller wanting all three must pass each the same text. The class keeps no state
 * between calls. Error reads two fields, and the other helpers act on a field or its Editable
 * directly.
 */
package ir.fenrelor.work.iran.Class;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Password helpers for an EditText: a length cap, masking, a username check, a 0 to 5 strength
 * score with a matching label and colour, and the hash the app keeps in place of the password.
 */
public class CheckPassword
{

    /**
     * setFilters replaces the whole filter array, so any filter already on the Editable is dropped
     * when this cap is set.
     */
    public void maxLengthofYourEditText(Editable Pass,int maxLength)
    {

        Pass.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

    }

    /** The SHA-256 of a password in hex: what the app keeps instead of the password. */
    public String hash(String password)
    {
        try {
            StringBuilder hex = new StringBuilder();
            // The password is encoded as UTF-8 before digesting, so the same text gives the same
            // hash on any device charset.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                // %02x prints each signed byte as two lowercase hex digits (for example -1 gives
                // "ff"), so the result is always 64 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // A failure while encoding or digesting gives an empty string rather than an
            // exception, so callers see "" in that case.
            return "";
        }
    }

    public void formatPass(EditText mEditText)
    {
        // Masks the shown characters only, and the text returned by getText stays the real
        // password.
        mEditText.setTransformationMethod(new PasswordTransformationMethod());
    }

    public void Error(EditText Pass,EditText EUserName,String ErrorPass)
    {

        String password = Pass.getText().toString();

        // An empty username is skipped because the pattern would then be ".*.*", which matches
        // every password.
        if (!EUserName.getText().toString().equals("")) {

            // Pattern.quote makes regex characters in the username count as literal text. The
            // check is case-sensitive. A password without the username leaves any earlier error on
            // the field unchanged.
            if (password.matches(".*" + Pattern.quote(EUserName.getText().toString()) + ".*"))
                Pass.setError(ErrorPass);
        }

    }

    /**
     * Scores 0 to 5, one point each for a digit, one of !@#$%^&*, an ASCII uppercase letter, an
     * ASCII lowercase letter, and a length of at least five. For example, "abc1!" earns points for
     * the digit, the symbol, the lowercase letters and the length, but none for uppercase, so it
     * scores 4.
     */
    public int Number(String password)
    {
        boolean charDigitMatch= false;
        boolean charSpecialMatch = false;
        boolean globalLowerMatch = false;
        boolean globalUpperMatch = false;
        boolean codeNotMatch = false;
        boolean codeAndMatch = false;

        int Number = 0;

        charDigitMatch = password.matches(".*\\d.*");
        charSpecialMatch = password.matches(".*[!@#$%^&*].*");
        codeNotMatch = password.matches(".*NOT.*");
        codeAndMatch = password.matches(".*AND.*");
        globalUpperMatch = password.matches(".*[A-Z].*");
        globalLowerMatch = password.matches(".*[a-z].*");

        if (charDigitMatch)
            Number =Number +1;
        if (charSpecialMatch)
            Number =Number +1;
        if (globalUpperMatch)
            Number =Number +1;
        if (globalLowerMatch)
            Number =Number +1;
        if (password.length() >= 5)
            Number =Number +1;

        return Number;
    }


    /**
     * Picks a label for the score computed as in Number. The empty check comes first, so "" gets
     * its own text. A non-empty password that scores 0, such as "--", matches no branch and
     * returns "".
     */
    public String Text(String password)
    {
        boolean charDigitMatch= false;
        boolean charSpecialMatch = false;
        boolean globalLowerMatch = false;
        boolean globalUpperMatch = false;
        boolean codeNotMatch = false;
        boolean codeAndMatch = false;

        int Number = 0;

        charDigitMatch = password.matches(".*\\d.*");
        charSpecialMatch = password.matches(".*[!@#$%^&*].*");
        codeNotMatch = password.matches(".*NOT.*");
        codeAndMatch = password.matches(".*AND.*");
        globalUpperMatch = password.matches(".*[A-Z].*");
        globalLowerMatch = password.matches(".*[a-z].*");

        if (charDigitMatch)
            Number =Number +1;
        if (charSpecialMatch)
            Number =Number +1;
        if (globalUpperMatch)
            Number =Number +1;
        if (globalLowerMatch)
            Number =Number +1;
        if (password.length() >= 5)
            Number =Number +1;

        String Text = "";

        if(password.length() == 0){
            Text = "کلمه عبور را وارد نمایید";
        } else if (Number == 1){
            Text =  "خیلی ضعیف";
        } else if (Number == 2){
            Text =  "ضعیف";
        } else if (Number == 3){
            Text =  "متوسط";
        } else if (Number == 4){
            Text =  "خوب";
        } else if (Number == 5){
            Text =  "عالی";
        }
        return Text;
    }

    /**
     * Picks a colour for the same score. The six-digit grey for empty input is opaque. A non-empty
     * password scoring 0 returns 0, which as a colour int is fully transparent.
     */
    public int Color(String password)
    {

        boolean charDigitMatch= false;
        boolean charSpecialMatch = false;
        boolean globalLowerMatch = false;
        boolean globalUpperMatch = false;
        boolean codeNotMatch = false;
        boolean codeAndMatch = false;

        int Number = 0;

        charDigitMatch = password.matches(".*\\d.*");
        charSpecialMatch = password.matches(".*[!@#$%^&*].*");
        codeNotMatch = password.matches(".*NOT.*");
        codeAndMatch = password.matches(".*AND.*");
        globalUpperMatch = password.matches(".*[A-Z].*");
        globalLowerMatch = password.matches(".*[a-z].*");

        if (charDigitMatch)
            Number =Number +1;
        if (charSpecialMatch)
            Number =Number +1;
        if (globalUpperMatch)
            Number =Number +1;
        if (globalLowerMatch)
            Number =Number +1;
        if (password.length() >= 5)
            Number =Number +1;


        int color = 0;

        if(password.length() == 0) {
            color = Color.parseColor("#636363");
        }else if(Number == 1){
            color = Color.parseColor("#FFD1395C");
        }else if(Number == 2){
            color = Color.parseColor("#FFF6794C");
        }else if(Number == 3){
            color = Color.parseColor("#FFF6B24C");
        }else if(Number == 4){
            color =  Color.parseColor("#FF58F097");
        }else if(Number == 5){
            color =  Color.parseColor("#FF6BCA38");
        }

        return  color;

    }

}
