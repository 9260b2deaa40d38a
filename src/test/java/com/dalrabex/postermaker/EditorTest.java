/*
 * Exercises PosterActivity, the poster editor, opened from a template, a cropped background or a
 * saved design. It checks frame size, element placement, selection and dragging, the text dialog,
 * undo, background replacement, and save and reopen. Helpers write blank PNGs into the app's
 * download folder so the element paths point to real files, build the template intent and replay
 * touch gestures. start() idles the main looper so posted layout work has finished before
 * assertions run. PosterActivity.stickerLayer is static, so each test reads it only after its own
 * start; texts come before stickers in it.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dalrabex.postermaker.activity.PosterActivity;
import com.dalrabex.postermaker.activity.SelectBgActivity;
import com.dalrabex.postermaker.model.PosterCo;
import com.dalrabex.postermaker.model.Sticker_info;
import com.dalrabex.postermaker.model.TemplateInfo;
import com.dalrabex.postermaker.model.Text_info;

import app.ads.AppUtils;
import app.poster.maker.element.ImageElement;
import app.poster.maker.element.TextElement;
import lib.poster.app.utils.ActivityTracker;
import lib.poster.app.utils.AppPrefs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Writes a blank w×h PNG into the download folder, creating the folder if needed, and returns
     * its path. Only the image's dimensions matter to the editor checks.
     */
    private static String png(String name, int w, int h) throws Exception {
        File file = new File(AppUtils.getDownloadFolder(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static PosterActivity start(Intent intent) {
        PosterActivity activity = Robolectric.buildActivity(PosterActivity.class, intent).setup().get();
        // Idling runs work the activity posted during setup, which element placement and frame
        // sizing depend on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What PosterCatActivity.openPosterActivity sends, after the files are downloaded. */
    private static PosterActivity openTemplate() throws Exception {
        // The file names match the last path segment of the template's URLs, so
        // AppUtils.toLocalPath resolves to these files. The font is copied from the stubs tree
        // into the same folder.
        png("bg1.png", 200, 100);
        png("st1.png", 50, 50);
        File font = new File(AppUtils.getDownloadFolder(), "DejaVuSans.ttf");
        Files.copy(new File("stubs/server/data/fonts/DejaVuSans.ttf").toPath(), font.toPath());
        // Of these numbers, the tests later read back 700 as the sticker's x, 240 as its height
        // and 15 as its rotation.
        ArrayList<Sticker_info> stickers = new ArrayList<>(List.of(new Sticker_info("stickers/st1.png", 700, 60, 240, 240, 15, 2)));
        // Of the text's numbers, 140 and 420 come back as x and y, and 800 as the layout width.
        ArrayList<Text_info> texts = new ArrayList<>(List.of(
                new Text_info("Happy Birthday", "DejaVuSans.ttf", "#FF0000", 90, 140, 420, 800, 140, 0, 1)));
        // A 2:1 ratio over a 200×100 background, with template id 101. The same sticker and text
        // lists also go in their own extras.
        ArrayList<PosterCo> template = new ArrayList<>(List.of(new PosterCo(101, "http://h/backgrounds/bg1.png", "2:1", stickers, texts)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class);
        intent.putParcelableArrayListExtra("template", template);
        intent.putParcelableArrayListExtra("sticker", stickers);
        intent.putParcelableArrayListExtra("text", texts);
        intent.putExtra("loadUserFrame", false);
        intent.putExtra("Temp_Type", "MY_TEMP");
        return start(intent);
    }

    /**
     * Sends down, move and up events in screen pixels, with the move and up offset by (dx, dy).
     * The drag test divides by the frame's scale to get the move in poster units.
     */
    private static void drag(View view, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    /**
     * Sets the latest dialog's edit field, presses its positive button, and then idles so the
     * element update runs before assertions.
     */
    private static void answerTextDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void templateOpensWithItsBackgroundStickersAndTextsInOrder() throws Exception {
        PosterActivity activity = openTemplate();
        assertEquals(AppUtils.toLocalPath("bg1.png"), activity.bgPath);
        // 540 is 1080 × 1/2 for the 2:1 ratio. The background-only test gives 1080 × 800/480 =
        // 1800, so both heights fit a frame width of 1080.
        assertEquals(540, activity.frameHeight);
        assertEquals(2, PosterActivity.stickerLayer.getChildCount());
        TextElement text = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        assertEquals("Happy Birthday", text.getText());
        // "#FF0000" becomes 0xFFFF0000, the colour with full alpha.
        assertEquals(0xFFFF0000, text.getTextColor());
        assertEquals(140f, text.getX(), 0);
        assertEquals(800, text.getLayoutParams().width);
        assertEquals("DejaVuSans.ttf", text.getTextInfo().fontName);
        ImageElement sticker = (ImageElement) PosterActivity.stickerLayer.getChildAt(1);
        assertEquals(AppUtils.toLocalPath("st1.png"), sticker.path);
        assertEquals(15f, sticker.getRotation(), 0);
    }

    @Test
    public void backgroundPathOpensTheBackgroundAlone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class);
        // With bg_path alone, the ratio comes from the image's own size, 480:800, and no elements
        // are placed.
        intent.putExtra("bg_path", "file://" + png("crop.png", 480, 800));
        intent.putExtra("loadUserFrame", true);
        intent.putExtra("Temp_Type", "MY_TEMP");
        PosterActivity activity = start(intent);
        assertEquals("480:800", activity.ratio);
        assertEquals(1800, activity.frameHeight);
        assertEquals(0, PosterActivity.stickerLayer.getChildCount());
    }

    @Test
    public void tapSelectsDragMovesButNotALockedElement() throws Exception {
        PosterActivity activity = openTemplate();
        TextElement text = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        float scale = activity.posterFrame.getScaleX();
        // The scale must be positive, because the expected positions below divide by it.
        assertTrue(scale > 0);
        drag(text, 30, 15);
        assertEquals(View.VISIBLE, activity.textTools.getVisibility());
        assertEquals(View.VISIBLE, text.getChildAt(0).getVisibility());
        assertEquals(text, activity.textControls.textElement);
        // A 30 px screen move becomes 30/scale poster units. The two undo states are the opened
        // poster and this drag.
        assertEquals(140 + 30 / scale, text.getX(), 0.01);
        assertEquals(420 + 15 / scale, text.getY(), 0.01);
        assertEquals(2, activity.undoStates.size());

        ImageElement sticker = (ImageElement) PosterActivity.stickerLayer.getChildAt(1);
        // saveUnlockState(false) locks the sticker. A drag on it leaves x at 700, hides the text
        // tools, and adds no undo state.
        sticker.unlocked = sticker.saveUnlockState(false);
        drag(sticker, 40, 40);
        assertEquals(700f, sticker.getX(), 0);
        assertEquals(View.GONE, activity.textTools.getVisibility());
        assertEquals(2, activity.undoStates.size());
    }

    @Test
    public void textDialogAddsANewTextAndEditsAGivenOne() throws Exception {
        PosterActivity activity = openTemplate();
        activity.findViewById(R.id.btn_add_text).performClick();
        // The add-text button opens the text dialog, and the answer is appended as the third
        // child, both as its text and in its textView.
        answerTextDialog("Sale");
        assertEquals(3, PosterActivity.stickerLayer.getChildCount());
        TextElement added = (TextElement) PosterActivity.stickerLayer.getChildAt(2);
        assertEquals("Sale", added.getText());
        assertEquals("Sale", added.textView.getText().toString());

        TextElement first = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        activity.showTextEditDialog(first.getText(), first);
        answerTextDialog("Happy Day");
        assertEquals("Happy Day", first.getText());
        assertEquals(3, PosterActivity.stickerLayer.getChildCount());
        // Editing the first text keeps three children. The three undo states are the opened
        // poster, the added text and the edit.
        assertEquals(3, activity.undoStates.size());
    }

    @Test
    public void undoGoesBackOneStepAtATimeDownToTheOpenedPoster() throws Exception {
        PosterActivity activity = openTemplate();
        TextElement text = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        text.setTextColor(0xFF00FF00);
        // The colour set directly is only recorded by this explicit saveUndoState, which makes the
        // states: opened (red), green at x 140, and then the drag.
        activity.saveUndoState("text", "nothing", 0);
        drag(text, 50, 0);
        View undo = activity.findViewById(R.id.btn_undo);

        // The first undo returns to the green state at x 140. The next press returns to red, and
        // the third finds only the opened state left and keeps it.
        undo.performClick();
        TextElement restored = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        assertEquals(140f, restored.getX(), 0);
        assertEquals(0xFF00FF00, restored.getTextColor());
        undo.performClick();
        undo.performClick();
        restored = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        assertEquals(0xFFFF0000, restored.getTextColor());
        assertEquals(2, PosterActivity.stickerLayer.getChildCount());
        assertEquals(1, activity.undoStates.size());
    }

    @Test
    public void backgroundComesBackFromSelectBgInUserMode() throws Exception {
        PosterActivity activity = openTemplate();
        // The background button opens SelectBgActivity in "user" mode. Its result, with local set
        // to false, replaces bgPath with the picked file.
        activity.findViewById(R.id.btn_background).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectBgActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("user", request.getStringExtra("mode"));
        String picked = png("bg2.png", 100, 100);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("local", false).putExtra("bg_image", picked));
        assertEquals(picked, activity.bgPath);
        // The picked image is 100×100, yet the height stays 540, so the template's 2:1 ratio is
        // kept. Undo then restores the template background.
        assertEquals(540, activity.frameHeight);
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(AppUtils.toLocalPath("bg1.png"), activity.bgPath);
    }

    @Test
    public void savedDesignIsListedUpdatedAndReopensTheSame() throws Exception {
        PosterActivity activity = openTemplate();
        // Sets a lock, a text background, a text shadow and an effect, so the reopened design can
        // be checked for each of them.
        ImageElement sticker = (ImageElement) PosterActivity.stickerLayer.getChildAt(1);
        sticker.unlocked = sticker.saveUnlockState(false);
        TextElement text = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        text.setBgColor(0xFF0000FF);
        text.setTextShadowProg(7);
        activity.onEffectSelected("effect/effect1.png", false);
        activity.findViewById(R.id.btn_save).performClick();
        drag(text, 30, 0);
        // The second save after the drag must update the same design, not add another, so the list
        // below holds one entry.
        activity.findViewById(R.id.btn_save).performClick();

        // The tracker is closed right after reading the list of "USER" designs.
        ActivityTracker tracker = new ActivityTracker(activity);
        ArrayList<TemplateInfo> designs = tracker.getTemplatesByType("USER");
        tracker.close();
        assertEquals(1, designs.size());
        // the new design counted one created poster, the update none
        assertEquals(1, new AppPrefs(activity).getSessionCount());
        // The saved design's thumbnail has to exist as a file.
        assertTrue(new File(designs.get(0).getTHUMB_URI()).exists());
        float movedX = text.getX();

        Intent intent = new Intent(activity, PosterActivity.class);
        intent.putExtra("loadUserFrame", false);
        // Temp_Type "USER" with template_id and position reopens the saved design, not a template.
        intent.putExtra("Temp_Type", "USER");
        intent.putExtra("template_id", designs.get(0).getTEMPLATE_ID());
        intent.putExtra("position", 0);
        PosterActivity reopened = start(intent);
        assertEquals(540, reopened.frameHeight);
        assertEquals(2, PosterActivity.stickerLayer.getChildCount());
        TextElement text2 = (TextElement) PosterActivity.stickerLayer.getChildAt(0);
        assertEquals("Happy Birthday", text2.getText());
        // The reopened text must sit where the second save put it, so the update stored the moved
        // position.
        assertEquals(movedX, text2.getX(), 0.01);
        assertEquals(0xFF0000FF, text2.getBgColor());
        assertEquals(7, text2.getTextShadowProg());
        assertEquals("DejaVuSans.ttf", text2.getTextInfo().fontName);
        ImageElement sticker2 = (ImageElement) PosterActivity.stickerLayer.getChildAt(1);
        assertEquals(sticker.path, sticker2.path);
        assertEquals(false, sticker2.unlocked);
        assertEquals(240, sticker2.getLayoutParams().height);
        assertEquals("effect/effect1.png", reopened.effectPath);
    }
}
