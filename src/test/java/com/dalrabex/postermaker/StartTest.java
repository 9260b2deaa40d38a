/*
 * Tests the app's first screens. It covers the splash timer that counts launches and opens the
 * tutorial, and the tutorial's Next and Skip buttons, with both pagers and the dots kept in step.
 * It also covers the first-launch flag that sends later launches straight to home, and the home
 * screen loading its ad settings from the server set by TestServer.pointAt. opened reads the
 * intent an activity started, which is how each test sees where navigation went.
 */
package com.dalrabex.postermaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrabex.postermaker.activity.HomeActivity;
import com.dalrabex.postermaker.activity.SplashScreenActivity;
import com.dalrabex.postermaker.activity.WelcomeActivity;

import app.ads.AdLoader;
import app.poster.text.TutorialController;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String HOME = "com.dalrabex.postermaker.activity.HomeActivity";

    /**
     * Takes the intent off the shadow's queue, so each started activity can be read only once.
     */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theTimerOpensTheTutorialAndFinishesTheSplash() throws Exception {
        long start = System.currentTimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        while (!splash.isFinishing() && System.currentTimeMillis() - start < 10000) Thread.sleep(20);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertTrue(splash.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), opened(splash));
        assertEquals(1, new AppPrefs(splash).getLaunchCount());
    }

    @Test
    public void nextMovesBothPagersAndTheDotsThenTheLastNextOpensHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TutorialController tutorial = welcome.tutorial;
        int lit = ContextCompat.getColor(welcome, R.color.dot_active);
        // Pages 1 to 3. Each tap moves both pagers one step and lights that page's dot, and there
        // are four dots throughout.
        for (int page = 1; page < 4; page++) {
            welcome.findViewById(R.id.btn_next).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(page, tutorial.topPager.getCurrentItem());
            assertEquals(page, tutorial.bottomPager.getCurrentItem());
            assertEquals(4, tutorial.dotsLayout.getChildCount());
            assertEquals(lit, ((TextView) tutorial.dotsLayout.getChildAt(page)).getCurrentTextColor());
        }
        // The fourth tap, on the last page, leaves the tutorial for home.
        welcome.findViewById(R.id.btn_next).performClick();
        assertEquals(HOME, opened(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipOpensHomeAndTheNextLaunchSkipsTheTutorial() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // swiping the bottom pager moves the top one
        welcome.tutorial.bottomPager.setCurrentItem(2);
        assertEquals(2, welcome.tutorial.topPager.getCurrentItem());
        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(HOME, opened(welcome));
        // Skip clears the first-launch flag. It is read with a default of true, so a missing key
        // would also fail this check.
        assertFalse(new AppPrefs(welcome).preferences.getBoolean("IsFirstTimeLaunch", true));

        // A second launch sees the cleared flag, goes straight to home and finishes itself.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(HOME, opened(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theHomeScreenLoadsTheAdConfigurationFromTheServer() throws Exception {
        TestServer.pointAt(RuntimeEnvironment.getApplication());
        // Static ad state is reset first, so the values checked below can only come from this
        // load.
        AdLoader.statuses.clear();
        AdConfig.bannerAdUnitId = null;
        AdConfig.fbNativeAdStatus = 0;
        Robolectric.buildActivity(HomeActivity.class).setup();
        long start = System.currentTimeMillis();
        // Waits until ten statuses are recorded or 10 s pass, idling the looper so that answers
        // posted to it are handled.
        while (AdLoader.statuses.size() < 10 && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("stub-admob-banner", AdConfig.bannerAdUnitId);
        assertEquals("stub-fb-interstitial", AdConfig.fbInterstitialAdUnitId);
        assertEquals(1, AdConfig.fbNativeAdStatus);
    }
}
