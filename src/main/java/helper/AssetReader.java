/*
 * Copies an asset stream into memory and decodes it as UTF-8 text.
 */
package helper;

import android.content.Context;

import com.rallevel.flashlight.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads a file of the app's assets as UTF-8 text.
 */
public class AssetReader {

    /**
     * Returns null when the asset cannot be read.
     */
    public String read(Context context, String assetName) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copy(context.getAssets().open(assetName), out);
            // toString's UnsupportedEncodingException is an IOException, so it too lands in the
            // catch and yields null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
