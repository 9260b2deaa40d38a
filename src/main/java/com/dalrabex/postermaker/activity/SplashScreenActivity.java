/*
 * Shows the splash layout, adds one to the stored launch count and starts SplashTimerThread each
 * time the activity is created. The nested Logger writes info-level messages to the Android log.
 */
package com.dalrabex.postermaker.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrabex.postermaker.R;

import app.callbacks.SplashTimerThread;
import lib.poster.app.utils.AppPrefs;

/**
 * The launcher: counts the app's opens and shows the splash while SplashTimerThread waits, which
 * then opens WelcomeActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    public final Logger logger = new Logger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppPrefs prefs = new AppPrefs(this);
        // apply() saves in the background, so writing the count does not block the splash.
        prefs.preferences.edit().putInt("launchCount", prefs.getLaunchCount() + 1).apply();
        new SplashTimerThread(this, true).start();
    }

    /** Writes the splash's messages to the log. */
    public static class Logger {
        public void log(String message) {
            Log.i("SplashScreenActivity", message);
        }
    }
}
