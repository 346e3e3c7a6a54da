/*
 * Shows a detail screen locked to portrait. It reads the "ID" and "TitleName" extras from the
 * starting intent, appends the ID to the JSON URL as a query parameter, and puts the title into
 * txt_kilik_1.
 */
package ir.fenrelor.work.iran;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

public class Activity_show_aghahi_kilik extends Activity {
    private static String TAG_SUCCESS = "success";
    private static String TAG_MESSAGE = "message";

    ImageLoader imageLoader1;
    String GET_JSON_DATA_HTTP_URL = "http://images.example/ImageJsonData.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_aghahi_kilik);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // getExtras() returns null when the starting intent carries no extras, so this screen must
        // be started with both keys or it throws here.
        String id = this.getIntent().getExtras().getString("ID");
        String titleName = this.getIntent().getExtras().getString("TitleName");

         // Each instance starts with the plain URL, so the ID is appended once. For example, ID
         // "7" ends the URL with "?ID=7".
         GET_JSON_DATA_HTTP_URL = GET_JSON_DATA_HTTP_URL + "?ID=" + id;

        TextView title = (TextView) findViewById(R.id.txt_kilik_1);

        ImageView view = (ImageView) findViewById(R.id.img_kilik);
        title.setText(titleName);
    }

}
