package app.poster.text;

import com.dalrabex.postermaker.activity.PosterActivity;

import app.listener.AdListener2;

/**
 * Text colour palette callback: each pick recolors the bound text live; dismissing the palette records one undo entry.
 */
public class TextColorListener implements AdListener2 {
    public final TextControls controls;

    public TextColorListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onDismissed() {
        TextControls extr = this.controls;
        ((PosterActivity) extr.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(extr.textElement));
    }

    @Override
    public void onResult(int n) {
        this.controls.textElement.setTextColor(n);
    }
}
