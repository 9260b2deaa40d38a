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
    public final String value;

    public SelectBgUploadRequest(SelectBgActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String value) {
        super(method, url, listener, errorListener);
        this.value = value;
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Both parameter names are read from stored preferences. The second always carries "1". If
        // the two names are equal, that put replaces value.
        params.put(activity.subscriptionManager.preferences.getString("field_47", ""), value);
        params.put(activity.subscriptionManager.preferences.getString("field_48", ""), "1");
        return params;
    }
}
