/*
 * Down control for the text element bound in TextControls: each repeat adds 2 pixels to its Y,
 * since Y grows downward. On release, one undo entry is saved, naming the element by its index in
 * PosterActivity's static stickerLayer.
 */
package app.poster.text;

import android.view.View;

import com.dalrabex.postermaker.activity.PosterActivity;

import app.callback.RepeatClickListener;

/**
 * Down arrow: each repeat moves the bound element one step down; letting go records one undo entry.
 */
public class MoveDownListener implements RepeatClickListener {
    public final TextControls controls;

    public MoveDownListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View view) {
        controls.textElement.setY(controls.textElement.getY() + 2);
    }

    @Override
    public void onRelease() {
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }
}
