/*
 * Runnable that builds two endlessly repeating animators on the view's "maskX" and "maskY"
 * properties and starts them together. The set is stored in the shared AnimationController. The
 * view's height must already be known when run executes, because it fixes the vertical range.
 */
package app.poster.maker.animation;

import android.animation.ObjectAnimator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.dalrabex.postermaker.view.TitanicTextView;

/**
 * Starts the wave on a set-up TitanicTextView: the wave slides sideways once a second and the
 * water line rises and sinks over ten seconds, both for ever.
 */
public class AnimationStarter implements Runnable {
    public final AnimationController controller;
    public final TitanicTextView textView;

    public AnimationStarter(AnimationController controller, TitanicTextView textView) {
        this.controller = controller;
        this.textView = textView;
    }

    @Override
    public void run() {
        // The view is switched to sinking mode before the mask animators start.
        textView.setSinking(true);
        // The wave slides from 0 to one wave width each second and restarts, so it keeps sliding
        // the same way.
        ObjectAnimator maskX = ObjectAnimator.ofFloat(textView, "maskX", 0, TitanicTextView.WAVE_WIDTH);
        maskX.setRepeatCount(ValueAnimator.INFINITE);
        maskX.setDuration(1000);
        maskX.setInterpolator(new LinearInterpolator());
        // With a view height of 100 the water line moves between 50 and -50; an unlaid-out view
        // has height 0, so the line would not move.
        float half = textView.getHeight() / 2f;
        ObjectAnimator maskY = ObjectAnimator.ofFloat(textView, "maskY", half, -half);
        maskY.setRepeatCount(ValueAnimator.INFINITE);
        maskY.setRepeatMode(ValueAnimator.REVERSE);
        maskY.setDuration(10000);
        // Each run makes a new set and overwrites the stored reference.
        controller.animatorSet = new AnimatorSet();
        controller.animatorSet.playTogether(maskX, maskY);
        controller.animatorSet.start();
    }
}
