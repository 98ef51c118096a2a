package paul.arian.fileselector;

import android.text.Editable;
import android.text.TextWatcher;

/** Narrows the audio list to the typed text after each edit */
class SearchTextWatcher implements TextWatcher {
    final FileSelectionFragment fragment;

    SearchTextWatcher(FileSelectionFragment fragment) {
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
        filter(s.toString());
    }

    void filter(String text) {
        fragment.filter(text);
    }
}
