/*
 * Draws the same sliding underline and bottom border as SlidingTabStrip, but takes its colors from
 * SlidingTabLayoutFile.TabColorizerFile implementations. Scroll progress arrives through
 * setScrollPosition, which stores the child index and fractional offset and invalidates. onDraw
 * then interpolates the indicator's edges and color toward the next child. A custom colorizer
 * overrides the built-in one until setSelectedIndicatorColors resets it.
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

class SlidingTabStripFile extends LinearLayout {
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final SlidingTabStripFile.DefaultTabColorizerFile defaultColorizer;
    /**
     * Preferred over defaultColorizer while non-null; setSelectedIndicatorColors sets it back to
     * null.
     */
    private SlidingTabLayoutFile.TabColorizerFile customTabColorizer;

    /**
     * Index of the child the indicator starts from; positionOffset (0 to 1) is how far the
     * indicator has moved toward the next child.
     */
    private int selectedPosition;
    private float positionOffset;

    private final int defaultBorderColor;

    SlidingTabStripFile(Context context) {
        this(context, null);
    }

    SlidingTabStripFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a LinearLayout with no background never calls onDraw, and nothing would
        // appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // Resolves the theme's foreground color, following references, for a faint border tint.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        int themeForegroundColor = outValue.data;

        defaultBorderColor = withAlpha(themeForegroundColor, (byte) 38);

        defaultColorizer = new DefaultTabColorizerFile();
        defaultColorizer.setColors(new int[]{0xFF33B5E5});

        // Zero multiplied by the density stays 0 on every screen, so the border rectangle has no
        // height.
        bottomBorderThickness = (int) (0.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBorderColor);

        // 3 dp in whole pixels: for example 9 px at density 3.0.
        selectedIndicatorThickness = (int) (3.0f * density);
        selectedIndicatorPaint = new Paint();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Linear mix: ratio is color1's weight. Ratio 0.5 with greens 0 and 255 gives 127 after
     * truncation. Alpha is always 255.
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

    void setCustomTabColorizer(SlidingTabLayoutFile.TabColorizerFile customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clears the custom colorizer so these colors take effect; the caller's array is kept, not
     * copied.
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
        // Chosen once per frame, so a colorizer change only shows after the invalidate that
        // follows it.
        final SlidingTabLayoutFile.TabColorizerFile tabColorizer = (customTabColorizer != null) ? customTabColorizer : defaultColorizer;

        if (tabCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Skipped on the last child and at offset 0, where the indicator matches the selected
            // child's bounds exactly.
            if (positionOffset > 0 && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The weight of nextColor equals the offset, so the color shifts gradually as
                    // the pager scrolls.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Move the indicator bounds towards the next tab by the scroll offset
                View nextTitle = getChildAt(selectedPosition + 1);
                // Edges are interpolated between the two children. For example, at offset 0.25
                // with right edges 100 and 300, the right edge is 150.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness,
                    right, height, selectedIndicatorPaint);
        }

        // Painted after the indicator, so it covers it where they overlap.
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(),
                height, bottomBorderPaint);
    }

    private static class DefaultTabColorizerFile implements SlidingTabLayoutFile.TabColorizerFile {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles by index: with two colors, even tabs get colors[0]. An empty array makes the
            // modulo throw.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
