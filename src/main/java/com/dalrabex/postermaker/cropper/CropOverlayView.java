/*
 * Maps between view and bitmap coordinates with one scale, the smaller of the width and height
 * ratios, and with offsets that centre the scaled image. onDraw maps the frame out to shade around
 * it, and onTouchEvent maps touches in to move or resize it. Every setter recomputes the frame
 * through resetFrame, so any of them replaces a frame the user has dragged.
 */
package com.dalrabex.postermaker.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over CropImageView's image. The frame is kept in image pixels; the image is drawn
 * centred and scaled to fit the view. Dragging inside the frame moves it, dragging a corner resizes
 * it (keeping the ratio when the ratio is fixed).
 */
public class CropOverlayView extends View {
    /**
     * Kept in bitmap pixels; CropImageView cuts the bitmap with these numbers.
     */
    public final RectF frame = new RectF();
    public int aspectRatioX = 1, aspectRatioY = 1;
    public boolean fixedAspectRatio;
    public int imageWidth, imageHeight;

    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    /** The corner that stays put while another is dragged; null while moving the whole frame. */
    private PointF anchor;
    private boolean dragging;
    private float lastX, lastY;

    public CropOverlayView(Context context) {
        super(context);
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        resetFrame();
    }

    public void setAspectRatioX(int x) {
        aspectRatioX = x;
        resetFrame();
    }

    public void setAspectRatioY(int y) {
        aspectRatioY = y;
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetFrame();
    }

    /** The whole image when free; else the largest centred frame of the ratio. */
    private void resetFrame() {
        float w = imageWidth, h = imageHeight;
        if (fixedAspectRatio) {
            w = Math.min(imageWidth, (float) imageHeight * aspectRatioX / aspectRatioY);
            h = w * aspectRatioY / aspectRatioX;
        }
        // Example: image 1000 by 800 at 16:9 gives w = min(1000, 1422.2) = 1000, h = 562.5, left 0
        // and top floor(118.75) = 118. Flooring keeps the top-left corner on a whole pixel.
        float left = (float) Math.floor((imageWidth - w) / 2), top = (float) Math.floor((imageHeight - h) / 2);
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    private float scale() {
        // With no image, returning 1 avoids dividing by zero.
        if (imageWidth == 0 || imageHeight == 0) return 1;
        return Math.min((float) getWidth() / imageWidth, (float) getHeight() / imageHeight);
    }

    private float offsetX() {
        // Example: view 500 by 400 and image 1000 by 600 give scale 0.5, offsetX 0 and offsetY
        // (400 - 300) / 2 = 50.
        return (getWidth() - imageWidth * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - imageHeight * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageWidth == 0) return;
        float s = scale();
        RectF shown = new RectF(offsetX() + frame.left * s, offsetY() + frame.top * s,
                offsetX() + frame.right * s, offsetY() + frame.bottom * s);
        // Four shade bands: top and bottom span the full width and the sides only the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), shown.top, shade);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, shade);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shade);
        canvas.drawRect(shown, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        // The touch turned into bitmap pixels, the frame's own units.
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 24 dp turned into bitmap pixels; at density 2 and scale 0.5 it is 96.
                float reach = 24 * getResources().getDisplayMetrics().density / s;
                anchor = null;
                dragging = false;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                        {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                        // Dragging corner i keeps corner 3 - i, its diagonal opposite, fixed. When
                        // corners overlap on a small frame, the last match wins.
                        anchor = new PointF(corners[3 - i][0], corners[3 - i][1]);
                    }
                }
                dragging = anchor != null || frame.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false on the down event means this view gets no more events from that
                // gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                if (anchor == null) {
                    // The step is clamped so the frame stays inside the image: with left at 10, a
                    // step of -30 becomes -10.
                    float dx = Math.max(-frame.left, Math.min(imageWidth - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(imageHeight - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else {
                    resizeTo(Math.max(0, Math.min(imageWidth, x)), Math.max(0, Math.min(imageHeight, y)));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }

    /** Moves the dragged corner to (x, y), the anchor corner staying where it is. */
    private void resizeTo(float x, float y) {
        float signX = x < anchor.x ? -1 : 1, signY = y < anchor.y ? -1 : 1;
        // Each side is at least 1 pixel. A point level with the anchor counts as the positive
        // side.
        float w = Math.max(1, Math.abs(x - anchor.x)), h = Math.max(1, Math.abs(y - anchor.y));
        if (fixedAspectRatio) {
            float roomW = signX < 0 ? anchor.x : imageWidth - anchor.x;
            float roomH = signY < 0 ? anchor.y : imageHeight - anchor.y;
            // The width is capped by the room to the image edge on the dragged side and by the
            // vertical room turned into a width. The height then follows from the width. Example:
            // anchor (100, 100), image 1000 by 800, ratio 1:1, drag to (400, 800) gives w 300, and
            // h 700 becomes 300.
            w = Math.min(w, Math.min(roomW, roomH * aspectRatioX / aspectRatioY));
            h = w * aspectRatioY / aspectRatioX;
        }
        frame.set(Math.min(anchor.x, anchor.x + signX * w), Math.min(anchor.y, anchor.y + signY * h),
                Math.max(anchor.x, anchor.x + signX * w), Math.max(anchor.y, anchor.y + signY * h));
    }
}
