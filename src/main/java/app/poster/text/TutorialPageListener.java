/*
 * Keeps the tutorial's dots and bottom pager on the page the top pager settles on. The dots redraw
 * first, then the bottom pager takes the same index.
 */
package app.poster.text;

import androidx.viewpager.widget.ViewPager;

/**
 * Follows the tutorial's top pager: the dots and the bottom pager move to its page.
 */
public class TutorialPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final TutorialController tutorial;

    public TutorialPageListener(TutorialController tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onPageSelected(int position) {
        tutorial.showPage(position);
        tutorial.bottomPager.setCurrentItem(position);
    }
}
