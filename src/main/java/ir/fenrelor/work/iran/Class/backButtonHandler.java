/*
 * Shows two yes/no confirmation dialogs: one closes the current activity, the other records
 * whether the user agreed to leave their account. Both build an AlertDialog on the given context
 * and keep that context in myContext for the button listeners. Both return as soon as the dialog
 * is shown, because show does not wait for a choice.
 */
package ir.fenrelor.work.iran.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ir.fenrelor.work.iran.R;

public class backButtonHandler {
    /**
     * Boxed, so it stays null until a button in the account dialog is pressed; it becomes true for
     * yes and false for no.
     */
    Boolean exit;
    private Context myContext;

    /**
     * Has a void return type, so it is an ordinary method that shares the class name, not a
     * constructor; the object must be created first and then this method called.
     */
    public void backButtonHandler(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        myContext = context;

        // Setting Dialog Title
        alertDialog.setTitle("خروج از برنامه؟");

        // Setting Dialog Message
        alertDialog.setMessage("آیا شما اطمنان دارید از برنامه خارج شود؟");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_menu_gallery);

        // Setting Positive "Yes" Btn
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    // Casts the stored context to Activity, so the context passed in must be an
                    // Activity or the click throws ClassCastException.
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) myContext).finish();

                    }
                });
        // Setting Negative "NO" Btn
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only dismisses the dialog; the activity stays open.
                        dialog.cancel();
                    }
                });

        // Showing Alert Dialog
        alertDialog.show();
    }

    /**
     * Always returns false right after showing the dialog; the user's answer becomes available
     * later only through exit.
     */
    public boolean exitButtonHandler(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        myContext = context;

        // Setting Dialog Title
        alertDialog.setTitle("خروج از حساب؟");

        // Setting Dialog Message
        alertDialog.setMessage("آیا شما اطمنان دارید از حساب کاربری خود خارج شود؟");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.drawable.ic_menu_camera);

        // Setting Positive "Yes" Btn
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exit = true;
                    }
                });
        // Setting Negative "NO" Btn
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        exit = false;
                    }
                });

        // Showing Alert Dialog
        alertDialog.show();

        return false;
    }

}
