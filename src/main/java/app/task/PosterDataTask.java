/*
 * Turns a JSON array of posters into PosterCo objects on a background thread and reports to a
 * PosterListListener on the main thread. For each poster, doInBackground builds its Sticker_info
 * list, then its Text_info list, then the PosterCo, all into the posters field; every JSON key is
 * looked up through key(). The two steps pass only the "success" or "error" string between them.
 * The first failing lookup anywhere ends the whole parse as an error.
 */
package app.task;

import android.os.AsyncTask;

import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.Sticker_info;
import com.dalrabex.postermaker.model.Text_info;

import app.callback.PosterListListener;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the server's poster data (background, ratio, stickers, texts) off the main thread. The
 * JSON keys are read from preferences rather than written in the code.
 */
public class PosterDataTask extends AsyncTask<Void, Void, Object> {
    public JSONArray items;
    public AppPrefs prefs;
    public PosterListListener listener;
    public ArrayList<PosterCo> posters = new ArrayList<>();

    public PosterDataTask(AppPrefs prefs, JSONArray array, PosterListListener listener) {
        this.prefs = prefs;
        this.items = array;
        this.listener = listener;
    }

    /**
     * Returns the JSON key stored in preferences under the given preference name, so field_14 to
     * field_33 are names of preference entries, not of JSON fields.
     */
    public final String key(String field) {
        return prefs.preferences.getString(field, "");
    }

    @Override
    public Object doInBackground(Void... voids) {
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject poster = items.getJSONObject(i);
                JSONArray stickerArray = poster.getJSONArray(key("field_14"));
                ArrayList<Sticker_info> stickers = new ArrayList<>();
                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject st = stickerArray.getJSONObject(j);
                    // Each sticker takes one string, then five numbers read as doubles and
                    // narrowed to float, then an int. They are passed in the order field_15 to
                    // field_21 that the Sticker_info constructor receives.
                    stickers.add(new Sticker_info(st.getString(key("field_15")), (float) st.getDouble(key("field_16")),
                            (float) st.getDouble(key("field_17")), (float) st.getDouble(key("field_18")),
                            (float) st.getDouble(key("field_19")), (float) st.getDouble(key("field_20")),
                            st.getInt(key("field_21"))));
                }
                JSONArray textArray = poster.getJSONArray(key("field_22"));
                ArrayList<Text_info> texts = new ArrayList<>();
                for (int j = 0; j < textArray.length(); j++) {
                    JSONObject txt = textArray.getJSONObject(j);
                    texts.add(new Text_info(txt.getString(key("field_23")), txt.getString(key("field_24")),
                            txt.getString(key("field_25")), (float) txt.getDouble(key("field_26")),
                            (float) txt.getDouble(key("field_27")), (float) txt.getDouble(key("field_28")),
                            (float) txt.getDouble(key("field_29")), (float) txt.getDouble(key("field_30")),
                            (float) txt.getDouble(key("field_31")), txt.getInt(key("field_32"))));
                }
                // The poster itself is built last, once both of its lists are complete.
                posters.add(new PosterCo(poster.getInt(key("field_12")), poster.getString(key("field_13")),
                        poster.getString(key("field_33")), stickers, texts));
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    public void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only the two strings.
        String result = (String) o;
        super.onPostExecute(result);
        // On an error nothing parsed is delivered, not even posters completed before the failure.
        if (result.equals("success")) {
            listener.onPostersLoaded(posters);
        } else {
            listener.onLoadFailed();
        }
    }
}
