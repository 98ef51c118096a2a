/*
 * Declares an empty package-private class with no fields or methods.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

class EmptyPlaceholder  {
}
