/*
 * Lists font file names and draws each row's sample text in that font, loaded from the assets font
 * folder. A tap reports the row view and its file name to the listener.
 */
package app.poster.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrabex.postermaker.R;

import app.callback.ViewNameListener;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public Context context;
    public String[] fontNames;
    public ViewNameListener listener;

    public FontAdapter(Context context, String[] fontNameList, ViewNameListener listener) {
        this.context = context;
        this.fontNames = fontNameList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    @Override
    public void onBindViewHolder(FontViewHolder fontViewHolder, final int position) {
        // A name such as x.ttf becomes the asset path font/x.ttf, so each name must match the
        // asset file exactly, extension included.
        String mfontName = new StringBuilder("font/").append(fontNames[position]).toString();
        // A new Typeface is read from assets on every bind, and a name with no matching asset
        // makes createFromAsset throw.
        Typeface font = Typeface.createFromAsset(context.getAssets(), mfontName);
        fontViewHolder.fontSample.setTypeface(font);
        // The position is captured at bind time, so the reported name is the one this row
        // currently shows.
        fontViewHolder.itemView.setOnClickListener(view -> listener.onViewNamed(view, fontNames[position]));

    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_rv, viewGroup, false);
        return new FontViewHolder(itemView);
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView fontSample;

        public FontViewHolder(View view) {
            super(view);
            fontSample = view.findViewById(R.id.font_style);
        }
    }

}
