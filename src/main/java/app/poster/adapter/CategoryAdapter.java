/*
 * Builds the vertical list of poster categories. Each row shows a category name, a horizontal
 * strip of posters from a nested PosterAdapter, a "see more" link and sometimes a native ad.
 * Poster taps from every strip pass through a SelectionForwarder to this adapter's listener, so
 * the host registers only once. During bind the context is cast to PosterCatActivity and that
 * activity's categoryLayout is hidden on touches and see-more taps, so only that activity can host
 * this adapter. The last row also shows an end marker with a wave animation.
 */
package app.poster.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.MorePosterActivity;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.model.PosterDataList;
import com.dalrabex.postermaker.model.PosterThumbFull;
import com.dalrabex.postermaker.view.TitanicTextView;

import app.ads.AppUtils;
import app.poster.maker.animation.AnimationController;
import app.poster.maker.animation.AnimationStarter;
import app.poster.maker.animation.TitanicAnimationCallback;
import app.callback.SizeChangeListener;
import lib.poster.app.utils.AdConfig;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    public Activity context;
    public ArrayList<PosterDataList> categories;
    /**
     * Poster cell width and height, handed unchanged to every nested PosterAdapter, which writes
     * them into each image's layout params.
     */
    public int width, height;
    /**
     * SelectionForwarder reads this field at tap time, so replacing it later also redirects taps
     * from strips that are already bound.
     */
    public SizeChangeListener listener;
    /**
     * Read on each bind for the launch and session counts and the purchase state that decide the
     * ad slot.
     */
    public AppPrefs prefs;

    public CategoryAdapter(Activity context, ArrayList<PosterDataList> categories, int width,
                           int height, SizeChangeListener clickListener) {
        this.context = context;
        this.categories = categories;
        this.width = width;
        this.height = height;
        listener = clickListener;

        prefs = new AppPrefs(context);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView snapText, seeMoreText, endText;
        public RecyclerView posterList;
        public RelativeLayout adContainer;

        public CategoryViewHolder(View view) {
            super(view);

            snapText = view.findViewById(R.id.snapTextView);
            seeMoreText = view.findViewById(R.id.seeMoreTextView);
            posterList = view.findViewById(R.id.recyclerView);
            adContainer = view.findViewById(R.id.native_banner_ad_container);

            TitanicTextView titanicTextView = view.findViewById(R.id.titanicTextView);
            endText = view.findViewById(R.id.end_tv);

            // While the text view's setUp flag is still false, the starter is handed to a setup
            // callback instead of running now; otherwise it runs at once.
            AnimationController animation = new AnimationController();
            AnimationStarter starter = new AnimationStarter(animation, titanicTextView);

            if (!titanicTextView.setUp) {
                TitanicAnimationCallback titanic = new TitanicAnimationCallback(animation, starter);
                titanicTextView.setAnimationSetupCallback(titanic);
            } else {
                starter.run();
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        categoryViewHolder.snapText.setText(categories.get(pos).getCat_name());
        categoryViewHolder.snapText.setAllCaps(true);

        // Throws ClassCastException if the host is any other Activity, even though the constructor
        // accepts any Activity.
        PosterCatActivity catActivity = (PosterCatActivity) context;

        ArrayList<PosterThumbFull> posters = categories.get(pos).getPoster_list();
        int catId = categories.get(pos).getCat_id();

        RecyclerView recyclerView = categoryViewHolder.posterList;

        // A new layout manager and PosterAdapter are built on every bind, so a recycled holder
        // never keeps the previous category's posters.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Attach adapter
        PosterAdapter posterAdapter = new PosterAdapter(context, posters, catId, width, height,
                new SelectionForwarder(this));
        // The forwarder wraps this adapter rather than the listener itself, so the nested adapter
        // reaches whatever the listener field holds when a poster is tapped.
        recyclerView.setAdapter(posterAdapter);
        recyclerView.invalidate();
        recyclerView.setOnTouchListener(new PosterCatTouchListener(catActivity));

        // The ad slot shows only when all of these hold: the launch count is above 3 or the
        // session count is above 10, the user is not premium, neither remove-ads product is
        // owned, and the row is every third one (positions 2, 5, 8 and so on).
        int launchCount = prefs.getLaunchCount();
        int sessionCount = prefs.getSessionCount();
        // Example: a launch count of 2 with a session count of 11 fails this test, so the purchase
        // and position checks decide.
        if (launchCount <= 3 && sessionCount <= 10) {
            // Every branch sets the visibility explicitly, so a recycled holder that showed an ad
            // hides it again.
            categoryViewHolder.adContainer.setVisibility(View.GONE);
        } else {
            // getPurchasedProduct() must not return null, because equalsIgnoreCase is called on its
            // result directly.
            if (prefs.isSubscribed() || prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeads") ||
                    prefs.getPurchasedProduct().equalsIgnoreCase("pos_removeadsandwater")) {
                categoryViewHolder.adContainer.setVisibility(View.GONE);
            } else {
                if ((pos + 1) % 3 == 0) {
                    categoryViewHolder.adContainer.setVisibility(View.VISIBLE);
                    AppUtils.loadNativeAd(categoryViewHolder.adContainer, context);
                } else {
                    categoryViewHolder.adContainer.setVisibility(View.GONE);
                }
            }
        }

        // While the category tabs are open, a tap only closes them, and opening the full list
        // needs a second tap. With a network it starts MorePosterActivity with the poster list
        // under "BUNDLE" plus the category id and name. Without one it shows a toast.
        categoryViewHolder.seeMoreText.setOnClickListener(view -> {
            if (catActivity.categoryLayout.getVisibility() == View.VISIBLE) {
                catActivity.categoryLayout.setVisibility(View.GONE);
            } else {
                if (AdConfig.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, MorePosterActivity.class);
                    Bundle bundle = new Bundle();
                    // ArrayList is Serializable, but its PosterThumbFull items must be too for the
                    // bundle to be written.
                    bundle.putSerializable("posterDataLists", categories.get(pos).getPoster_list());
                    intent.putExtra("BUNDLE", bundle);
                    intent.putExtra("cat_id", categories.get(pos).getCat_id());
                    intent.putExtra("cat_name", categories.get(pos).getCat_name());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Make sure you are connected to internet!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only the final row shows the end text; with 5 categories that is position 4.
        if (pos == categories.size() - 1) {
            categoryViewHolder.endText.setVisibility(View.VISIBLE);
        } else {
            categoryViewHolder.endText.setVisibility(View.GONE);
        }
        // The Titanic wave runs on the end marker, so it shows with it.
        categoryViewHolder.itemView.findViewById(R.id.titanicTextView).setVisibility(categoryViewHolder.endText.getVisibility());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.posters_rv, parent, false);
        return new CategoryViewHolder(v);
    }

    /**
     * Hides the activity's category tab layout if it is showing and returns false, so the touch is
     * not consumed and the view still handles it.
     */
    public static boolean hideTabOnTouch(PosterCatActivity activity, View view, MotionEvent motionEvent) {
        if (activity.categoryLayout.getVisibility() == View.VISIBLE) {
            activity.categoryLayout.setVisibility(View.GONE);
        }
        return false;
    }
}
