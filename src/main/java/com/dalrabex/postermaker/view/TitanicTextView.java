/*
 * Draws its text through a tiling wave bitmap while sinking is set, and as plain text otherwise.
 * onSizeChanged rebuilds the bitmap to the view's height and, on the first size only, hands the
 * view to the callback. The mask setters move the wave and redraw, and onDraw translates the
 * shader by the mask values before the text is drawn.
 */
package com.dalrabex.postermaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.poster.maker.animation.TitanicAnimationCallback;

/**
 * Text filled with a wave: below the wave line the text colour, above it a lighter one. The wave
 * moves with maskX and maskY (animated by AnimationStarter) while sinking is on.
 */
public class TitanicTextView extends AppCompatTextView {
    public static final int WAVE_WIDTH = 200;

    /** True once the view has a size and its wave shader. */
    public boolean setUp;
    public boolean sinking;
    public float maskX, maskY;
    public BitmapShader shader;
    public Matrix shaderMatrix = new Matrix();
    public TitanicAnimationCallback callback;

    public TitanicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationSetupCallback(TitanicAnimationCallback callback) {
        this.callback = callback;
    }

    public float getMaskX() {
        return maskX;
    }

    public void setMaskX(float maskX) {
        this.maskX = maskX;
        invalidate();
    }

    public float getMaskY() {
        return maskY;
    }

    public void setMaskY(float maskY) {
        this.maskY = maskY;
        invalidate();
    }

    public void setSinking(boolean sinking) {
        this.sinking = sinking;
    }

    public final void createShader() {
        // createBitmap rejects a zero height, so a view not yet laid out still gets a
        // one-pixel-high bitmap.
        int height = Math.max(getHeight(), 1);
        Bitmap wave = Bitmap.createBitmap(WAVE_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wave);
        canvas.drawColor(getCurrentTextColor());
        // One sine period across the bitmap's width, centred on half the height.
        Path above = new Path();
        // The path runs from the top-left corner down along the wave, back up at the right edge,
        // and closes along the top, so the translucent white fill covers only the part above the
        // wave. For a height of 100 the line sits at 50 at x = 0, at 60 at x = 50 and at 40 at x =
        // 150.
        above.moveTo(0, 0);
        for (int x = 0; x <= WAVE_WIDTH; x += 5) {
            above.lineTo(x, height / 2f + (float) Math.sin(2 * Math.PI * x / WAVE_WIDTH) * height / 10f);
        }
        above.lineTo(WAVE_WIDTH, 0);
        above.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(170, 255, 255, 255));
        canvas.drawPath(above, paint);
        // REPEAT tiles the one wave period sideways across any text width; CLAMP extends the edge
        // rows above and below the bitmap.
        shader = new BitmapShader(wave, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change because the bitmap's height must match the view's.
        createShader();
        if (!setUp) {
            setUp = true;
            if (callback != null) {
                callback.onSetupAnimation(this);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The paint is the TextView's own, so the shader must be cleared when not sinking or it
        // would stay on the plain text. setSinking itself does not redraw, so a change shows at
        // the next draw.
        if (sinking && shader != null) {
            shaderMatrix.setTranslate(maskX, maskY);
            shader.setLocalMatrix(shaderMatrix);
            getPaint().setShader(shader);
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
