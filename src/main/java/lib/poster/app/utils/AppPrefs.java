/*
 * Wraps the poster_prefs SharedPreferences. The constructor merges in the raw settings resource,
 * adding only keys not stored yet, so values already saved are never overwritten. The getters read
 * purchase, subscription and usage values, with defaults of false, the empty string or 0.
 */
package lib.poster.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrabex.postermaker.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's preferences. The shipped settings (res/raw/settings.properties: the server's endpoint
 * parts and JSON keys) fill every key that is still unset.
 */
public class AppPrefs {
    public SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences("poster_prefs", Context.MODE_PRIVATE);
        Properties settings = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
            settings.load(in);
        } catch (IOException e) {
            // A settings file that fails to read leaves the Properties empty, so nothing is added
            // and the app runs on whatever is already stored.
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : settings.stringPropertyNames()) {
            if (!preferences.contains(key)) editor.putString(key, settings.getProperty(key));
        }
        // apply writes to disk asynchronously, while the in-memory preferences already hold the
        // new keys for the next read.
        editor.apply();
    }

    public boolean isSubscribed() {
        return preferences.getBoolean("isSubscribed", false);
    }

    public void setSubscribed(boolean subscribed) {
        preferences.edit().putBoolean("isSubscribed", subscribed).apply();
    }

    public String getPurchasedProduct() {
        return preferences.getString("subtype", "");
    }

    public int getLaunchCount() {
        return preferences.getInt("launchCount", 0);
    }

    public int getSessionCount() {
        return preferences.getInt("sessionCount", 0);
    }

    /**
     * True the first time the permission is about to be asked for, when the system shows no
     * rationale yet and the prompt itself must be asked for; records the request.
     */
    public boolean firstPermissionRequest(String permission) {
        // The permission name itself is the preference key. The first call returns true and every
        // later call returns false, since the flag is set here either way.
        boolean first = !preferences.getBoolean(permission, false);
        preferences.edit().putBoolean(permission, true).apply();
        return first;
    }

    public int getPaymentCancelTime() {
        return preferences.getInt("paymentCancelTime", 0);
    }
}
