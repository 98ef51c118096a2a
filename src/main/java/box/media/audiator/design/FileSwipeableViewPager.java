/*
 * A ViewPager subclass that adds no behaviour; its two constructors pass the context, and the XML
 * attributes when inflated, straight to ViewPager.
 */
package box.media.audiator.design;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class FileSwipeableViewPager extends ViewPager {
    public FileSwipeableViewPager(Context context) {
        super(context);
    }

    public FileSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
