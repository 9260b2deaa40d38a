/*
 * Holds the welcome tutorial's views and slide lists for its listeners: showPage redraws the dot
 * row for one page, and skipTutorial ends the tutorial. The views are public fields assigned after
 * construction, so they must be set before showPage runs.
 */
package app.poster.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.HomeActivity;

import java.util.ArrayList;

import lib.poster.app.utils.AppPrefs;

/**
 * The welcome tutorial's state: its pagers, dots and buttons, and the slide images.
 */
public class TutorialController {
    public Activity activity;
    public AppPrefs appPrefs;
    public ViewPager topPager;
    public ViewPager bottomPager;
    public LinearLayout dotsLayout;
    public Button skipButton;
    public Button nextButton;
    public ArrayList<Integer> tutorialImages = new ArrayList<>();
    public ArrayList<Integer> screenImages = new ArrayList<>();

    public TutorialController(Activity activity, AppPrefs appPrefs) {
        this.activity = activity;
        this.appPrefs = appPrefs;
    }

    /** Draws one dot per slide, the one of the given page highlighted. */
    public void showPage(int page) {
        // Clearing first makes each call rebuild the whole row, so paging never accumulates dots.
        // The count follows tutorialImages: for example, four slides give four dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < tutorialImages.size(); i++) {
            TextView dot = new TextView(activity);
            dot.setText("\u2022");
            dot.setTextSize(35);
            dot.setTextColor(ContextCompat.getColor(activity, i == page ? R.color.dot_active : R.color.dot_inactive));
            dotsLayout.addView(dot);
        }
    }

    /** Records that the tutorial was seen and opens the home screen in its place. */
    public void skipTutorial() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the flag already reads false when the home screen starts.
        appPrefs.preferences.edit().putBoolean("IsFirstTimeLaunch", false).apply();
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
