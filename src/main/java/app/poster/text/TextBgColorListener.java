package app.poster.text;

import com.dalrabex.postermaker.activity.PosterActivity;

import app.listener.AdListener2;

/**
 * Background palette callback: each pick recolors the bound element live; letting go of the palette
 * records one undo entry.
 */
public class TextBgColorListener implements AdListener2 {
    public final TextControls controls;

    public TextBgColorListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onRelease() {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }

    @Override
    public void onColorChanged(int color) {
        this.controls.textElement.setBgColor(color);
    }
}
