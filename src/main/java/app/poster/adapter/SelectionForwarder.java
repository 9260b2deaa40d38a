/*
 * Relays a poster tap from a nested strip to the listener of the owning CategoryAdapter, reading
 * that field at the moment of each tap.
 */
package app.poster.adapter;

import app.callback.SizeChangeListener;

public class SelectionForwarder implements SizeChangeListener {
    public final CategoryAdapter owner;

    public SelectionForwarder(CategoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onPosterClick(int categoryId, int posterId, boolean locked) {
        owner.listener.onPosterClick(categoryId, posterId, locked);
    }
}
