/*
 * Checks that LineColorPicker maps a touch to the colour cell under it and tells its listener
 * about the change and then the release, in that order.
 */
package com.dalrabex.postermaker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import com.dalrabex.postermaker.color_palette.LineColorPicker;

import app.listener.AdListener2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineColorPickerTest {

    @Test
    public void touchSelectsTheColourUnderItAndLiftDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker is built directly, with no attribute set, and laid out by hand below, so its
        // width is fixed at 800 px with no parent.
        LineColorPicker picker = new LineColorPicker(activity, null);
        int[] palette = activity.getResources().getIntArray(R.array.palette);
        picker.setColors(palette);
        picker.layout(0, 0, 800, 40);
        List<String> events = new ArrayList<>();
        picker.setOnColorChangedListener(new AdListener2() {
            public void onColorChanged(int color) { events.add("color " + Integer.toHexString(color)); }
            public void onRelease() { events.add("dismissed"); }
        });
        // The down event selects the colour and the up event calls onRelease. The events list
        // records both calls in the order they happen.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 20, 0));
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 20, 0));
        // 8 colours over 800 px: x = 250 falls in the third cell.
        assertEquals(List.of("color " + Integer.toHexString(palette[2]), "dismissed"), events);
        // getColor still returns the selection after the release.
        assertEquals(palette[2], picker.getColor());
    }
}
