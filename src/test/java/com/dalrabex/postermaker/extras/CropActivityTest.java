/*
 * Tests CropActivity from opening to result, and CropOverlayView's touch handling on its own.
 * await polls the main looper until a condition holds, for the image load and the save that
 * finishes the activity. imageFile and await are shared with the other test classes in this
 * package.
 */
package com.dalrabex.postermaker.extras;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.CropActivity;
import com.dalrabex.postermaker.cropper.CropOverlayView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Idles the main looper until the condition holds (background tasks post back to it). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about 5 seconds. The final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A real 200x100 PNG on disk, as the gallery would give. */
    static Uri imageFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void ratioButtonsSetTheFrameAndDoneReturnsTheCroppedFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("selectedImage", imageFile().toString());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        await(() -> activity.cropImageView.bitmap != null);
        assertEquals(200, activity.cropImageView.bitmap.getWidth());

        // frame is the overlay's own RectF, so the same object shows the new bounds after each
        // click.
        RectF frame = activity.cropImageView.cropOverlayView.frame;
        activity.findViewById(R.id.ratio2).performClick();
        // With 16:9 on the 200x100 image, width / height is about 1.78, within 0.01.
        assertEquals(16f / 9, frame.width() / frame.height(), 0.01);
        activity.findViewById(R.id.freeRatio).performClick();
        // Free ratio spreads the frame over the whole image.
        assertEquals(new RectF(0, 0, 200, 100), frame);
        activity.findViewById(R.id.ratio1).performClick();
        // 1:1 gives a 100x100 square centred across: left = (200 - 100) / 2 = 50.
        assertEquals(new RectF(50, 0, 150, 100), frame);

        activity.findViewById(R.id.done).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = shadowOf(activity).getResultIntent().getStringExtra("sticker");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, size);
        // The saved file is 100x100, the size of the 1:1 frame.
        assertEquals(100, size.outWidth);
        assertEquals(100, size.outHeight);
    }

    /**
     * Calls onTouchEvent directly with a single move, so no parent dispatch is involved.
     */
    static void drag(CropOverlayView frame, float x, float y, float toX, float toY) {
        frame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        frame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cornerDragKeepsAFixedRatioAndMovesStayOnTheImage() {
        CropOverlayView frame = new CropOverlayView(RuntimeEnvironment.getApplication());
        // With view and image both 200x100, the frame coordinates in the asserts read as image
        // pixels.
        frame.layout(0, 0, 200, 100);
        frame.setImageSize(200, 100);
        // Free ratio: the bottom-right corner grabbed at (200,100) lands at (120,60).
        drag(frame, 200, 100, 120, 60);
        assertEquals(new RectF(0, 0, 120, 60), frame.frame);
        frame.setAspectRatioX(1);
        frame.setAspectRatioY(1);
        frame.setFixedAspectRatio(true);
        drag(frame, 150, 100, 120, 60);
        // With the ratio fixed at 1:1 the result is square: 120 - 50 = 70 = 70 - 0.
        assertEquals(new RectF(50, 0, 120, 70), frame.frame);
        // A press inside the frame moves it. The 500 px move is stopped at the image's right edge
        // with the size kept: left = 200 - 70 = 130.
        drag(frame, 80, 30, 580, 30);
        assertEquals(new RectF(130, 0, 200, 70), frame.frame);
    }
}
