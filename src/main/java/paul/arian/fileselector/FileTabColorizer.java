package paul.arian.fileselector;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.design.SlidingTabLayoutFile;

class FileTabColorizer implements SlidingTabLayoutFile.TabColorizerFile {

    final FileSelectionActivityTabbed activity;

    FileTabColorizer(FileSelectionActivityTabbed activity) {
        this.activity = activity;
    }

    @Override
    public int getIndicatorColor(int position) {
        // Every tab gets a white indicator, as on the main screen.
        return activity.getResources().getColor(R.color.white);
    }
}
