/*
 * Keeps the tutorial in step with its bottom pager: each newly selected page updates the shown
 * page and moves the top pager to the same index.
 */
package app.poster.text;

import androidx.viewpager.widget.ViewPager;

/**
 * Follows the tutorial's bottom pager: the dots and the top pager move to its page.
 */
public class ScreenPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final TutorialController tutorial;

    public ScreenPageListener(TutorialController tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onPageSelected(int position) {
        tutorial.showPage(position);
        // The top pager follows by page index, so both pagers are driven by one position.
        tutorial.topPager.setCurrentItem(position);
    }
}
