/*
 * Binds the shared static queue Song.pendingSongs to card rows and keeps two structures indexed by
 * row beside it. pageStates holds the page each card's inner pager shows, and checkedItems holds
 * the selected rows. Swaps, swipes and removals change the queue and pageStates at the same
 * indexes, so a row index names the same song in both. The constructor publishes itself and the
 * fragment through static fields, which the holder, menu and drag listeners use to reach back.
 * While WorkerService runs, row 0 is the song being converted, so moves, clicks and drags that
 * touch it are refused.
 */
package app.ringtone.adapter;

import android.content.ContentValues;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BoostDialog;
import app.model.Song;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.design.ViewPagerHBS;
import box.media.audiator.tools.NotificationHelper;
import box.media.audiator.tools.StringArrayHolder;
import box.media.services.WorkerService;

import drag.helper.DragHandler;
import drag.helper.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemMoveListener so drag and swipe callbacks reach the queue through onItemMove,
 * onItemDismiss and onItemClear.
 */
public class BoostCardAdapter extends RecyclerView.Adapter<BoostCardAdapter.CardViewHolder> implements ItemMoveListener  {

    /**
     * Static so that the static setAsSound and the listeners in this package can reach the
     * fragment; each new adapter overwrites it.
     */
    public static BoosterListFragment host;
    /**
     * The fragment itself, used as its DragHandler; DragTouchListener calls onStartDrag and
     * onStopDrag on it.
     */
    final DragHandler dragListener;
    /**
     * NO_POSITION means no row is marked as playing.
     */
    public static int playingPosition = RecyclerView.NO_POSITION;
    /**
     * Set by the latest constructor call; the holder's click handler and MenuItemListener go
     * through it to notify and remove rows.
     */
    public static BoostCardAdapter instance = null;

    /**
     * Keys are selected positions and are stored only with true, so an unselected row has no key
     * and the size is the selection count.
     */
    private SparseBooleanArray checkedItems;
    /**
     * Static so that PageChangeListener can set entries; index i is the page that onBindViewHolder
     * shows for queue row i.
     */
    static List<PageState> pageStates;
    /**
     * Scratch value for the order exchange in onItemMove.
     */
    int tempOrder = 0;

    /**
     * Without write-settings permission it only asks for it. Otherwise it inserts values
     * under the content URI for the song's pathNew and sets that entry as the default for type.
     */
    public static void setAsSound(int type, ContentValues values, int position) {

        // setActualDefaultRingtoneUri writes a system setting, so without that permission the
        // method only shows the dialog and inserts nothing.
        if (!NotificationHelper.canWriteSettings(host.getActivity())) {
            Log.e("PERM", "onClick 1");
            NotificationHelper.showPermissionDialog(BoosterListFragment.hostActivity, host.getView());
        } else {
            Log.e("PERM", "onClick 2");
            // getContentUriForPath picks the internal or external audio table by where pathNew
            // lies.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(Song.pendingSongs.get(position).pathNew);

            Uri newUri = _INDEX_ACTIVITY.instance.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(_INDEX_ACTIVITY.instance, type, newUri);

        }

    }

    /**
     * Each construction replaces instance, host and the page states and starts with an empty
     * selection; resetPageStates sizes pageStates from the queue as it is at this moment.
     */
    public BoostCardAdapter(BoosterListFragment frag){
        instance = this;
        host = frag;
        dragListener = frag;
        pageStates = new ArrayList<>();
        checkedItems = new SparseBooleanArray();
        resetPageStates();

    }

    @Override
    public void onItemClear() {
        // The drag has ended: the list took the touch over, so the handle never saw ACTION_UP.
        BoosterListFragment.dragActive = false;
    }

    /**
     * A swipe removes the song from the shared queue and, as the menu's Remove does, from the
     * database.
     */
    @Override
    public void onItemDismiss(int i) {

        // The stored record is deleted while index i still points at the swiped song; forget then
        // shifts pageStates and the selection along with the list removal.
        deleteItem(i);
        Song.pendingSongs.remove(i);
        forget(i);
        notifyItemRemoved(i);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {

        holder.nameText.setText(Song.pendingSongs.get(position).fileName);
        // Only the row equal to playingPosition gets the "on" icon; onClick notifies both the old
        // and the new row, so the previous one is redrawn "off".
        if(position == playingPosition)
            holder.playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_prp_on, 0, 0);
        else
            holder.playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_wp_ii_off, 0, 0);
        holder.progressBar.setProgress(Song.pendingSongs.get(position).settings.progress);

