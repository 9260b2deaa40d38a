package app.callbacks;

import com.dalrabex.postermaker.activity.SelectBgActivity;

import d.d.d.o;
import d.d.d.u.h_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for SelectBgActivity whose parameters come from h().
 */
public class SelectBgUploadRequest extends h_2 {

    public final SelectBgActivity activity;
    public final String value;

    public SelectBgUploadRequest(SelectBgActivity activity, int method, String url, o.b_2 listener, o.a_2 errorListener, String value) {
        super(method, url, listener, errorListener);
        this.value = value;
        this.activity = activity;
    }

    @Override
    public Map<String, String> h() {
        HashMap<String, String> params = new HashMap<>();
        // Both parameter names are read from stored preferences. The second always carries "1". If
        // the two names are equal, that put replaces value.
        params.put(activity.subscriptionManager.preferences.getString("field_47", ""), value);
        params.put(activity.subscriptionManager.preferences.getString("field_48", ""), "1");
        return params;
    }
}
