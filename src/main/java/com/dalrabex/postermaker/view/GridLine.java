/*
 * Draws white 2-pixel lines over its whole area, splitting it into quarters both ways: three
 * vertical and three horizontal lines at 1/4, 1/2 and 3/4 of the current width and height,
 * recomputed from the size on every draw.
 */
package com.dalrabex.postermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide lines through the thirds and the centre of the poster, shown while a text is moved.
 */
public class GridLine extends View {
    public Paint paint = new Paint();

    public GridLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(getWidth() * i / 4f, 0, getWidth() * i / 4f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 4f, getWidth(), getHeight() * i / 4f, paint);
        }
    }
}
