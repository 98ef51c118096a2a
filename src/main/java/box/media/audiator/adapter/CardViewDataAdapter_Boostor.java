/*
 * Drives the list of queued audio items held in the static Musica._MSC_UNDONE list, drawing each
 * item as a card inside a two-page ViewPager row. The adapter, its static ViewHolder and the popup
 * menu share state through static fields: _THIS for the adapter, _FRG_INDEX for the host fragment,
 * _SELECTED for the highlighted row and mItemSwipedStates for the page each row shows. Tapping a
 * row opens an editor dialog or a menu that plays, shares or removes the item, or sets its file as
 * ringtone, notification or alarm sound. Dragging the handle reorders items through onItemMove,
 * which swaps their stored order values and saves both, while a SparseBooleanArray tracks
 * multi-selection.
 */
package box.media.audiator.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import box.media.audiator.audio.mp3.video.convert.pro.Fragment_Booster_list;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.beans.Musica;
import box.media.audiator.design.ViewPagerHBS;
import box.media.audiator.diag.DialogEditor;
import box.media.audiator.diag.DialogPlayer;
import box.media.audiator.tools.BIBLIO;
import box.media.audiator.tools.class_trait;
import box.media.services.WorkerService;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardViewDataAdapter_Boostor extends RecyclerView.Adapter<CardViewDataAdapter_Boostor.ViewHolder> implements ItemTouchHelperAdapter
{
	/**
	 * Index of the highlighted row, or -1 for none; onBindViewHolder gives this row the lit play
	 * icon.
	 */
	public static int _SELECTED = -1;
	/**
	 * Last constructed adapter, used by the static ViewHolder and its menu to call instance
	 * methods.
	 */
	public static CardViewDataAdapter_Boostor _THIS;
	public static Fragment_Booster_list _FRG_INDEX;
	/**
	 * Null when built with the no-argument constructor; otherwise the fragment, which starts and
	 * finishes drags for the handle.
	 */
	private final OnStartDragListener mDragStartListener;
	/**
	 * Holds only selected positions: deselection deletes the key rather than storing false, so
	 * size() equals the selected count.
	 */
	private SparseBooleanArray selectedItems;

	public CardViewDataAdapter_Boostor()
	{
		mDragStartListener = null;
		_THIS = this;
		mItemSwipedStates = new ArrayList<SwipedState>();
		selectedItems = new SparseBooleanArray();
		_STATER();
	}

	public CardViewDataAdapter_Boostor(Fragment_Booster_list _INDEX)
	{
		_THIS=this;
		_FRG_INDEX = _INDEX;
		mDragStartListener = _INDEX;
		mItemSwipedStates = new ArrayList<SwipedState>();
		selectedItems = new SparseBooleanArray();
		_STATER();
	}

	/**
	 * Rebuilds the swipe list with one primary-content entry per queued item, so each row starts
	 * on its first page; call it after the item list is replaced.
	 */
	public void _STATER() {
		mItemSwipedStates.clear();
		for (int i = 0; i < Musica._MSC_UNDONE.size(); i++) {
			mItemSwipedStates.add(i, SwipedState.SHOWING_PRIMARY_CONTENT);
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		ViewPagerAdapterSwiperItem adapter;
		public TextView tv_name;
		public TextView tv_artist;
		public ImageView handleView;
		public CardView card;
		public ProgressBar pgrBar;
		public TextView tv_pgr;
		public TextView tv_boost;
		public AppCompatSpinner spinner_vol;
		Button imgBtnPly;
		public ImageButton imgBtnMenu;
		public ViewPagerHBS pager;
		
		public ViewHolder(View itemLayoutView)
		{
			super(itemLayoutView);
			tv_name=(TextView)itemLayoutView.findViewById(R.id.frg_tv_name);
			pgrBar=(ProgressBar) itemLayoutView.findViewById(R.id.frg_seek);
			tv_pgr=(TextView)itemLayoutView.findViewById(R.id.frg_tv_pgr);
			tv_boost=(TextView)itemLayoutView.findViewById(R.id.frg_tv_boost);
			imgBtnPly=(Button)itemLayoutView.findViewById(R.id.frg_ply_ply);
			imgBtnMenu=(ImageButton)itemLayoutView.findViewById(R.id.frg_ply_menu);
			pager = (ViewPagerHBS)itemLayoutView.findViewById(R.id.viewPager);
			card=(CardView) itemLayoutView.findViewById(R.id.primaryContentCardView);
			handleView = (ImageView) itemLayoutView.findViewById(R.id.handle);

			adapter = new ViewPagerAdapterSwiperItem();
			pager.setAdapter(adapter);

			// Keeps mItemSwipedStates in step with the page the user left visible, so a recycled
			// holder bound later can restore that page.
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				int previousPagePosition = 0;

				int scrollState;

				// Snap to the next page as soon as a dragging finger passes 10%
				@Override
				public void onPageScrolled(final int pagePosition, final float positionOffset, final int positionOffsetPixels) {
					if (positionOffset >= 0.1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
						pager.setCurrentItem(pagePosition + 1, true);
					}
				}

				@Override
				public void onPageSelected(int pagePosition) {
					// Only a real page change writes state; the entry is stored at the holder's
					// current adapter position, page 0 as primary and page 1 as secondary.
					if (pagePosition != previousPagePosition) {
						switch (pagePosition) {
							case 0:
								mItemSwipedStates.set(getAdapterPosition(),
										SwipedState.SHOWING_PRIMARY_CONTENT);
								break;
							case 1:
								mItemSwipedStates.set(getAdapterPosition(),
										SwipedState.SHOWING_SECONDARY_CONTENT);
								break;
							default:
								break;
						}
						previousPagePosition = pagePosition;
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Remembered so onPageScrolled snaps only during a finger drag, not while the
					// pager settles after the snap it started itself.
					scrollState = state;
				}
			});
			
			// All six tap targets go through onClick below, which tells them apart by view id.
			imgBtnPly.setOnClickListener(this);
			imgBtnMenu.setOnClickListener(this);
			tv_name.setOnClickListener(this);
			tv_pgr.setOnClickListener(this);
			card.setOnClickListener(this);
			tv_boost.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			Log.e("CardAdp","A");
				// Clicks are ignored while an action mode is open, and on the first row while
				// WorkerService._IS_RUNNING is set.
				if(Fragment_Booster_list.actionMode==null && !(WorkerService._IS_RUNNING&&getAdapterPosition()==0))
				{
					Fragment_Booster_list._MOVING=false;
					switch (v.getId())
					{
						case R.id.frg_ply_menu:
							Log.e("CardAdp","B");
							PopupMenu popup = new PopupMenu(_INDEX_ACTIVITY._THIS,imgBtnMenu);
							popup.getMenuInflater().inflate(R.menu.prev, popup.getMenu());
							popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
							{
								@Override
								public boolean onMenuItemClick(MenuItem menuItem)
								{
									// Every menu action starts from the item's old path, name and
									// extension; each ringtone case adds one flag before
									// inserting.
									ContentValues values = new ContentValues();
									values.put(MediaStore.MediaColumns.DATA, Musica._MSC_UNDONE.get(getAdapterPosition()).pathOld);
									values.put(MediaStore.MediaColumns.TITLE, Musica._MSC_UNDONE.get(getAdapterPosition()).nameOld);
									values.put(MediaStore.MediaColumns.MIME_TYPE,Musica._MSC_UNDONE.get(getAdapterPosition()).extOld);
									switch (menuItem.getItemId())
									{
										case R.id.menu_play_call:
											values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
											_SET_RINGTONE(RingtoneManager.TYPE_RINGTONE,values, getAdapterPosition());
											class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_RINGTONE));
											break;
										case R.id.menu_play_notif:
											values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
											_SET_RINGTONE(RingtoneManager.TYPE_NOTIFICATION,values, getAdapterPosition());
											class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_NOTIF));
											break;
										case R.id.menu_play_alarm:
											values.put(MediaStore.Audio.Media.IS_ALARM, true);
											_SET_RINGTONE(RingtoneManager.TYPE_ALARM,values, getAdapterPosition());
											class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_NOTIF_ALARM));
											break;
										case R.id.menu_prev_edit:
											DialogEditor dFragmentedit = DialogEditor.getInstance(getAdapterPosition());
											dFragmentedit.show(_INDEX_ACTIVITY._THIS.getSupportFragmentManager(), "Dialog Fragment");
											break;
										case R.id.menu_prev_play:
											DialogPlayer dFragmentPlay = DialogPlayer.getInstance(Musica._MSC_UNDONE.get(getAdapterPosition()).pathOld);
											dFragmentPlay.show(_INDEX_ACTIVITY._THIS.getSupportFragmentManager(), "Dialog Fragment");
											break;
										case R.id.menu_prev_rm:
											// The stored record is deleted before the list entry
											// is removed, because removeDataDbPart finds the
											// record through the list at the same position;
											// _BG_CHECK then lets the fragment react to the
											// shorter list.
											_THIS.removeDataDbPart(getAdapterPosition());
											_THIS.removeDataUiPart(getAdapterPosition());
											_FRG_INDEX._BG_CHECK();
											class_trait.generateSnack(_INDEX_APPLICATION._CONTEXT.getString((R.string.STR_MENU_NOTIF_RM)));
											break;
										case R.id.menu_prev_share:
											Intent share = new Intent(Intent.ACTION_SEND);
											share.setType("audio/*");
											String path = Musica._MSC_UNDONE.get(getAdapterPosition()).pathOld;
											File fileToShare = new File(path);
											// The shared Uri is a file Uri built directly from the
											// stored path.
											Uri uri = Uri.fromFile(fileToShare);
											share.putExtra(Intent.EXTRA_STREAM, uri);
											_FRG_INDEX.startActivity(Intent.createChooser(share, _INDEX_APPLICATION._CONTEXT.getString(R.string.STR_MENU_PREV_SHARE_UNDONE)));
											break;
									}
									return true;
								}
							});
							popup.show();
							break;
						// Any other tapped view (name, progress text, card, boost text or play
						// button) highlights this row and opens the editor for it. Both the
						// previous and the new highlighted rows are redrawn so only one shows the
						// lit play icon; with no earlier highlight t is -1.
						default:
							int t= _SELECTED;
							_SELECTED=getAdapterPosition();
							_THIS.notifyItemChanged(t);
							_THIS.notifyItemChanged(_SELECTED);
							DialogEditor dFragment = DialogEditor.getInstance(_SELECTED);
							dFragment.show(_INDEX_ACTIVITY._THIS.getSupportFragmentManager(), "Dialog Fragment");
							break; 
					}
				}
		}
	}

	/**
	 * Static so the static ViewHolder's page listener can write to it; indexed by adapter position
	 * and read back when binding.
	 */
	static List<SwipedState> mItemSwipedStates;

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		// Appends one more primary entry for each created holder, on top of those _STATER made.
		mItemSwipedStates.add(mItemSwipedStates.size(), SwipedState.SHOWING_PRIMARY_CONTENT);

		ViewPager v = (ViewPager) LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.cardview_row_boostor,viewGroup,false);

		return new ViewHolder(v);
	}


	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position)
	{
		viewHolder.tv_name.setText(Musica._MSC_UNDONE.get(position).nameOld);
		if(position==_SELECTED)
			viewHolder.imgBtnPly.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_prp_on, 0, 0);
		else
			viewHolder.imgBtnPly.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_wp_ii_off, 0, 0);
		viewHolder.pgrBar.setProgress(Musica._MSC_UNDONE.get(position).conf.progress);
		
		// Failures in coloring or page restore, such as a position past the end of the swipe list,
		// are printed and binding carries on.
		try
		{
		// Selected rows use the accent color, the others white.
		viewHolder.card.setCardBackgroundColor(
				selectedItems.get(position,false)?
				ContextCompat.getColor(  	_INDEX_APPLICATION._CONTEXT
						, R.color.accent):Color.WHITE);

			// The enum ordinal is the pager page: 0 for primary content, 1 for secondary.
			viewHolder.pager.setCurrentItem(mItemSwipedStates.get(position).ordinal());
		
		}catch(Exception e){e.printStackTrace();}
		 
		// Values from 1 to 9 get a leading zero: 5 shows "05%", while 0 shows "0%" and 42 shows
		// "42%".
		viewHolder.tv_pgr.setText ( Musica._MSC_UNDONE.get(position).conf.progress<10 && Musica._MSC_UNDONE.get(position).conf.progress>0?"0"+Musica._MSC_UNDONE.get(position).conf.progress+"%":Musica._MSC_UNDONE.get(position).conf.progress+"%"); 
		// Text comes from BIBLIO.ExtDis at the index held in the item's conf.ext.
		viewHolder.tv_boost.setText (BIBLIO.ExtDis [Musica._MSC_UNDONE.get(position).conf.ext]   ); 
		
		// The handle consumes every touch by returning true. Down starts a drag unless action mode
		// is open or this is row 0 while the worker runs; up always finishes the drag. The check
		// uses the position captured at bind time, not the current adapter position.
		viewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("Dragging", String.valueOf(event.getActionMasked()));
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						Log.e("Drag DOWN","Called");
						if(!(WorkerService._IS_RUNNING&&position==0) && Fragment_Booster_list.actionMode==null)
						mDragStartListener.onStartDrag(viewHolder);
						break;
					case MotionEvent.ACTION_UP:
						Log.e("Drag UP","Called");
						mDragStartListener.onFinishDrag(viewHolder);
						break;
				}
				return true;
			}
		});
	}
	 
	// Refreshes a single row
	public void update(int position) {
		notifyItemChanged(position);
	}

	// Deletes the stored record of the item at this position
	public void removeDataDbPart(int position) {
		Musica._MSC_UNDONE.get(position).delete();
	}

	// this Method will remove the card from the RecyclerView in the UI
	public void removeDataUiPart(int position) {
		Musica._MSC_UNDONE.remove(position);
		// The rows below move up, and their swipe state and selection entries with them.
		mItemSwipedStates.remove(position);
		selectedItems = app.ringtone.adapter.BoostCardAdapter.withoutRow(selectedItems, position);
		notifyItemRemoved(position);
		// Rows from the removed position onward rebind so they show their new indexes.
		notifyItemRangeChanged(position, Musica._MSC_UNDONE.size());
	}

	/**
	 * Flips the selection of one position and redraws that row so its card color follows.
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

	/**
	 * Selects only when not yet selected, so repeated calls don't redraw the row again.
	 */
	public void toggleSelectionForceSelect(int pos) {
		if(!selectedItems.get(pos, false))
		{
			selectedItems.put(pos, true);
			notifyItemChanged(pos);
		}
	}

	/**
	 * Unselects only when selected, redrawing the row just on a real change.
	 */
	public void toggleSelectionForceUnSelect(int pos) {
		if(selectedItems.get(pos, false)) {
			selectedItems.delete(pos);
			notifyItemChanged(pos);
		}
	}

	/**
	 * Redraws every row, since any of them may be colored as selected.
	 */
	public void clearSelections() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public int getSelectedItemCount() {
		return selectedItems.size();
	}

	/**
	 * Keys come out in ascending position order, as SparseBooleanArray keeps them sorted.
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
	 * Declaration order matters: the ordinals are used as ViewPager page indexes.
	 */
	enum SwipedState {
		SHOWING_PRIMARY_CONTENT,
		SHOWING_SECONDARY_CONTENT
	}



	@Override
	public int getItemCount() {
		return Musica._MSC_UNDONE.size();
	}

	@Override
	public void onItemDrawed() {

	}

	/**
	 * Drops the item from the shared list and its row from the view; its stored record is not
	 * deleted here.
	 */
	@Override
	public void onItemDismiss(int position) {
		Musica._MSC_UNDONE.remove(position);
		notifyItemRemoved(position);
	}




	/**
	 * Scratch slot for swapping order values in onItemMove.
	 */
	int tmp=0;
	
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {

		// The item being processed stays at the top while the worker runs
		if(WorkerService._IS_RUNNING && (fromPosition==0||toPosition==0))
			return false;
		
		// Swap the items and their stored order values
		Collections.swap(Musica._MSC_UNDONE, fromPosition, toPosition);
		Collections.swap(mItemSwipedStates, fromPosition, toPosition);
		// After the list swap the two items also trade their ordre values, so each position keeps
		// its value. Example: moving from 2 (ordre 5) to 3 (ordre 6) leaves the moved item at 3
		// with ordre 6 and the other at 2 with ordre 5; both are then saved.
		tmp=Musica._MSC_UNDONE.get(fromPosition).ordre;
		Musica._MSC_UNDONE.get(fromPosition).ordre=Musica._MSC_UNDONE.get(toPosition).ordre;
		Musica._MSC_UNDONE.get(toPosition).ordre=tmp;
		Musica._MSC_UNDONE.get(toPosition).saveUpdate();
		Musica._MSC_UNDONE.get(fromPosition).saveUpdate();
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	/**
	 * Inserts the item's old file into the media store under the content Uri for its path, then
	 * makes the returned Uri the default sound of the given RingtoneManager type. The caller puts
	 * the matching ringtone, notification or alarm flag into values.
	 */
	public static void _SET_RINGTONE(int type, ContentValues values, int pos)
	{
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(Musica._MSC_UNDONE.get(pos).pathOld);
		Uri newUri = _INDEX_ACTIVITY._THIS.getContentResolver().insert(uri, values);
		RingtoneManager.setActualDefaultRingtoneUri(_INDEX_ACTIVITY._THIS,
				type, newUri);
	}

}
