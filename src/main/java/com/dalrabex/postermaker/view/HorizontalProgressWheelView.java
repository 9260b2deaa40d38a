/*
 * Turns horizontal drags into scroll callbacks and draws grey ticks that slide with the drag.
 * onTouchEvent keeps the last x and a running total, reports the start once the finger actually
 * moves, reports each non-zero step with the total, and reports the end on release or cancel.
 * onDraw shifts the ticks by that total, which is never reset, so both the pattern and the
 * reported distance carry over from one drag to the next.
 */
package com.dalrabex.postermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal wheel of tick lines. Dragging it reports the start, each horizontal step in pixels
 * (with the distance dragged so far) and the end to the ScrollListener.
 */
public class HorizontalProgressWheelView extends View {
    public Paint paint = new Paint();
    public ScrollListener scrollListener;
    public float lastX;
    public float totalScrollDistance;
    public boolean scrollStarted;
    public int lineSpacing;

    public HorizontalProgressWheelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        // Tick gap of 8 dp in pixels; at density 2.625 that is round(21.0) = 21.
        lineSpacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public void setScrollingListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only records the start point; returning true claims the gesture, so the moves
                // and the release arrive here.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getX() - lastX;
                // A move with no horizontal change reports nothing, so a tap without movement
                // never starts a scroll.
                if (distance != 0) {
                    if (!scrollStarted) {
                        scrollStarted = true;
                        if (scrollListener != null) scrollListener.onScrollStart();
                    }
                    lastX = event.getX();
                    totalScrollDistance += distance;
                    invalidate();
                    if (scrollListener != null) scrollListener.onScroll(distance, totalScrollDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is only reported for a drag that started, so every onScrollEnd pairs
                // with one onScrollStart.
                if (scrollStarted) {
                    scrollStarted = false;
                    if (scrollListener != null) scrollListener.onScrollEnd();
                }
                return true;
            default:
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the ticks slide with the distance dragged
        float offset = totalScrollDistance % lineSpacing - lineSpacing;
        for (float x = offset; x < getWidth(); x += lineSpacing) {
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, paint);
        }
    }

    /**
     * onScroll gets the step in pixels (positive when dragged right) and the distance so far.
     */
    public interface ScrollListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }
}
