package bili;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that hears nothing until a subclass overrides the event it
 * needs (e.g. onAnimationEnd to hide a view once it has animated out).
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
