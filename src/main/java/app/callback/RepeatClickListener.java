package app.callback;

import android.view.View;

/**
 * Listener interface for repeat click events.
 */
public interface RepeatClickListener {
    
    /**
     * Callback method invoked when a view is clicked repeatedly.
     *
     * @param view The clicked view.
     */
    void onClick(View view);
    
    /**
     * Callback method invoked when a view is released after being clicked repeatedly.
     */
    void onRelease();
}
