/*
 * A form POST of four fields whose names come from the preferences (keys field_47, field_48,
 * field_46 and field_10, which AppPrefs fills from the shipped settings). The values are the app
 * key, the constant "1" and the two ids as decimal strings.
 */
package com.poster.app.callbacks;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dalrabex.postermaker.activity.MorePosterActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Poster data request for MorePosterActivity, the counterpart of PosterCatActivity's
 * requestPosterDownload: app key, "1", category id and poster id.
 */
public class PosterRequest extends StringRequest {

    public final MorePosterActivity activity;
    public final String appKey;
    public final int categoryId, posterId;

    public PosterRequest(MorePosterActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String appKey, int categoryId, int posterId) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.appKey = appKey;
        this.categoryId = categoryId;
        this.posterId = posterId;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Volley calls getParams to build the body. A name missing from the preferences becomes
        // the empty string, and two such names would share one map entry, with the later value
        // winning.
        params.put(activity.appPrefs.preferences.getString("field_47", ""), appKey);
        params.put(activity.appPrefs.preferences.getString("field_48", ""), "1");
        params.put(activity.appPrefs.preferences.getString("field_46", ""), categoryId + "");
        params.put(activity.appPrefs.preferences.getString("field_10", ""), posterId + "");
        return params;
    }
}
