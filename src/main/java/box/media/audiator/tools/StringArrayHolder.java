/*
 * Loads six string arrays, label and value pairs, from the application's resources into static
 * fields so other code can read them without a Context. They stay null until an instance is
 * constructed, and each construction reloads all six.
 */
package box.media.audiator.tools;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

public class StringArrayHolder {
    /**
     * Used only to reach resources; the arrays are static and shared by every instance.
     */
    public _INDEX_APPLICATION app;

    public static String[] boostIndexLabels;
    public static String[] boostIndexValues;
    public static String[] sampleRateLabels;
    public static String[] sampleRateValues;
    public static String[] extensionLabels;
    public static String[] extensionValues;

    public StringArrayHolder(_INDEX_APPLICATION app) {
        this.app = app;

        boostIndexLabels = this.app.getResources().getStringArray(R.array.StrArrboostIndexView);
        boostIndexValues = this.app.getResources().getStringArray(R.array.StrArrboostIndexVal);
        sampleRateLabels = this.app.getResources().getStringArray(R.array.StrArrSrView);
        sampleRateValues = this.app.getResources().getStringArray(R.array.StrArrSrVal);
        extensionLabels = this.app.getResources().getStringArray(R.array.StrArrExtView);
        extensionValues = this.app.getResources().getStringArray(R.array.StrArrExtVal);
    }
}
