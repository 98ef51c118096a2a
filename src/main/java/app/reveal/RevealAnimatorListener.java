package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Forwards the start and end of an animation to the {@link CircularRevealWidget}. */
final class RevealAnimatorListener extends AnimatorListenerAdapter {
    final CircularRevealWidget widget;

    RevealAnimatorListener(CircularRevealWidget widget) {
        this.widget = widget;
    }

    /**
     * Start and end are passed straight to the widget, so its reveal state brackets the whole
     * animation.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        widget.startReveal();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        widget.endReveal();
    }
}
