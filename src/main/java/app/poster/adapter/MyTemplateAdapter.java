/*
 * Lists saved designs in a RecyclerView, each cell sized to the width and height given by the
 * screen. Opening a design reads its elements from ActivityTracker, builds download URLs for fonts
 * not found in assets, shows a blocking progress dialog and starts DownloadIfMissingTask with a
 * TemplateOptionHandler. Deleting removes the design from the database and then from the list, and
 * the listener hears onEmpty once the list runs out. Click handlers look up the position at tap
 * time, so earlier deletions don't misdirect them.
 */
package app.poster.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.model.TemplateInfo;

import app.callback.MarkerListener;
import app.task.DownloadIfMissingTask;
import lib.poster.app.utils.ActivityTracker;
import lib.poster.app.utils.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The saved designs, each as its preview image at the size the screen gives. A tap fetches the
 * design's fonts that are neither downloaded nor in the app's assets, then TemplateOptionHandler
 * opens it; delete removes it.
 */
public class MyTemplateAdapter extends RecyclerView.Adapter<MyTemplateAdapter.TemplateViewHolder> {
    public Context context;
    public ArrayList<TemplateInfo> templates;
    public int itemWidth, itemHeight;
    public MarkerListener listener;
    /**
     * Replaced with a new dialog on each open.
     */
    public ProgressDialog progressDialog;

    public MyTemplateAdapter(Context context, ArrayList<TemplateInfo> templates, int itemWidth, int itemHeight, MarkerListener listener) {
        this.context = context;
        this.templates = templates;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_template, parent, false));
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // The layout params are set on every bind, so recycled cells always take the size given by
        // the screen.
        holder.preview.getLayoutParams().width = itemWidth;
        holder.preview.getLayoutParams().height = itemHeight;
        File preview = new File(templates.get(position).getTHUMB_URI());
        // Saving a design again rewrites its preview file, so the file's time keys Glide's cache.
        Glide.with(context).load(preview).signature(new StringSignature(String.valueOf(preview.lastModified()))).into(holder.preview);
        // getAdapterPosition is read at tap time, because deleting earlier rows shifts positions
        // after binding.
        holder.preview.setOnClickListener(v -> openTemplate(holder.getAdapterPosition()));
        holder.delete.setOnClickListener(v -> deleteTemplate(holder.getAdapterPosition()));
    }

    public void openTemplate(int position) {
        ArrayList<String> fonts = new ArrayList<>();
        ActivityTracker tracker = new ActivityTracker(context);
        try {
            List<String> assetFonts = Arrays.asList(context.getAssets().list("font"));
            // Each missing font becomes this preference's value plus the font name, e.g. prefix
            // "p/" and "a.ttf" give "p/a.ttf"; the default "" leaves just the name.
            String fontUrl = new AppPrefs(context).preferences.getString("field_37", "");
            for (ContentValues row : tracker.getElements(templates.get(position).getTEMPLATE_ID())) {
                String font = row.getAsString("font");
                if (font != null && !font.isEmpty() && !assetFonts.contains(font)) {
                    fonts.add(fontUrl + font);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closed outside the try block, so the tracker is released even after an IOException.
        tracker.close();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // Started even when the font list is empty; the handler gets the row's position.
        new DownloadIfMissingTask(context, fonts, new TemplateOptionHandler(this, position)).execute();
    }

    public void deleteTemplate(int position) {
        ActivityTracker tracker = new ActivityTracker(context);
        // The database row goes first, then the list entry; notifyItemRemoved lets later rows
        // shift without a full rebind.
        tracker.deleteTemplate(templates.get(position).getTEMPLATE_ID());
        tracker.close();
        templates.remove(position);
        notifyItemRemoved(position);
        if (templates.isEmpty()) {
            listener.onEmpty();
        }
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;
        public View delete;

        public TemplateViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.iv_template);
            delete = view.findViewById(R.id.btn_delete);
        }
    }
}
