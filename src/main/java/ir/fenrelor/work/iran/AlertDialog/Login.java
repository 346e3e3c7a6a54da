/*
 * Builds and shows a login dialog from the alertdialog_login layout, with user and password inputs
 * and two text links. The password field is handed to CheckPassword.formatPass before the dialog
 * is built. Both links close the dialog by cancelling the instance held in the static alertDialog
 * field, which holds only the most recently created login dialog.
 */
package ir.fenrelor.work.iran.AlertDialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.fenrelor.work.iran.Class.CheckPassword;
import ir.fenrelor.work.iran.R;

public class Login {
    public static AlertDialog alertDialog;

    public Login(Context context) {

        View promptsView = LayoutInflater.from(context).inflate(R.layout.alertdialog_login,null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        final EditText text = (EditText) promptsView.findViewById(R.id.input_user);
        final EditText pass = (EditText) promptsView.findViewById(R.id.input_password);
         TextView signup = (TextView) promptsView.findViewById(R.id.link_signup);
        TextView repeat = (TextView) promptsView.findViewById(R.id.link_repeat);

        new CheckPassword().formatPass(pass);

        // set dialog message
        alertDialogBuilder.setView(promptsView);
        // The click handlers read the static field when a click happens, not when they are
        // attached, so the create() call below has already set it by then.
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        // create alert dialog
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
