package app.poster.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.view.CustomSquareImageView;

import com.bumptech.glide.Glide;
import lib.poster.app.utils.AppPrefs;
import app.callback.ValueChangeListener;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Paths relative to the assets root; the listener receives the raw path, without the URI
     * prefix.
     */
    public ArrayList<String> paths;
    public ValueChangeListener listener;
    public AppPrefs prefs;

    public StickerAdapter(Context context, ArrayList<String> paths, ValueChangeListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        prefs = new AppPrefs(context);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        public CustomSquareImageView thumbnail;
        public ImageView lockIcon;

        public StickerViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.thumbnail_image);
            lockIcon = view.findViewById(R.id.iv_lock);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_rv, parent, false);
        return new StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        StickerViewHolder thumbViewHolder = (StickerViewHolder) holder;
        String path = "file:///android_asset/" + paths.get(pos);

        Glide.with(context).load(Uri.parse(path)).into(thumbViewHolder.thumbnail);

        if (prefs.isSubscribed()) {
            thumbViewHolder.lockIcon.setVisibility(View.GONE);
        } else {
            // Positions 0 to 6, the first seven stickers, are free for everyone.
            if (pos > 6) {
                thumbViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                thumbViewHolder.lockIcon.setVisibility(View.GONE);
            }
        }

        thumbViewHolder.itemView.setOnClickListener(view -> {
            if (thumbViewHolder.lockIcon.getVisibility() == View.VISIBLE) {
                listener.onValueChanged(paths.get(pos), true);
            } else {
                listener.onValueChanged(paths.get(pos), false);
            }
        });
    }
}
