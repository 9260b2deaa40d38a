package app.callback;

import android.view.View;

/**
 * Listener interface for view naming events.
 */
public interface ViewNameListener {
    
    /**
     * Callback method invoked with a view and a name.
     *
     * @param view        The view.
     * @param viewName    The name.
     */
    void onViewNamed(View view, String viewName);
}
