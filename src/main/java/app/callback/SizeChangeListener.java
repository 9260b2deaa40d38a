package app.callback;

/**
 * Listener interface for handling size change events.
 */
public interface SizeChangeListener {
    
    /**
     * Callback method invoked when a size change occurs.
     *
     * @param newWidth   The new width.
     * @param newHeight  The new height.
     * @param isVertical The orientation flag.
     */
    void onSizeChanged(int newWidth, int newHeight, boolean isVertical);
}
