/*
 * Checks an address against the platform's e-mail pattern, which must match the whole text.
 */
package ir.fenrelor.work.iran.Class;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * E-mail address check. An empty or null text is not valid.
 */
public class isValidEmail {
    public boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
