package app.callback;

/**
 * Listener interface for a picked value, such as a background image URL or a colour.
 */
public interface ValueToggleListener {
    
    /**
     * Callback method invoked with the picked value.
     *
     * @param value  The picked value.
     * @param locked Whether the value is locked for this user.
     */
    void onValueToggled(String value, boolean locked);
}
