/*
 * A CardView variant of the reveal widget, built the same way as the FrameLayout one. Every
 * CircularRevealWidget method calls a single CircularRevealDelegate field. draw and isOpaque test
 * that delegate for null first and then use CardView's own drawing and opacity. The remaining
 * methods (start and end of the reveal, overlay drawable, scrim color and RevealInfo) call the
 * delegate without a null check. The RevealInfo setter and getter are the values
 * CircularRevealAnimator animates.
 */
package app.reveal.cardview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

import app.reveal.CircularRevealDelegate;
import app.reveal.CircularRevealWidget;

/**
 * A {@link CardView} that implements {@link CircularRevealWidget} using the
 * {@link CircularRevealDelegate}.
 *
 * @see CircularRevealWidget
 * @see CircularRevealDelegate
 */
public class CircularRevealCardView extends CardView implements CircularRevealWidget {

    /**
     * Shared target of all reveal calls. It may be null only where draw and isOpaque guard against
     * it.
     */
    private CircularRevealDelegate delegate;

    @Override
    public void startReveal() {
        delegate.startReveal();
        throw null;
    }

    @Override
    public void endReveal() {
        delegate.endReveal();
        throw null;
    }

    @Override
    public void draw(Canvas canvas) {
        // A local copy keeps the check and the call on one reference.
        CircularRevealDelegate delegate = this.delegate;
        if (delegate != null) {
            delegate.draw(canvas);
            throw null;
        }
        // With no delegate the card draws itself normally, including its CardView background.
        super.draw(canvas);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        delegate.getCircularRevealOverlayDrawable();
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        delegate.getCircularRevealScrimColor();
        throw null;
    }

    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        delegate.getRevealInfo();
        throw null;
    }

    @Override
    public boolean isOpaque() {
        CircularRevealDelegate delegate = this.delegate;
        if (delegate != null) {
            delegate.isOpaque();
            throw null;
        }
        // CardView's own opacity is used when no delegate is set.
        return super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        delegate.setCircularRevealOverlayDrawable(drawable);
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        delegate.setCircularRevealScrimColor(color);
        throw null;
    }

    @Override
    public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
        delegate.setRevealInfo(revealInfo);
        throw null;
    }

    protected CircularRevealCardView() {
        super(null);
    }
}
