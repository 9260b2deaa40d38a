/*
 * On click, dismisses the dialog and then finishes the activity it was built with, so the user
 * leaves the screen that showed the error.
 */
package lib.poster.app.utils;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * An error dialog's OK where the screen has nothing to show: closes the dialog and the screen.
 */
public class DialogButtonListener implements View.OnClickListener {
    public final MaterialDialog dialog;
    public final Activity activity;

    public DialogButtonListener(MaterialDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
