/*
 * Builds the draggable layer list for the poster editor, one row per canvas element, each held as
 * a pair of a stable id and the element view. Binding sizes the row to the screen and then renders
 * a preview. Image elements are snapshotted from their inner image view; text elements copy their
 * text styling and show their background colour or drawable. The lock icon shows each element's
 * unlocked flag and toggles it, storing the new state on the element itself. Drag handling comes
 * from DragItemAdapter, which needs the unique id and the handle settings passed in here.
 */
package app.poster.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.dalrabex.postermaker.R;
import com.dalrabex.postermaker.activity.PosterActivity;
import com.dalrabex.postermaker.components.AutoResizeTextView;

import app.ads.AppUtils;
import app.poster.maker.element.ImageElement;
import app.poster.maker.element.TextElement;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class LayerAdapter extends DragItemAdapter<Pair<Long, View>, LayerAdapter.LayerViewHolder> {
    public Activity activity;
    /**
     * Passed unchanged, together with grabHandleId, to each LayerViewHolder for DragItemAdapter's
     * drag setup.
     */
    public boolean dragOnLongPress;
    /**
     * The row layout inflated for each holder; it must contain every view id that LayerViewHolder
     * looks up.
     */
    public int layoutId;
    public int grabHandleId;

    public LayerAdapter(Activity activity, ArrayList<Pair<Long, View>> items, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.activity = activity;
        this.dragOnLongPress = dragOnLongPress;
        // mItemList is the list field inherited from DragItemAdapter, and the caller's list object
        // is stored here, not copied.
        mItemList = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        bindLayerViewHolder(holder, position);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's first value is the stable id DragItemAdapter uses to identify a row.
        return mItemList.get(position).first;
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LayerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false));
    }

    public void bindLayerViewHolder(final LayerViewHolder layerViewHolder, int position) {
        // Runs DragItemAdapter's own binding for the row first; onBindViewHolder routes every bind
        // through this method.
        super.onBindViewHolder(layerViewHolder, position);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The row and the underline share a width of the screen width divided by 1.7, truncated: a
        // 1080-pixel-wide screen gives 635.
        float itemWidth = displayMetrics.widthPixels / 1.7f;
        layerViewHolder.itemLayout.getLayoutParams().width = (int) itemWidth;
        layerViewHolder.itemLayout.invalidate();
        layerViewHolder.underline.getLayoutParams().width = (int) itemWidth;
        layerViewHolder.underline.invalidate();
        if (activity instanceof PosterActivity) {
            // Returning false lets the drag list still receive the touch after the editor's panels
            // are closed.
            layerViewHolder.itemView.setOnTouchListener((v, event) -> {
                ((PosterActivity) activity).hideAllPanels();
                return false;
            });
        }
        final View view = mItemList.get(position).second;
        try {
            if (view instanceof ImageElement) {
                // Child 1 of an image element is taken as its ImageView; for any other layout the
                // casts below fail and control goes to the catch.
                View image = ((ImageElement) view).getChildAt(1);
                // The snapshot covers the whole view, including any empty area around the image. A
                // view with zero width or height makes createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                image.draw(new Canvas(bitmap));
                float[] matrixValues = new float[9];
                ((ImageView) image).getImageMatrix().getValues(matrixValues);
                // Entries 0 and 4 of the 3x3 image matrix are the X and Y scale factors applied
                // when the image is drawn.
                float scaleX = matrixValues[0];
                float scaleY = matrixValues[4];
                Drawable drawable = ((ImageView) image).getDrawable();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int shownWidth = Math.round(intrinsicWidth * scaleX);
                int shownHeight = Math.round(intrinsicHeight * scaleY);
                // Crops the centred area the drawable actually covers. For example, a 400x300 view
                // showing a 200x100 drawable at scale 1.5 gives a 300x150 area starting at (50,
                // 75). This relies on the image being centred in its view.
                layerViewHolder.preview.setImageBitmap(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - shownWidth) / 2, (bitmap.getHeight() - shownHeight) / 2, shownWidth, shownHeight));
                // Copies the Y rotation so a mirrored element also appears mirrored in its
                // preview.
                layerViewHolder.preview.setRotationY(image.getRotationY());
                layerViewHolder.preview.setTag(mItemList.get(position));
                layerViewHolder.preview.setAlpha(1.0f);
                // Clears any text left behind by a text element that used this recycled row
                // earlier.
                layerViewHolder.textPreview.setText(" ");
            }
            if (view instanceof TextElement) {
                // Child 2 of a text element is read as its AutoResizeTextView for the text,
                // typeface and colours.
                layerViewHolder.textPreview.setText(((AutoResizeTextView) ((TextElement) view).getChildAt(2)).getText());
                layerViewHolder.textPreview.setTypeface(((AutoResizeTextView) ((TextElement) view).getChildAt(2)).getTypeface());
                layerViewHolder.textPreview.setTextColor(((AutoResizeTextView) ((TextElement) view).getChildAt(2)).getTextColors());
                // Starts large with a floor of 10 for the auto-resizing preview.
                layerViewHolder.textPreview.setTextSize(400.0f);
                layerViewHolder.textPreview.setGravity(Gravity.CENTER);
                layerViewHolder.textPreview.setMinTextSize(10.0f);
                // A non-zero background colour wins and is shown as a 150x150 swatch. Otherwise a
                // drawable name of "0" shows the trans drawable at full opacity, and any other
                // name is looked up as a drawable resource. Alpha runs from 0 to 255 and maps to
                // 0.0 to 1.0, so 128 gives about 0.5.
                if (((TextElement) view).getTextInfo().color != 0) {
                    Bitmap colorBitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
                    new Canvas(colorBitmap).drawColor(((TextElement) view).getTextInfo().color);
                    layerViewHolder.preview.setImageBitmap(colorBitmap);
                    layerViewHolder.preview.setAlpha(((TextElement) view).getTextInfo().alpha / 255.0f);
                } else if (((TextElement) view).getTextInfo().drawableName.equals("0")) {
                    layerViewHolder.preview.setAlpha(1.0f);
                    layerViewHolder.preview.setImageResource(R.drawable.trans);
                } else {
                    // The name is resolved at run time against this package's drawable resources
                    // and decoded at 150x150.
                    layerViewHolder.preview.setImageBitmap(AppUtils.loadScaledBitmap(activity, activity.getResources().getIdentifier(((TextElement) view).getTextInfo().drawableName, "drawable", activity.getPackageName()), 150, 150));
                    layerViewHolder.preview.setAlpha(((TextElement) view).getTextInfo().alpha / 255.0f);
                }
            }
        } catch (Exception e) {
            // Any failure above leaves a blank image and text preview instead of stopping the
            // bind.
            layerViewHolder.preview.setImageDrawable(null);
            layerViewHolder.textPreview.setText(" ");
            e.printStackTrace();
        }
        // Before any tap, the icon shows the element's current unlocked flag.
        if (view instanceof ImageElement) {
            if (((ImageElement) view).unlocked) {
                layerViewHolder.lockIcon.setImageResource(R.drawable.ic_unlock);
            } else {
                layerViewHolder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }
        if (view instanceof TextElement) {
            if (((TextElement) view).unlocked) {
                layerViewHolder.lockIcon.setImageResource(R.drawable.ic_unlock);
            } else {
                layerViewHolder.lockIcon.setImageResource(R.drawable.ic_lock);
            }
        }
        // A tap passes the opposite of the current flag to saveUnlockState and stores its return
        // value back as unlocked; the icon is then switched to match the requested state.
        layerViewHolder.lockIcon.setOnClickListener(v -> {
            if (view instanceof ImageElement) {
                if (((ImageElement) view).unlocked) {
                    ImageElement imageElement = (ImageElement) view;
                    imageElement.unlocked = imageElement.saveUnlockState(false);
                    layerViewHolder.lockIcon.setImageResource(R.drawable.ic_lock);
                } else {
                    ImageElement imageElement = (ImageElement) view;
                    imageElement.unlocked = imageElement.saveUnlockState(true);
                    layerViewHolder.lockIcon.setImageResource(R.drawable.ic_unlock);
                }
            }
            if (view instanceof TextElement) {
                if (((TextElement) view).unlocked) {
                    TextElement textElement = (TextElement) view;
                    textElement.unlocked = textElement.saveUnlockState(false);
                    layerViewHolder.lockIcon.setImageResource(R.drawable.ic_lock);
                    // Returns early so the unlock steps below run only when the element was
                    // locked.
                    return;
                }
                TextElement textElement = (TextElement) view;
                textElement.unlocked = textElement.saveUnlockState(true);
                layerViewHolder.lockIcon.setImageResource(R.drawable.ic_unlock);
            }
        });
    }

    /**
     * Declared non-static because its super constructor needs the adapter's grabHandleId and
     * dragOnLongPress.
     */
    public class LayerViewHolder extends DragItemAdapter.ViewHolder {
        public TextView label;
        public LinearLayout itemLayout;
        public ImageView preview;
        public ImageView lockIcon;
        public AutoResizeTextView textPreview;
        public View underline;

        public LayerViewHolder(View view) {
            super(view, grabHandleId, dragOnLongPress);
            label = view.findViewById(com.dalrabex.postermaker.R.id.text);
            preview = view.findViewById(R.id.image1);
            lockIcon = view.findViewById(R.id.img_lock);
            textPreview = view.findViewById(R.id.auto_fit_edit_text);
            itemLayout = view.findViewById(R.id.item_layout);
            underline = view.findViewById(R.id.underline_view);
        }
    }
}
