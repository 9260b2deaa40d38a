/*
 * Robolectric tests that open PosterActivity on a one-text template, select that text with a tap
 * and then drive each text tool through its real views. Each test reads the size of
 * activity.undoStates before and after, to check how many undo steps an action records. The
 * helpers build touches with MotionEvent.obtain and flush the main looper after clicks, so posted
 * work has run before the asserts.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalrabex.postermaker.activity.PosterActivity;
import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.Sticker_info;
import com.dalrabex.postermaker.model.Text_info;

import app.ads.AppUtils;
import app.poster.maker.element.TextElement;
import app.poster.text.TextControls;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The text tools on a template's text, selected by a tap as a user does. */
@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {
    /**
     * These three fields are set by open(), so every test calls open() first.
     */
    private PosterActivity activity;
    private TextControls controls;
    private TextElement text;

    /** Opens a template with one text turned by rotation degrees and taps that text. */
    private void open(float rotation) throws Exception {
        // The background image is written under the name the template's background URL ends with,
        // and its parent folders are created first.
        File bg = new File(AppUtils.getDownloadFolder(), "bg1.png");
        bg.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", bg);
        ArrayList<Sticker_info> stickers = new ArrayList<>();
        ArrayList<Text_info> texts = new ArrayList<>(List.of(
                new Text_info("Hello", "DejaVuSerif.ttf", "#0000FF", 60, 100, 300, 600, 150, rotation, 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class)
                .putParcelableArrayListExtra("template", new ArrayList<>(List.of(
                        new PosterCo(7, "http://h/backgrounds/bg1.png", "1:1", stickers, texts))))
                .putParcelableArrayListExtra("sticker", stickers)
                .putParcelableArrayListExtra("text", texts)
                .putExtra("loadUserFrame", false).putExtra("Temp_Type", "MY_TEMP");
        // setup() runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        idle();
        // stickerLayer is static on PosterActivity. The template's only text is its child 0.
        text = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        // A down and an up at the same spot with no move is a tap. The first test shows that it
        // leaves the controls panel visible.
        touch(text, MotionEvent.ACTION_DOWN, 5);
        touch(text, MotionEvent.ACTION_UP, 5);
        controls = activity.textControls;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x) {
        // The arguments are downTime 0, eventTime 0, the action, x, a fixed y of 5 and metaState
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    /** Shows the panel behind button id, as the user does before using it. */
    private void panel(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the view at x (a palette cell, a seek bar position). */
    private static void tap(View view, float x) {
        touch(view, MotionEvent.ACTION_DOWN, x);
        touch(view, MotionEvent.ACTION_UP, x);
        idle();
    }

    /** Taps the palette's cell of colour index i. */
    private static void pick(View palette, int i) {
        // Splits the palette into 8 equal cells and taps the centre of cell i. For example, with a
        // width of 800 and i = 2, x = 800 * 2.5 / 8 = 250.
        tap(palette, palette.getWidth() * (i + 0.5f) / 8);
    }

    /** Presses OK in the colour picker dialog the button opened. */
    /** Opens the picker on the current colour, changes the colour behind it, then presses OK. */
    private static void pickerOk(View button, Runnable change) {
        button.performClick();
        idle();
        // The change runs while the dialog is open. The asserts after pickerOk therefore show that
        // OK applies the colour the picker opened on, not the changed one.
        change.run();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int undo() {
        // Counts the undo states recorded so far.
        return activity.undoStates.size();
    }

    @Test
    public void arrowMovesOneStepPerRepeatWhileHeldWithTheGridShowing() throws Exception {
        open(0);
        assertEquals(View.VISIBLE, controls.controlsPanel.getVisibility());
        int before = undo();
        // Pressing moves the text one step of 2 px at once, from 300 to 298, and shows the grid.
        touch(controls.upButton, MotionEvent.ACTION_DOWN, 5);
        assertEquals(298f, text.getY(), 0);
        assertEquals(View.VISIBLE, activity.gridLine.getVisibility());
        // Holding for 400 ms gives three more repeats: 298 - 3 * 2 = 292.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(292f, text.getY(), 0);
        touch(controls.upButton, MotionEvent.ACTION_UP, 5);
        // After release, idling moves nothing further and the grid is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(292f, text.getY(), 0);
        assertEquals(View.GONE, activity.gridLine.getVisibility());
        // The whole hold records a single undo step.
        assertEquals(before + 1, undo());
        for (View arrow : new View[]{controls.leftButton, controls.rightButton, controls.rightButton, controls.downButton}) {
            tap(arrow, 5);
        }
        // Trace: x = 100 - 2 + 2 + 2 = 102, and y = 292 + 2 = 294.
        assertEquals(102f, text.getX(), 0);
        assertEquals(294f, text.getY(), 0);
    }

    @Test
    public void wheelTurnsAndWrapsResetZeroesTurn90AddsAndTheLabelReads() throws Exception {
        // The text starts at 170 degrees. Opening the rotation panel hides the controls panel.
        open(170);
        panel(R.id.btn_rotation);
        assertEquals(View.VISIBLE, controls.rotationPanel.getVisibility());
        assertEquals(View.GONE, controls.controlsPanel.getVisibility());
        View wheel = activity.findViewById(R.id.rotate_scroll_wheel);
        int before = undo();
        // One drag from x 10 to 850 in two moves.
        touch(wheel, MotionEvent.ACTION_DOWN, 10);
        touch(wheel, MotionEvent.ACTION_MOVE, 430);
        touch(wheel, MotionEvent.ACTION_MOVE, 850);
        touch(wheel, MotionEvent.ACTION_UP, 850);
        // The drag leaves the text at -170 degrees. The label shows the value with one decimal and
        // a degree sign.
        assertEquals(-170f, text.getRotation(), 0.01);
        assertEquals("-170.0°", controls.rotateLabel.getText().toString());
        // The whole drag is one undo step.
        assertEquals(before + 1, undo());

        activity.findViewById(R.id.wrapper_reset_rotate).performClick();
        assertEquals(0f, text.getRotation(), 0);
        assertEquals("0.0°", controls.rotateLabel.getText().toString());
        activity.findViewById(R.id.wrapper_rotate_by_angle).performClick();
        assertEquals(90f, text.getRotation(), 0.01);
        assertEquals("90.0°", controls.rotateLabel.getText().toString());
        // Reset and the 90-degree turn each add one step, giving before + 3.
        assertEquals(before + 3, undo());
        // Selecting the text again starts from its own angle.
        tap(text, 5);
        activity.findViewById(R.id.wrapper_rotate_by_angle).performClick();
        assertEquals(180f, Math.abs(text.getRotation()), 0.01);
    }

    @Test
    public void fontListSetsTheTappedFont() throws Exception {
        open(0);
        panel(R.id.btn_fonts);
        int before = undo();
        // Position 1 in the font list is the mono font. The element's typeface field is the one
        // set on its TextView.
        controls.fontsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("DejaVuSansMono.ttf", text.getTextInfo().fontName);
        assertEquals(text.typeface, text.textView.getTypeface());
        assertEquals(before + 1, undo());
    }

    @Test
    public void colourFromPaletteAndPickerAndOpacityFromTheBar() throws Exception {
        open(0);
        panel(R.id.btn_colors);
        int before = undo();
        pick(controls.textColorPicker, 2);
        // Palette cell 2 gives this colour and one undo step.
        assertEquals(0xFFE53935, text.getTextColor());
        assertEquals(before + 1, undo());
        // The picker is set to 0 behind the open dialog, and OK puts back the colour it opened on.
        // This still records a step.
        pickerOk(controls.pickColorButton, () -> text.setTextColor(0));
        assertEquals(0xFFE53935, text.getTextColor());
        assertEquals(before + 2, undo());
        // Tapping the bar's left end sets the stored alpha and the view's alpha both to 0.
        tap(controls.alphaSeekBar, 0);
        assertEquals(0, text.getTextAlpha());
        assertEquals(0f, text.textView.getAlpha(), 0);
        assertEquals(before + 3, undo());
    }

    @Test
    public void shadowStepsStopAt0And20AndTakeColours() throws Exception {
        open(0);
        panel(R.id.btn_shadow);
        int before = undo();
        // Minus at 0 stays at 0 and records no undo step.
        controls.shadowMinusButton.performClick();
        assertEquals(0, text.getTextShadowProg());
        assertEquals(before, undo());
        // There are 21 presses, but the value stops at 20 and only 20 steps are recorded. The
        // press at the cap adds nothing.
        for (int i = 0; i < 21; i++) {
            controls.shadowPlusButton.performClick();
        }
        assertEquals(20, text.getTextShadowProg());
        // At this value the shadow radius equals the progress: 20 gives 20f.
        assertEquals(20f, text.textView.getShadowRadius(), 0);
        assertEquals(before + 20, undo());
        controls.shadowMinusButton.performClick();
        assertEquals(19, text.getTextShadowProg());
        assertEquals(before + 21, undo());
        pick(controls.shadowColorPicker, 5);
        assertEquals(0xFF43A047, text.getTextShadowColor());
        assertEquals(0xFF43A047, text.textView.getShadowColor());
        pickerOk(controls.shadowPickerButton, () -> text.setTextShadowColor(0));
        assertEquals(0xFF43A047, text.getTextShadowColor());
        // Palette cell 5 and the picker's OK add two more steps: 21 + 2 = 23.
        assertEquals(before + 23, undo());
    }

    @Test
    public void textBackgroundOpacityPaletteImageAndNone() throws Exception {
        open(0);
        panel(R.id.btn_backgnd);
        int before = undo();
        pick(controls.bgColorPicker, 6);
        assertEquals(0xFF1E88E5, text.getBgColor());
        pickerOk(controls.pickBgColorButton, () -> text.setBgColor(0));
        assertEquals(0xFF1E88E5, text.getBgColor());
        // Choosing a background image sets the drawable name and clears the background colour to
        // 0.
        controls.bgList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("background_img/bg_cyan.png", text.getTextInfo().drawableName);
        assertEquals(0, text.getBgColor());
        // Tapping the bar's right end gives the full alpha, 255.
        tap(controls.bgSeekBar, controls.bgSeekBar.getWidth());
        assertEquals(255, text.getBgAlpha());
        // The palette, picker, image and bar add four steps in all.
        assertEquals(before + 4, undo());
        // None resets the bar, the stored alpha and the background view's alpha to 0, as one more
        // step.
        controls.bgNoneButton.performClick();
        assertEquals(0, controls.bgSeekBar.getProgress());
        assertEquals(0, text.getBgAlpha());
        assertEquals(0f, text.background.getAlpha(), 0);
        assertEquals(before + 5, undo());
    }

    @Test
    public void styleButtonsSetCodes0To3() throws Exception {
        open(0);
        panel(R.id.btn_style);
        int before = undo();
        // The array index is the style code: normal 0, bold 1, italic 2, bold-italic 3.
        int[] ids = {R.id.normalIV, R.id.boldIV, R.id.italicIV, R.id.bold_italic_iv};
        // Runs from 3 down to 0, so every click sets a different code. Each click adds one step.
        for (int code = 3; code >= 0; code--) {
            activity.findViewById(ids[code]).performClick();
            assertEquals(code, text.getTextInfo().style);
        }
        assertEquals(before + 4, undo());
        activity.findViewById(R.id.bold_italic_iv).performClick();
        // Code 3 is applied to the view as Typeface.BOLD_ITALIC.
        assertEquals(Typeface.BOLD_ITALIC, text.textView.getTypeface().getStyle());
    }

    @Test
    public void duplicateAddsACopyOnTop() throws Exception {
        open(30);
        text.setTextColor(0xFF8E24AA);
        int before = undo();
        // The duplicate goes in at index 1, above the original. It copies the text, the colour set
        // after loading and the rotation, and adds one undo step.
        activity.findViewById(R.id.lay_dupliText).performClick();
        assertEquals(2, PosterActivity.stickerLayer.getChildCount());
        TextElement copy = (TextElement) PosterActivity.stickerLayer.getChildAt(1);
        assertEquals("Hello", copy.getText());
        assertEquals(0xFF8E24AA, copy.getTextColor());
        assertEquals(30f, copy.getRotation(), 0);
        assertEquals(before + 1, undo());
    }

    @Test
    public void editAsksForTheTextAndChangesIt() throws Exception {
        open(0);
        activity.findViewById(R.id.lay_edit).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This dialog is the androidx AlertDialog, unlike the android.app one the colour picker
        // uses. Its input starts with the current text.
        EditText input = (EditText) ((androidx.appcompat.app.AlertDialog) dialog).findViewById(android.R.id.edit);
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bye", text.getText());
        // The edit replaces the text in place and adds no new element.
        assertEquals(1, PosterActivity.stickerLayer.getChildCount());
    }
}
