/*
 * Holds one audio track's input and output paths, extensions, tag metadata and per-song
 * EffectSettings, and saves them through _INDEX_APPLICATION.database with insert, update and
 * delete. A track is built in one of two ways. From a file path, it reads tags with
 * MediaMetadataRetriever and derives an output name. From a stored row, it takes the fields as
 * strings. loadBoosted and loadPending refill the static boostedSongs and pendingSongs lists from
 * finished and queued rows. BoostDialog addresses pendingSongs by position, so after a reload an
 * index can point to a different song.
 */
package app.model;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.StringArrayHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Song implements Comparable<Song> {

    public String pathOld = "";
    public String pathNew = "";

    public String extOld = "";
    public String extNew = "";

    public String fileName = "";
    public String newFileName = "";

    public String artist = "";
    public String album = "";

    /**
     * Holds milliseconds as returned by the duration metadata key. formatDuration divides it by
     * 1000.
     */
    public double duration = 0.0f;

    public int state = 0;

    public int order = 1, id;

    public Double boost = 1.0;

    public boolean filtered = true;

    public long albumId = 0;

    public String composer = "";

    public EffectSettings settings = new EffectSettings();

    /**
     * Example: for "/music/a.mp3", fileName becomes "a.mp3", extOld becomes "mp3" and extNew
     * becomes "mp3". For a path ending in ".", extOld is empty and extNew falls back to "mp3".
     */
    public Song(String path, int number) {
        pathOld = path;
        fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        duration = 0.0f;
        boost = 1.0;
        state = 1;
        order = number;
        artist = "Boostor";
        album = "Boostor";
        extOld = path.substring(path.lastIndexOf(".") + 1);
        extNew = extOld.length() > 0 ? extOld : "mp3";
        fileName = path.substring(path.lastIndexOf(File.separator) + 1);


        // This must run after fileName is set, because the output name is built from it. It uses
        // the default extensionIndex 0, since settings are untouched here.
        buildOutputName();
        // Tags overwrite the "Boostor" defaults. If any step throws, the fields keep whatever was
        // assigned before the failing call, and duration stays 0.0.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.fromFile(new File(path));
            mmr.setDataSource(_INDEX_ACTIVITY.instance, uri);

            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = Double.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e("musica", "corrupted file: " + pathOld);
        } finally {
            // Runs in finally so the retriever is released whether or not reading the tags
            // succeeded.
            try { mmr.release(); } catch (Exception e) { }
        }
    }

    /**
     * Rebuilds a song from a stored row. Numeric fields arrive as strings and are parsed here, so
     * non-numeric text throws NumberFormatException. fltc equal to 1 means enabled, and extension
     * becomes the extension index.
     */
    public Song(String ids, String pathOlds, String pathNews, String artists, String composers, String albums,
                long albumid, String durations, String boosts, String flts, String state, String volume, String fltc,
                String extension, String order) {
        this.id = Integer.valueOf(ids);
        this.pathOld = pathOlds;
        this.pathNew = pathNews;
        // extNew comes from the stored output path, not from settings.extensionIndex.
        this.extOld = pathOlds.substring(pathOlds.lastIndexOf(".") + 1);
        // Example: a pathNews of "/out/a_xyz.wav" gives extNew "wav" and newFileName "a_xyz.wav".
        this.extNew = pathNews.substring(pathNews.lastIndexOf(".") + 1);
        this.artist = artists;
        this.composer = composers;
        this.album = albums;
        this.albumId = albumid;
        this.duration = Double.valueOf(durations);
        this.boost = Double.valueOf(boosts);
        this.filtered = Integer.valueOf(flts) == 1;
        this.state = Integer.valueOf(state);
        this.order = Integer.valueOf(order);

        fileName = pathOlds.substring(pathOlds.lastIndexOf(File.separator) + 1);
        newFileName = pathNews.substring(pathNews.lastIndexOf(File.separator) + 1);

        settings.volume = Integer.valueOf(volume);
        settings.extensionIndex = Integer.valueOf(extension);
        settings.enabled = Integer.valueOf(fltc) == 1;

    }

    public Song() {

    }

    /**
     * Static synchronized, so it and loadPending lock the same class monitor and never refill
     * their lists at the same time. The returned object is the shared boostedSongs list itself.
     */
    synchronized public static ArrayList<Song> loadBoosted() {
        boostedSongs.clear();
        Cursor mCursor = _INDEX_APPLICATION.database.getFinishedTracks();

        // getCount() > 0 makes sure moveToFirst lands on a row before the do-while reads the first
        // one. An empty or null cursor returns the cleared list.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            String ids, pathOlds, pathNews, artists, composers, albums, boosts, flts, durations, states, volume, fltc, extension, order;
            long albumId = 0;
            // kept from the previous row when the column cannot be read
            flts = "1";
            fltc = "1";
            do {

                // getColumnIndex returns -1 for a missing column. The flt and conf_flt reads are
                // the only ones wrapped in a try, so a failure elsewhere in a row aborts the whole
                // load.
                ids = String.valueOf(mCursor.getInt(mCursor.getColumnIndex("_id")));
                boosts = String.valueOf(mCursor.getDouble(mCursor.getColumnIndex("boost")));
                try {
                    flts = String.valueOf(mCursor.getInt(mCursor.getColumnIndex("flt")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The duration is read as text, parsed and turned back into a string, so a value
                // like "200" reaches the constructor as "200.0". Text that is not a number throws
                // here.
                durations = String.valueOf(Double.valueOf(mCursor.getString(mCursor.getColumnIndex("duration"))));
                pathOlds = mCursor.getString(mCursor.getColumnIndex("pathOld"));
                pathNews = mCursor.getString(mCursor.getColumnIndex("pathNew"));
                albums = mCursor.getString(mCursor.getColumnIndex("album"));
                albumId = mCursor.getLong(mCursor.getColumnIndex("albumId"));
                states = mCursor.getString(mCursor.getColumnIndex("state"));
                volume = mCursor.getString(mCursor.getColumnIndex("conf_vol"));
                try {
                    fltc = mCursor.getString(mCursor.getColumnIndex("conf_flt"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                order = mCursor.getString(mCursor.getColumnIndex("ordre"));

                artists = mCursor.getString(mCursor.getColumnIndex("artist"));
                composers = mCursor.getString(mCursor.getColumnIndex("composer"));
                extension = mCursor.getString(mCursor.getColumnIndex("conf_ext"));

                Song song = new Song(ids, pathOlds, pathNews, artists, composers, albums, albumId, durations, boosts,
                        flts, states, volume, fltc, extension, order);


                boostedSongs.add(song);
            } while (mCursor.moveToNext());
        }
        // The cursor is closed on both paths, including when it held no rows.
        if (mCursor != null) mCursor.close();


        return boostedSongs;
    }

    // gets the data repeatedly by looping through the cursor
    synchronized public static ArrayList<Song> loadPending() {
        pendingSongs.clear();
        Cursor mCursor = _INDEX_APPLICATION.database.getQueuedTracks();

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();

            String ids, pathOlds, pathNews, artists, composers, albums, boosts, flts, durations, states, volume, fltc, extension, order;

            long albumId = 0;
            // kept from the previous row when the column cannot be read
            flts = "1";
            fltc = "1";
            do {

                ids = String.valueOf(mCursor.getInt(mCursor.getColumnIndex("_id")));
                boosts = String.valueOf(mCursor.getDouble(mCursor.getColumnIndex("boost")));
                try {
                    flts = String.valueOf(mCursor.getInt(mCursor.getColumnIndex("flt")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                durations = String.valueOf(Double.valueOf(mCursor.getString(mCursor.getColumnIndex("duration"))));
                pathOlds = mCursor.getString(mCursor.getColumnIndex("pathOld"));
                pathNews = mCursor.getString(mCursor.getColumnIndex("pathNew"));
                albums = mCursor.getString(mCursor.getColumnIndex("album"));
                albumId = mCursor.getLong(mCursor.getColumnIndex("albumId"));
                states = mCursor.getString(mCursor.getColumnIndex("state"));
                volume = mCursor.getString(mCursor.getColumnIndex("conf_vol"));
                try {
                    fltc = mCursor.getString(mCursor.getColumnIndex("conf_flt"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                extension = mCursor.getString(mCursor.getColumnIndex("conf_ext"));

                order = mCursor.getString(mCursor.getColumnIndex("ordre"));

                artists = mCursor.getString(mCursor.getColumnIndex("artist"));
                composers = mCursor.getString(mCursor.getColumnIndex("composer"));


                Song song = new Song(ids, pathOlds, pathNews, artists, composers, albums, albumId, durations, boosts,
                        flts, states, volume, fltc, extension, order);


                pendingSongs.add(song);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) mCursor.close();


        return pendingSongs;
    }


    @Override
    public int compareTo(Song another) {
        // A null argument counts as equal. Otherwise songs sort by fileName using
        // String.compareTo, which is case-sensitive, so "B.mp3" sorts before "a.mp3".
        return another == null ? 0 : fileName.compareTo(another.fileName);
    }

    public void delete() {
        _INDEX_APPLICATION.database.deleteTrack(this);
    }

    public void insert() {
        // The id returned by insertTrack is narrowed from long to int, and update and delete later
        // use it to find this row.
        id = (int) _INDEX_APPLICATION.database
                .insertTrack(this);
        Log.e("INSERTED ID", ">" + String.valueOf(id));
    }

    public void update() {
        Log.e("SIZE COMMITED LINE", ">" + String
                .valueOf(_INDEX_APPLICATION.database
                        .updateTrack(this)));
    }

    /**
     * Reads tags from the output file at pathNew rather than the source, then saves the row
     * whether or not reading succeeded.
     */
    public void refreshMetadata() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.fromFile(new File(pathNew));
            mmr.setDataSource(_INDEX_ACTIVITY.instance, uri);

            artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = Double.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e("musica", "corrupted file: " + pathOld);
        } finally {
            try { mmr.release(); } catch (Exception e) { }
        }


        Log.e("SIZE COMMITED LINE", ">" + String
                .valueOf(_INDEX_APPLICATION.database
                        .updateTrack(this)));
    }

    /**
     * Example: 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, and formats as
     * "1:02:05". Anything under 1000 ms is clamped to 1 s and formats as "00:01". The hours field
     * appears only when it is non-zero.
     */
    public String formatDuration() {
        int durationInt = (int) (duration / 1000.0f);
        if (durationInt < 1) {
            durationInt = 1;
        }

        int minutes, seconds, heures;

        heures = (durationInt / 60) / 60;
        minutes = (durationInt / 60) % 60;
        seconds = durationInt % 60;

        return (heures > 0 ? heures + ":" : "") + String.format(Locale.FRANCE, "%02d", minutes) + ":" + String.format(Locale.FRANCE, "%02d", seconds);
    }

    /**
     * Output name is the base name, "_", randomString(fileName, 3), and the extension for
     * settings.extensionIndex, placed under the output dir. If fileName has no dot, substring(0, -1)
     * throws and the fallback keeps the whole name.
     */
    public void buildOutputName() {
        try {
            newFileName = (fileName.substring(0, fileName.lastIndexOf(".")))
                    + "_" + _INDEX_APPLICATION.randomString(fileName, 3) + "." + StringArrayHolder.extensionValues[settings.extensionIndex];
            // The output directory is joined with no separator added, so it must end with one for
            // the file to land inside it.
            pathNew = _INDEX_APPLICATION.prefs.getOutputDirectory() + newFileName;
        } catch (Exception e) {
            e.printStackTrace();
            newFileName = fileName + "_" + _INDEX_APPLICATION.randomString(fileName, 3) + "." + StringArrayHolder.extensionValues[settings.extensionIndex];
            pathNew = _INDEX_APPLICATION.prefs.getOutputDirectory() + newFileName;
        }
    }

    @Override
    public String toString() {
        return "PathOld:" + pathOld +
                "PathNew:" + pathNew +
                "extOld:" + extOld +
                "extNew:" + extNew + "\n" +
                "Artist:" + artist + "\n" +
                "DURATION:" + duration + "\n" +
                "BOOST:" + boost
                ;
    }

    /**
     * These lists are static and shared by the whole app. The loaders clear and refill them in
     * place, so references held elsewhere see each reload.
     */
    public static ArrayList<Song> boostedSongs = new ArrayList<>();
    public static ArrayList<Song> pendingSongs = new ArrayList<>();
}
