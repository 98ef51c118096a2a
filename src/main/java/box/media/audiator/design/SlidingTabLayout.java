package box.media.audiator.design;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs of the main screen, drawn with SlidingTabStrip.
 */
public class SlidingTabLayout extends SlidingTabLayoutBase<SlidingTabStrip> {

    /**
     * Gives the indicator color of each tab.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, new SlidingTabStrip(context));
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    @Override
    void setStripPosition(int position, float positionOffset) {
        tabStrip.setScrollPosition(position, positionOffset);
    }
}
