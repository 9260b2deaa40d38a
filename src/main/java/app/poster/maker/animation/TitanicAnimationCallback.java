/*
 * Callback that starts the wave once the view is laid out. It ignores its view argument and runs
 * the AnimationStarter, which already holds the view.
 */
package app.poster.maker.animation;

import com.dalrabex.postermaker.view.TitanicTextView;

/**
 * Starts the wave once the TitanicTextView has been laid out.
 */
public class TitanicAnimationCallback {
    public final AnimationController controller;
    public final AnimationStarter starter;

    public TitanicAnimationCallback(AnimationController controller, AnimationStarter starter) {
        this.controller = controller;
        this.starter = starter;
    }

    public void onSetupAnimation(TitanicTextView textView) {
        starter.run();
    }
}
