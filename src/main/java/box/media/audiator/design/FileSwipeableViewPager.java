package box.media.audiator.design;

import android.content.Context;
import android.util.AttributeSet;

import app.pager.f;

/**
 * Adds no behavior; only forwards both view constructors to its superclass.
 */
public class FileSwipeableViewPager extends f {
    public FileSwipeableViewPager(Context context) {
        super(context);
    }

    public FileSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
