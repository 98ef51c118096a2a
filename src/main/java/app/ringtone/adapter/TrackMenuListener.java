/*
 * Handles the popup menu of one track row: play the boosted or original file, share the boosted
 * file, remove the row, or set the file as ringtone, notification or alarm sound. Each click reads
 * the song at the holder's current adapter position. The three sound items add one IS_* flag to a
 * shared ContentValues, call TrackAdapter.setRingtone and fall through to a snackbar; every other
 * item returns early.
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

import app.dialog.PlayDialog;
import app.model.Song;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.NotificationHelper;

import java.io.File;

class TrackMenuListener implements PopupMenu.OnMenuItemClickListener
{
    final TrackAdapter.TrackViewHolder holder;

    TrackMenuListener(TrackAdapter.TrackViewHolder h)
    {
        holder = h;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Only the three sound items set this; the other items return before the snackbar is
        // shown.
        String messageText = "";

        // Built for every item, although only the sound items pass it on.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, Song.boostedSongs.get(holder.getAdapterPosition()).pathNew);
        values.put(MediaStore.MediaColumns.TITLE, Song.boostedSongs.get(holder.getAdapterPosition()).newFileName);
        // The MIME type is looked up from the song's extNew extension; MimeTypeMap returns null
        // for an extension it does not know.
        values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(Song.boostedSongs.get(holder.getAdapterPosition()).extNew));
        switch (item.getItemId())
        {
            case R.id.menu_prev_play:
                PlayDialog.newInstance(Song.boostedSongs.get(holder.getAdapterPosition()).pathNew)
                        .show(_INDEX_ACTIVITY.instance.getSupportFragmentManager(), "Dialog Fragment");
                return true;

            case R.id.menu_prev_play_orig:
                PlayDialog.newInstance(Song.boostedSongs.get(holder.getAdapterPosition()).pathOld)
                        .show(_INDEX_ACTIVITY.instance.getSupportFragmentManager(), "Dialog Fragment");
                return true;

            case R.id.menu_prev_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                File f = new File(Song.boostedSongs.get(holder.getAdapterPosition()).pathNew);
                // FileProvider turns the file into a content URI under this authority, which must
                // match a provider the app declares; a path outside that provider's configured
                // paths makes getUriForFile throw IllegalArgumentException.
                Uri fileUri = FileProvider.getUriForFile(_INDEX_APPLICATION.appContext,
                        "box.media.audiator.audio.mp3.video.convert.pro.provider", f);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                TrackAdapter.host.startActivity(Intent.createChooser(shareIntent,
                        _INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_PREV_SHARE_DONE)));
                return true;

            case R.id.menu_prev_rm:
                // removeItem also deletes the song from the database, so the snackbar follows a
                // permanent removal.
                TrackAdapter.instance.removeItem(holder.getAdapterPosition());
                NotificationHelper.showSnackbar(
                        _INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_NOTIF_RM));
                return true;

            case R.id.menu_play_call:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                // The confirmation snackbar below is shown whichever branch setRingtone takes,
                // including when it only asks for permission.
                TrackAdapter.setRingtone(RingtoneManager.TYPE_RINGTONE, values, holder.getAdapterPosition());
                messageText = _INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_NOTIF_RINGTONE);
                break;

            case R.id.menu_play_notif:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                TrackAdapter.setRingtone(RingtoneManager.TYPE_NOTIFICATION, values, holder.getAdapterPosition());
                messageText = _INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_NOTIF_NOTIF);
                break;

            case R.id.menu_play_alarm:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                TrackAdapter.setRingtone(RingtoneManager.TYPE_ALARM, values, holder.getAdapterPosition());
                messageText = _INDEX_APPLICATION.appContext.getString(R.string.STR_MENU_NOTIF_ALARM);
                break;

            // Unknown item ids are consumed without any action or message.
            default:
                return true;
        }

        NotificationHelper.showSnackbar(messageText);
        return true;
    }
}
