/*
 * Reads the device's shared media store into lists of Song objects: one query returns audio
 * flagged as music with the MIDI MIME type left out, and another returns every external video. A
 * third helper builds an album-art content URI from an album id. Each list method opens its own
 * cursor and copies each row into a new Song. If anything throws, the method returns whatever it
 * had gathered so far, so callers get a possibly empty list rather than an exception.
 */
package box.media.audiator.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.model.Song;

import java.util.ArrayList;

public class MediaLibrary {

    public static ArrayList<Song> listAudioSongs(Context context){
        ArrayList<Song> result = new ArrayList<Song>();

        try {
            Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The selection is built in two pieces; the trailing "and " joins them into one WHERE
            // clause whose single ? is bound from selectionParams.
            String selection = android.provider.MediaStore.Audio.Media.IS_MUSIC + " != 0 and ";
            selection += android.provider.MediaStore.Audio.Media.MIME_TYPE + "!=? ";
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type for the midi extension fills the one placeholder, so files of that
            // type are dropped from the result.
            String excludedMimeType = mimeTypeMap.getMimeTypeFromExtension("midi");
            String[] selectionParams = new String[]{excludedMimeType};
            // A null projection requests every column; each column is then looked up by name with
            // getColumnIndex.
            Cursor cursor = context.getContentResolver().query(musicUri, null, selection, selectionParams, null);

            // The cursor starts before the first row, so this loop visits each row once and is
            // skipped entirely for an empty result.
            while (cursor.moveToNext()) {
                Song currentFile = new Song();

                currentFile.fileName = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE));
                currentFile.artist = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST));
                currentFile.album = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM));

                currentFile.duration = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION));
                currentFile.pathOld = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                // The album id can be passed to getAlbumArtUri to get the cover image URI.
                currentFile.albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                currentFile.composer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.COMPOSER));

                result.add(currentFile);
            }
            cursor.close();
            Log.d("SIZE", "SIZE: "+result.size());
        } catch (Exception io){
            Log.d("SIZE", "listOfSongs ERROR");
        }
        return result;
    }

    /**
     * Works like listAudioSongs over the external video table, with no filtering.
     */
    public static ArrayList<Song> listVideoSongs(Context context) {
        ArrayList<Song> result = new ArrayList<Song>();
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                Song currentFile = new Song();
                // This inner try skips only a failing row, so one bad row does not end the scan,
                // and that row is never added.
                try {
                    Log.e("A", "A");
                    currentFile.fileName = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.TITLE));
                    Log.e("A", "B");
                    currentFile.artist = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.ARTIST));
                    Log.e("A", "C");
                    currentFile.album = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.ALBUM));
                    Log.e("A", "D");
                    currentFile.duration = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Video.Media.DURATION));
                    Log.e("A", "E");
                    currentFile.pathOld = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    Log.e("A", "F");
                    Log.e("A", "G");
                    // Video rows get no composer value, so an empty string is stored instead of
                    // null.
                    currentFile.composer = "";
                    result.add(currentFile);
                } catch (Exception er){}
            }
            cursor.close();
            Log.d("SIZE", "SIZE: "+result.size());
        } catch (Exception io){
            Log.d("SIZE", "listOfSongs ERROR");
        }
        return result;
    }

    public static Uri getAlbumArtUri(Context ctx, Long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

}
