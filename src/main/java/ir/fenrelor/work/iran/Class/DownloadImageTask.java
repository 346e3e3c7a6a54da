/*
 * Fetches a bitmap on a background thread in doInBackground and hands it to onPostExecute, which
 * runs on the main thread and sets it on the view.
 */
package ir.fenrelor.work.iran.Class;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image off the main thread and shows it in the ImageView. When the download or
 * decoding fails, the view keeps what it showed.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        try {
            // Only the first URL is used; any further ones are ignored.
            InputStream in = new URL(urls[0]).openStream();
            // A stream that is not a decodable image gives null, so the view is left unchanged.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("DownloadImageTask", e.toString());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Null also comes from any exception in doInBackground.
        if (result != null && bmImage != null) {
            bmImage.setImageBitmap(result);
        }
    }
}
