/*
 * Fills one horizontal strip of poster thumbnails for a single category. Each bind sizes the image
 * to the fixed cell size and marks the first poster as popular. Posters after the fifth are marked
 * locked unless the user is subscribed, and the thumbnail is loaded with Glide. Touches and taps
 * hide the category tab layout when the host is a PosterCatActivity. A tap then reports the
 * category id, the poster id and whether the lock icon was showing.
 */
package app.poster.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.model.PosterThumbFull;
import com.dalrabex.postermaker.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.callback.SizeChangeListener;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;

public class PosterAdapter extends RecyclerView.Adapter {

    public Activity context;
    public ArrayList<PosterThumbFull> posters;
    /**
     * categoryId goes out with every tap; itemWidth and itemHeight are written straight into each
     * image's layout params.
     */
    public int categoryId, itemWidth, itemHeight;
    public SizeChangeListener clickListener;
    /**
     * Set during bind only when the context is a PosterCatActivity, and null otherwise; each use
     * sits behind the same instanceof check.
     */
    public PosterCatActivity catActivity = null;

    public AppPrefs prefs;

    public PosterAdapter(Activity context, ArrayList<PosterThumbFull> posters, int categoryId, int itemWidth, int itemHeight, SizeChangeListener clickListener) {
        this.context = context;
        this.posters = posters;
        this.categoryId = categoryId;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.clickListener = clickListener;

        prefs = new AppPrefs(context);
    }

    public static class PosterViewHolder extends RecyclerView.ViewHolder {

        public ImageView image, lockIcon, popularIcon;

        public PosterViewHolder(View view) {
            super(view);

            image = view.findViewById(com.dalrabex.postermaker.R.id.iv_image);
            popularIcon = view.findViewById(com.dalrabex.postermaker.R.id.iv_popular);
            lockIcon = view.findViewById(com.dalrabex.postermaker.R.id.iv_lock);
        }
    }

    @Override
    public int getItemCount() {
        return posters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.dalrabex.postermaker.R.layout.item_poster, parent, false);
        return new PosterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        PosterViewHolder posterViewHolder = (PosterViewHolder) holder;

        // Every poster gets the same box whatever its own proportions; the centerCrop below fills
        // it.
        posterViewHolder.image.getLayoutParams().width = itemWidth;
        posterViewHolder.image.getLayoutParams().height = itemHeight;
        posterViewHolder.image.invalidate();

        if (pos == 0) {
            posterViewHolder.popularIcon.setVisibility(View.VISIBLE);
        } else {
            posterViewHolder.popularIcon.setVisibility(View.GONE);
        }

        if (prefs.isSubscribed()) {
            posterViewHolder.lockIcon.setVisibility(View.GONE);
        } else {
            // Positions 0 to 4 are free, so a non-subscriber sees the lock from position 5 on.
            if (pos > 4) {
                posterViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                posterViewHolder.lockIcon.setVisibility(View.GONE);
            }
        }

        if (context instanceof PosterCatActivity) {
            catActivity = ((PosterCatActivity) context);
        }

        // Returning false leaves the touch unconsumed, so the image's click listener below still
        // fires.
        posterViewHolder.itemView.setOnTouchListener((view, motionEvent) -> {
            if (context instanceof PosterCatActivity) {
                if (catActivity.categoryLayout.getVisibility() == View.VISIBLE) {
                    catActivity.categoryLayout.setVisibility(View.GONE);
                }
            }
            return false;
        });

        DrawableTypeRequest<String> thumbnailRequest = Glide.with(context).load(posters.get(pos).getPost_thumb());
        // Glide first shows a copy at a tenth of the size while the full image loads;
        // DiskCacheStrategy.ALL caches both the source and the transformed result.
        thumbnailRequest.thumbnail(0.1F);
        thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        thumbnailRequest.animate(R.anim.abc_fade_in);
        thumbnailRequest.skipMemoryCache(false);
        thumbnailRequest.centerCrop();
        thumbnailRequest.into(posterViewHolder.image);

        posterViewHolder.image.setOnClickListener(view -> {
            if (context instanceof PosterCatActivity) {
                if (catActivity.categoryLayout.getVisibility() == View.VISIBLE) {
                    catActivity.categoryLayout.setVisibility(View.GONE);
                }
            }
            // The locked flag is taken from the icon's visibility, so it matches what was on
            // screen, and a subscriber always gets false.
            if (posterViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
                clickListener.onPosterClick(categoryId, posters.get(pos).getPost_id(), true);
            } else {
                clickListener.onPosterClick(categoryId, posters.get(pos).getPost_id(), false);
            }
        });
    }
}
