/*
 * Reacts only when the file selection pager lands on a page: it takes that page's fragment from
 * the pager's adapter and updates the activity's all button. Scrolling and scroll state changes
 * are ignored.
 */
package paul.arian.fileselector;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ringtone.adapter.FileTabsAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.R;

/**
 * Each tab keeps its own select-all state, so a page change relabels the all button with the
 * next action of the tab now shown.
 */
class FilePageListener implements ViewPager.OnPageChangeListener {

    final FileSelectionActivityTabbed activity;

    FilePageListener(FileSelectionActivityTabbed activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Fragment tab = ((FileTabsAdapter) FileSelectionActivityTabbed.pager.getAdapter()).getItem(position);
        boolean allSelected;
        // Position 0 reads SdCardFragment's allSelectedFlag, 1 reads VideoSelectionFragment's
        // allSelected, and every other position reads FileSelectionFragment's, so the casts hold
        // only while the adapter keeps that order.
        if (position == 0) {
            allSelected = ((SdCardFragment) tab).allSelectedFlag;
        } else if (position == 1) {
            allSelected = ((VideoSelectionFragment) tab).allSelected;
        } else {
            allSelected = ((FileSelectionFragment) tab).allSelected;
        }
        activity.allButton.setText(activity.getString(allSelected ? R.string.none : R.string.all));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
