/*
 * Hands every touch, with the stored activity, to CategoryAdapter.hideTabOnTouch and returns
 * false, so the touched view still handles the event.
 */
package app.poster.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.dalrabex.postermaker.activity.PosterCatActivity;

public final class PosterCatTouchListener implements View.OnTouchListener {
   public final PosterCatActivity activity;

   public PosterCatTouchListener(PosterCatActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      CategoryAdapter.hideTabOnTouch(this.activity, view, event);
      return false;
   }
}
