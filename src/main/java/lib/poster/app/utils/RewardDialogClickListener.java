/*
 * On click, passes its dialog to the listener's onDialogShown and does nothing else, leaving any
 * dismissing to that listener.
 */
package lib.poster.app.utils;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import app.callback.DialogShownListener;

/**
 * Hands its dialog to a DialogShownListener when its button is clicked.
 */
public class RewardDialogClickListener implements View.OnClickListener {
    public final DialogShownListener listener;
    public final MaterialDialog dialog;

    public RewardDialogClickListener(DialogShownListener listener, MaterialDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        listener.onDialogShown(dialog);
    }
}
