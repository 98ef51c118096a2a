/*
 * On each tick it posts message 0 to the list fragment's UI handler, if one is set; WorkerService
 * schedules it every second.
 */
package box.media.services;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (BoosterListFragment.uiHandler != null)
                BoosterListFragment.uiHandler.sendEmptyMessage(0);
        }
    }
