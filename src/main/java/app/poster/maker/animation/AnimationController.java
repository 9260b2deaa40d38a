/*
 * Shared holder: AnimationStarter stores each new AnimatorSet here, replacing the one before.
 */
package app.poster.maker.animation;

import android.animation.AnimatorSet;

/**
 * Holds the wave animation that AnimationStarter runs on a TitanicTextView.
 */
public class AnimationController {
    public AnimatorSet animatorSet;
}
