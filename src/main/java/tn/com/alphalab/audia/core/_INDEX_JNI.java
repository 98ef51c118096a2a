/*
 * Declares static native entry points for cutting audio and for boosting its volume, plus an
 * interrupt call that takes an int tag. Each returns an int from native code. The three public
 * static ints are plain mutable fields that this class only declares.
 */
package tn.com.alphalab.audia.core;

public class _INDEX_JNI {
    public native static String stringFromJNI();
    /**
     * Calling any of these native methods before its library is loaded and bound throws
     * UnsatisfiedLinkError.
     */
    public native static int naACut(String inputFilePath,
                                   String OutputFilePath,
                                   double stHour,
                                   int stDuration,
                                   int outputType,
                                   int channelMode,
                                   int type,
                                   double fadeInDur,
                                   double fadeOutDur,
                                   int BIT_RATE,
                                   int SAMPLE_RATE,
                                   String tag);
    /**
     * The boolean and the String log path are passed straight to native code, and this class gives
     * them no further meaning.
     */
    public native static int naBoost(String inputFilePath,
                                   String OutputFilePath,
                                   double gain,
                                   int bitRate,
                                   int sampleRate,
                                   int channels,
                                   int previewSeconds,
                                   boolean type,
                                   String logPath);
    public native static int naBoostInterrupt(int tag);

    static public int _INTERRUPT_JAVA;
    static public int _INTERRUPT_C;
    static public int _PROGRESS;

}
