/*
 * Turns a color chosen in the AmbilWarna picker into a solid 480x800 background image and saves it
 * through SaveBitmapTask as .temp.jpg at the root of external storage. On success it either
 * returns that file path as the activity result in "user" mode or sends the file to startCrop.
 * Cancelling the picker does nothing.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dalrabex.postermaker.activity.SelectBgActivity;

import app.callback.TaskListener;
import app.task.SaveBitmapTask;
import android.widget.Toast;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SelectBgColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

    public final SelectBgActivity activity;

    public SelectBgColorListener(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
//        Create a 480X800 bitmap
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the picked ARGB color, alpha included.
        bmp.eraseColor(color);

        new SaveBitmapTask(bmp, new File(Environment.getExternalStorageDirectory(), ".temp.jpg").getPath(), new TaskListener() {
            @Override
            public void onFailure() {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "Something went wrong!!!", 0).show();
            }

            @Override
            public void onSuccess() {
                if (activity.mode.equals("user")) {
                    Intent intent = new Intent();
                    // The caller receives local=false and the saved file's path under bg_image;
                    // this path must match the one the task wrote to.
                    intent.putExtra("local", false);
                    intent.putExtra("bg_image", new File(Environment.getExternalStorageDirectory(), ".temp.jpg").getPath());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    activity.startCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".temp.jpg")));
                }
            }
        }).execute();
    }

    @Override
    public void onCancel(AmbilWarnaDialog colorPickerDialog) {

    }
}
