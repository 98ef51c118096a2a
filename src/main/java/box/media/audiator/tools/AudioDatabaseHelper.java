/*
 * Stores conversion jobs in one SQLite table, audiator, with one row per track holding paths,
 * tags, duration, boost, filter flags, state and an ordering number. insert, update, delete and
 * the two list queries share two static database handles and open them lazily while they are null.
 * Those methods catch exceptions and log them, so callers get 0 or a null cursor instead of an
 * error. Rows with state above 0 form the queue, rows at or below 0 are finished, ordre sets their
 * sequence, and nextOrder supplies the next ordre.
 */
package box.media.audiator.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Song;

public final class AudioDatabaseHelper extends SQLiteOpenHelper {


    /**
     * Version 1 layout, with opt and conf_opt where the current layout has flt and conf_flt.
     */
    public final String createTableLegacy =
            "CREATE TABLE IF NOT EXISTS  audiator(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "pathOld TEXT," +
                    "pathNew TEXT," +
                    "artist TEXT," +
                    "composer TEXT," +
                    "album TEXT," +
                    "albumId INTEGER," +
                    "duration TEXT," +
                    "boost TEXT," +
                    "opt TEXT," +
                    "state INTEGER," +
                    "conf_vol INTEGER," +
                    "conf_ext INTEGER," +
                    "conf_opt INTEGER, " +
                    "ordre INTEGER)";

    /**
     * Version 2 layout; IF NOT EXISTS lets onUpgrade run it on an existing table without error.
     */
    public final String createTableCurrent =
            "CREATE TABLE IF NOT EXISTS  audiator(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "pathOld TEXT," +
                    "pathNew TEXT," +
                    "artist TEXT," +
                    "composer TEXT," +
                    "album TEXT," +
                    "albumId INTEGER," +
                    "duration TEXT," +
                    "boost TEXT," +
                    "flt INTEGER," +
                    "state INTEGER," +
                    "conf_vol INTEGER," +
                    "conf_ext INTEGER," +
                    "conf_flt INTEGER, " +
                    "ordre INTEGER)";

    /**
     * Static, so every helper instance shares the same two handles once any instance opens them.
     */
    public static SQLiteDatabase writableDatabase;
    public static SQLiteDatabase readableDatabase;

    public AudioDatabaseHelper(Context context) {
        // Version 2 makes SQLiteOpenHelper call onUpgrade with oldVersion 1 on databases created
        // at version 1.
        super(context, "audiator.db", null, 2);
    }

    /**
     * On failure the handles keep their old values, possibly null. A caller's next use of a null
     * handle then throws inside its own try block.
     */
    public void openDatabase() {
        try {
            Log.e("SQLIT INI", "0");

            writableDatabase = getWritableDatabase();
            readableDatabase = getReadableDatabase();
        } catch (Exception e) {
            Log.e("SQLITE", "Not Exist");
        }
    }

    public long insertTrack(Song track) {
        long rowId = 0;

        try {

            if (writableDatabase == null)
                this.openDatabase();

            ContentValues columns = new ContentValues();

            // Columns come from the song's fields: order fills ordre, booleans become 1 or 0, and
            // duration and boost are stored as strings in TEXT columns.
            columns.put("artist", track.artist);
            columns.put("composer", track.composer);
            columns.put("pathOld", track.pathOld);
            columns.put("pathNew", track.pathNew);
            columns.put("album", track.album);
            columns.put("albumId", track.albumId);
            columns.put("state", track.state);
            columns.put("ordre", track.order);
            columns.put("conf_vol", track.settings.volume);
            columns.put("conf_ext", track.settings.extensionIndex);
            columns.put("conf_flt", track.settings.enabled ? 1 : 0);
            columns.put("boost", String.valueOf(track.boost));
            columns.put("flt", track.filtered ? 1 : 0);
            columns.put("duration", String.valueOf(track.duration));

            // Gives the new _id, or -1 if SQLite rejects the row. rowId stays 0 when an exception
            // is thrown first.
            rowId = writableDatabase.insert("audiator", "NULL", columns);
        } catch (Exception e) {
            Log.e("DATABASER", "DATABASER 83");
        }

        return rowId;
    }

