package app.callback;

/**
 * Listener interface for value toggle events.
 */
public interface ValueToggleListener {
    
    /**
     * Callback method invoked when a value is toggled.
     *
     * @param toggledValue The value that was toggled.
     * @param isSelected   The state of the toggled value.
     */
    void onValueToggled(String toggledValue, boolean isSelected);
}
