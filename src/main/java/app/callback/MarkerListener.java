package app.callback;

/**
 * Told when the list it watches becomes empty.
 */
public interface MarkerListener {
    void onEmpty();
}
