package paul.arian.fileselector;

import android.text.Editable;
import android.text.TextWatcher;

/** Narrows a picker tab's list (music or videos) to the typed text after each edit */
class SearchTextWatcher implements TextWatcher {
    /** A tab whose list narrows to the text given. */
    interface ListFilter {
        void filter(String text);
    }

    final ListFilter fragment;

    SearchTextWatcher(ListFilter fragment) {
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
