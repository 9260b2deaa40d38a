/*
 * Shows images stored in the app's assets, loaded through Glide, with a lock icon on the later
 * entries for users without a subscription. A tap reports the asset path with a flag that mirrors
 * whether the lock icon is visible, so the lock rule lives only in binding. updateItems swaps the
 * whole list and rebinds every row.
 */
package app.poster.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;

import com.bumptech.glide.Glide;
import app.callback.ValueChangeListener;
import lib.poster.app.utils.AppPrefs;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    public Context context;
    public ArrayList<String> paths;
    public ValueChangeListener listener;
    public AppPrefs settings;

    public ImageAdapter(Context context, ArrayList<String> paths, ValueChangeListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        settings = new AppPrefs(context);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, final int position) {
        String tileUri = "file:///android_asset/" + paths.get(position);
        Glide.with(context).load(Uri.parse(tileUri)).into(imageViewHolder.image);

        if (settings.isSubscribed()) {
            imageViewHolder.lockIcon.setVisibility(View.GONE);
        } else {
            // Without a subscription, positions 0 to 6 (the first seven) are free, and position 7
            // onward is locked.
            if (position > 6) {
                imageViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                imageViewHolder.lockIcon.setVisibility(View.GONE);
            }

        }



        imageViewHolder.itemView.setOnClickListener(view -> {
            // The flag is read from the icon at tap time rather than recomputed, so it follows the
            // latest bind.
            if (imageViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
                listener.onValueChanged(paths.get(position), true);
            } else {
                listener.onValueChanged(paths.get(position), false);
            }
        });

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.effect_rv, viewGroup, false);
        return new ImageViewHolder(itemView);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView lockIcon;

        public ImageViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.item_image);
            lockIcon = view.findViewById(R.id.iv_lock);
        }
    }

    /**
     * The caller's list object is stored as it is, and every row is redrawn because no per-item
     * change is tracked.
     */
    public void updateItems(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

}
