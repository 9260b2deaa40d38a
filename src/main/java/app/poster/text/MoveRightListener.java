/*
 * Right control for the text element bound in TextControls: each repeat adds 2 pixels to its X. On
 * release, one undo entry is saved, naming the element by its index in PosterActivity's static
 * stickerLayer.
 */
package app.poster.text;

import android.view.View;

import com.dalrabex.postermaker.activity.PosterActivity;

import app.callback.RepeatClickListener;

/**
 * Right arrow: each repeat moves the bound element one step right; letting go records one undo entry.
 */
public class MoveRightListener implements RepeatClickListener {
    public final TextControls controls;

    public MoveRightListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View view) {
        controls.textElement.setX(controls.textElement.getX() + 2);
    }

    @Override
    public void onRelease() {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }
}
