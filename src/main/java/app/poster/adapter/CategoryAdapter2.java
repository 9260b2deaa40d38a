/*
 * Binds a vertical list of poster categories. Each row shows the category name, a horizontal strip
 * of its posters, an optional native ad and a see-more link. Each bind builds a fresh
 * PosterAdapter2 for the row. Poster taps pass up through it to the listener given here, so the
 * host learns the chosen poster and its lock flag without knowing which row it came from. The host
 * must be a SelectBgActivity: binding casts to it, and see-more taps check its category layout
 * before doing anything else.
 */
package app.poster.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.MoreBgActivity;
import com.dalrabex.postermaker.activity.SelectBgActivity;
import com.dalrabex.postermaker.model.BackgroundImage;
import com.dalrabex.postermaker.model.MainBG;
import com.dalrabex.postermaker.view.TitanicTextView;

import app.ads.AppUtils;
import app.poster.maker.animation.AnimationController;
import app.poster.maker.animation.AnimationStarter;
import app.poster.maker.animation.TitanicAnimationCallback;
import app.callback.ValueToggleListener;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;

import android.widget.Toast;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder> {

    public Activity activity;
    public ArrayList<MainBG> categories;
    /**
     * Cell size handed on to each row's PosterAdapter2; this adapter does not size any view with
     * it.
     */
    public int itemWidth;
    public int itemHeight;
    public ValueToggleListener listener;
    /**
     * The ad rule reads launch count, session count, subscription and purchase from it on every
     * bind, so changes apply to rows bound afterwards.
     */
    public AppPrefs settings;

    public CategoryAdapter2(Activity activity, ArrayList<MainBG> categories, int itemWidth, int itemHeight, ValueToggleListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.listener = listener;
        settings = new AppPrefs(activity);
    }

    /**
     * The only effect is closing the activity's category layout if it is showing. Returning false
     * leaves the touch unconsumed, so the touched view still handles it.
     */
    public static boolean hideTabOnTouch(SelectBgActivity selectBgActivity, View view, MotionEvent event) {
        if (selectBgActivity.categoryLayout.getVisibility() == View.VISIBLE) {
            selectBgActivity.categoryLayout.setVisibility(View.GONE);
        }
        return false;
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int position) {

        // bind category
        categoryViewHolder.title.setText(categories.get(position).getCategory_name());
        categoryViewHolder.title.setAllCaps(true);

        // Throws ClassCastException if the adapter is hosted by any other activity type.
        SelectBgActivity selectBgActivity = (SelectBgActivity) activity;

        // to show list of poster in each category
        ArrayList<BackgroundImage> posterList = categories.get(position).getCategory_list();

        categoryViewHolder.recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        categoryViewHolder.recyclerView.setLayoutManager(layoutManager);

        // A new inner adapter per bind means a recycled row never keeps a previous category's
        // posters. The lambda relays the value and lock flag unchanged.
        PosterAdapter2 posterAdapter = new PosterAdapter2(activity, posterList, itemWidth, itemHeight, (value, locked) -> listener.onValueToggled(value, locked));
        categoryViewHolder.recyclerView.setAdapter(posterAdapter);
        categoryViewHolder.recyclerView.invalidate();
        categoryViewHolder.recyclerView.setOnTouchListener(new SelectBgTouchListener(selectBgActivity));

        // condition to show native ads
        int launch_count = settings.getLaunchCount();
        int session_count = settings.getSessionCount();
        // While the launch count is at most 3 and the session count at most 10, the container
        // stays hidden. After that, ads need an unsubscribed user who has bought neither of the
        // two ad-removal product ids.
        if (launch_count <= 3 && session_count <= 10) {
            categoryViewHolder.adContainer.setVisibility(View.GONE);
        } else if (!settings.isSubscribed() && !settings.getPurchasedProduct().equalsIgnoreCase("pos_removeads") && !settings.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
            // Every third row gets an ad: positions 2, 5, 8 and so on, since (2 + 1) % 3 is 0.
            if ((position + 1) % 3 == 0) {
                categoryViewHolder.adContainer.setVisibility(View.VISIBLE);
                AppUtils.loadNativeAd(categoryViewHolder.adContainer, activity);
            } else {
                // Rows are recycled, so every branch must set the container's visibility
                // explicitly, or an ad container shown for one row would reappear on another.
                categoryViewHolder.adContainer.setVisibility(View.GONE);
            }
        } else {
            categoryViewHolder.adContainer.setVisibility(View.GONE);
        }

        categoryViewHolder.seeMoreText.setOnClickListener(view -> {
            // While the category layout is open, a see-more tap only closes it and does not open
            // the category.
            if (selectBgActivity.categoryLayout.getVisibility() == View.VISIBLE) {
                selectBgActivity.categoryLayout.setVisibility(View.GONE);
                return;
            }
            // The full category opens only when a network is available; otherwise a short toast is
            // shown, 0 being the short duration.
            if (AdConfig.isNetworkAvailable(activity)) {
                Intent intent = new Intent(activity, MoreBgActivity.class);
                Bundle bundle = new Bundle();
                // The poster list travels in a nested Bundle under the key BUNDLE, alongside the
                // id and name extras. Request code 1121 lets the host tell this result apart from
                // others.
                bundle.putSerializable("posterDataLists", categories.get(position).getCategory_list());
                intent.putExtra("BUNDLE", bundle);
                intent.putExtra("cat_id", categories.get(position).getCategory_id());
                intent.putExtra("cat_name", categories.get(position).getCategory_name());
                activity.startActivityForResult(intent, 1121);
                return;
            }
            Toast.makeText(activity, "Make sure you are connected to internet!!", 0).show();
        });


        // if last item show the end label
        if (position == categories.size() - 1) {
            categoryViewHolder.endLabel.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.endLabel.setVisibility(View.GONE);
        }
        // The Titanic wave runs on the end marker, so it shows with it.
        categoryViewHolder.itemView.findViewById(R.id.titanicTextView).setVisibility(categoryViewHolder.endLabel.getVisibility());
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.posters_rv, viewGroup, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Looks up the row's views once and sets up the wave animation on the end marker text.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView seeMoreText;
        public TextView endLabel;
        public RecyclerView recyclerView;
        public RelativeLayout adContainer;

        public CategoryViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.snapTextView);
            seeMoreText = view.findViewById(R.id.seeMoreTextView);

            recyclerView = view.findViewById(R.id.recyclerView);
            adContainer = view.findViewById(R.id.native_banner_ad_container);

            TitanicTextView titanicTextView = view.findViewById(R.id.titanicTextView);
            endLabel = view.findViewById(R.id.end_tv);

            // Each holder builds its own controller and starter around its own text view, so no
            // animation objects are shared between rows.
            AnimationController animationController = new AnimationController();
            AnimationStarter animationStarter = new AnimationStarter(animationController, titanicTextView);
            if (!titanicTextView.setUp) {
                //Register animation callback
                titanicTextView.setAnimationSetupCallback(new TitanicAnimationCallback(animationController, animationStarter));
            } else {
                //Otherwise start the animation right away
                animationStarter.run();
            }
        }
    }
}
