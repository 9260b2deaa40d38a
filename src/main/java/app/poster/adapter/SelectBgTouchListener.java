/*
 * Passes each touch on the background selection screen to CategoryAdapter2.hideTabOnTouch with its
 * activity, then returns false so the touch is never consumed here.
 */
package app.poster.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.dalrabex.postermaker.activity.SelectBgActivity;

public final class SelectBgTouchListener implements View.OnTouchListener {
    public final SelectBgActivity activity;

    public SelectBgTouchListener(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CategoryAdapter2.hideTabOnTouch(this.activity, view, motionEvent);
        return false;
    }
}
