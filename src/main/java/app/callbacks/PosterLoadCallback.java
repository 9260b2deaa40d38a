/*
 * Results of a category load for PosterCatActivity arrive here. onPostersLoaded always shows the
 * rows, and on the activity's first load it also rebuilds the activity's shared category list
 * behind the side panel. onLoadFailed closes the progress dialog and shows an error message
 * instead. The activity's firstLoad flag is read here but never changed.
 */
package app.callbacks;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.PosterCatActivity;
import com.dalrabex.postermaker.model.PosterData;
import com.dalrabex.postermaker.model.PosterDataList;

import app.poster.adapter.CategoryNameAdapter;
import lib.poster.app.utils.SettingsClickHandler;

import java.util.ArrayList;

/**
 * Receives PosterListTask's categories for PosterCatActivity: shows the rows and, on the first
 * load, fills the category panel.
 */
public class PosterLoadCallback {

    public final PosterCatActivity activity;

    public PosterLoadCallback(PosterCatActivity activity) {
        this.activity = activity;
    }

    public void onPostersLoaded(ArrayList<PosterDataList> categories) {
        // The rows are shown before the panel check, so every load refreshes the list.
        PosterCatActivity.showCategories(activity, categories);
        // After a pick from the panel only that category comes back, so the panel keeps the
        // names of the first load. "All" (id 0) comes first.
        if (activity.firstLoad) {
            activity.posterData.clear();
            activity.posterData.add(new PosterData(0, "All"));
            for (int i = 0; i < categories.size(); i++) {
                activity.posterData.add(new PosterData(categories.get(i).getCat_id(), categories.get(i).getCat_name()));
            }
            activity.catListView.setLayoutManager(new GridLayoutManager(activity, 1));
            // A tap on a panel name calls the activity's selectCategory with that category's id;
            // "All" passes 0.
            activity.catListView.setAdapter(new CategoryNameAdapter(activity.posterData, activity::selectCategory));
        }
    }

    /**
     * The progress dialog is dismissed before the error dialog appears.
     */
    public void onLoadFailed() {
        PosterCatActivity.dismissDialog(activity);
        SettingsClickHandler.DialogUtils.showErrorDialog(activity, activity.getResources().getString(R.string.something_went_wrong));
    }
}
