/*
 * Turns a JSON array of poster categories into PosterDataList objects off the main thread. Each
 * category gives an id, a name and a list of PosterThumbFull built from its thumbnails, with the
 * JSON keys read from preferences. onPostExecute then reports on the main thread through
 * PosterLoadCallback, all or nothing.
 */
package app.task;

import android.os.AsyncTask;

import com.dalrabex.postermaker.model.PosterDataList;
import com.dalrabex.postermaker.model.PosterThumbFull;

import app.callbacks.PosterLoadCallback;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the server's poster categories off the main thread and hands them to
 * PosterLoadCallback. The JSON keys are read from preferences rather than written in the code.
 */
public class PosterListTask extends AsyncTask<Void, Void, Object> {
    public JSONArray items;
    public AppPrefs prefs;
    public PosterLoadCallback callback;
    public ArrayList<PosterDataList> categories = new ArrayList<>();

    public PosterListTask(AppPrefs prefs, JSONArray array, PosterLoadCallback callback) {
        this.prefs = prefs;
        this.items = array;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Void... voids) {
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject category = items.getJSONObject(i);
                int cat_id = category.getInt(prefs.preferences.getString("field_5", ""));
                String cat_name = category.getString(prefs.preferences.getString("field_6", ""));
                JSONArray thumbs = category.getJSONArray(prefs.preferences.getString("field_7", ""));
                ArrayList<PosterThumbFull> poster_list = new ArrayList<>();
                // Each thumbnail yields an int from the key under field_9 and a string from the
                // key under field_11.
                for (int j = 0; j < thumbs.length(); j++) {
                    JSONObject thumb = thumbs.getJSONObject(j);
                    poster_list.add(new PosterThumbFull(thumb.getInt(prefs.preferences.getString("field_9", "")),
                            thumb.getString(prefs.preferences.getString("field_11", ""))));
                }
                categories.add(new PosterDataList(cat_id, cat_name, poster_list));
            }
            return "success";
        } catch (Exception e) {
            // Any exception, from a missing key to a wrong value type, ends the loop and turns the
            // whole result into an error.
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    public void onPostExecute(Object o) {
        String result = (String) o;
        super.onPostExecute(result);
        // Categories are handed over only after every item has parsed.
        if (result.equals("success")) {
            callback.onPostersLoaded(categories);
        } else {
            callback.onLoadFailed();
        }
    }
}
