/*
 * Applies a colour chosen in the picker dialog to the background of whichever text element
 * TextControls holds when OK is pressed. It then takes one undo snapshot through
 * PosterActivity.saveUndoState, passing the element's current index in the shared static
 * stickerLayer.
 */
package app.poster.text;

import com.dalrabex.postermaker.activity.PosterActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Picker dialog for the background colour: OK sets it on the bound element and records one undo entry; cancel
 * changes nothing.
 */
public class TextBgColorDialogListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final TextControls controls;

    public TextBgColorDialogListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        controls.textElement.setBgColor(color);
        ((PosterActivity) controls.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(controls.textElement));
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
