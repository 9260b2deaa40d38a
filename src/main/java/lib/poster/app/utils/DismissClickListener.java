/*
 * On click, dismisses the dialog it was given; the permission dialog's cancel button uses it.
 */
package lib.poster.app.utils;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Closes its dialog.
 */
public class DismissClickListener implements View.OnClickListener {
    public final MaterialDialog dialog;

    public DismissClickListener(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
