/*
 * Per-row click listener that looks up the path at its stored index in the AssetThumbAdapter and
 * passes it, with the clicked view, to that adapter's listener.
 */
package app.poster.adapter;

import android.view.View;

public class ThumbClickListener implements View.OnClickListener {
    public final AssetThumbAdapter adapter;
    public final int index;

    public ThumbClickListener(AssetThumbAdapter adapter, int pos) {
        this.adapter = adapter;
        this.index = pos;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onViewNamed(view, adapter.paths.get(index));
    }
}
