/*
 * Drives the bound text's shadow colour from the palette. Each onColorChanged only repaints, and
 * onRelease records the single undo snapshot, so sliding through many shades undoes as one step.
 */
package app.poster.text;

import com.dalrabex.postermaker.activity.PosterActivity;

import app.listener.AdListener2;

/**
 * Shadow palette callback: each pick recolors the bound text's shadow live; letting go of the palette records one undo entry.
 */
public class TextShadowColorListener implements AdListener2 {
    public final TextControls controls;

    public TextShadowColorListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onRelease() {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }

    @Override
    public void onColorChanged(int color) {
        this.controls.textElement.setTextShadowColor(color);
    }
}
