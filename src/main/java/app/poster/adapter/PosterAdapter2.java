/*
 * Shows one category's posters as fixed-size thumbnails loaded through Glide. The first is marked
 * as popular, and for users without a subscription all but the first five are locked. A tap
 * reports the full image URL with a lock flag copied from the lock icon's visibility. When hosted
 * by a PosterCatActivity, touches and taps on a poster also close that activity's category layout.
 */
package app.poster.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.model.BackgroundImage;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.callback.ValueToggleListener;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;

public class PosterAdapter2 extends RecyclerView.Adapter<PosterAdapter2.ImageViewHolder> {

    public Activity activity;
    public ArrayList<BackgroundImage> images;
    /**
     * Set during binding only when the host is a PosterCatActivity. Both listeners check the host
     * type before using it, so they never dereference it while it is null.
     */
    public PosterCatActivity posterActivity = null;
    public int itemWidth;
    public int itemHeight;
    public ValueToggleListener listener;
    public AppPrefs settings;

    public PosterAdapter2(Activity activity, ArrayList<BackgroundImage> imageList, int itemWidth, int itemHeight, ValueToggleListener listener) {
        this.activity = activity;
        this.images = imageList;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.listener = listener;
        settings = new AppPrefs(activity);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, final int position) {
        // The cell size is forced on every bind, so recycled views always match the dimensions the
        // caller passed.
        imageViewHolder.image.getLayoutParams().width = itemWidth;
        imageViewHolder.image.getLayoutParams().height = itemHeight;
        imageViewHolder.image.invalidate();

        // show popular icon at first position
        if (position == 0) {
            imageViewHolder.popularBadge.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.popularBadge.setVisibility(View.GONE);
        }

        // if purchase then hide lock icon otherwise show lock icon for premium category
        if (settings.isSubscribed()) {
            imageViewHolder.lockIcon.setVisibility(View.GONE);
        } else {
            // Positions 0 to 4 are free; from position 5 on, a poster is locked unless the user is
            // subscribed.
            if (position > 4) {
                imageViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.lockIcon.setVisibility(View.GONE);
            }

        }

        // to hide the category layout
        if (activity instanceof PosterCatActivity) {
            posterActivity = (PosterCatActivity) activity;
        }

        // Returning false leaves the touch unconsumed, so scrolling and the click listener below
        // still work.
        imageViewHolder.itemView.setOnTouchListener((view, motionEvent) -> {
            if (activity instanceof PosterCatActivity && posterActivity.categoryLayout.getVisibility() == View.VISIBLE) {
                posterActivity.categoryLayout.setVisibility(View.GONE);
            }
            return false;
        });

        // load thumbnail image
        DrawableTypeRequest<String> request = Glide.with(activity).load(images.get(position).getThumb_url());
        // Glide first shows a copy at a tenth of the target size, keeps both source and
        // transformed images in its disk cache, and allows the memory cache.
        request.thumbnail(0.1f);
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.skipMemoryCache(false);
        // Centre-crop fills the fixed cell, trimming the edges of posters with other proportions.
        request.centerCrop();
        request.into(imageViewHolder.image);

        // show unlock or lock icon on click
        imageViewHolder.image.setOnClickListener(view -> {
            if (activity instanceof PosterCatActivity && posterActivity.categoryLayout.getVisibility() == View.VISIBLE) {
                posterActivity.categoryLayout.setVisibility(View.GONE);
            }
            // Taps made before the thumbnail has loaded are ignored.
            if (imageViewHolder.image.getDrawable() == null) {
                return;
            }
            if (imageViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
                // The thumbnail URL is used only for display; the listener gets the full image
                // URL.
                listener.onValueToggled(images.get(position).getImage_url(), true);
            } else {
                listener.onValueToggled(images.get(position).getImage_url(), false);
            }

        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_poster, viewGroup, false);
        return new ImageViewHolder(itemView);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView popularBadge;
        public ImageView lockIcon;

        public ImageViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.iv_image);
            popularBadge = view.findViewById(R.id.iv_popular);
            lockIcon = view.findViewById(R.id.iv_lock);
        }
    }
}
