/*
 * Builds and shows custom AlertDialogs from layout resources: a title-and-message dialog, a
 * title-and-input dialog, and a title-and-message dialog using the Wi-Fi layout. Each call
 * inflates its layout, binds this instance's view fields, chooses one or two buttons, shows the
 * dialog and only then attaches the first button's click listener. The shown dialog is kept in the
 * static alertDialog, which every call replaces, so each listener cancels the dialog from the
 * latest call across all instances, not necessarily its own.
 */
package ir.fenrelor.work.iran.Class;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.fenrelor.work.iran.R;

public class Payam {
    private EditText edit;
    private TextView titr_, txt_;
    private Button but_, but2_;
    /**
     * Shared by every instance and set by each show call; null until the first one.
     */
    public static AlertDialog alertDialog;

    public void payam(final Context c, String titr, String txt, String but, String but1, final boolean check) {
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_payam, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                c);
        txt_ = (TextView) promptsView.findViewById(R.id.textView_payam_txt);
        titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);
        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        // but1 must not be null; an empty string hides the second button and leaves one button
        // showing.
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        } else
            but2_.setVisibility(View.GONE);
        alertDialogBuilder.setView(promptsView);
        // create() must follow setView so the inflated layout becomes part of the dialog.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                if (check) {
                }
            }
        });
    }

    public void payamEdittext(final Context c, String titr, String edittext, String but, String but1, final String amalat, final boolean check) {
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_payam_edittext, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                c);
        edit = (EditText) promptsView.findViewById(R.id.input_payam_edit_payam);
        titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);
        titr_.setText(titr);
        but_.setText(but);
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        } else
            but2_.setVisibility(View.GONE);
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is read when the button is pressed, through the edit field, which a
                // later payamEdittext call on this same instance would rebind. Empty input keeps
                // the dialog open and shows a Toast instead.
                if (!edit.getText().toString().equals("")) {
                    if (amalat.equals("addgrup")) {

                        String namegrup = edit.getText().toString();

                    }

                    alertDialog.cancel();
                    if (check) {

                    }
                } else
                    Toast.makeText(c, "نام گروه را وارد نمایید"
                            , Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Same flow as payam, differing only in the inflated layout; both layouts must contain the
     * four view IDs looked up below, or the setters fail with NullPointerException.
     */
    public void payam_wifi(final Context c, String titr, String txt, String but, String but1, final boolean check) {
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_wifi, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                c);
        txt_ = (TextView) promptsView.findViewById(R.id.textView_payam_txt);
        titr_ = (TextView) promptsView.findViewById(R.id.textView_payam_titr);
        but_ = (Button) promptsView.findViewById(R.id.button_payam_ok);
        but2_ = (Button) promptsView.findViewById(R.id.button_payam_ok2);
        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        } else
            but2_.setVisibility(View.GONE);
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                if (check) {
                }
            }
        });
    }


}
