package app.callback;

/**
 * Listener interface for handling value change events.
 */
public interface ValueChangeListener {
    
    /**
     * Callback method invoked when the value changes.
     *
     * @param newValue            The new value.
     * @param fromUserInteraction The accompanying flag.
     */
    void onValueChanged(String newValue, boolean fromUserInteraction);
}
