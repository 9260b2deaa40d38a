/*
 * Writes a bitmap to a file path as JPEG off the main thread, then reports on the main thread
 * through TaskListener whether the file could be opened and written.
 */
package app.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.callback.TaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapTask extends AsyncTask {

    public TaskListener listener;
    public Bitmap bitmap;
    public String path;

    public SaveBitmapTask(Bitmap bitmap, String path, TaskListener listener) {
        this.bitmap = bitmap;
        this.path = path;
        this.listener = listener;
    }


    @Override
    public Object doInBackground(Object[] objects) {
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(new File(path));
            // A null or already recycled bitmap writes nothing, yet the file is still created
            // empty and "success" is returned.
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                // Recycled right after compressing at quality 100, so the caller must not draw or
                // reuse this bitmap once the task has run.
                bitmap.recycle();
            }
            return "success";
        }catch (IOException e){
            e.printStackTrace();
            return "error";
        }finally {
            if (fout != null){
                try {
                    fout.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPostExecute(Object o) {
        String result = (String) o;
        super.onPostExecute(result);
        if (result.equals("success")) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
