/*
 * doInBackground builds and sends the request and returns the body, or null for any non-200 status
 * or error. onPostExecute then sends null to onFailure and any body to onSuccess, so callers see a
 * failed connection and a bad status the same way. Because this is an AsyncTask, each instance can
 * be executed only once; a new task is needed for every request.
 */
package request;

import android.content.Context;
import android.os.AsyncTask;

import com.rallevel.flashlight.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request off the main thread: executeOnExecutor(executor, url, params). With post set,
 * params go as a form body of a POST; otherwise they are the query of a GET. The answer comes
 * back on the main thread: onSuccess(body) for HTTP 200, else onFailure().
 */
public class ConfigRequestTask extends AsyncTask<String, Void, String> {

    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure();
    }

    /**
     * The connect limit, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * The limit for each read, in milliseconds.
     */
    private static final int READ_TIMEOUT = 10000;

    private final ResultCallback callback;
    private final boolean post;

    public ConfigRequestTask(Context context, ResultCallback callback, boolean post) {
        this.callback = callback;
        this.post = post;
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] is required: a call with no arguments throws ArrayIndexOutOfBoundsException
        // here, before the try.
        String url = params[0];
        // The second argument is sent exactly as given, as the query or the form body, and is
        // never encoded here, so callers pass it already encoded.
        String query = params.length > 1 && params[1] != null ? params[1] : "";
        HttpURLConnection connection = null;
        try {
            if (!post && !query.isEmpty()) {
                // Uses & when the URL already has a query: "/a?x=1" plus "y=2" gives "/a?x=1&y=2",
                // while "/a" gives "/a?y=2".
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect that takes longer than 5 s, or a read that takes longer than 10 s, throws
            // into the catch, and the task returns null.
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // The body has to be written before getResponseCode, which sends the request;
                // after that call, the output stream can no longer be opened.
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Only 200 counts as success, so replies such as 201 or 204 also lead to onFailure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is copied into memory and decoded as UTF-8, whatever charset the
            // reply declares.
            FileUtils.copy(connection.getInputStream(), body);
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path, including the early null return and every exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(result);
        }
    }
}
