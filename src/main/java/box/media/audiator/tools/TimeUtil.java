/*
 * Converts between millisecond positions, whole-second percentages and m:ss or h:m:ss text for
 * showing and seeking playback time.
 */
package box.media.audiator.tools;

public class TimeUtil {

    public int scaleByPercent(int percent, int trackDurationMs){
        // Truncates to whole seconds before and after scaling, e.g. 50% of 125,500 ms uses 125 s,
        // gives 62 s and returns 62,000.
        int finalSec = (int)((Double.valueOf(percent)/100) * (trackDurationMs / 1000));
        return finalSec * 1000;
    }

    public int percentOf(long currentPositionMs, long totalMs){
        // Divides whole seconds and truncates, e.g. 30,900 of 120,000 ms gives 30/120 = 25; a
        // total under 1 s divides by zero seconds.
        return Double.valueOf((double) ((int) (currentPositionMs / 1000)) / ((int) (totalMs / 1000)) * 100.0).intValue();
    }

    public String formatDuration(long duration) {
        int hours = (int) (duration / (3600 * 1000));
        int msAfterHours = (int) (duration - (hours * 3600L * 1000));
        int minutes = msAfterHours / (60 * 1000);
        int msAfterMinutes = msAfterHours - (minutes * 60 * 1000);
        int seconds = msAfterMinutes / 1000;
        String secondsText = (seconds < 10) ? "0" + seconds : "" + seconds;
        // Minutes are not zero-padded, e.g. 3,725,000 ms gives "1:2:05" and 65,000 ms gives
        // "1:05".
        return ((hours>0)?hours+":":"")+minutes+":"+secondsText;
    }
}
