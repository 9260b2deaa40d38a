/*
 * Stacks a FIT_CENTER ImageView and a CropOverlayView over it. The overlay keeps the crop frame in
 * bitmap pixels and places it on screen with the same centred, fit-inside scale the ImageView
 * uses. That lets cropImage cut the bitmap with the frame's numbers directly. setImageBitmap must
 * come before cropImage, and every image or ratio setter rebuilds the frame.
 */
package com.dalrabex.postermaker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an image with a crop frame over it (CropOverlayView) and hands the part inside the frame
 * to its listener.
 */
public class CropImageView extends FrameLayout {

    /** Told when a crop is done, with the cropped bitmap. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, Bitmap bitmap);
    }

    /** How the cropped bitmap is sized against the requested size. */
    public enum RequestSizeOptions {
        /** Scaled down, keeping its ratio, to fit inside the requested size; never scaled up. */
        RESIZE_INSIDE
    }

    public final ImageView imageView;
    /** The crop frame. */
    public final CropOverlayView cropOverlayView;
    public Bitmap bitmap;
    public OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        // Added second, so it is drawn over the image and gets touches first.
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view always shows the whole image and never zooms, so there is nothing to switch. */
    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // This call and each ratio setter recompute the frame, so they work in either order.
        cropOverlayView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
    }

    /** Fixes the frame to the ratio x:y. */
    public void setAspectRatio(int x, int y) {
        cropOverlayView.setAspectRatioX(x);
        cropOverlayView.setAspectRatioY(y);
        setFixedAspectRatio(true);
    }

    public void setFixedAspectRatio(boolean fixed) {
        cropOverlayView.setFixedAspectRatio(fixed);
    }

    /** Crops the image to the frame, sizes it by the option and hands it to the listener. */
    public void cropImage(int reqWidth, int reqHeight, RequestSizeOptions options) {
        RectF frame = cropOverlayView.frame;
        int left = (int) frame.left;
        int top = (int) frame.top;
        // Left and top are cut to whole pixels. Each side is rounded, kept at least 1 and capped
        // at the bitmap's edge. Example: bitmap 1000 wide, frame left 100.6 and width 899.6,
        // giving left 100 and width min(900, 900) = 900.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top,
                Math.min(bitmap.getWidth() - left, Math.max(1, Math.round(frame.width()))),
                Math.min(bitmap.getHeight() - top, Math.max(1, Math.round(frame.height()))));
        // Example: a request of 500 by 500 and a crop of 900 by 600 give scale = min(0.556, 0.833)
        // = 0.556, so the result is 500 by 333. A scale of 1 or more leaves the crop as cut.
        float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
        if (options == RequestSizeOptions.RESIZE_INSIDE && scale < 1) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        if (listener != null) {
            listener.onCropImageComplete(this, cropped);
        }
    }
}
