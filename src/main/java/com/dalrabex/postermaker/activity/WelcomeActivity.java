/*
 * Runs the first-launch tutorial: two view pagers, a dots row, and skip and next buttons are
 * handed to a TutorialController. This activity fills the controller with views and image lists
 * before any page listener uses them. When the IsFirstTimeLaunch preference is already false, the
 * controller's skipTutorial runs and the activity finishes without building the pagers. Both
 * buttons end in skipTutorial once the user leaves the tutorial.
 */
package com.dalrabex.postermaker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrabex.postermaker.R;

import app.poster.adapter.BottomSlideAdapter;
import app.poster.adapter.TopSlideAdapter;
import app.poster.text.ScreenPageListener;
import app.poster.text.TutorialController;
import app.poster.text.TutorialPageListener;

import lib.poster.app.utils.AppPrefs;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Shared by onCreate and both click listeners, but its view fields are assigned only on the
     * first-launch path.
     */
    public TutorialController tutorial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        AppPrefs appPrefs = new AppPrefs(this);
        tutorial = new TutorialController(this, appPrefs);

        // A missing key counts as a first launch, because the default is true.
        if (!appPrefs.preferences.getBoolean("IsFirstTimeLaunch", true)) {
            tutorial.skipTutorial();
            finish();
        } else {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The controller's view fields must be assigned before showPage and the page listeners
            // below use them.
            tutorial.topPager = tutorial.activity.findViewById(R.id.view_pager);
            tutorial.bottomPager = tutorial.activity.findViewById(R.id.view_pager1);
            tutorial.dotsLayout = tutorial.activity.findViewById(R.id.layoutDots);
            tutorial.skipButton = tutorial.activity.findViewById(R.id.btn_skip);
            tutorial.nextButton = tutorial.activity.findViewById(R.id.btn_next);

            // The lists are cleared before filling, so each pager gets exactly four images in
            // matching order.
            tutorial.tutorialImages.clear();
            tutorial.tutorialImages.add(R.drawable.tutorial_screen_1);
            tutorial.tutorialImages.add(R.drawable.tutorial_screen_2);
            tutorial.tutorialImages.add(R.drawable.tutorial_screen_3);
            tutorial.tutorialImages.add(R.drawable.tutorial_screen_4);
            tutorial.screenImages.clear();
            tutorial.screenImages.add(R.drawable.screen_1);
            tutorial.screenImages.add(R.drawable.screen_2);
            tutorial.screenImages.add(R.drawable.screen_3);
            tutorial.screenImages.add(R.drawable.screen_4);
            tutorial.showPage(0);

            // Pager sizes are scaled from a 1242x2208 design
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                    tutorial.activity.getResources().getDisplayMetrics().widthPixels * 870 / 1242,
                    tutorial.activity.getResources().getDisplayMetrics().heightPixels * 200 / 2208);
            // The top margin is 100 raw pixels and is not scaled for screen density.
            topParams.setMargins(0, 100, 0, 0);
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // On a 1080x1920 screen the top pager is 1080*870/1242 = 756 px wide and 1920*200/2208
            // = 173 px tall. Multiplying before the integer division keeps the result close, and
            // the fraction is dropped.
            tutorial.topPager.setLayoutParams(topParams);

            // The bottom pager uses the same width and 1655/2208 of the height, for example 1439
            // px on a 1920 px tall screen, anchored to the bottom edge.
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                    tutorial.activity.getResources().getDisplayMetrics().widthPixels * 870 / 1242,
                    tutorial.activity.getResources().getDisplayMetrics().heightPixels * 1655 / 2208);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tutorial.bottomPager.setLayoutParams(bottomParams);

            // Each pager gets its own adapter and listener, both built on the same controller, so
            // page changes in either pager are reported to it.
            TopSlideAdapter topAdapter = new TopSlideAdapter(tutorial.activity, tutorial.tutorialImages);
            tutorial.topPager.setAdapter(topAdapter);
            tutorial.topPager.addOnPageChangeListener(new TutorialPageListener(tutorial));
            BottomSlideAdapter bottomAdapter = new BottomSlideAdapter(tutorial.activity, tutorial.screenImages);
            tutorial.bottomPager.setAdapter(bottomAdapter);
            tutorial.bottomPager.addOnPageChangeListener(new ScreenPageListener(tutorial));
        }

        // These listeners are also attached on the returning-user path, where the activity is
        // already finishing.
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutorial.skipTutorial();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the top pager is moved. With four tutorial images, pressing next on index 3
                // gives 4, which is not below the size, so the tutorial is skipped instead.
                int next = tutorial.topPager.getCurrentItem() + 1;
                if (next < tutorial.tutorialImages.size()) {
                    tutorial.topPager.setCurrentItem(next);
                } else {
                    tutorial.skipTutorial();
                }
            }
        });


    }
}
