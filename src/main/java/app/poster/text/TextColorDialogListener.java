package app.poster.text;

import com.dalrabex.postermaker.activity.PosterActivity;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Picker dialog for the text colour: OK sets it on the bound element and records one undo entry; cancel
 * changes nothing.
 */
public class TextColorDialogListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final TextControls controls;

    public TextColorDialogListener(TextControls controls) {
        this.controls = controls;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        TextControls extr = this.controls;
        extr.textElement.setTextColor(color);
        ((PosterActivity) extr.activity).saveUndoState("text", "nothing", PosterActivity.stickerLayer.indexOfChild(extr.textElement));
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
