/*
 * Draws a row or column of equal color cells and lets the user pick one by touch. Orientation 0
 * lays the cells left to right across the width, and any other value stacks them top to bottom.
 * onSizeChanged and setColors recompute the shared cellSize that colorAt and onDraw both rely on.
 * Touch moves and releases go through colorAt into setSelectedColor, which notifies the listener.
 * The selected color and whether one was chosen survive recreation through SavedState.
 */
package com.dalrabex.postermaker.color_palette;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrabex.postermaker.R;

import app.listener.AdListener2;
import app.listener.PreviewColors;

public class LineColorPicker extends View {

    public Paint paint;
    public int[] colors;
    /**
     * Always one of the palette's values. colorAt returns it when a touch falls outside every
     * cell.
     */
    public int selectedColor;
    /**
     * Stays false until a color is chosen, and while it is false no cell is drawn at full
     * thickness.
     */
    public boolean hasSelection;
    public AdListener2 listener;
    public Rect bounds;
    public int orientation = 0;
    /**
     * Set on ACTION_DOWN and cleared on cancel or outside events, so performClick runs only for
     * gestures that began on this view.
     */
    public boolean touchPressed;
    public int viewWidth;
    public int viewHeight;
    /**
     * The width of one cell in pixels along the orientation axis. It is rounded, so the cells
     * together can be a few pixels shorter or longer than the view.
     */
    public int cellSize;

    public LineColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Layout previews use a fixed preview palette. At runtime a one-element array of 0 keeps
        // colors[0] valid until the colors attribute or setColors replaces it.
        if (isInEditMode()) {
            colors = PreviewColors.colors;
        } else {
            colors = new int[1];
        }

        bounds = new Rect();

