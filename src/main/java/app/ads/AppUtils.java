/*
 * Static helpers used across screens. Downloads and temporary files live under "PosterMaker" on
 * external storage, and a URL maps to a local file by its last path segment. Saved bitmaps go into
 * the same download folder. The native ad helper reads its unit id from AdConfig, so that value
 * must be set before the helper is called.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAd;

import lib.poster.app.utils.AdConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * File, asset and ad helpers the screens share.
 */
public class AppUtils {

    /**
     * Only builds the path; saveBitmap creates the folder when needed.
     */
    public static File getDownloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "PosterMaker/download");
    }

    public static File getTempDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "PosterMaker/temp");
    }

    /**
     * Returns the text after the last '/': for example "x/fonts/a.ttf" gives "a.ttf", a URL
     * without '/' comes back whole, and a trailing '/' gives "".
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Where a downloaded URL is kept. */
    public static String toLocalPath(String url) {
        // Two URLs ending in the same file name map to the same local file.
        return new File(getDownloadFolder(), getFileNameFromUrl(url)).getPath();
    }

    /**
     * Children are deleted before their parent, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file, which ends the recursion; failed deletes
     * are ignored.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }

    /**
     * Saves the bitmap as a PNG in the download folder (saved designs keep pointing at it, so not in
     * the temp directory, which a failed task clears) and returns its path, or null.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        File folder = getDownloadFolder();
        folder.mkdirs();
        // The millisecond suffix gives repeated saves under one name distinct files, e.g. name +
        // millis + ".png".
        File file = new File(folder, name + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The asset paths in an asset folder, e.g. "stickers/Love/1.png". */
    public static ArrayList<String> listAssets(Context context, String dir) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            // AssetManager.list returns bare names, hence the directory prefix; a failure returns
            // whatever was gathered, often an empty list.
            for (String name : context.getAssets().list(dir)) paths.add(dir + "/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return paths;
    }

    public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource returns null when the resource cannot be decoded; the scale ignores
        // aspect ratio.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Fills the container with a native banner ad; hides it when nothing fills. */
    public static void loadNativeAd(ViewGroup container, Context context) {
        // The unit id is read at call time.
        NativeBannerAd ad = new NativeBannerAd(context, AdConfig.fbNativeUnitId);
        ad.loadAd();
        // Clearing first keeps repeated calls from stacking labels in the container.
        container.removeAllViews();
        if (ad.isAdLoaded()) {
            TextView label = new TextView(context);
            label.setText("Ad");
            container.addView(label);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
