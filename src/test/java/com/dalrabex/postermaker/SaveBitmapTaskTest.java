/*
 * Runs SaveBitmapTask on a real bitmap and checks both what it reports and what it writes. The
 * save helper blocks on the task with get(), then drains the main looper so that any listener
 * callback queued there has run before the first recorded result is read. Each test calls save
 * once, so index 0 is its outcome. Native graphics mode lets the written file be decoded back into
 * a bitmap.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import app.callback.TaskListener;
import app.task.SaveBitmapTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveBitmapTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled by the listener in call order; JUnit makes a fresh instance per test, so each test
     * starts with an empty list.
     */
    final List<String> results = new ArrayList<>();

    String save(Bitmap bitmap, File file) throws Exception {
        new SaveBitmapTask(bitmap, file.getPath(), new TaskListener() {
            public void onSuccess() { results.add("success"); }
            public void onFailure() { results.add("failure"); }
        }).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(0);
    }

    @Test
    public void writesAJpegOfTheBitmapsSize() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(tmp.getRoot(), "bg.jpg");
        assertEquals("success", save(bitmap, file));
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(file.toPath());
        // Decoding with options fills outMimeType, which shows the bytes are JPEG whatever the
        // file is named.
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(48, back.getWidth());
        assertEquals(80, back.getHeight());
    }

    @Test
    public void reportsFailureForAPathItCannotWrite() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The parent folders do not exist under the temporary root, and the task is expected to
        // report failure rather than throw or create them.
        assertEquals("failure", save(bitmap, new File(tmp.getRoot(), "no/such/dir/bg.jpg")));
    }
}
