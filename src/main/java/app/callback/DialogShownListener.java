package app.callback;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Listener interface receiving a dialog.
 */
public interface DialogShownListener {
    
    /**
     * Callback method invoked with a dialog.
     *
     * @param dialog The dialog.
     */
    void onDialogShown(MaterialDialog dialog);
}
