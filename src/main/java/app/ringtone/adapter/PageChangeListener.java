package app.ringtone.adapter;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener { //Class handling page state on cardview


    int lastPage;
    int scrollState;
    final BoostCardAdapter.CardViewHolder holder;
    PageChangeListener(BoostCardAdapter.CardViewHolder holder) {
        this.holder = holder;
        this.lastPage = 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // Only while a finger drags, so a pager settling back to the first page does not jump.
        if (v>=0.1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            holder.viewPager.setCurrentItem(i + 1, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        scrollState = i;
    }

    /**
     * Saves the page as the card's state so onBindViewHolder restores it. Only pages 0 and 1 map
     * to a state, and a repeat of lastPage is ignored.
     */
    @Override
    public void onPageSelected(int i) {

        if (i == lastPage)
            return;

        if (i == 0)
            BoostCardAdapter.pageStates.set(holder.getAdapterPosition(), BoostCardAdapter.PageState.SHOWING_PRIMARY_CONTENT);
        else if (i == 1)
            BoostCardAdapter.pageStates.set(holder.getAdapterPosition(), BoostCardAdapter.PageState.SHOWING_SECONDARY_CONTENT);
        lastPage = i;
    }

}
