package box.media.audiator.design;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tabs of the file selection screen, drawn with SlidingTabStripFile.
 */
public class SlidingTabLayoutFile extends SlidingTabLayoutBase<SlidingTabStripFile> {

    /**
     * Gives the indicator color of each tab.
     */
    public interface TabColorizerFile {
        int getIndicatorColor(int position);
    }

    public SlidingTabLayoutFile(Context context, AttributeSet attrs) {
        super(context, attrs, new SlidingTabStripFile(context));
    }

    public void setCustomTabColorizer(TabColorizerFile tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    @Override
    void setStripPosition(int position, float positionOffset) {
        tabStrip.setScrollPosition(position, positionOffset);
    }
}
