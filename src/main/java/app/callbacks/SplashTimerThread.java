/*
 * Holds the splash screen for about two seconds on its own thread. It then optionally logs the
 * current time through the activity's logger, starts WelcomeActivity and finishes the splash
 * activity. These steps sit in finally, so an interrupt only shortens the wait and never skips
 * them.
 */
package app.callbacks;

import android.content.Intent;

import com.dalrabex.postermaker.activity.SplashScreenActivity;
import com.dalrabex.postermaker.activity.WelcomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashTimerThread extends Thread {
    public final boolean logTime;
    public final SplashScreenActivity splashActivity;

    public SplashTimerThread(SplashScreenActivity splashActivity, boolean logTime) {
        this.splashActivity = splashActivity;
        this.logTime = logTime;
    }

    @Override
    public void run() {
        try {
            int waited = 0;
            // Twenty 100 ms sleeps make up the 2000 ms wait; an interrupt during any of them ends
            // it early.
            while (waited < 2000) {
                sleep(100);
                waited += 100;
            }
        } catch (InterruptedException e) {
            // interruption only ends the wait early
        } finally {
            if (logTime) {
                String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(Calendar.getInstance().getTime());
                splashActivity.logger.log(currentDateandTime);
            }
            Intent intent = new Intent(splashActivity.getApplicationContext(), WelcomeActivity.class);
            splashActivity.startActivity(intent);
            splashActivity.finish();
        }
    }
}
