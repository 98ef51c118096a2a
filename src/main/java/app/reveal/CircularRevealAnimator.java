/*
 * Builds reveal animators for a CircularRevealWidget. createCircularReveal animates the widget's
 * RevealInfo property toward a target center and radius. On API 21 and up it pairs that with the
 * platform circular clip reveal in one AnimatorSet. createRevealListener supplies a listener that
 * calls the widget's startReveal and endReveal around the animation. The widget's current
 * RevealInfo has to be set before createCircularReveal is called on newer APIs.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/** Utils for applying circular reveal animations to widgets. */
public final class CircularRevealAnimator {

    /**
     * Attach this to the returned animator so the widget gets startReveal at the beginning and
     * endReveal at the end.
     */
    public static Animator.AnimatorListener createRevealListener(CircularRevealWidget widget) {
        return new RevealAnimatorListener(widget);
    }

    public static Animator createCircularReveal(
            CircularRevealWidget widget, float centerX, float centerY, float endRadius) {
        // With a single target value, ObjectAnimator reads the start value from the property
        // getter and interpolates with RevealEvaluator up to the given center and radius.
        Animator revealAnimator =
                ObjectAnimator.ofObject(
                        widget,
                        CircularRevealWidget.RevealProperty.REVEAL_INFO,
                        CircularRevealWidget.RevealEvaluator.INSTANCE,
                        new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the platform reveal runs together with the RevealInfo animation.
            CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
            // The platform reveal's start radius comes from this RevealInfo, so both animations
            // begin at the same radius.
            if (revealInfo == null) {
                throw new IllegalStateException(
                        "Caller must set a non-null RevealInfo before calling this.");
            }
            // The center is truncated to whole pixels here, so a centerX of 10.7 becomes 10 for
            // the platform reveal.
            Animator materialCircularReveal =
                    ViewAnimationUtils.createCircularReveal(
                            (View) widget,
                            (int) centerX,
                            (int) centerY,
                            revealInfo.radius,
                            endRadius);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(revealAnimator, materialCircularReveal);
            return animatorSet;
        }

        // Below API 21 only the RevealInfo is animated.
        return revealAnimator;
    }
}
