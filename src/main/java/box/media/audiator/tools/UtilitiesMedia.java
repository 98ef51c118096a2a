/*
 * Static helpers that read the device's MediaStore into Musica beans, check whether a service
 * class is running, and build an album-art URI, a default artwork bitmap and duration text.
 * listOfSongs and listOfVideos each query external storage through the content resolver and copy
 * cursor columns into new Musica objects. Both return an empty or partial list instead of throwing
 * when the query fails. No state is shared between the methods.
 */
package box.media.audiator.tools;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.beans.Musica;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Class de fonction utilitaire pour l'application
 */
public class UtilitiesMedia {

    static String LOG_CLASS = "UtilFunctions";


    /**
     * Retourne true si le service donnée est en cours d'execution
     *
     * @param serviceName - nom du service
     * @return boolean true si en cours d'execution
     */
    public static boolean isServiceRunning(String serviceName, Context c) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, with no cap on the count.
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();

        // The loop keeps going after a match, so the result is true when any running service's
        // full class name equals serviceName.
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

            if (serviceName.equals(runningServiceInfo.service.getClassName()) == true) {
                serviceRunning = true;
            }

        }

        return serviceRunning;
    }


    /**
     * Retourne la list de tous les sons contenu sur la carte sd
     *
     * @param context - contexte de l'application
     * @return ArrayList<Musica> list de tous les sons presents sur la carte sd
     */
    public static ArrayList<Musica> listOfSongs(Context context) {
        ArrayList<Musica> listOfSongs = new ArrayList<>();

        // Recuperation des son  exterieur (sdcard)
        try {
            Uri uriExternal = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // The "?" is filled from selectionArgsMp3, so rows whose MIME type equals the one the
            // platform maps to the "midi" extension are left out.
            String selectionMimeType = MediaStore.Audio.Media.MIME_TYPE + "!=? ";
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("midi");
            String[] selectionArgsMp3 = new String[]{mimeType};

            // Only rows flagged as music (IS_MUSIC nonzero) that pass the MIME filter come back;
            // the null projection returns all columns.
            Cursor c = context.getContentResolver().query(uriExternal, null, MediaStore.Audio.Media.IS_MUSIC + " != 0 and " + selectionMimeType, selectionArgsMp3, null);

            // Each row becomes one Musica: the title goes to nameOld and the file path (DATA
            // column) to pathOld, which the file selectors later turn into File objects.
            while (c.moveToNext()) {
                Musica songData = new Musica();
                String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String location = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albumId = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String composer = c.getString(c.getColumnIndex(MediaStore.Audio.Media.COMPOSER));

                songData.nameOld = title;
                songData.album = album;
                songData.artist = artist;
                songData.durationMS = duration;
                songData.pathOld = location;
                songData.albumId = albumId;
                songData.composer = composer;

                // Ici on decide d'ajouter ou non la music
                listOfSongs.add(songData);
            }
            c.close();

            Log.d("SIZE", "SIZE: " + listOfSongs.size());

        } catch (Exception e) {
            // Any failure, including a null cursor from the query, ends up here, and the songs
            // read before it are still returned.
            Log.d("SIZE", "listOfSongs ERROR");
        }
        return listOfSongs;
    }


    /**
     * Works like listOfSongs but for video, without a selection filter; each row is read inside
     * its own try, so a row that throws is skipped and the others are kept.
     */
    public static ArrayList<Musica> listOfVideos(Context context) {
        ArrayList<Musica> listOfSongs = new ArrayList<>();

        // Recuperation des videos exterieures (sdcard)
        try {

            Uri uriExternal = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Video.Media.DATA};
            // With no selection and no sort order, every video row on external storage comes back
            // in the provider's default order.
            Cursor c = context.getContentResolver().query(uriExternal, null, null, null, null);

            while (c.moveToNext()) {
                Musica songData = new Musica();

                try {
                    Log.e("A", "A");
                    String title = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
                    Log.e("A", "B");

                    String artist = c.getString(c.getColumnIndex(MediaStore.Video.Media.ARTIST));
                    Log.e("A", "C");

                    String album = c.getString(c.getColumnIndex(MediaStore.Video.Media.ALBUM));
                    Log.e("A", "D");

                    long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
                    Log.e("A", "E");

                    String location = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                    Log.e("A", "F");

                    // Videos get an empty composer, and albumId is not set here.
                    String comp = "";
                    Log.e("A", "G");

                    songData.nameOld = title;
                    songData.album = album;
                    songData.artist = artist;
                    songData.durationMS = duration;
                    songData.pathOld = location;
                    songData.composer = comp;

                    // A row is added only after all of its columns were read without an exception.
                    listOfSongs.add(songData);
                } catch (Exception e) {

                }

            }
            c.close();

            Log.d("SIZE", "SIZE: " + listOfSongs.size());

        } catch (Exception e) {
            Log.d("SIZE", "listOfSongs ERROR");
        }
        return listOfSongs;
    }

    public static Uri getAlbumart(Context context, Long album_id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        return ContentUris.withAppendedId(sArtworkUri, album_id);
    }

    /**
     * Decodes the bundled drawable with default options; any Error (such as running out of memory)
     * or Exception yields null, so callers must handle a null bitmap.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.audiator_boost_fin_inc, options);
        } catch (Error e) {
            bm = null;
        } catch (Exception e) {
            bm = null;
        }
        return bm;
    }

    /**
     * True on API 16 (Jelly Bean) and above.
     */
    public static boolean currentVersionSupportBigNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        return false;
    }


    /**
     * Example: 3,725,000 ms gives hour 1, min 2, sec 5, so "1:02:05"; 125,000 ms gives "02:05",
     * because minutes are always padded here. Hours are not wrapped, so 90,000,000 ms gives
     * "25:00:00".
     */
    public static String getDuration(long milliseconds) {
        long sec = (milliseconds / 1000) % 60;
        long min = (milliseconds / (60 * 1000)) % 60;
        long hour = milliseconds / (60 * 60 * 1000);

        String s = sec < 10 ? "0" + sec : "" + sec;
        String m = min < 10 ? "0" + min : "" + min;
        String h = "" + hour;
        String time = m + ":" + s;


        String timeEnd = h + ":" + m + ":" + s;

        return hour > 0 ? timeEnd : time;
    }


}
