/*
 * Padding helpers for a rounded-rectangle shadow drawing wrapped around another Drawable. With
 * corner padding on, each side grows by the part of the corner radius outside the 45-degree point
 * of the arc. The vertical side also scales the shadow by 1.5.
 */
package app.shadow;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowRoundRectDrawable extends DrawableWrapper {
    /**
     * About 0.7071, so 1 - COS_45 is about 0.2929 of the radius.
     */
    final static double COS_45 = Math.cos(Math.toRadians(45));

    /**
     * Example: shadow 4 and radius 10 with corner padding give 4 + 10 * 0.2929, about 6.93.
     * Without it the result is 4.
     */
    public static float getHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners
                ? (float) (maxShadowSize + cornerRadius * (1 - COS_45))
                : maxShadowSize;
    }

    /**
     * Example: shadow 4 and radius 10 give 6 + 2.93, about 8.93. Without corner padding the result
     * is 6.
     */
    public static float getVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners
                ? (float) (1.5f * maxShadowSize + cornerRadius * (1 - COS_45))
                : 1.5f * maxShadowSize;
    }

    public final void setCornerRadius(float radius) {
        throw null;
    }

    public void setShadowSize(float size) {
        throw null;
    }

    public float getMaxShadowSize() {
        throw null;
    }

    @Override
    public boolean getPadding(Rect padding) {
        throw null;
    }

    public void setDimensions(float viewWidth, float viewHeight) {
        throw null;
    }

    protected ShadowRoundRectDrawable() {
        super(null);
    }
}
