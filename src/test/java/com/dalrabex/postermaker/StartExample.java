/*
 * Drives the app from its splash screen through its main screens and pauses on each one to render
 * it. start performs the clicks. next picks up the intent the previous screen started, builds that
 * activity, waits through TemplatesTest.waitFor until a readiness check passes, and passes the
 * activity to show. show runs the main looper for a while and writes the decor view as a numbered
 * PNG. The shots counter is shared by every show call, so the files are numbered in the order the
 * screens are reached.
 */
package com.dalrabex.postermaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrabex.postermaker.activity.PosterActivity;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.activity.SelectBgActivity;
import com.dalrabex.postermaker.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the poster server stand-in, launches the app at its
 * launcher under Robolectric and walks splash -> tutorial -> home -> templates -> purchase screen
 * (Pro) -> a free poster in the editor, saved -> home -> Create (backgrounds) -> My designs,
 * printing each screen reached and saving a PNG of it into target/screens/. Left out of the
 * default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
    /**
     * Incremented before each file name is built, so the first screen is saved as 01.
     */
    int shots;

    @Test
    public void start() throws Exception {
        TestServer.pointAt(RuntimeEnvironment.getApplication());
        Billing.bind();
        Activity splash = show(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        while (!splash.isFinishing()) Thread.sleep(20);
        Activity tutorial = next(splash);
        // Four Next taps. The first three turn tutorial pages and are captured. The last one
        // finishes the tutorial and opens home, so no shot is taken for it.
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.btn_next).performClick();
            if (!tutorial.isFinishing()) show(tutorial);
        }
        Activity home = next(tutorial);
        home.findViewById(R.id.btn_templates).performClick();
        PosterCatActivity templates = (PosterCatActivity) next(home, a -> ((PosterCatActivity) a).recyclerView.getAdapter() != null);
        templates.findViewById(R.id.ic_pro).performClick();
        Activity buy = next(templates);
        // Robolectric delivers no result between activities built separately, so the purchase
        // screen's result code is handed to the templates screen by hand.
        buy.onBackPressed();
        shadowOf(templates).receiveResult(buy.getIntent(), shadowOf(buy).getResultCode(), null);
        // Storage is granted first, so tapping the free poster starts its downloads instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TemplatesTest.STORAGE);
        TemplatesTest.poster(templates, 0, 0).image.performClick();
        Activity editor = show(Robolectric.buildActivity(PosterActivity.class, TemplatesTest.editorOpened(templates)).setup().get());
        editor.findViewById(R.id.btn_save).performClick();
        editor.onBackPressed();
        templates.onBackPressed();
        home.findViewById(R.id.btn_create).performClick();
        next(home, a -> ((SelectBgActivity) a).mainRecycler.getChildCount() > 0).onBackPressed();
        home.findViewById(R.id.btn_my_designs).performClick();
        next(home);
    }

    Activity next(Activity from) throws Exception {
        return next(from, a -> true);
    }

    /** Opens the screen the given one started and shows it once ready (its server answers in). */
    Activity next(Activity from, Predicate<Activity> ready) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Loads the started activity's class by name, so any screen can be built without knowing
        // its type in advance.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TemplatesTest.waitFor(() -> ready.test(activity));
        return show(activity);
    }

    /** Lets answers and animations land, then draws the screen into a PNG. */
    Activity show(Activity activity) throws Exception {
        // Twenty rounds of a 25 ms real sleep plus 100 ms of looper time, about two seconds of
        // looper time in all. This lets background answers post back and animations move on.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out by setup; a zero width would make createBitmap
        // throw.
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
