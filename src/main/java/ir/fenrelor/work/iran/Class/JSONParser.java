/*
 * Sends one HTTP request built from name/value pairs and parses the whole response body as a
 * single JSON object. encode builds the parameters once. They are then appended to the URL or
 * written as the request body, depending on the method. Any method other than POST is sent as GET.
 */
package ir.fenrelor.work.iran.Class;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Blocking HTTP call that answers a JSON object, so it must run off the main thread. GET appends
 * the parameters to the query, POST sends them form-encoded. Any failure gives null.
 */
public class JSONParser {
    public JSONParser() {
    }

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            // Null params give an empty query, which leaves a GET URL unchanged and a POST body
            // empty.
            String query = encode(params);
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && query.length() > 0) {
                // Joins with "&" when the URL already has a query, e.g. "a.php?x=1" plus "y=2"
                // gives "a.php?x=1&y=2".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                byte[] body = query.getBytes("UTF-8");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Fixed-length streaming sends the body without buffering it and needs the exact
                // byte count up front.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // For an error status getInputStream throws, so such responses also end in the null
            // result.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8. Text that is not one JSON object throws and
            // returns null.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", e.toString());
            return null;
        } finally {
            // Runs on success and failure alike and releases the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds "name=value" pairs joined by "&", e.g. a=1 and b="x y" give "a=1&b=x+y". A null value
     * leaves "name=" with nothing after it.
     */
    private static String encode(List<NameValuePair> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    query.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
        }
        return query.toString();
    }
}
