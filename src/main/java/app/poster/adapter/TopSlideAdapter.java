/*
 * Pages a list of drawable resource ids through a ViewPager, one inflated slide per id, with the
 * image sized in proportion to the screen and pinned to the top centre. The inflated layout is
 * also the page key, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package app.poster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dalrabex.postermaker.R;

import java.util.ArrayList;

public class TopSlideAdapter extends PagerAdapter {

    public ArrayList<Integer> imageIds;
    public Context context;

    public TopSlideAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.welcome_slide, container, false);

        ImageView imageView = layout.findViewById(R.id.imageView);
        imageView.setImageResource(imageIds.get(position));

        // Both sizes are integer ratios of the screen: on a 1080 x 1920 screen the width is 870 *
        // 1080 / 1242 = 756 and the height is 200 * 1920 / 2208 = 173 pixels.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((870 * context.getResources().getDisplayMetrics().widthPixels / 1242), (200 * context.getResources().getDisplayMetrics().heightPixels / 2208));
        ll.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(ll);

        // The layout was inflated without attaching, so it has to be added here before it is
        // returned as the page key.
        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
