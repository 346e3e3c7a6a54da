/*
 * Builds and shows an online support dialog from the dialog_online_support layout, with name, tell
 * and comment inputs and two text actions. Both cancel and ersal only cancel the dialog stored in
 * the static alertDialog field. That field is assigned after the listeners are attached but before
 * show(), so it is set before any click arrives, and it holds only the last dialog created.
 */
package ir.fenrelor.work.iran.AlertDialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.fenrelor.work.iran.R;

public class Support {
    public static AlertDialog alertDialog;

    public Support(Context context) {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.dialog_online_support,null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        final EditText name = (EditText) promptsView.findViewById(R.id.online_name);
        final EditText tell = (EditText) promptsView.findViewById(R.id.online_tell);
        final EditText comment = (EditText) promptsView.findViewById(R.id.online_comment);

       TextView cancel = (TextView) promptsView.findViewById(R.id.cancel);
        TextView ersal = (TextView) promptsView.findViewById(R.id.ersal);

        // set dialog message
        alertDialogBuilder.setView(promptsView);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             alertDialog.cancel();
            }
        });

        // The ersal handler behaves exactly like the cancel handler: it cancels the dialog and
        // does nothing else.
        ersal.setOnClickListener(new View.OnClickListener() {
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
