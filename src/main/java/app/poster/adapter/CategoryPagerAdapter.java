package app.poster.adapter;

import c.m.a.h_2;
import c.m.a.n;

public class CategoryPagerAdapter extends n {

    /**
     * Both the page count and the page titles come from this array. Adding a title adds a page,
     * and position must stay below its length.
     */
    public String[] titles =
            {"Love", "Birthday", "Business", "Number", "Coffee", "Education", "Food", "Vehicle",
                    "Birds", "Flowers", "Icons", "Sales", "Animals", "Man", "Model"};

    public CategoryPagerAdapter(h_2 fm) {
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
}
