package box.media.audiator.design;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab row shared by SlidingTabLayout and SlidingTabLayoutFile: one text tab per page title of the
 * pager's adapter, a click on a tab selects its page, and the strip's indicator follows the pager.
 * The subclass gives the strip and moves its indicator.
 */
abstract class SlidingTabLayoutBase<S extends LinearLayout> extends HorizontalScrollView
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    final S tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    SlidingTabLayoutBase(Context context, AttributeSet attrs, S tabStrip) {
        super(context, attrs);
        this.tabStrip = tabStrip;
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to the full width, so evenly spread tabs share all of it.
        setFillViewport(true);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Puts the strip's indicator on position, moved by positionOffset towards the next tab.
     */
    abstract void setStripPosition(int position, float positionOffset);

    /**
     * true gives every tab the same width; read when setViewPager builds the tabs.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * The pager's adapter must be set before, its titles become the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(this);
            if (distributeEvenly) {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab);
            }
        }
        viewPager.addOnPageChangeListener(this);
        setStripPosition(viewPager.getCurrentItem(), 0f);
    }

    @Override
    public void onClick(View tab) {
        viewPager.setCurrentItem(tabStrip.indexOfChild(tab));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setStripPosition(position, positionOffset);
        // Keeps the tab in view when the tabs are wider than the screen.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setStripPosition(position, 0f);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
