/*
 * Handles the result of saving the background to .temp.jpg at the root of external storage.
 * Failure shows a short toast. Success either finishes SelectBgActivity with that path as its
 * result in "user" mode or hands the file to startCrop.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dalrabex.postermaker.activity.SelectBgActivity;

import app.callback.TaskListener;
import android.widget.Toast;

import java.io.File;

public class SelectBgSaveCallback implements TaskListener {

    public final SelectBgActivity activity;

    public SelectBgSaveCallback(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, "Something went wrong!!!", 0).show();
    }

    @Override
    public void onSuccess() {
        // mode must not be null here, since equals is called on it directly.
        if (activity.mode.equals("user")) {
            Intent intent = new Intent();
            intent.putExtra("local", false);
            intent.putExtra("bg_image", new File(Environment.getExternalStorageDirectory(), ".temp.jpg").getPath());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.startCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ".temp.jpg")));
        }
    }
}
