/*
 * Callback contract with a single method, doBack, for handling back presses.
 */
package box.media.audiator.design;

public interface OnBackPressedListener {
    public void doBack();
}
