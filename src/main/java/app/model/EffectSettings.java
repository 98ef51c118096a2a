package app.model;

/**
 * Per-song output settings. extensionIndex is used as the index into StringArrayHolder.extensionValues.
 */
public class EffectSettings {
    public int volume = 1;
    public int extensionIndex = 0;
    public int order = 0;
    public boolean enabled = true;
    public int progress = 0;
}
