/*
 * On click, dismisses the dialog unless the activity is already finishing; unlike
 * DialogButtonListener, it never finishes the activity. The error dialog built in
 * SettingsClickHandler uses it.
 */
package lib.poster.app.utils;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * An error dialog's OK: closes the dialog and leaves the screen as it is.
 */
public class DialogDismissListener implements View.OnClickListener {
    public final MaterialDialog dialog;
    public final Activity activity;

    public DialogDismissListener(MaterialDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isFinishing()) dialog.dismiss();
    }
}