        // An index outside pageStates throws here; the exception is only printed, and the pager
        // keeps its current page.
        try{
            if (checkedItems.get(position, false))
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(_INDEX_APPLICATION.appContext, R.color.accent));
            else
                holder.cardView.setCardBackgroundColor(Color.WHITE);

            // The ordinal of PageState is the pager page: 0 for primary, 1 for secondary, as
            // PageChangeListener maps them.
            holder.viewPager.setCurrentItem(pageStates.get(position).ordinal());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Adds a leading zero only for 1 to 9: progress 7 shows 07%, while 0 shows 0% and 42 shows
        // 42%.
        holder.percentText.setText(((Song.pendingSongs.get(position).settings.progress <10 && Song.pendingSongs.get(position).settings.progress >0)?"0":"") + Song.pendingSongs.get(position).settings.progress +"%");
        // extensionIndex must be a valid index into StringArrayHolder.extensionLabels.
        holder.boostText.setText(StringArrayHolder.extensionLabels[Song.pendingSongs.get(position).settings.extensionIndex]);
        // Each bind installs a new listener that captures this position, which DragTouchListener
        // checks against row 0.
        holder.handleImage.setOnTouchListener(new DragTouchListener(this, holder, position));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // While the worker runs, row 0 can neither leave its place nor be displaced; returning
        // false refuses the move.
        if (WorkerService.isRunning && (fromPosition == 0 || toPosition == 0))
            return false;

        // The queue and pageStates swap the same pair, so their indexes stay aligned.
        Collections.swap(Song.pendingSongs, fromPosition, toPosition);
        Collections.swap(pageStates, fromPosition, toPosition);

