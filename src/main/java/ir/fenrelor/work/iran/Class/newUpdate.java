/*
 * Offers an application update in a dialog and, if the user accepts, downloads the package and
 * opens the system installer for it. The constructor fills a custom layout with the title, change
 * text and version, and shows it through the static alertDialog. It wires two buttons: one only
 * closes the dialog, the other starts DownloadFile with the given url. DownloadFile shows a 0-100
 * progress dialog and streams the file to fenrelor.apk in external storage. It launches the
 * installer only when the archive has this app's package name and, if it carries signatures, the
 * same ones as the installed app.
 */
package ir.fenrelor.work.iran.Class;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.fenrelor.work.iran.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class newUpdate {

    ProgressDialog mProgressDialog;
    /**
     * Base name of the saved file, so every download lands at the same path and overwrites the
     * previous one.
     */
    private String name = "fenrelor";
    /**
     * Set in doInBackground before writing, and read again when the finished file is checked.
     */
    private String filepath;
    private Context context;

    /**
     * Static, so a newer newUpdate replaces the dialog that the older button listeners cancel.
     */
    public static AlertDialog alertDialog;

    String dwnload_file_path = "http://coderzheaven.com/sample_folder/sample_file.png";
    public newUpdate(Context context,String titr,String txtnew,String vir,final String url){

       this.context=context;

        View promptsView = LayoutInflater.from(context).inflate(
                R.layout.alertdialog_newupdate, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        TextView onvan = (TextView) promptsView.findViewById(R.id.textView_onvan);
        TextView New =(TextView) promptsView.findViewById(R.id.textView_new);
        TextView vershen=(TextView) promptsView.findViewById(R.id.textView_vershen);

        onvan.setText(titr);
        New.setText(txtnew);
        vershen.setText(vir);


        final Button up=(Button) promptsView.findViewById(R.id.button_up);
        final Button update=(Button) promptsView.findViewById(R.id.button_update);
        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download starts before the dialog closes. Each press creates a new task,
                // because an AsyncTask can run only once.
                new DownloadFile().execute(url);
                alertDialog.cancel();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });





    }




    // downloads the update apk to external storage and then opens the installer
    // once the archive is confirmed to be a build of this application
private class DownloadFile extends AsyncTask<String, Integer, String> {

    /**
     * Reads the archive's package info together with its signatures. A missing or unreadable file
     * gives null and is rejected, and any exception also counts as a mismatch.
     */
    private boolean isBuildOfThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            if (archive.signatures == null) {
                return true;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // archive must carry exactly the installed app's signatures.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle("بروز رسانی");
        mProgressDialog.setMessage("در حال دریافت , لطفا منتظر بمانید ...");
        mProgressDialog.setIndeterminate(false);
        // Max 100 matches the percentages computed in doInBackground.
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... Url) {
        try {
            URL url = new URL(Url[0]);
            URLConnection connection = url.openConnection();
            // The length comes from this connection, while the bytes are read from a second stream
            // that url.openStream opens below.
            connection.connect();
// this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            filepath = Environment.getExternalStorageDirectory().getPath();
// download the file
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(filepath + "/" + name + ".apk");

            // Copies in 1 KB chunks; a read can return fewer than 1024 bytes, so only the first
            // count bytes are written.
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // getContentLength gives -1 when the server sends no length, which is why progress
                // is published only for a positive length.
                total += count;
// publishing the progress, only when the length is known
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow. For example, 500,000 of
                    // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();


        } catch (Exception e) {
            Log.e("Error", String.valueOf(e));
            e.printStackTrace();
        }

        // Reached even when the download threw, so whatever file is at that path is still checked;
        // only a matching archive opens the installer.
        File file = new File(filepath, name + ".apk");
        if (isBuildOfThisApp(file)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // A file URI with the package-archive MIME type hands the file to the system package
            // installer.
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(i);
        } else {
            Log.e("Error", "downloaded update does not match this application");
        }
        mProgressDialog.dismiss();
        return null;

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Runs on the UI thread and receives the percentage passed to publishProgress.
        mProgressDialog.setProgress(progress[0]);
    }


}

}
