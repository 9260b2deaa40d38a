package app.callback;

/**
 * Listener interface for name selection events.
 */
public interface NameSelectListener {
    
    /**
     * Callback method invoked with the selected name.
     *
     * @param name The selected name.
     */
    void onNameSelected(String name);
}
