/*
 * Supplies one StickerFragment page per fixed category title; each fragment gets its title under
 * the "categoryName" argument, and the same title is the tab label.
 */
package app.poster.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.sticker.ui.StickerFragment;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The array order is the page order and its length the page count: 15 pages, from index 0
     * "Love" to 14 "Model".
     */
    public String[] titles =
            {"Love", "Birthday", "Business", "Number", "Coffee", "Education", "Food", "Vehicle",
                    "Birds", "Flowers", "Icons", "Sales", "Animals", "Man", "Model"};

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString("categoryName", titles[position]);
        fragment.setArguments(args);
        return fragment;
    }
}
