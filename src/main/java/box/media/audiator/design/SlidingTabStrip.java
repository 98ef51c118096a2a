/*
 * Draws an underline beneath the selected child of this LinearLayout, which holds the tab views,
 * plus a full-width bottom border. Callers report scroll progress through setScrollPosition, which
 * stores the position and offset and invalidates, so onDraw recomputes the indicator from them.
 * Between tabs, onDraw slides the indicator's edges and blends its color toward the next child.
 * Colors come from a custom TabColorizer when one is set, otherwise from the built-in cycling
 * colorizer.
 */
package box.media.audiator.design;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final DefaultTabColorizer defaultColorizer;
    /**
     * When non-null this wins over defaultColorizer in onDraw; setSelectedIndicatorColors clears
     * it.
     */
    private SlidingTabLayout.TabColorizer customTabColorizer;

    /**
     * Child index the indicator starts from; positionOffset is the fraction of the way toward the
     * next child.
     */
    private int selectedPosition;
    private float positionOffset;

    private final int defaultBorderColor;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw when it has no background, so this is needed for the indicator
        // and border to be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        int themeForegroundColor = outValue.data;

        // Keeps the theme foreground's RGB but replaces its alpha with 38.
        defaultBorderColor = withAlpha(themeForegroundColor, (byte) 38);

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setColors(new int[]{0xFF33B5E5});

        // 0.0f times any density is 0, so the border's top and bottom in onDraw both equal the
        // view height.
        bottomBorderThickness = (int) (0.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBorderColor);

        // Converts 3 dp to pixels with truncation: density 2.0 gives 6 px, and density 1.5 gives 4
        // px.
        selectedIndicatorThickness = (int) (3.0f * density);
        selectedIndicatorPaint = new Paint();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Weights color1 by ratio and color2 by the remainder, channel by channel. For example, ratio
     * 0.25 with reds 200 and 100 gives 50 + 75 = 125. Color.rgb makes the result opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float c = (1.0f - ratio);

        return Color.rgb((int) (ratio * Color.red(color1) + c * Color.red(color2)),
                (int) (ratio * Color.green(color1) + c * Color.green(color2)),
                (int) (ratio * Color.blue(color1) + c * Color.blue(color2)));
    }

    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Drops any custom colorizer so these colors show. The array is stored by reference.
     */
    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int tabCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = (customTabColorizer != null) ? customTabColorizer : defaultColorizer;

        // With no children there is no indicator to draw, but the border below is still painted.
        if (tabCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only when partway toward an existing next tab; on the last tab or at
            // offset 0 the indicator sits exactly under the selected child.
            if (positionOffset > 0 && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor goes first, so its share grows with the offset: at 0 the current
                    // tab's color is used, and near 1 the next tab's.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Move the indicator bounds towards the next tab by the scroll offset
                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge moves linearly: at offset 0.5, with the current left at 0 and the next
                // left at 200, the left edge becomes 100.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness,
                    right, height, selectedIndicatorPaint);
        }

        canvas.drawRect(0, height - bottomBorderThickness, getWidth(),
                height, bottomBorderPaint);
    }

    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Wraps the index, so with three colors tab 4 gets colors[1]. The array must be
            // non-empty, since modulo by zero throws ArithmeticException.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
