/*
 * Starts or stops the drag of one card from touches on its handle and passes the holder to the
 * fragment's DragHandler.
 */
package app.ringtone.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;
import box.media.services.WorkerService;

class DragTouchListener implements View.OnTouchListener { //Class handling item drag control

    final BoostCardAdapter.CardViewHolder holder;
    final BoostCardAdapter adapter;
    /**
     * The position captured when the row was bound, not read from the holder on each touch.
     */
    final int position;

    DragTouchListener(BoostCardAdapter adapter, BoostCardAdapter.CardViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Log.e("Dragging", String.valueOf(motionEvent.getActionMasked()));

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                Log.e("Drag UP", "Called");
                adapter.dragListener.onStopDrag(holder);
                break;

            case MotionEvent.ACTION_DOWN:

                Log.e("Drag DOWN", "Called");
                // Row 0 cannot be dragged while the worker runs, and no drag starts while
                // actionMode is set.
                if (!WorkerService.isRunning || position != 0) {

                    if (BoosterListFragment.actionMode==null)
                        adapter.dragListener.onStartDrag(holder);
                }
                break;
        }


        // Returning true consumes every event on the handle, including the moves and cancels that
        // are not acted on here.
        return true;
    }
}
