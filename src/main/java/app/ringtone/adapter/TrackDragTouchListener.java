package app.ringtone.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterResultFragment;

/**
 * Starts and stops row drags from touches on the row's handle view; one instance is created per
 * bind.
 */
class TrackDragTouchListener implements View.OnTouchListener
{
    final TrackAdapter.TrackViewHolder holder;
    final TrackAdapter adapter;

    TrackDragTouchListener(TrackAdapter adapter, TrackAdapter.TrackViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // dragging only starts while no selection mode is active
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && BoosterResultFragment.actionMode == null)
        {
            adapter.dragHandler.onStartDrag(holder);
        }
        // ACTION_UP ends the drag whether or not one was started, so onStopDrag can receive a holder
        // that is not being dragged.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP)
        {
            adapter.dragHandler.onStopDrag(holder);
        }
        // Returning true consumes every touch on the handle.
        return true;
    }
}
