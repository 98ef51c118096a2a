/*
 * Shows the boosted-track list in a RecyclerView, or an empty-state image when Song.boostedSongs
 * is empty. Users can select several rows through a contextual action mode or reorder rows by
 * dragging them. A gesture detector only watches touches: a long press opens the action mode and
 * selects the row under the finger, and later taps toggle rows while the mode is open. Other
 * classes read the static fields instance, activity, actionMode and dragActive, so onCreate must
 * run before the view or any outside caller uses them. A drag in progress blocks a new selection
 * mode.
 */
package box.media.audiator.audio.mp3.video.convert.pro;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import box.media.audiator.tools.AlphaLinearLayoutManager;

import app.ringtone.adapter.TrackAdapter;
import app.model.Song;

import drag.helper.DragHandler;
import drag.helper.ItemTouchCallback;

import java.util.List;

/**
 * Fragment showing the result list with selection and drag handling.
 */
public class BoosterResultFragment extends Fragment implements View.OnClickListener, RecyclerView.OnItemTouchListener, ActionMode.Callback, DragHandler {

    /**
     * Set in onCreate. PageChangeListener calls reloadData through it, so it always points at the
     * most recently created fragment.
     */
    public static BoosterResultFragment instance;
    /**
     * True while a row is being dragged, so onLongPress does not also open selection mode.
     * clearActionMode, a plain tap on a card and onStopDrag reset it.
     */
    public static boolean dragActive = false;
    /**
     * Set in onCreate from getActivity() and used as the context for the layout manager, the
     * gesture detector and the options menu.
     */
    public static _INDEX_ACTIVITY activity;
    public RecyclerView recyclerView;
    public TrackAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public ImageView emptyImage;
    /**
     * Non-null only while the selection mode is open. onClick uses it to tell a selecting tap from
     * a plain one.
     */
    public static ActionMode actionMode = null;
    /**
     * Records whether the last All press selected rows, so the next press deselects them. It flips
     * on each press and resets when the mode ends.
     */
    public Boolean allChecked = false;
    GestureDetectorCompat gestureDetector;

    private void selectItem(int i) {
        adapter.selectItem(i);
    }

    private void deselectItem(int i) {
        adapter.deselectItem(i);
    }

    /**
     * Static so PageChangeListener can end selection without a fragment reference. Finishing the
     * mode also runs onDestroyActionMode, which drops the selection.
     */
    public static void clearActionMode() {
        dragActive = false;
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fargment_booster_list_resultor, container, false);

        recyclerView = rootView.findViewById(R.id.my_recycler_view);
        // activity must already be set, which holds because the lifecycle runs onCreate before
        // onCreateView.
        layoutManager = new AlphaLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Fills Song.boostedSongs before the adapter and updateEmptyView read it.
        Song.loadBoosted();

        adapter = new TrackAdapter(this);
        recyclerView.setAdapter(adapter);
        // The fragment's own onInterceptTouchEvent passes every touch to the gesture detector
        // built in onCreate.
        recyclerView.addOnItemTouchListener(this);

        emptyImage = rootView.findViewById(R.id.my_recycler_view_bg);
        updateEmptyView();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.main, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        activity = (_INDEX_ACTIVITY) getActivity();
        this.setHasOptionsMenu(true);

        gestureDetector = new GestureDetectorCompat(activity, new ClickGestureListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        // Runs when startSupportActionMode opens the mode. Returning true keeps the mode open.
        inflater.inflate(R.menu.menu_cab_recyclerviewdemoactivity, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // Selects or deselects every row depending on allChecked, then shows the count in the
            // title. For example, 5 rows after a first press give "5 " followed by the
            // selected_count text.
            case R.id.menu_checkall:
                if (!allChecked) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        selectItem(i);
                    }
                } else {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        deselectItem(i);
                    }
                }
                try {
                    mode.setTitle(adapter.getSelectedCount() + " " + getString(R.string.selected_count));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                allChecked = !allChecked;
                return true;

            case R.id.menu_delete:
                // Rows are removed from the last selected position back to the first. If the
                // positions ascend, removing later rows first keeps the earlier indices pointing
                // at the same rows: for [1, 3], row 3 goes before row 1.
                List<Integer> selectedIndices = adapter.getSelectedPositions();
                for (int i = selectedIndices.size() - 1; i >= 0; --i) {
                    int selectedItemIndex = selectedIndices.get(i);
                    adapter.removeItem(selectedItemIndex);
                }
                // Ending the mode clears the selection through onDestroyActionMode. The empty view
                // is then rechecked against Song.boostedSongs.
                mode.finish();
                updateEmptyView();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the static reference so a later long press can open a new selection mode, and
        // drops any selection; the next All selects every row again.
        actionMode = null;
        allChecked = false;
        adapter.clearSelection();
    }

    /**
     * Toggles one row and rewrites the title with the new count. With no mode open, actionMode is
     * null and the exception from setTitle is caught and printed, so only the toggle takes effect.
     */
    public void updateSelection(int position) {

        adapter.toggleSelection(position);

        try {
            String subtitle = adapter.getSelectedCount() + " " + getString(R.string.selected_count);
            actionMode.setTitle(subtitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list when Song.boostedSongs has at least one entry. Otherwise the list is hidden
     * and emptyImage is shown.
     */
    public void updateEmptyView() {
        if (Song.boostedSongs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attach drag handling to the list
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        // Created only once the view exists. onStartDrag depends on it, so no drag can start
        // before this runs.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Rereads the boosted songs and redraws the whole list. PageChangeListener calls it each time
     * page 1 is shown.
     */
    public void reloadData() {
        Song.loadBoosted();
        updateEmptyView();
        adapter.resetPageTypes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent (RecyclerView rv, MotionEvent e) {
        // Returning false lets taps, scrolling and drags go on to the rows; the detector only
        // observes them.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onClick(View v) {
        // Only taps on a row's card count. While selecting, they toggle that row; otherwise they
        // just reset dragActive.
        if (v.getId() == R.id.primaryContentCardView) {
            if (actionMode != null) {
                int idx = recyclerView.getChildAdapterPosition(v);
                updateSelection(idx);
            } else {
                dragActive = false;
            }
        }
    }

    private class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null for a tap on empty space, and such taps are ignored.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                // A child of the RecyclerView was touched
                onClick(view);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent event) {
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // Opens selection only when no mode is open, a row is under the finger and no drag is
            // running. The new mode is stored before updateSelection runs, so the title update can
            // find it.
            if (BoosterResultFragment.actionMode == null && view != null && !dragActive) {
                BoosterResultFragment.actionMode = _INDEX_ACTIVITY.instance.startSupportActionMode(BoosterResultFragment.this);
                int idx = recyclerView.getChildAdapterPosition(view);
                BoosterResultFragment.this.updateSelection(idx);
                super.onLongPress(event);
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The flag is set before the drag starts, so a long press during the drag cannot open
        // selection mode.
        dragActive = true;
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(RecyclerView.ViewHolder viewHolder) {
        dragActive = false;
    }
}
