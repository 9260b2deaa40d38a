/*
 * Keeps the bound text's shadow amount equal to the seek bar's progress and decides when a change
 * becomes an undo entry; onStopTrackingTouch is the one place that records.
 */
package app.poster.text;

import android.widget.SeekBar;

import com.dalrabex.postermaker.activity.PosterActivity;

/**
 * Shadow seek bar: the bound element follows the bar live. A drag records one undo entry when let
 * go; a step of the -/+ buttons (setProgress, not from the user) records its own entry. bindText
 * loads the element's own value, which is no change.
 */
public class TextShadowSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TextControls controls;

    public TextShadowSeekListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: bindText sets the bar to the element's own 5, so the check returns early and
        // nothing is recorded. A + step to 6 sets the value, and because setProgress reports
        // fromUser false, it records at once.
        if (this.controls.textElement.getTextShadowProg() == progress) {
            return;
        }
        this.controls.textElement.setTextShadowProg(progress);
        if (!fromUser) {
            onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }
}