        // The songs trade order values, so each position keeps its own: if rows 2 and 3 have
        // orders 5 and 6, they still read 5 and 6 after the swap, now on the exchanged songs.
        // update() is then called on both songs.
        tempOrder = Song.pendingSongs.get(fromPosition).order;
        Song.pendingSongs.get(fromPosition).order = Song.pendingSongs.get(toPosition).order;
        Song.pendingSongs.get(toPosition).order = tempOrder;
        Song.pendingSongs.get(toPosition).update();
        Song.pendingSongs.get(fromPosition).update();

        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public int getItemCount() {
        return Song.pendingSongs.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each inflated holder appends one primary entry at the end of pageStates, in addition to
        // the per-song entries made by resetPageStates.
        pageStates.add(pageStates.size(), PageState.SHOWING_PRIMARY_CONTENT);

        return new CardViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_row_boostor, viewGroup, false));
    }

    /**
     * Holds one row's views; the menu button opens the popup and taps on the other views open the
     * boost dialog.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView cardView;
        public TextView nameText;
        public ProgressBar progressBar;
        public TextView boostText;
        public TextView percentText;
        Button playButton;
        public ImageButton menuButton;
        public ViewPagerHBS viewPager;
        /**
         * Each holder owns its pager adapter, set once here and kept across rebinds.
         */
        ContentPagerAdapter pagerAdapter;
        public ImageView handleImage;

        public CardViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.frg_tv_name);
            progressBar = itemView.findViewById(R.id.frg_seek);
            percentText = itemView.findViewById(R.id.frg_tv_pgr);
            boostText = itemView.findViewById(R.id.frg_tv_boost);
            playButton = itemView.findViewById(R.id.frg_ply_ply);
            menuButton = itemView.findViewById(R.id.frg_ply_menu);
            viewPager = itemView.findViewById(R.id.viewPager);
            cardView = itemView.findViewById(R.id.primaryContentCardView);
            handleImage = itemView.findViewById(R.id.handle);

            pagerAdapter = new ContentPagerAdapter();

            viewPager.setAdapter(pagerAdapter);
            // PageChangeListener records page flips into pageStates at this holder's current
            // adapter position.
            viewPager.addOnPageChangeListener(new PageChangeListener(this));

            playButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            nameText.setOnClickListener(this);
            percentText.setOnClickListener(this);
            cardView.setOnClickListener(this);
            boostText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.e("CardAdp", "A");

            // Taps do nothing while the fragment's actionMode is set, or on row 0 while the worker
            // runs.
            if (BoosterListFragment.actionMode != null)
                return;

            if (WorkerService.isRunning && getAdapterPosition() == 0)
                return;

            // A click clears the drag flag, as onItemClear does.
            BoosterListFragment.dragActive = false;


            // Only frg_ply_menu opens the popup; the card, name, percent, boost label and play
            // button all reach the default branch.
            switch (v.getId()) {
                case R.id.frg_ply_menu:
                    Log.e("CardAdp", "B");
                    PopupMenu popup = new PopupMenu(_INDEX_ACTIVITY.instance, menuButton);
                    popup.getMenuInflater().inflate(R.menu.prev, popup.getMenu());
                    popup.setOnMenuItemClickListener(new MenuItemListener(this));
                    popup.show();
                    break;
                default:

                    // The old playing row is saved first so that both it and the new row are
                    // redrawn; if no row was playing, the first notify gets NO_POSITION.
                    int tempPlayingPosition = playingPosition;
                    playingPosition = getAdapterPosition();
                    instance.notifyItemChanged(tempPlayingPosition);
                    instance.notifyItemChanged(playingPosition);

                    BoostDialog.newInstance(playingPosition).show(_INDEX_ACTIVITY.instance.getSupportFragmentManager(), "Dialog Fragment");
                    break;
            }

        }
    }

    /**
     * Rebuilds one primary entry per queued song and discards earlier entries, so every card
     * returns to its first page.
     */
    public void resetPageStates() {
        pageStates.clear();

        for (int i = 0; i < Song.pendingSongs.size(); i++) {
            pageStates.add(i, PageState.SHOWING_PRIMARY_CONTENT);
        }
    }


    /**
     * Affects only the stored record; the list, pageStates and selection keep the row until
     * removeItem or onItemDismiss drops it.
     */
    public void deleteItem(int position) {
        Song.pendingSongs.get(position).delete();
    }

    public void clearSelection()
    {
        checkedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike onItemDismiss, this does not delete the stored record; MenuItemListener calls
     * deleteItem first. The range change rebinds every row from position down, so their captured
     * positions refresh.
     */
    public void removeItem(int position) {
        Song.pendingSongs.remove(position);
        forget(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, Song.pendingSongs.size());
    }

    /**
     * The rows below a removed one move up, and their page and selection entries with them.
     */
    public void forget(int position) {
        pageStates.remove(position);
        checkedItems = withoutRow(checkedItems, position);
    }

    /**
     * The selection left after the row at position is removed: its key is dropped and the keys
     * above it move down by one.
     */
    public static SparseBooleanArray withoutRow(SparseBooleanArray keys, int position) {
        SparseBooleanArray kept = new SparseBooleanArray();
        for (int i = 0; i < keys.size(); i++)
            if (keys.keyAt(i) != position)
                kept.put(keys.keyAt(i) > position ? keys.keyAt(i) - 1 : keys.keyAt(i), true);
        return kept;
    }

    /**
     * Keys are adapter positions; they are not shifted when items move, and forget shifts them
     * when an item is removed.
     */
    public void toggleSelection(int pos) {
        if (checkedItems.get(pos, false)) {
            checkedItems.delete(pos);
        } else {
            checkedItems.put(pos, true);
        }
        // Either way the row is rebound, so its card colour follows the new state.
        notifyItemChanged(pos);
    }

    /**
     * Unlike toggleSelection, selectItem and deselectItem notify only when the state really
     * changes, so repeated calls do nothing.
     */
    public void selectItem(int pos) {

        if (!checkedItems.get(pos, false)) {
            checkedItems.put(pos, true);
            notifyItemChanged(pos);
        }
    }

    /**
     * Deletes the key instead of storing false, so getSelectedCount still equals the number of
     * selected rows.
     */
    public void deselectItem(int pos) {

        if (checkedItems.get(pos, false)) {
            checkedItems.delete(pos);
            notifyItemChanged(pos);
        }
    }

    public void refreshItem(int pos) {
        notifyItemChanged(pos);
    }

    public int getSelectedCount() {
        return checkedItems.size();
    }

    /**
     * Positions come out in ascending order, because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        final List<Integer> items = new ArrayList<Integer>(checkedItems.size());
        for (int i = 0; i < checkedItems.size(); i++) {
            items.add(checkedItems.keyAt(i));
        }
        return items;
    }

    /**
     * The ordinals double as pager page indexes.
     */
    enum PageState {
        SHOWING_PRIMARY_CONTENT, SHOWING_SECONDARY_CONTENT
    }
}
