package paul.arian.fileselector;

/** Narrows the video list to the typed text after each edit */
class VideoSearchWatcher extends SearchTextWatcher {
    final FileSelectionFragment2 videoFragment;

    VideoSearchWatcher(FileSelectionFragment2 fragment) {
        super(null);
        this.videoFragment = fragment;
    }

    @Override
    void filter(String text) {
        videoFragment.filter(text);
    }
}
