/*
 * Copies streams and bundled assets into files. copy takes ownership of both streams and closes
 * them, so callers pass fresh streams and must not use them afterwards.
 */
package com.rallevel.flashlight.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a bundled asset into a folder.
 */
public class FileUtils {

    /** Copies the asset to dir/assetName; true when the copy is complete. */
    public static boolean copyFile(Context context, String dir, String assetName) throws IOException {
        File target = new File(dir, assetName);
        File parent = target.getParentFile();
        // Creates any missing folders, including those named inside assetName, such as "skins/" in
        // a name like "skins/x.apk".
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        copy(context.getAssets().open(assetName), new FileOutputStream(target));
        // Every failure throws, so a return always means true.
        return true;
    }

    /** Copies in to out, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each pass copies up
            // to 8 KiB.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void copyAsset(Context context, String dir, String assetName) throws IOException {
        // Same as copyFile, ignoring its result.
        copyFile(context, dir, assetName);
    }
}
