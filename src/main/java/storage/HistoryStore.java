/*
 * Reads the marquee history back from JSON. A missing key and a stored JSON null both give a new
 * empty ArrayList, so callers never receive null, but malformed JSON is not caught and makes
 * fromJson throw.
 */
package storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.model.Option;

/**
 * The marquee text history: a JSON list of Option in its own preferences file.
 */
public class HistoryStore {
    private static final String PREFS = "marquee_history";
    private static final String KEY = "history";

    public static List<Option> loadAll(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        List<Option> options = json == null ? null
                : new Gson().<List<Option>>fromJson(json, new TypeToken<List<Option>>() {}.getType());
        return options != null ? options : new ArrayList<Option>();
    }
}
