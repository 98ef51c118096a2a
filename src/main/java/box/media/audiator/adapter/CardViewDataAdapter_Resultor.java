/*
 * Shows the rows of Musica._MSC_DONE as cards in a RecyclerView. Each card is a two-page
 * ViewPager, and the page each row shows is kept in the static mItemSwipedStates list, which runs
 * parallel to _MSC_DONE. Selection for the fragment's action mode lives in a SparseBooleanArray,
 * and the static _SELECTED holds the row whose play icon is lit. Drag-and-drop from the handle
 * goes through the fragment as OnStartDragListener, and onItemMove swaps both lists and persists
 * the swapped ordre values. Card clicks either toggle selection during action mode or open a
 * player dialog or a popup menu for ringtone, share, preview and delete actions.
 */
package box.media.audiator.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import box.media.audiator.audio.mp3.video.convert.pro.Fragment_Booster_listResultor;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.beans.Musica;
import box.media.audiator.design.ViewPagerHBS;
import box.media.audiator.diag.DialogPlayer;
import box.media.audiator.tools.class_trait;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardViewDataAdapter_Resultor extends RecyclerView.Adapter<CardViewDataAdapter_Resultor.ViewHolder>implements ItemTouchHelperAdapter {

    /**
     * Adapter position of the row whose play icon is drawn as on; -1 means none, and the default
     * click branch of onClick replaces it with the clicked row.
     */
    public static int _SELECTED = -1;
    public static Fragment_Booster_listResultor _FRG_INDEX;
    /**
     * Each constructor sets this, so it points at the most recently built adapter; the static
     * ViewHolder uses it to notify changes and to remove rows.
     */
    public static CardViewDataAdapter_Resultor _THIS;
    /**
     * The ordinal is the ViewPager page index: 0 for the primary page, 1 for the secondary page,
     * which lets onBindViewHolder pass ordinal() straight to setCurrentItem.
     */
    enum SwipedState {
        SHOWING_PRIMARY_CONTENT,
        SHOWING_SECONDARY_CONTENT
    }

    /**
     * Scratch slot for swapping two ordre values in onItemMove.
     */
    int tmp=0;

    /**
     * Static and indexed like Musica._MSC_DONE; any reorder or removal in that list has to be
     * mirrored here, or a card is bound to another row's page.
     */
    static List<SwipedState> mItemSwipedStates;
    private final OnStartDragListener mDragStartListener;
    /**
     * Only true values are stored: deselected rows are deleted rather than set to false, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;



    /**
     * The fragment also serves as the drag listener, and the swipe states are rebuilt so every
     * current row starts on its primary page.
     */
    public CardViewDataAdapter_Resultor(Fragment_Booster_listResultor _INDEX) {
        this._THIS = this;
        this._FRG_INDEX = _INDEX;
        mDragStartListener = _INDEX;
        mItemSwipedStates = new ArrayList<CardViewDataAdapter_Resultor. SwipedState>();
        selectedItems = new SparseBooleanArray();
        _STATER();
    }


    /**
     * Leaves mDragStartListener and _FRG_INDEX null and reuses whatever the static swipe-state
     * list already holds.
     */
    public CardViewDataAdapter_Resultor() {
        this._THIS = this;
        mDragStartListener = null;
        this._FRG_INDEX = null;
        selectedItems = new SparseBooleanArray();
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Appends one primary-content entry for each newly created holder, on top of the entries
        // that _STATER made.
        mItemSwipedStates.add(mItemSwipedStates.size(), CardViewDataAdapter_Resultor.SwipedState.SHOWING_PRIMARY_CONTENT);
        ViewPager v = (ViewPager) LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row_resultor, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Resets the swipe states to one SHOWING_PRIMARY_CONTENT entry per row of Musica._MSC_DONE;
     * with an empty list they stay empty.
     */
    public void _STATER(){

        mItemSwipedStates.clear();
        for(int i=0;i< Musica._MSC_DONE.size();i++){
            mItemSwipedStates.add(i,CardViewDataAdapter_Resultor.SwipedState.SHOWING_PRIMARY_CONTENT);
        }

    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {



        viewHolder.tv_name.setText(Musica._MSC_DONE.get(position).nameNew);
        viewHolder.tv_artist.setText(Musica._MSC_DONE.get(position).artist);
        viewHolder.tv_dur.setText(Musica._MSC_DONE.get(position).getDurationFormated());

        // Each rebind redraws this icon, so moving _SELECTED only needs notifyItemChanged on the
        // old row and the new row.
        if (position == _SELECTED) {
          viewHolder.imgBtnPly.setImageResource(R.drawable.ic_play_wp_ii_on);
        } else {
          viewHolder.imgBtnPly.setImageResource(R.drawable.ic_play_wp_ii_off);
        }
        // An exception here, such as a position with no swipe-state entry, is printed and skipped,
        // so the drag-handle listener below is still attached.
        try {
            viewHolder.card.setCardBackgroundColor(selectedItems.get(position, false) ? ContextCompat.getColor(_INDEX_APPLICATION._CONTEXT, R.color.accent): Color.WHITE);
            viewHolder.pager.setCurrentItem(mItemSwipedStates.get(position).ordinal());
        } catch(Exception e){
            e.printStackTrace();
        }

        // A drag starts only outside action mode, so rows can't be reordered while they are being
        // selected; returning true consumes every touch on the handle.
        viewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN && Fragment_Booster_listResultor.actionMode == null) {
                     mDragStartListener.onStartDrag(viewHolder);
                 }
                 if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
                     mDragStartListener.onFinishDrag(viewHolder);
                 }

                 return true;
             }
         });

    }

    @Override
    public void onItemDrawed() {
    }

    @Override
    public int getItemCount() {
        return Musica._MSC_DONE.size();
    }

    /**
     * Inserts the file's metadata into the MediaStore table that matches its path, then makes the
     * returned row URI the default sound for type, which is a RingtoneManager TYPE_ constant; pos
     * indexes Musica._MSC_DONE.
     */
    public static void _SET_RINGTONE(int type,ContentValues values,int pos){

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(Musica._MSC_DONE.get(pos).pathNew);
            Uri newUri = _INDEX_ACTIVITY._THIS.getContentResolver().insert(uri, values );
            RingtoneManager.setActualDefaultRingtoneUri( _INDEX_ACTIVITY._THIS, type, newUri );



    }

    /**
     * Calls delete() on the item first, then removes it at the same index from the list and from
     * the swipe states, so the parallel lists stay aligned.
     */
    public void removeData(int position) {
        Musica._MSC_DONE.get(position).delete();
        Musica._MSC_DONE.remove(position);
        // The rows below move up, and their swipe state and selection entries with them.
        mItemSwipedStates.remove(position);
        selectedItems = app.ringtone.adapter.BoostCardAdapter.withoutRow(selectedItems, position);

        notifyItemRemoved(position);
    }

    /**
     * Flips the row's selection and redraws only that card, which repaints its background in the
     * accent color or white.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }else {
            selectedItems.put(pos,true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Notifies only when the state actually changes, so calling this on an already selected row
     * causes no redraw.
     */
    public void toggleSelectionForceSelect(int pos) {
        if (!selectedItems.get(pos, false)) {
            selectedItems.put(pos,true);

            notifyItemChanged(pos);
        }
    }

    /**
     * The mirror of toggleSelectionForceSelect: it redraws only when a selected row is actually
     * cleared.
     */
    public void toggleSelectionForceUnSelect(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            notifyItemChanged(pos);
        }
    }

    /**
     * Redraws every row, since any number of cards may lose their accent background.
     */
    public void clearSelections() {
            selectedItems.clear();
            notifyDataSetChanged();
    }

    public int getSelectedItemCount() {

        return selectedItems.size();
    }



    /**
     * Positions come back in ascending order because SparseBooleanArray keeps its keys sorted; for
     * example, selecting rows 4 then 1 yields [1, 4].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }


    /**
     * Removes the row from Musica._MSC_DONE without calling delete() on the item, unlike
     * removeData.
     */
    @Override
    public void onItemDismiss(int position) {
        Musica._MSC_DONE.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * The ordre values stay with the positions while the items move. For example, moving A (ordre
     * 5) at position 2 to position 3, where B has ordre 7, leaves B at position 2 with ordre 5 and
     * A at position 3 with ordre 7. Both items are then saved.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(Musica._MSC_DONE, fromPosition, toPosition);
        Collections.swap(mItemSwipedStates, fromPosition, toPosition);
        tmp = Musica._MSC_DONE.get(fromPosition).ordre;
        Musica._MSC_DONE.get(fromPosition).ordre = Musica._MSC_DONE.get(toPosition).ordre;
        Musica._MSC_DONE.get(toPosition).ordre =  tmp;
        Musica._MSC_DONE.get(toPosition).saveUpdate();
        Musica._MSC_DONE.get(fromPosition).saveUpdate();

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Finds the card's views once and routes every clickable view to onClick; the pager listener
     * writes page changes back into mItemSwipedStates at the holder's current adapter position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView tv_name;
        public TextView tv_artist;
        public TextView tv_dur;
        public ImageButton imgBtnPly;
        public ImageButton imgBtnMenu;
        public ViewPagerHBS pager;
        public CardView card;
        public ImageView handleView;
        ViewPagerAdapterSwiperItem adapter;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            tv_name = (TextView) itemLayoutView.findViewById(R.id.frg_tv_name);
            tv_artist = (TextView) itemLayoutView.findViewById(R.id.frg_tv_artist);
            tv_dur = (TextView) itemLayoutView.findViewById(R.id.frg_tv_time);
            imgBtnPly = (ImageButton) itemLayoutView.findViewById(R.id.frg_ply_ply);
            imgBtnMenu = (ImageButton) itemLayoutView.findViewById(R.id.frg_ply_menu);
            pager = (ViewPagerHBS) itemLayoutView.findViewById(R.id.viewPager);
            card = (CardView) itemLayoutView.findViewById(R.id.primaryContentCardView);
            handleView = (ImageView) itemLayoutView.findViewById(R.id.handle);
            adapter = new ViewPagerAdapterSwiperItem();


            pager.setAdapter(this.adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Each holder remembers its last selected page, starting at the primary page, so
                // selecting the same page again writes nothing.
                int previousPagePosition = 0;
                int scrollState;

                // Only counts while scrollState is DRAGGING, so settling scrolls don't trigger it;
                // for example, dragging page 0 to an offset of 0.12 smooth-scrolls to page 1.
                @Override
                public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
                    // snap to the next page once a dragging finger passes 10%
                    if (positionOffset >= 0.1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        pager.setCurrentItem(pagePosition + 1, true);
                    }
                }

                @Override
                public void onPageSelected(int pagePosition) {
                    if (pagePosition != previousPagePosition) {
                        switch (pagePosition) {
                            case 0:
                                // The position is read at event time, so the state is stored under
                                // the row the holder shows now, even after moves.
                                mItemSwipedStates.set(getAdapterPosition(), SwipedState.SHOWING_PRIMARY_CONTENT);
                                break;
                            case 1:
                                mItemSwipedStates.set(getAdapterPosition(), SwipedState.SHOWING_SECONDARY_CONTENT);
                                break;
                        }
                        previousPagePosition = pagePosition;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    scrollState = state;
                }
            });


            tv_artist.setOnClickListener(this);
            tv_name.setOnClickListener(this);
            imgBtnPly.setOnClickListener(this);
            imgBtnMenu.setOnClickListener(this);
            card.setOnClickListener(this);

        }



        @Override
        public void onClick(final View v) {

          // While the fragment's action mode is open, a tap anywhere on the card, buttons
          // included, only toggles that row's selection.
          if (Fragment_Booster_listResultor.actionMode != null) {
              CardViewDataAdapter_Resultor._FRG_INDEX.myToggleSelection(getAdapterPosition());
          } else {
              Fragment_Booster_listResultor._MOVING = false;

              switch (v.getId()) {

                  case R.id.frg_ply_menu:
                      PopupMenu popup = new PopupMenu(_INDEX_ACTIVITY._THIS, imgBtnMenu);

                      popup.getMenuInflater().inflate(R.menu.play, popup.getMenu());

                      popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                          @Override
                          public boolean onMenuItemClick(MenuItem item) {

                              // Shared metadata for each menu choice: path, title and mime type
                              // come from the item's new-file fields; the three ringtone cases
                              // each add one IS_ flag before the insert.
                              ContentValues values = new ContentValues();
                              values.put(MediaStore.Audio.Media.DATA, Musica._MSC_DONE.get(getAdapterPosition()).pathNew);
                              values.put(MediaStore.MediaColumns.TITLE, Musica._MSC_DONE.get(getAdapterPosition()).nameNew);
                              values.put(MediaStore.MediaColumns.MIME_TYPE, Musica._MSC_DONE.get(getAdapterPosition()).extNew);

                              switch (item.getItemId()) {
                                  case R.id.menu_play_call:
                                      values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                      _SET_RINGTONE(RingtoneManager.TYPE_RINGTONE, values,getAdapterPosition());
                                      class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_RINGTONE));
                                      break;
                                  case R.id.menu_play_notif:
                                      values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                                      _SET_RINGTONE(RingtoneManager.TYPE_NOTIFICATION, values,getAdapterPosition()    );
                                      class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_NOTIF));
                                      break;
                                  case R.id.menu_play_alarm:
                                      values.put(MediaStore.Audio.Media.IS_ALARM, true);
                                      _SET_RINGTONE(RingtoneManager.TYPE_ALARM, values,getAdapterPosition());
                                      class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_ALARM));
                                      break;

                                  case R.id.menu_prev_share:

                                      // Sends the new file as a file URI through a chooser that is
                                      // started from the fragment.
                                      Intent share = new Intent(Intent.ACTION_SEND);
                                      share.setType("audio/*");
                                      String path = Musica._MSC_DONE.get(getAdapterPosition()).pathNew;
                                      File fileToShare = new File(path);

                                      Uri uri = Uri.fromFile(fileToShare);

                                      share.putExtra(Intent.EXTRA_STREAM, uri);
                                      _FRG_INDEX.startActivity(Intent.createChooser(share, _INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_PREV_SHARE_DONE)));


                                      break;
                                  case R.id.menu_prev_play_orig:
                                      // Previews pathOld, the source file, while menu_prev_play
                                      // below plays pathNew.
                                      DialogPlayer dFragmentPlayAfter = DialogPlayer.getInstance(Musica._MSC_DONE.get(getAdapterPosition()).pathOld);
                                      dFragmentPlayAfter.show(_INDEX_ACTIVITY._THIS.getSupportFragmentManager(), "Dialog Fragment");

                                      break;
                                  case R.id.menu_prev_play:

                                      DialogPlayer dFragmentPlay = DialogPlayer.getInstance(Musica._MSC_DONE.get(getAdapterPosition()).pathNew);
                                      dFragmentPlay.show(_INDEX_ACTIVITY._THIS.getSupportFragmentManager(), "Dialog Fragment");

                                      break;

                                  case R.id.menu_prev_rm:

                                      // Goes through _THIS, because the static holder has no
                                      // direct reference to its adapter.
                                      CardViewDataAdapter_Resultor._THIS.removeData(getAdapterPosition());
                                      class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_RM));
                                      break;
                              }


                              return true;
                          }
                      });

                      popup.show();//showing popup menu
                      break;
                  // Clicks on the name, the artist, the play button or the card land here: the row
                  // becomes _SELECTED and its new file opens in a player dialog.
                  default:
                    Intent play = new Intent();
                    play.setAction(android.content.Intent.ACTION_VIEW);

                    // The old value is kept so that both rows are rebound and swap play icons; for
                    // example, moving from row 2 to row 5 redraws rows 2 and 5.
                    int tmp = _SELECTED;
                    _SELECTED = getAdapterPosition();


                    _THIS.notifyItemChanged(tmp);
                    _THIS.notifyItemChanged(_SELECTED);

                    DialogPlayer dFragment = DialogPlayer.getInstance(Musica._MSC_DONE.get(getAdapterPosition()).pathNew);
                    dFragment.show(_INDEX_ACTIVITY._THIS.getSupportFragmentManager(), "Dialog Fragment");

                      break;
            }

          }
        }
    }

}
