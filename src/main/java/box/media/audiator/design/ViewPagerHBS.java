package box.media.audiator.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row pager of the queue and output cards. Inside a RecyclerView row the height comes unbounded,
 * where a plain ViewPager measures 0, so the height is taken from the tallest page.
 */
public class ViewPagerHBS extends ViewPager {
    public ViewPagerHBS(Context context) {
        super(context);
    }

    public ViewPagerHBS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no page measured yet the given spec stays.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
