package app.callback;

/**
 * Listener interface for a picked asset, such as a sticker or an effect.
 */
public interface ValueChangeListener {
    
    /**
     * Callback method invoked with the picked asset path.
     *
     * @param path   The asset path.
     * @param locked Whether the asset is locked for this user.
     */
    void onValueChanged(String path, boolean locked);
}
