/*
 * Downloads a URL into dir/fileName over HttpURLConnection. It writes to a .tmp file first and
 * then renames it, so the final name appears only once the whole body has been written.
 */
package com.rallevel.flashlight.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL into a file (HTTP GET). Call it off the main thread.
 */
public class DownloadUtils {

    public static void download(Context context, String url, String dir, String fileName) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        try {
            // Any status other than 200 fails, with the status and URL in the message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            File temp = new File(dir, fileName + ".tmp");
            FileUtils.copy(conn.getInputStream(), new FileOutputStream(temp));
            // A failed rename deletes the temp file, so no partial .tmp file is left behind.
            if (!temp.renameTo(new File(dir, fileName))) {
                temp.delete();
                throw new IOException("cannot write " + fileName);
            }
        } finally {
            conn.disconnect();
        }
    }
}
