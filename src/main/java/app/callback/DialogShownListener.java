package app.callback;

import d.b.a.g_2;

/**
 * Listener interface receiving a dialog.
 */
public interface DialogShownListener {
    
    /**
     * Callback method invoked with a dialog.
     *
     * @param dialog The dialog.
     */
    void onDialogShown(g_2 dialog);
}
