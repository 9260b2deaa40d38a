/*
 * Parses a JSON array of background categories off the main thread into MainBG entries, each
 * holding its own BackgroundImage list, then fills the background picker screen on the main
 * thread. doInBackground walks the categories and calls createSlideList for each one's images,
 * collecting the results in mainBgs, which onPostExecute then reads. Every JSON key name is looked
 * up in stored preferences rather than written in the code, so those preference keys must be set
 * before execute. On success the listener's activity gets a grid of backgrounds and a list of
 * category names; on failure it gets an error dialog.
 */
package app.task;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.SelectBgActivity;
import com.dalrabex.postermaker.model.BackgroundImage;
import com.dalrabex.postermaker.model.MainBG;
import com.dalrabex.postermaker.model.PosterData;

import com.afollestad.materialdialogs.MaterialDialog;
import app.callbacks.SelectBgImagePickerListener;
import app.poster.adapter.CategoryAdapter2;
import app.poster.adapter.CategoryNameAdapter;
import lib.poster.app.utils.AppPrefs;
import lib.poster.app.utils.DialogDismissListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundLoadTask extends AsyncTask<Void, Void, Object> {
    /**
     * The category objects to parse; each must carry a category id, a name and a nested array of
     * image objects.
     */
    public JSONArray items;
    public AppPrefs prefs;

    public Listener listener;
    /**
     * Filled by doInBackground and read by onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    public ArrayList<MainBG> mainBgs = new ArrayList<>();

    public BackgroundLoadTask(AppPrefs prefs, JSONArray array, Listener listener) {
        this.prefs = prefs;
        this.items = array;
        this.listener = listener;
    }

    /**
     * Builds one category's images from its nested array. Any parse failure is caught here and
     * returns null instead of throwing, so doInBackground still adds that category, with a null
     * image list.
     */
    public final ArrayList<BackgroundImage> createSlideList(JSONObject jsonObject) {
        ArrayList<BackgroundImage> images = null;
        try {
            images = new ArrayList<>();
            // The array key, and the three per-image keys below, are read from preferences.
            JSONArray bgArray = jsonObject.getJSONArray(prefs.preferences.getString("field_42", ""));
            for (int i = 0; i < bgArray.length(); i++) {
                JSONObject singleBgObject = bgArray.getJSONObject(i);
                int category_id = singleBgObject.getInt(prefs.preferences.getString("field_43", ""));
                String image_name = singleBgObject.getString(prefs.preferences.getString("field_44", ""));
                String image_path = singleBgObject.getString(prefs.preferences.getString("field_45", ""));
                BackgroundImage item = new BackgroundImage(category_id, image_name, image_path);
                images.add(item);
            }
            return images;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A failure reading a category's id or name stops the loop and returns "error", leaving the
     * categories added so far in mainBgs; onPostExecute uses mainBgs only on "success".
     */
    @Override
    public Object doInBackground(Void... voids) {
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String category_id = jsonObject.getString(prefs.preferences.getString("field_40", ""));
                String category_name = jsonObject.getString(prefs.preferences.getString("field_41", ""));
                ArrayList<BackgroundImage> images = createSlideList(jsonObject);
                mainBgs.add(new MainBG(category_id, category_name, images));
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    public void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only "success" or "error".
        String result = (String) o;
        super.onPostExecute(result);
        if (result.equals("success")) {
            // The listener passed to the constructor must be a SelectBgImagePickerListener; its
            // activity field is the screen that receives the list and adapters, and any other
            // listener type makes this cast throw ClassCastException.
            SelectBgImagePickerListener pickerListener = (SelectBgImagePickerListener) this.listener;
            SelectBgActivity activity = pickerListener.activity;
            activity.bgList = mainBgs;
            activity.dismissLoadingDialog();
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
            activity.mainRecycler.setLayoutManager(layoutManager);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = activity.getResources().getDisplayMetrics().density;
            // three columns, 42dp of total spacing, 507:700 item aspect ratio
            int itemWidth = (int) (metrics.widthPixels - density * 42.0F) / 3;
            // For example, with widthPixels 1080 and density 3: 1080 - 126 = 954, divided by 3
            // gives itemWidth 318, and 318 * 700 / 507 gives itemHeight 439 after integer
            // division.
            int itemHeight = itemWidth * 700 / 507;
            // Picking a background calls the activity's chooseBackground with the path and locked
            // flag; the adapter is also stored in the activity's backgroundAdapter.
            CategoryAdapter2 adapter = activity.backgroundAdapter = new CategoryAdapter2(activity, mainBgs, itemWidth, itemHeight, (path, locked) -> activity.chooseBackground(path, locked));
            activity.mainRecycler.setAdapter(adapter);
            activity.mainRecycler.invalidate();
            // The name list is rebuilt from scratch: an "All" entry with id 0 first, then one
            // entry per loaded category in load order, so entry i + 1 matches mainBgs entry i.
            pickerListener.activity.posterDataList.clear();
            pickerListener.activity.posterDataList.add(new PosterData(0, "All"));
            for (int i = 0; i < mainBgs.size(); i++) {
                pickerListener.activity.posterDataList.add(new PosterData(mainBgs.get(i).getCategory_id(), mainBgs.get(i).getCategory_name()));
            }
            GridLayoutManager nameLayoutManager = new GridLayoutManager(activity, 1);
            activity.categoryRecycler.setLayoutManager(nameLayoutManager);
            // Tapping a name passes its PosterData item to the activity's onCategorySelected.
            CategoryNameAdapter nameAdapter = new CategoryNameAdapter(activity.posterDataList, item -> activity.onCategorySelected(item));
            activity.categoryRecycler.setAdapter(nameAdapter);
            activity.categoryRecycler.invalidate();
        } else {
            // Same cast as in the success branch, so the same listener type is required.
            SelectBgImagePickerListener pickerListener = (SelectBgImagePickerListener) this.listener;
            // dismissLoadingDialog runs before the error dialog is built with the something_went_wrong
            // text.
            pickerListener.activity.dismissLoadingDialog();
            AppCompatActivity activity = pickerListener.activity;
            String message = activity.getResources().getString(R.string.something_went_wrong);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            // Custom error layout with background and widget colour 0; since back and outside
            // touches can't cancel it, only the OK button, wired to DialogDismissListener, closes
            // it.
            builder.customView(R.layout.error_dialog, false);
            builder.backgroundColor(0);
            builder.widgetColor(0);
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            MaterialDialog dialog = builder.show();
            ((TextView) dialog.findViewById(R.id.description)).setText(message);
            ((TextView) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new DialogDismissListener(dialog, activity));
        }
    }

    /**
     * Empty type; in this class the listener is only used by casting it to
     * SelectBgImagePickerListener.
     */
    public interface Listener {
    }
}
