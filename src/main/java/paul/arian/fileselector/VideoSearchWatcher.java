package paul.arian.fileselector;

/** Narrows the video list to the typed text after each edit */
class VideoSearchWatcher extends SearchTextWatcher {
    final VideoSelectionFragment videoFragment;

    VideoSearchWatcher(VideoSelectionFragment fragment) {
        super(null);
        this.videoFragment = fragment;
    }

    @Override
    void filter(String text) {
        videoFragment.filter(text);
    }
}
