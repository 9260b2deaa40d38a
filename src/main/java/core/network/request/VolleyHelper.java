/*
 * Keeps one RequestQueue in a static instance tied to the application context. getInstance
 * replaces it whenever the caller's application context differs, and addToRequestQueue hands
 * requests to that queue.
 */
package core.network.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class VolleyHelper {
    /**
     * Public so a subclass can be put in; getInstance keeps it as long as its context is the
     * current application.
     */
    public static VolleyHelper instance;
    public final Context context;
    public final RequestQueue requestQueue;

    public VolleyHelper(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleyHelper getInstance(Context context) {
        // A new application (as each test starts one) gets a new queue.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new VolleyHelper(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
