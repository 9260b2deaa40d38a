package com.dalrabex.postermaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrabex.postermaker.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the poster server stand-in, launches the app at its
 * launcher under Robolectric and walks splash -> tutorial -> home -> templates, printing each
 * screen reached and saving a PNG of it into target/screens/. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    int shots;

    @Test
    public void start() throws Exception {
        TestServer.pointAt(RuntimeEnvironment.getApplication());
        Billing.bind();
        Activity splash = show(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        while (!splash.isFinishing()) Thread.sleep(20);
        Activity tutorial = next(splash);
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.btn_next).performClick();
            if (!tutorial.isFinishing()) show(tutorial);
        }
        Activity home = next(tutorial);
        if (home != null) {
            home.findViewById(R.id.btn_templates).performClick();
            next(home);
        }
    }

    /** Opens the screen the given one started, or says why it can't. */
    Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return show(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            System.out.println(intent.getComponent().getClassName() + " is not built yet (on the pom's leave-out list)");
            return null;
        }
    }

    /** Lets answers and animations land, then draws the screen into a PNG. */
    Activity show(Activity activity) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + shots + ": " + activity.getClass().getSimpleName() + " -> " + file);
        return activity;
    }
}
