/*
 * Reacts only to page selection. Page 1 reloads BoosterResultFragment through its static instance,
 * which must already exist, and ends that fragment's selection mode; any other page ends
 * BoosterListFragment's selection mode instead.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final _INDEX_ACTIVITY activity;
    PageChangeListener(_INDEX_ACTIVITY activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {}

    @Override
    public void onPageSelected(int page) {
        if(page == 1) {
            BoosterResultFragment.instance.reloadData();
            BoosterResultFragment.clearActionMode();
        } else {
            BoosterListFragment.finishActionMode();
        }
    }
}
