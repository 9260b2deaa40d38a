/*
 * Drives the bound text's colour from the palette. onColorChanged fires for each pick and only
 * repaints, while onRelease alone records the undo snapshot, so sweeping across many colours
 * undoes in one step.
 */
package app.poster.text;

import com.dalrabex.postermaker.activity.PosterActivity;

import app.listener.AdListener2;

/**
 * Text colour palette callback: each pick recolors the bound text live; letting go of the palette records one undo entry.
 */
public class TextColorListener implements AdListener2 {
    public final TextControls controls;

    public TextColorListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onRelease() {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }

    @Override
    public void onColorChanged(int color) {
        this.controls.textElement.setTextColor(color);
    }
}
