/*
 * Sends each progress value of the seek bar straight to the bound text element's setTextAlpha,
 * where 0..255 maps to opacity 0..1. fromUser is not checked, so setting the bar from code also
 * changes the element. One undo entry is saved when the finger lifts.
 */
package app.poster.text;

import android.widget.SeekBar;

import com.dalrabex.postermaker.activity.PosterActivity;

/**
 * Opacity seek bar of the text: the bound element follows the bar live; letting go of the bar records one undo entry.
 */
public class TextAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextControls controls;

    public TextAlphaSeekListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.controls.textElement.setTextAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }
}
