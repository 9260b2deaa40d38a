/*
 * Poster element that shows one picture, loaded from a file path or an asset path. A hidden frame
 * view sits under an inset ImageView, and the path and lock flag are kept alongside. setImage
 * records the path first, so the path stays recorded even when decoding fails.
 */
package app.poster.maker.element;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrabex.postermaker.R;

import java.io.IOException;

/**
 * A sticker or photo on the poster. Children: 0 the selection frame, 1 the ImageView.
 */
public class ImageElement extends RelativeLayout {
    /**
     * Editable while true; the field starts unlocked.
     */
    public boolean unlocked = true;
    /** A file path (starting with "/") or an assets path, e.g. "stickers/Love/1.png". */
    public String path;
    public ImageView image;

    public ImageElement(Context context) {
        super(context);
        View border = new View(context);
        border.setBackgroundResource(R.drawable.element_border);
        border.setVisibility(GONE);
        addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 4-pixel inset leaves the frame visible around the picture when it is shown.
        params.setMargins(4, 4, 4, 4);
        addView(image, params);
    }

    public boolean saveUnlockState(boolean unlocked) {
        this.unlocked = unlocked;
        // Returns the flag it was given.
        return unlocked;
    }

    public void setImage(String path) {
        this.path = path;
        try {
            // A leading "/" selects a file on disk, anything else an asset. decodeFile returns
            // null on failure and clears the picture, while a missing asset throws, is caught, and
            // keeps the old picture.
            image.setImageBitmap(path.startsWith("/") ? BitmapFactory.decodeFile(path)
                    : BitmapFactory.decodeStream(getContext().getAssets().open(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
