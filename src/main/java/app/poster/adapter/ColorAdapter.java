/*
 * Shows the colour strings from the color_list resource array as swatches of a fixed size. The
 * tapped colour string goes to the listener, always with the lock flag false.
 */
package app.poster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;

import app.callback.ValueToggleListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public String[] colors;
    public int itemWidth;
    public int itemHeight;
    public ValueToggleListener listener;

    public ColorAdapter(Context context, int itemWidth, int itemHeight, ValueToggleListener listener) {
        // Every entry must be a string Color.parseColor accepts, such as #RRGGBB; any other form
        // throws when its swatch is bound.
        colors = context.getResources().getStringArray(R.array.color_list);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, final int position) {
        // The layout params are changed in place on every bind, so recycled cells always take the
        // adapter's size.
        colorViewHolder.image.getLayoutParams().width = itemWidth;
        colorViewHolder.image.getLayoutParams().height = itemHeight;
        colorViewHolder.image.invalidate();


        colorViewHolder.image.setBackgroundColor(Color.parseColor(colors[position]));

        colorViewHolder.image.setOnClickListener(view -> {
            // The listener receives the raw string from the array, not the parsed colour int.
            listener.onValueToggled(colors[position], false);
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_poster, viewGroup, false);
        return new ColorViewHolder(itemView);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ColorViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.iv_image);
        }
    }

}
