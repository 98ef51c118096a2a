/*
 * Binds the shared static list Song.boostedSongs to card rows, each with a two-page pager, a play
 * button, a menu button and a drag handle. Three per-position structures must stay aligned: the
 * song list, the static pageTypes list recording which pager page each row shows, and the
 * selectedItems sparse array. onItemMove, removeItem and resetPageTypes keep them in step. A row
 * click feeds the fragment's selection while an action mode is open; otherwise it marks the row as
 * playing and opens a play dialog, or opens a popup menu handled by TrackMenuListener. The static
 * instance, host and playingPosition let holders and listeners reach the current adapter and
 * fragment.
 */
package app.ringtone.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PlayDialog;
import app.model.Song;
import box.media.audiator.audio.mp3.video.convert.pro.BoosterResultFragment;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.design.ViewPagerHBS;
import box.media.audiator.tools.NotificationHelper;
import drag.helper.DragHandler;
import drag.helper.ItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> implements ItemMoveListener
{
    /**
     * Keys are adapter positions and only true values are stored, so size() is the number of
     * selected rows.
     */
    private SparseBooleanArray selectedItems;
    /**
     * The most recently constructed adapter; holders use it to rebind rows, and the menu listener
     * uses it to remove rows.
     */
    public static TrackAdapter instance;
    public static BoosterResultFragment host;
    /**
     * NO_POSITION means no row shows the "on" play icon, because no bind position equals it.
     */
    public static int playingPosition = RecyclerView.NO_POSITION;
    /**
     * One entry per position, static and so shared by every adapter; onBindViewHolder reads it to
     * restore a row's page and TrackPageChangeListener writes it when the page changes.
     */
    static List<PageType> pageTypes;
    final DragHandler dragHandler;
    enum PageType
    {
        SHOWING_PRIMARY_CONTENT, SHOWING_SECONDARY_CONTENT
    }

    /**
     * Scratch slot used only by onItemMove to swap two songs' order values.
     */
    int tempOrder = 0;

    /**
     * Each new adapter replaces the static instance and host. The fragment also serves as the
     * drag handler, and pageTypes restarts with one primary entry per song.
     */
    public TrackAdapter(BoosterResultFragment host)
    {
        instance = this;
        TrackAdapter.host = host;
        dragHandler = host;
        pageTypes = new ArrayList<>();
        selectedItems = new SparseBooleanArray();
        resetPageTypes();
    }

    /**
     * Each listened view (title, artist, play, menu and card) reports to this holder's onClick,
     * and the pager gets its own page adapter and a page listener bound to this holder.
     */
    public static class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public TextView
            titleView,
            artistView, durationView;
        public ImageButton
            playButton,
            menuButton;
        public ImageView
            handleView;
        public ViewPagerHBS pager;
        public CardView cardView;
        ContentPagerAdapter contentAdapter;

        public TrackViewHolder(View v)
        {
            super(v);
            this.titleView = v.findViewById(R.id.frg_tv_name);
            this.artistView = v.findViewById(R.id.frg_tv_artist);
            this.durationView = v.findViewById(R.id.frg_tv_time);
            this.playButton = v.findViewById(R.id.frg_ply_ply);
            this.menuButton = v.findViewById(R.id.frg_ply_menu);
            this.pager = v.findViewById(R.id.viewPager);
            this.cardView = v.findViewById(R.id.primaryContentCardView);
            this.handleView = v.findViewById(R.id.handle);
            this.contentAdapter = new ContentPagerAdapter();
            this.pager.setAdapter(contentAdapter);
            this.pager.addOnPageChangeListener(new TrackPageChangeListener(this));
            this.artistView.setOnClickListener(this);
            this.titleView.setOnClickListener(this);
            this.playButton.setOnClickListener(this);
            this.menuButton.setOnClickListener(this);
            this.cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // While an action mode is open, every click on these views only changes the selection
            // through the host, so nothing plays and no menu opens.
            if (BoosterResultFragment.actionMode != null)
            { host.updateSelection(
                            this.getAdapterPosition());
                return;
            }

            BoosterResultFragment.dragActive = false;

            // Any listened view other than the menu button, including the title, artist and card,
            // starts playback.
            if (view.getId() != R.id.frg_ply_menu)
            {
                new Intent().setAction(Intent.ACTION_VIEW);
                // The previous value, possibly NO_POSITION, is passed on together with the new one,
                // since each row's play icon depends on playingPosition at bind time.
                int previousPosition = playingPosition;
                playingPosition = this.getAdapterPosition();

                // Example: row 2 is playing and row 5 is tapped; playingPosition becomes 5, and
                // rows 2 and 5 are rebound so row 2 shows the off icon and row 5 the on icon.
                instance.notifyItemChanged(previousPosition);
                instance.notifyItemChanged(playingPosition);
                // The dialog plays the boosted file path (pathNew), not the original.
                PlayDialog.newInstance(Song.boostedSongs.get(this.getAdapterPosition()).pathNew)
                        .show(_INDEX_ACTIVITY.instance.getSupportFragmentManager(), "Dialog Fragment");
            }
            else
            {
                PopupMenu popup = new PopupMenu(_INDEX_ACTIVITY.instance,
                        menuButton);
                // A song with a negative state and zero duration gets the reduced failure menu;
                // onBindViewHolder applies the same test to colour its title red.
                if (Song.boostedSongs.get(this.getAdapterPosition()).state < 0 &&
                        Song.boostedSongs.get(this.getAdapterPosition()).duration == 0)
                {
                    popup.getMenuInflater().inflate(R.menu.play_faild,
                            popup.getMenu());
                }
                else
                {
                    popup.getMenuInflater().inflate(R.menu.play,
                            popup.getMenu());
                }

                // The listener keeps the holder and reads its adapter position only when an item
                // is picked.
                popup.setOnMenuItemClickListener(new TrackMenuListener(this));
                popup.show();
            }
        }
    }

    // ringtoneType is one of the RingtoneManager.TYPE_* values
    public static void setRingtone(int ringtoneType, ContentValues values, int position)
    {
        // Without the write-settings permission nothing is inserted or set; only the permission
        // dialog is shown, so the user must pick the menu item again after granting it.
        if (!NotificationHelper.canWriteSettings(host.getActivity()))
        {
            Log.e("PERM", "onClick 1");

            NotificationHelper.showPermissionDialog(BoosterResultFragment.activity, host.getView());
        }
        else
        {
            Log.e("PERM", "onClick 2");
            // get the URI from the file
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(
                    Song.boostedSongs.get(position).pathNew);
            // The values from TrackMenuListener (file path, title, MIME type and one IS_* flag)
            // become a new media store row under the content URI for the file's path, and the
            // returned URI is made the default sound for the given type.
            Uri newUri = _INDEX_ACTIVITY.instance.getContentResolver().insert(uri, values);
            RingtoneManager.setActualDefaultRingtoneUri(_INDEX_ACTIVITY.instance, ringtoneType, newUri);
        }
    }

    @Override
    public void onItemDismiss(int position)
    {
        // A swipe removes the song as the menu's Remove does, from the database too.
        removeItem(position);
    }

    @Override
    public void onItemClear()
    {
        // The drag has ended: the list took the touch over, so the handle never saw ACTION_UP.
        BoosterResultFragment.dragActive = false;
    }

    /**
     * The song's texts, play icon, selection colour, pager page, drag listener and title colour
     * are all reset on each bind, since a recycled holder keeps whatever the previous position
     * set.
     */
    @Override
    public void onBindViewHolder(TrackViewHolder holder, final int position)
    {
        holder.titleView.setText(Song.boostedSongs.get(position).newFileName);
        holder.artistView.setText(Song.boostedSongs.get(position).artist);
        holder.durationView.setText(Song.boostedSongs.get(position).formatDuration());

        holder.playButton.setImageResource
                (position == playingPosition ? R.drawable.ic_play_wp_ii_on : R.drawable.ic_play_wp_ii_off);

        // If pageTypes has no entry for this position, the exception is printed and the pager
        // keeps its previous page; the card colour is already set by then.
        try
        {
            boolean selected = selectedItems.get(position, false);
            if (selected)
            {
                holder.cardView.setCardBackgroundColor
                        (ContextCompat.getColor(_INDEX_APPLICATION.appContext, R.color.accent));
            }
            else
            {
                holder.cardView.setCardBackgroundColor(Color.WHITE);
            }


            holder.pager.setCurrentItem(pageTypes.get(position).ordinal());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A new touch listener is attached on each bind, replacing the one from the holder's
        // earlier position.
        holder.handleView.setOnTouchListener(new TrackDragTouchListener(
                this,holder
                ));

        try {
            if (Song.boostedSongs.get(position).state < 0 &&
                    Song.boostedSongs.get(position).duration == 0)
            {
                holder.titleView.setTextColor(ContextCompat.getColor(_INDEX_APPLICATION.appContext, R.color.my_red));
            }
            else
            {
                holder.titleView.setTextColor(ContextCompat.getColor(_INDEX_APPLICATION.appContext, R.color.black));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // Both lists are swapped so pageTypes stays aligned, then the order fields are swapped
        // back so each order value stays with its position. Example: A (order 10) at row 1 and B
        // (order 11) at row 2 become B at row 1 with order 10 and A at row 2 with order 11; both
        // are saved so the new order persists.
        Collections.swap(Song.boostedSongs, fromPosition, toPosition);
        Collections.swap(pageTypes, fromPosition, toPosition);
        tempOrder = Song.boostedSongs.get(fromPosition).order;
        Song.boostedSongs.get(fromPosition).order = Song.boostedSongs.get(toPosition).order;
        Song.boostedSongs.get(toPosition).order = tempOrder;
        Song.boostedSongs.get(toPosition).update();
        Song.boostedSongs.get(fromPosition).update();
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /*--------------------------------  Track Adapter  ---------------------------------*/

    @Override
    public int getItemCount() { return Song.boostedSongs.size(); }

    /**
     * Each created holder appends one more primary entry at the end of pageTypes, whichever
     * position it is later bound to.
     */
    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        pageTypes.add(pageTypes.size(), PageType.SHOWING_PRIMARY_CONTENT);
        return new TrackViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_row_resultor, parent, false));
    }

    /**
     * Rebuilds pageTypes with one primary entry per song, so every row shows its card page.
     */
    public void resetPageTypes()
    {
        pageTypes.clear();
        for (int i=0; i<Song.boostedSongs.size(); i++) pageTypes.add(i, PageType.SHOWING_PRIMARY_CONTENT);
    }

    public void removeItem(int position)
    {
        // The stored row is deleted from the database before the removal.
        Song.boostedSongs.get(position).delete();
        Song.boostedSongs.remove(position);
        // The rows below move up, and their page and selection entries with them.
        pageTypes.remove(position);
        // The field is replaced by the returned array rather than edited in place.
        selectedItems = BoostCardAdapter.withoutRow(selectedItems, position);
        notifyItemRemoved(position);
    }

    /**
     * All rows are rebound, since any of them may have been coloured as selected.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Selected rows are removed from the array rather than set to false, which keeps
     * getSelectedCount equal to the number of selected rows.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void selectItem(int pos)
    {
        // Only a real change triggers notifyItemChanged(pos); selecting an already selected row does nothing.
        if (!selectedItems.get(pos, false))
        {
            selectedItems.put(pos, true);
            notifyItemChanged(pos);
        }
    }

    /**
     * Positions come out in ascending order, because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<Integer>(selectedItems.size());
        for(int i = 0; i < selectedItems.size(); i++)
        {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    /**
     * Like selectItem, only a real change rebinds the row.
     */
    public void deselectItem(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            notifyItemChanged(pos);
        }
    }
}
