/*
 * Downloads every URL in the list into the app's download folder, overwriting any file already
 * there, and reports success or failure once through TaskListener on the main thread. URLs are
 * processed in order; the first exception stops the loop, keeps the files written before it and
 * returns "error", which onPostExecute turns into onFailure.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * AsyncTask for downloading files from a list of URLs and saving them to a directory.
 */
public class DownloadTask extends AsyncTask {

    public TaskListener listener;
    public ArrayList<String> urls;

    public DownloadTask(Context context, ArrayList<String> urls, TaskListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {

            for (int i = 0; i < urls.size(); i++) {
                File folder = AppUtils.getDownloadFolder();
                folder.mkdirs();

                // The file name comes from the URL, so URLs that give the same name overwrite each
                // other and the last one in the list wins.
                File file = new File(folder, AppUtils.getFileNameFromUrl(urls.get(i)));
                URL url = new URL(urls.get(i));
                URLConnection connection = url.openConnection();
                connection.connect();
                file.createNewFile();
                String path = file.getPath();
                Log.e("PATH", "==" + path);
                File dir1 = new File(path);
                if (!dir1.exists()) {
                    dir1.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);
                byte[] data = new byte[1024];
                int count;
                // FileOutputStream truncates any earlier content, so the file ends up holding only
                // this download, copied 1024 bytes at a time until read returns -1.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

            }

            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    public void onPostExecute(Object o) {
        // The cast holds because doInBackground returns only "success" or "error".
        String result = (String) o;
        super.onPostExecute(result);
        if (result.equals("success")) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
