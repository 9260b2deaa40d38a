package app.callback;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.dalrabex.postermaker.view.GridLine;

/**
 * Custom touch listener for handling repeat touch events.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    public Handler handler;

    public int initialDelay;
    public final int interval;
    public RepeatClickListener callback;
    public View pressedView;
    public GridLine gridLine;

    /**
     * Constructor for RepeatTouchListener.
     *
     * @param initialDelay The initial delay before the first repeat event is triggered, in milliseconds.
     * @param interval     The interval between repeat events, in milliseconds.
     * @param gridLine     The GridLine view that is shown during touch events.
     * @param callback     The callback interface for handling repeat click events.
     */
    public RepeatTouchListener(int initialDelay, int interval, GridLine gridLine, RepeatClickListener callback) {
        handler = new Handler();
        // Negative delays are rejected so postDelayed never receives one; zero is allowed for
        // both.
        if (initialDelay < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        }

        this.initialDelay = initialDelay;
        this.interval = interval;
        this.callback = callback;
        this.gridLine = gridLine;
    }

    public Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before calling back, so repeats continue every interval until UP or
            // CANCEL removes the callback.
            handler.postDelayed(this, interval);
            callback.onClick(pressedView);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (gridLine.getVisibility() == View.GONE) {
                    gridLine.setVisibility(View.VISIBLE);
                }
                // Clears any pending repeat first, so a second ACTION_DOWN cannot leave two repeat
                // chains running.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                pressedView = view;
                pressedView.setPressed(true);
                callback.onClick(view);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are not consumed, and the repeat keeps running while the finger moves.
                return false;
            case MotionEvent.ACTION_UP:
                callback.onRelease();
                gridLine.setVisibility(View.GONE);
                // falls through to stop repeating and release the view

            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                // Assumes an ACTION_DOWN in this gesture has set pressedView.
                pressedView.setPressed(false);
                pressedView = null;
                return true;
            default:
        }
        return false;
    }
}
