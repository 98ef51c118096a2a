/*
 * Handles the popup menu of one card: share, edit, play, set as notification, alarm or ringtone,
 * and remove. Every action looks the song up again in Song.pendingSongs by the holder's current
 * adapter position, so the menu acts on whichever song holds that row when tapped. The three sound
 * actions each add one IS_ flag to the shared ContentValues and pass it to
 * BoostCardAdapter.setAsSound. They also pick a snackbar message that is shown after the switch.
 */
package app.ringtone.adapter;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import app.dialog.BoostDialog;
import app.dialog.PlayDialog;
import app.model.Song;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.NotificationHelper;

import java.io.File;

/**
 * Bound to a holder rather than a fixed position.
 */
class MenuItemListener implements PopupMenu.OnMenuItemClickListener { //Class handling cardview menu actions

        final BoostCardAdapter.CardViewHolder holder;
        MenuItemListener(BoostCardAdapter.CardViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item)
        {

            // Filled for every action, but only the three sound actions use it. The MIME type
            // is the one of extOld.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, Song.pendingSongs.get(holder.getAdapterPosition()).pathOld);
            values.put(MediaStore.MediaColumns.TITLE, Song.pendingSongs.get(holder.getAdapterPosition()).fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(Song.pendingSongs.get(holder.getAdapterPosition()).extOld));

            // Zero means no message; only the sound actions set one, and Remove shows its own
            // snackbar.
            int msgStringId = 0;

            switch (item.getItemId()) {
                case R.id.menu_prev_share:
                    // Shares pathOld as a FileProvider content URI; the authority must match a
                    // provider declared for the app, and the file must lie under that provider's
                    // configured paths.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    shareIntent.setType("audio/*");
                    String path = Song.pendingSongs.get(holder.getAdapterPosition()).pathOld;
                    File toSend = new File(path);
                    Uri uri = FileProvider.getUriForFile(_INDEX_APPLICATION.appContext, "box.media.audiator.audio.mp3.video.convert.pro.provider", toSend);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    BoostCardAdapter.host.startActivity(Intent.createChooser(shareIntent,_INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_PREV_SHARE_UNDONE)));
                    break;
                case R.id.menu_prev_edit:
                    // Opens the same BoostDialog as a tap on the card, but leaves playingPosition
                    // unchanged.
                    BoostDialog.newInstance(holder.getAdapterPosition()).show(_INDEX_ACTIVITY.instance.getSupportFragmentManager(), "Dialog Fragment");
                    break;
                case R.id.menu_prev_play:
                    // Previews pathOld, the source file, not the converted one.
                    PlayDialog.newInstance(Song.pendingSongs.get(holder.getAdapterPosition()).pathOld).show(_INDEX_ACTIVITY.instance.getSupportFragmentManager(), "Dialog Fragment");
                    break;
                case R.id.menu_play_notif:
                    // Each sound action adds exactly one role flag on top of the shared DATA,
                    // TITLE and MIME_TYPE entries.
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    BoostCardAdapter.setAsSound(RingtoneManager.TYPE_NOTIFICATION, values, holder.getAdapterPosition());
                    msgStringId = R.string.STR_MENU_NOTIF_NOTIF;
                    break;
                case R.id.menu_play_alarm:
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    BoostCardAdapter.setAsSound(RingtoneManager.TYPE_ALARM, values, holder.getAdapterPosition());
                    msgStringId = R.string.STR_MENU_NOTIF_ALARM;


                    break;
                case R.id.menu_play_call:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    BoostCardAdapter.setAsSound(RingtoneManager.TYPE_RINGTONE, values, holder.getAdapterPosition());
                    msgStringId = R.string.STR_MENU_NOTIF_RINGTONE;
                    break;

                case R.id.menu_prev_rm:

                    // The stored row is deleted first. After removeItem the holder's position no longer
                    // refers to this song.
                    BoostCardAdapter.instance.deleteItem(holder.getAdapterPosition());
                    BoostCardAdapter.instance.removeItem(holder.getAdapterPosition());

                    BoostCardAdapter.host.updateEmptyView();
                    NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_NOTIF_RM));
                    break;
                default:

            }
            if (msgStringId != 0)
                NotificationHelper.showSnackbar(_INDEX_APPLICATION.appContext.getString(msgStringId));


            // Every item counts as handled, including ids that match no case.
            return true;
        }


}