    public int updateTrack(Song track) {
        int updatedRows = 0;

        try {

            if (writableDatabase == null)
                this.openDatabase();

            ContentValues columns = new ContentValues();

            columns.put("state", track.state);
            // Writes the same columns as insertTrack except pathOld, which this method leaves
            // untouched.
            columns.put("duration", track.duration);
            columns.put("artist", track.artist);
            columns.put("composer", track.composer);
            columns.put("album", track.album);
            columns.put("albumId", track.albumId);
            columns.put("pathNew", track.pathNew);
            columns.put("boost", track.boost);
            columns.put("flt", track.filtered ? 1 : 0);
            columns.put("ordre", track.order);
            columns.put("conf_vol", track.settings.volume);
            columns.put("conf_ext", track.settings.extensionIndex);
            columns.put("conf_flt", track.settings.enabled ? 1 : 0);

            // Matches only the row whose _id equals track.id. The count of changed rows is
            // returned, so 0 means no such row or a failure.
            updatedRows = writableDatabase.update("audiator", columns, "_id =" + track.id, null);

        } catch (Exception e) {
            Log.e("DATABASER", "DATABASER 83");
        }

        return updatedRows;
    }

    public void deleteTrack(Song track) {
        try {

            if (writableDatabase == null)
                this.openDatabase();

            // A missing row or a failure here is not reported to the caller.
            writableDatabase.delete("audiator", "_id =" + track.id, null);
        } catch (Exception e) {
            Log.e("DATABASER", "DATABASER 83");
        }

    }

    /**
     * The order that comes after the highest one stored so far, queued or converted; 0 for an
     * empty table.
     */
    public int nextOrder() {
        // Opens its own readable database instead of the static handle, and lets exceptions
        // propagate. With stored ordre values 0, 3 and 7, it returns 8.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(ordre), -1) + 1 FROM audiator", null);
    }

    /**
     * Finished tracks (converted 0 or failed < 0) have state <= 0, newest ordre first. The cursor is
     * at its first row, or null if the query failed, and the caller must close it.
     */
    public Cursor getFinishedTracks() {

        Cursor allTracks = null;

        try {

            if (readableDatabase == null)
                this.openDatabase();

            try {
                // getCount forces the query to run; errors from it or from rawQuery are printed
                // here, and the method carries on.
                allTracks = readableDatabase.rawQuery("SELECT * from audiator WHERE state <= 0 ORDER BY ordre DESC", null);
                Log.e("DATABASE SIZE Done", ">> " + String.valueOf(allTracks.getCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Moves to the first row so callers can read it directly. On an empty result
            // moveToFirst just returns false.
            if (allTracks != null)
                allTracks.moveToFirst();
        } catch (Exception e) {
            Log.e("DATABASER", "DATABASER 83");
        }

        return allTracks;
    }

    /**
     * Queued tracks have state > 0 in ascending ordre. The cursor comes back positioned at its
     * first row, or null on failure.
     */
    public Cursor getQueuedTracks() {
        Cursor allTracks = null;

        try {

            if (readableDatabase == null)
                this.openDatabase();


            try {
                // Ascending ordre puts the earliest queued track first; a failure is printed and
                // execution continues.
                allTracks = readableDatabase.rawQuery("SELECT * from audiator  WHERE state > 0 ORDER BY ordre ASC", null);
                Log.e("DATABASE SIZE UnDone", ">> " + String.valueOf(allTracks.getCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Leaves the cursor on its first row; when nothing is queued the cursor is empty and
            // moveToFirst returns false.
            if (allTracks != null)
                allTracks.moveToFirst();
        } catch (Exception e) {
            Log.e("DATABASER", "DATABASER 83");
        }

        return allTracks;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableCurrent);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only version 1 databases get the two columns. DEFAULT 1 makes existing rows read flt and
        // conf_flt as 1.
        if (oldVersion < 2) {
            sqLiteDatabase.execSQL("ALTER TABLE audiator ADD COLUMN flt INTEGER DEFAULT 1");
            sqLiteDatabase.execSQL("ALTER TABLE audiator ADD COLUMN conf_flt INTEGER DEFAULT 1");
            // The table exists at this point, so the IF NOT EXISTS create changes nothing, and the
            // old opt and conf_opt columns remain.
            onCreate(sqLiteDatabase);
        }
    }
}
