package app.callbacks;

import com.dalrabex.postermaker.activity.SelectBgActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for SelectBgActivity whose parameters come from getParams().
 */
public class SelectBgUploadRequest extends StringRequest {

    public final SelectBgActivity activity;
    public final String appKey;

    public SelectBgUploadRequest(SelectBgActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String appKey) {
        super(method, url, listener, errorListener);
        this.appKey = appKey;
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Both parameter names are read from stored preferences. The second always carries "1". If
        // the two names are equal, that put replaces appKey.
        params.put(activity.prefs.preferences.getString("field_47", ""), appKey);
        params.put(activity.prefs.preferences.getString("field_48", ""), "1");
        return params;
    }
}
