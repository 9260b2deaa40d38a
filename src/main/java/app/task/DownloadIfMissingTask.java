/*
 * Downloads each URL in the list into the app's download folder, skipping any whose target file
 * already exists, and reports the outcome once on the main thread through TaskListener.
 * doInBackground handles the URLs in order and stops at the first exception; files finished before
 * it are kept, while the one being written is deleted so that a later run fetches it again.
 * onPostExecute maps the returned "success" or "error" string to onSuccess or onFailure.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.ads.AppUtils;
import app.callback.TaskListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadIfMissingTask extends AsyncTask {

    public TaskListener listener;
    public ArrayList<String> urls;

    public DownloadIfMissingTask(Context context, ArrayList<String> urls, TaskListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The file being written, deleted when its download fails so that a later run fetches it.
        File partFile = null;
        try {

            for (int i = 0; i < urls.size(); i++) {
                File folder = AppUtils.getDownloadFolder();
                folder.mkdirs();

                // The file name is derived from the URL, so two URLs giving the same name share
                // one file and the second is skipped.
                File file = new File(folder, AppUtils.getFileNameFromUrl(urls.get(i)));

                // Only existence is checked, so a file that is already present counts as done
                // whatever its size.
                if (!file.exists()) {
                    //To download the font
                    URL url = new URL(urls.get(i));
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // Set before createNewFile so that any failure from here on deletes the file;
                    // cleared once both streams are closed.
                    partFile = file;
                    file.createNewFile();
                    String path = file.getPath();
                    Log.e("PATH", "==" + path);
                    File dir1 = new File(path);
                    if (!dir1.exists()) {
                        dir1.mkdir();
                    }
                    InputStream input;
                    // If the stream can't be opened, the bytes come from a fixed fallback font URL
                    // instead but are still saved under the original file name; if the fallback
                    // fails too, the whole run aborts with "error".
                    try {
                        input = new BufferedInputStream(url.openStream());
                    } catch (IOException openError) {
                        openError.printStackTrace();
                        url = new URL("http://cdn.example/fontasset/assets/Oswald-Regular.ttf");
                        input = new BufferedInputStream(url.openStream());
                    }


                    OutputStream output = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    int count;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    partFile = null;
                }

            }

            return "success";
        } catch (Exception e) {
            if (partFile != null) partFile.delete();
            e.printStackTrace();
            return "error";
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
