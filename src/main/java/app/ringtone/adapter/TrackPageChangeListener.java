package app.ringtone.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Records which page of a row's pager is showing, so a rebound holder can restore it.
 */
class TrackPageChangeListener implements ViewPager.OnPageChangeListener
{

    final TrackAdapter.TrackViewHolder holder;
    int currentPage;
    int scrollState;

    TrackPageChangeListener(TrackAdapter.TrackViewHolder h) {
        holder = h;
        currentPage = 0;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int page, float offset, int offsetPx)
    {
        // Once a finger drags past a tenth of the page, the pager jumps to the next page; a pager
        // settling back to the first page does not.
        if (offset >= 0.1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING)
        {
            holder.pager.setCurrentItem(page + 1, true);
        }
    }

    @Override
    public void onPageSelected(int page)
    {
        // Only real page changes are recorded. Pages other than 0 and 1 leave pageTypes untouched.
        if (page == currentPage) return;

        if (page == 0)
        {
            TrackAdapter.pageTypes.set(holder.getAdapterPosition(),
                    TrackAdapter.PageType.SHOWING_PRIMARY_CONTENT);
        }
        else if (page == 1)
        {
            TrackAdapter.pageTypes.set(holder.getAdapterPosition(),
                    TrackAdapter.PageType.SHOWING_SECONDARY_CONTENT);
        }

        currentPage = page;
    }
}