        hasSelection = false;
        selectedColor = colors[0];
        orientation = 0;
        touchPressed = false;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        //get resources
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.LineColorPicker, 0, 0);
        try {
            orientation = typedArray.getInteger(R.styleable.LineColorPicker_orientation, 0);
            if (!isInEditMode()) {
                int colorResId = typedArray.getResourceId(R.styleable.LineColorPicker_colors, -1);
                // A resource id of 0, or the -1 default, means no palette attribute was given, and
                // the one-element array is kept.
                if (colorResId > 0)
                    setColors(context.getResources().getIntArray(colorResId));
            }
            // The initial selection index is applied only if it lies inside the current palette.
            int selectedPosition = typedArray.getInteger(R.styleable.LineColorPicker_selectedColorIndex, -1);
            if (selectedPosition != -1) {
                int[] colors = getColors();
                if (selectedPosition < (colors != null ? colors.length : 0)) setSelectedColorPosition(selectedPosition);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even when reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    /**
     * A linear scan for an exact ARGB match. An empty array returns false.
     */
    public final boolean containsColor(int[] colorArray, int selectedColor) {
        int i = 0;
        while (i < colorArray.length) {
            if (colorArray[i] == selectedColor) return true;
            i++;
        }
        return false;
    }

    /**
     * Walks the cells from 0, adding cellSize at each step, and returns the color whose range
     * holds the coordinate. Both ends of a range are inclusive, so a point exactly on a shared
     * edge belongs to the earlier cell. For example, a width of 100 with three colors gives
     * cellSize 33, so the cells cover 0 to 99. An x of 100 then falls past the last cell, and the
     * current selection is returned unchanged.
     */
    public final int colorAt(float x, float y) {
        if (orientation == 0) {
            float cellStart = 0.0F;
            int i = 0;
            while (true) {
                if (i >= colors.length) {
                    return selectedColor;
                }
                float cellEnd = cellSize + cellStart;
                if ((cellStart <= x) && (cellEnd >= x)) {
                    return colors[i];
                }
                i++;
                cellStart = cellEnd;
            }
        }
        float cellStart = 0.0F;
        for (int i = 0;; i++) {
            if (i >= colors.length) {
                return selectedColor;
            }
            float cellEnd = cellSize + cellStart;
            if ((y >= cellStart) && (y <= cellEnd)) {
                return colors[i];
            }
            cellStart = cellEnd;
        }
    }

    /**
     * Divides the view's length along the orientation by the color count, rounds, and stores the
     * result in cellSize. For example, a width of 300 with 4 colors gives 75.
     */
    public final int computeCellSize() {
        if (orientation == 0) {
            cellSize = Math.round(viewWidth / (1.0F * colors.length));
            return cellSize;
        }
        cellSize = Math.round(viewHeight / (1.0F * colors.length));
        return cellSize;
    }

    public int getColor() {
        return selectedColor;
    }

    public int[] getColors() {
        return colors;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each cell starts where the previous one ended, beginning at 0. Once hasSelection is
        // true, the selected cell fills the full height while the others are inset by 8% at top
        // and bottom. For example, a 50 px tall view gives a border of 4, so unselected cells span
        // 4 to 46.
        if (orientation == 0) {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = 0;
            bounds.bottom = canvas.getHeight();
            int border = Math.round(canvas.getHeight() * 0.08F);
            for (int index = 0; index < colors.length; ++index) {
                paint.setColor(colors[index]);
                bounds.left = bounds.right;
                bounds.right = (bounds.left + cellSize);
                if (hasSelection && colors[index] == selectedColor) {
                    bounds.top = 0;
                    bounds.bottom = canvas.getHeight();
                } else {
                    bounds.top = border;
                    bounds.bottom = (canvas.getHeight() - border);
                }
                canvas.drawRect(bounds, paint);
            }
        } else {
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = canvas.getWidth();
            bounds.bottom = 0;
            int border = Math.round(canvas.getWidth() * 0.08F);
            for (int index = 0; index < colors.length; ++index) {
                paint.setColor(colors[index]);
                bounds.top = bounds.bottom;
                bounds.bottom = (bounds.top + cellSize);
                if (hasSelection && colors[index] == selectedColor) {
                    bounds.left = 0;
                    bounds.right = canvas.getWidth();
                } else {
                    bounds.left = border;
                    bounds.right = (canvas.getWidth() - border);
                }
                canvas.drawRect(bounds, paint);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        // Any state this view did not write goes to the superclass untouched.
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedColor = savedState.savedColor;
        hasSelection = savedState.savedHasSelection;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);
        savedState.savedColor = selectedColor;
        savedState.savedHasSelection = hasSelection;
        return savedState;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The stored sizes feed computeCellSize, which must run before cell lookups and drawing
        // give correct positions.
        viewWidth = width;
        viewHeight = height;
        computeCellSize();
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true for every action keeps the whole gesture coming to this view. MOVE and UP
        // both select the color under the finger, so dragging updates the selection continuously.
        // Only UP fires the click and the release callback.
        switch (motionEvent.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                touchPressed = false;
                break;
            case MotionEvent.ACTION_DOWN:
                touchPressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                setSelectedColor(colorAt(motionEvent.getX(), motionEvent.getY()));
                break;
            case MotionEvent.ACTION_UP:
                setSelectedColor(colorAt(motionEvent.getX(), motionEvent.getY()));
                if (touchPressed)
                    performClick();
                if (listener != null)
                    listener.onRelease();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Keeps the current selection when the new palette still contains it, and otherwise falls back
     * to the first color. The array must not be empty, because that fallback reads index 0.
     * hasSelection is left as it was.
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        if (!containsColor(colors, selectedColor))
            selectedColor = colors[0];
        computeCellSize();
        invalidate();
    }

    public void setOnColorChangedListener(AdListener2 onColorChangedListener) {
        listener = onColorChangedListener;
    }

    /**
     * Colors outside the palette and repeats of the already chosen color are ignored, so the
     * listener hears only real changes. The first pick of the default color still counts, because
     * hasSelection is false until then.
     */
    public void setSelectedColor(int selectedColor) {
        if (!containsColor(colors, selectedColor))
            return;
        if ((hasSelection) && (this.selectedColor == selectedColor))
            return;
        this.selectedColor = selectedColor;
        hasSelection = true;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(selectedColor);
        }
    }

    /**
     * The position is not range-checked here, so callers must pass an index within colors.
     */
    public void setSelectedColorPosition(int position) {
        setSelectedColor(this.colors[position]);
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public LineColorPicker.SavedState createFromParcel(Parcel parcel) {
                return new LineColorPicker.SavedState(parcel);
            }

            @Override
            public LineColorPicker.SavedState[] newArray(int size) {
                return new LineColorPicker.SavedState[size];
            }
        };
        public int savedColor;
        public boolean savedHasSelection;

        /**
         * Reads the fields in the same order writeToParcel writes them, with the flag stored as 1
         * or 0.
         */
        public SavedState(Parcel parcel) {
            super(parcel);
            savedColor = parcel.readInt();
            savedHasSelection = parcel.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(savedColor);
            parcel.writeInt(savedHasSelection ? 1 : 0);
        }
    }
}
