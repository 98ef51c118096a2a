/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException, logs it and returns
 * instead of crashing; nothing else is overridden.
 */
package box.media.audiator.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AlphaLinearLayoutManager extends LinearLayoutManager {

    public AlphaLinearLayoutManager(Context context) {
        super(context);
    }

    public AlphaLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception is caught, the pass ends early, so children may stay partly laid out
        // until the next layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
        }
    }

}
