/*
 * Shows a list of asset paths as image thumbnails and reports taps back through a
 * ViewNameListener. Each bind opens the asset at that position through the AssetManager and
 * decodes it into a Drawable on the calling thread. It then sets the Drawable on the row's image.
 * Clicks go through a ThumbClickListener that holds this adapter and the bound position, so the
 * listener gets the tapped view together with the path string.
 */
package app.poster.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;

import app.callback.ViewNameListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetThumbAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Asset-relative paths; the list size is the row count and each entry goes to
     * AssetManager.open unchanged.
     */
    public ArrayList<String> paths;
    public ViewNameListener listener;

    public AssetThumbAdapter(Context context, ArrayList<String> paths, ViewNameListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    public static class ThumbViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ThumbViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.item_image);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.txt_bg_rv, parent, false);
        return new ThumbViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ThumbViewHolder thumbViewHolder = (ThumbViewHolder) holder;
        String path = paths.get(pos);

        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open(path);

            Drawable drawable = Drawable.createFromResourceStream(context.getResources(),
                    new TypedValue(), inputStream, null);

            thumbViewHolder.image.setImageDrawable(drawable);
            inputStream.close();

        } catch (IOException e) {
            // A missing or unreadable asset only logs, and the row keeps whatever image the
            // recycled holder showed before.
            e.printStackTrace();
        }

        // The click listener is attached even when loading failed, so a tap still reports the
        // path.
        thumbViewHolder.itemView.setOnClickListener(new ThumbClickListener(this, pos));
    }

}
