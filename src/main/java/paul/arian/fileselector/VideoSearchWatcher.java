package paul.arian.fileselector;

import android.text.Editable;
import android.text.TextWatcher;

/** Narrows the video list to the typed text after each edit */
class VideoSearchWatcher implements TextWatcher {
    final FileSelectionFragment2 fragment;

    VideoSearchWatcher(FileSelectionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.filter(s.toString());
    }
}
