package drag.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's handle starts and stops a drag.
 */
public interface DragHandler {

    void onStartDrag(RecyclerView.ViewHolder vh);

    void onStopDrag(RecyclerView.ViewHolder vh);
}
