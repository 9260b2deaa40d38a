/*
 * Binds a SelectBgActivity to the BackgroundLoadTask listener interface; only the activity
 * reference is stored, and nothing is overridden here.
 */
package app.callbacks;

import com.dalrabex.postermaker.activity.SelectBgActivity;

import app.task.BackgroundLoadTask;

public class SelectBgImagePickerListener implements BackgroundLoadTask.Listener {

    public final SelectBgActivity activity;

    public SelectBgImagePickerListener(SelectBgActivity activity) {
        this.activity = activity;
    }
}
