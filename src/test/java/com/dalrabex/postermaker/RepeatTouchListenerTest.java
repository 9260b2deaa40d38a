/*
 * Checks the press-and-hold repeater under Robolectric. A touch-down on a plain view fires one
 * click at once, keeps repeating on the paused main looper and shows a grid overlay. A touch-up
 * stops the repeats, reports one release and hides the grid again. Time moves only through idleFor
 * on the main looper, so the test never waits in real time.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dalrabex.postermaker.view.GridLine;

import app.callback.RepeatClickListener;
import app.callback.RepeatTouchListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepeatTouchListenerTest {

    @Test
    public void repeatsWhileHeldStopsOnLiftAndShowsTheGridMeanwhile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridLine grid = new GridLine(activity, null);
        // Starts hidden, so the later VISIBLE and GONE checks prove that the listener toggled it.
        grid.setVisibility(View.GONE);
        View arrow = new View(activity);
        // Slot 0 counts clicks and slot 1 counts releases; an array lets the anonymous listener
        // change them.
        int[] clicks = {0, 0};
        RepeatTouchListener listener = new RepeatTouchListener(400, 100, grid, new RepeatClickListener() {
            public void onClick(View view) { clicks[0]++; }
            public void onRelease() { clicks[1]++; }
        });

        listener.onTouch(arrow, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, grid.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        // one click on touch, then at 400, 500 and 600 ms
        assertEquals(4, clicks[0]);

        listener.onTouch(arrow, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A further second of looper time after the lift must add no clicks, which proves the
        // repeats were cancelled and not just paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(4, clicks[0]);
        assertEquals(1, clicks[1]);
        assertEquals(View.GONE, grid.getVisibility());
    }
}
