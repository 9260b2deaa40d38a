package app.callback;

/**
 * Listener interface for a tap on a poster thumbnail.
 */
public interface SizeChangeListener {
    
    /**
     * Callback method invoked with the tapped poster.
     *
     * @param categoryId The poster's category id.
     * @param posterId   The poster's id.
     * @param locked     Whether the poster is locked for this user.
     */
    void onPosterClick(int categoryId, int posterId, boolean locked);
}
