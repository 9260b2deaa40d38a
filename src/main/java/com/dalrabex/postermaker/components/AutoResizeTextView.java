/*
 * Fits the text to the view's padded box. It starts at maxTextSize and steps the size down one
 * pixel at a time until the wrapped text is no taller than the box or minTextSize is reached. A
 * change to the text, the box, the size or the minimum re-runs fitText.
 */
package com.dalrabex.postermaker.components;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size last set down to the minimum size, until the
 * text fits its box.
 */
public class AutoResizeTextView extends TextView {
    /**
     * The caller's last chosen size, in pixels. Every fit starts from it, so text that gets
     * shorter can grow back.
     */
    public float maxTextSize;
    public float minTextSize = 10;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        fitText();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        fitText();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    public void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (true) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width).build();
            // Example: max 40, box 100 tall, text 120 tall at 40 but 98 at 38. The loop tries 40,
            // 39 and 38 and keeps 38. At the minimum it stops even if the text still overflows.
            if (size <= minTextSize || layout.getHeight() <= height) {
                break;
            }
            size = Math.max(minTextSize, size - 1);
        }
        if (size != getTextSize()) {
            // Goes to the superclass so that maxTextSize is not overwritten with the shrunk size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
