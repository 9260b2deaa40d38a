package app.callback;

import android.view.View;

/**
 * Listener interface for a tapped item that is known by name, such as a font or an asset.
 */
public interface ViewNameListener {
    
    /**
     * Callback method invoked with the tapped view and its item's name.
     *
     * @param view The tapped view.
     * @param name The item's name.
     */
    void onViewNamed(View view, String name);
}
