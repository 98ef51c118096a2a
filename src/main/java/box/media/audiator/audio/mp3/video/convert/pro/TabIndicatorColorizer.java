/*
 * Gives the main screen's tab strip its indicator color, looked up in the activity's resources
 * each time a tab asks for it.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import box.media.audiator.design.SlidingTabLayout;

class TabIndicatorColorizer implements SlidingTabLayout.TabColorizer {

    final _INDEX_ACTIVITY activity;

    TabIndicatorColorizer(_INDEX_ACTIVITY activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        // Returns white for every tab, whatever the position.
        return activity.getResources().getColor(R.color.white);
    }
}
