/*
 * Models one audio track as a pair of paths, the source file and the output file derived from it,
 * along with metadata and a Conf of settings. Tracks come from two places: the file-path
 * constructor reads tags and duration with MediaMetadataRetriever, and the string constructor
 * rebuilds rows that the static modeling_sqlite_* methods read from the database helper. Those
 * loaders clear and refill the shared static lists _MSC_DONE and _MSC_UNDONE and return them.
 * saveNew, saveUpdate, saveUpdateDure and delete send the object back to the same database helper.
 */
package box.media.audiator.beans;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_ACTIVITY;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;
import box.media.audiator.tools.BIBLIO;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class Musica implements Comparable<Musica>
{

	/**
	 * Shared across the app; modeling_sqlite_done clears and refills this same instance, so any
	 * held reference sees its contents replaced.
	 */
	public static ArrayList<Musica> _MSC_DONE = new ArrayList<Musica>();
	/**
	 * Filled by both modeling_sqlite_undone and modeling_sqlite_undone_last; whichever runs last
	 * decides its contents.
	 */
	public static ArrayList<Musica> _MSC_UNDONE = new ArrayList<Musica>();
	public int _id;
	public String pathOld = "";
	public String pathNew = "";
	public String extOld = "";
	public String extNew = "";
	public String nameOld = "";
	public String nameNew = "";
	public String artist = "";
	public String album = "";
	public double durationMS = 0d;
	/**
	 * The file constructor sets this to 1; the string constructor takes it from the stored row.
	 */
	public int state = 0;
	public Double boost = 1D;
	public Double opt = 0D;
	public int ordre = 1;
	public long albumId = 0l;
	public String composer ="";

	/**
	 * Each instance gets its own Conf; the string constructor overwrites vol, opt and ext but
	 * leaves progress at 0.
	 */
	public Conf conf = new Conf();

	public Musica()
	{
	}

	/**
	 * The order matters: names, extensions and the output path are set first, then metadata is
	 * read, so updateNewNamePath_conv sees boost 1.0 and opt 0.0.
	 */
	public Musica(String pathOld, int ordre)
	{

		this.pathOld = pathOld;
		// With no separator, lastIndexOf gives -1 and the whole path becomes the name; the same
		// holds for extOld when there is no dot.
		this.nameOld = pathOld
				.substring(pathOld.lastIndexOf(File.separator) + 1);
		this.durationMS = 0d;
		this.boost = 1d;
		this.state = 1;
		this.ordre = ordre;
		this.artist = "Boostor";
		this.album = "Boostor";

		this.extOld = pathOld.substring(pathOld.lastIndexOf(".") + 1);
		conf = new Conf();
		// conf is new here, so ext is 0 and extNew is always BIBLIO.ExtVal[0] for tracks built
		// from a file.
		extNew = BIBLIO.ExtVal[conf.ext];
		updateNewNamePath_conv();
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try
		{

			File fi = new File(pathOld);
			Uri uri = Uri.fromFile(fi);
			// _INDEX_ACTIVITY._THIS must already be set before this constructor runs.
			mediaMetadataRetriever.setDataSource(
					_INDEX_ACTIVITY._THIS, uri);
			// artist is filled from the artist key. A missing key yields null, which getArtist
			// turns into the default text.
			this.artist = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			album = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			// A missing duration key gives null, and Double.valueOf then throws. Fields assigned
			// earlier in the try, such as artist and album, keep their new values, and durationMS
			// stays 0.
			this.durationMS = Double
					.valueOf(mediaMetadataRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		} catch (Exception e)
		{
			Log.e("musica", "corrupted file: " + this.pathOld);
		} finally
		{
			// Runs on success and on failure alike, so the retriever's native resources are freed
			// either way.
			mediaMetadataRetriever.release();
		}

	}

	/**
	 * Every numeric argument is parsed from text, and any non-numeric or null value throws. The
	 * extension and name of each path are cut after the last dot and after the last separator.
	 */
	public Musica(String _id, String pathOld, String pathNew, String artist,
			String composer, String album, long albumId, String durationMS,
			String boost, String opt, String state, String conf_vol,
			String conf_opt, String conf_ext, String ordre)
	{
		super();

		this._id = Integer.valueOf(_id);
		this.pathOld = pathOld;
		this.pathNew = pathNew;
		this.extOld = pathOld.substring(pathOld.lastIndexOf(".") + 1);
		this.extNew = pathNew.substring(pathNew.lastIndexOf(".") + 1);
		this.artist = artist;
		this.composer = composer;
		this.album = album;
		this.albumId = albumId;
		this.durationMS = Double.valueOf(durationMS);
		this.boost = Double.valueOf(boost);
		this.opt = Double.valueOf(opt);
		this.state = Integer.valueOf(state);
		this.ordre = Integer.valueOf(ordre);

		this.nameOld = pathOld
				.substring(pathOld.lastIndexOf(File.separator) + 1);
		this.nameNew = pathNew
				.substring(pathNew.lastIndexOf(File.separator) + 1);

		conf.vol = Integer.valueOf(conf_vol);
		conf.opt = Integer.valueOf(conf_opt);
		conf.ext = Integer.valueOf(conf_ext);

	}

	/**
	 * Whole seconds are truncated from milliseconds and raised to at least 1. For example, 3725000
	 * ms gives 3725 s, which is 62 min and 1 h, so minutes become 2, seconds 5, and the result is
	 * "1:02:05". An hour part appears only when it is above zero.
	 */
	public String getDurationFormated()
	{
		String _r = "";
		int seconds = (int) (this.durationMS / 1000);
		if (seconds < 1)
		{
			seconds = 1;
		}
		int minutes = (seconds / 60);
		int hours = (minutes / 60);
		minutes = minutes % 60;
		seconds = seconds % 60;

		if (hours > 0)
		{
			_r += hours + ":";
		}
		_r += String.format(Locale.FRANCE, "%02d", minutes) + ":"
				+ String.format(Locale.FRANCE, "%02d", seconds);
		return _r;
	}
	
	
	/**
	 * Falls back to the artistDef resource in three cases: a null artist, an empty one, and the
	 * literal text "null" in any case. The value is logged on each call.
	 */
	public String getArtist()
	{
		Log.e("Artist", String.valueOf(this.artist));
		if (this.artist == null)
		{

			return _INDEX_APPLICATION._CONTEXT
					.getString(R.string.artistDef);
			
		}
		else if(this.artist.length() > 0 && !this.artist.equalsIgnoreCase("null"))
		{
			return this.artist;
		}
		else
		{
			return _INDEX_APPLICATION._CONTEXT
					.getString(R.string.artistDef);
		}

	}

	/**
	 * Only the database helper is called; the object stays in _MSC_DONE or _MSC_UNDONE until one
	 * of the loaders runs again.
	 */
	public void delete()
	{

		_INDEX_APPLICATION._DATA_BASER.delete_musica(this);
	}

	/**
	 * Builds a name from the base of nameOld, a string from _GENERATE_STR(nameOld, 3), the boost
	 * and opt as Double text, and the ext from conf. For example, "song.mp3" with boost 1.0 and
	 * opt 0.0 becomes "song_<gen>_X1.0_0.0.<ext>". A nameOld without a dot makes substring(0, -1)
	 * throw.
	 */
	public void updateNewNamePath_conv()
	{
		this.nameNew = nameOld.substring(0, nameOld.lastIndexOf("."))
				
				+ "_" + _INDEX_APPLICATION._GENERATE_STR(nameOld, 3)
				+ "_X" + String.valueOf(this.boost)
				+ "_" +String.valueOf(this.opt) + "."
				+ BIBLIO.ExtVal[conf.ext];

		// The path is a plain concatenation, so _OUTPUT must already end with a separator for the
		// file to land inside that folder.
		this.pathNew = _INDEX_APPLICATION._OUTPUT + this.nameNew;
		Log.e(">> NEW NAME", this.nameNew);

	}

	/**
	 * synchronized so that two callers cannot clear and fill the shared list at once.
	 */
	public static synchronized ArrayList<Musica> modeling_sqlite_done()
	{

		_MSC_DONE.clear();
		Cursor musicCursor = _INDEX_APPLICATION._DATA_BASER.getAllDone();
		// A null or empty cursor leaves the list cleared and returns it empty.
		if (musicCursor != null && musicCursor.getCount() > 0)
		{
			String _id;
			String pathOld;
			String pathNew;
			String artist;
			String composer;
			String album;
			long albumId;
			String durationMS;
			String boost;
			String opt;
			String state;
			String conf_vol;
			String conf_opt;
			String conf_ext;
			String ordre;

			// get columns
			int idColumn = musicCursor.getColumnIndex("_id");
			int pathOldColumn = musicCursor.getColumnIndex("pathOld");
			int pathNewColumn = musicCursor.getColumnIndex("pathNew");
			int artColumn = musicCursor.getColumnIndex("artist");
			int composerColumn = musicCursor.getColumnIndex("composer");
			
			
			int albumColumn = musicCursor.getColumnIndex("album");
			
			int albumIdColumn = musicCursor.getColumnIndex("albumId");
			
			int durationColumn = musicCursor.getColumnIndex("duration");
			int boostColumn = musicCursor.getColumnIndex("boost");
			int optColumn = musicCursor.getColumnIndex("opt");
			int stateColumn = musicCursor.getColumnIndex("state");
			int confvolColumn = musicCursor.getColumnIndex("conf_vol");
			int confoptColumn = musicCursor.getColumnIndex("conf_opt");
			int confextColumn = musicCursor.getColumnIndex("conf_ext");
			int ordreColumn = musicCursor.getColumnIndex("ordre");

			// A do-while reads before it advances, so the cursor must first be put on row one.
			musicCursor.moveToFirst();

			do
			{
				_id = String.valueOf(musicCursor.getInt(idColumn));
				
				// boost and opt are read as ints and passed on as their decimal text, so the
				// Double that reaches the constructor is always a whole number.
				boost = String.valueOf(musicCursor.getInt(boostColumn));
				opt = String.valueOf(musicCursor.getInt(optColumn));
				// Round-trips the stored text through Double, so "1234" becomes "1234.0"; a null
				// duration throws here.
				durationMS = String.valueOf(Double.valueOf(musicCursor
						.getString(durationColumn)));
				pathOld = musicCursor.getString(pathOldColumn);
				pathNew = musicCursor.getString(pathNewColumn);
				album = musicCursor.getString(albumColumn);
				albumId = musicCursor.getLong(albumIdColumn);
				state = musicCursor.getString(stateColumn);
				
				conf_vol = musicCursor.getString(confvolColumn);
				conf_ext = musicCursor.getString(confextColumn);

				ordre = musicCursor.getString(ordreColumn);

				artist = musicCursor.getString(artColumn);
				composer = musicCursor.getString(composerColumn);

				conf_opt = musicCursor.getString(confoptColumn);

				Musica musica = new Musica(_id, pathOld, pathNew, artist, composer,
						album, albumId, durationMS, boost, opt,
						state, conf_vol, conf_opt, conf_ext, ordre);
				_MSC_DONE.add(musica);
			} while (musicCursor.moveToNext());
			musicCursor.close();

		}

		return _MSC_DONE;
	}

	/**
	 * Same mapping as modeling_sqlite_done, but the cursor comes from getAllUnDone and the rows go
	 * into _MSC_UNDONE.
	 */
	public static synchronized ArrayList<Musica> modeling_sqlite_undone()
	{
		_MSC_UNDONE.clear();
		Cursor musicCursor = _INDEX_APPLICATION._DATA_BASER.getAllUnDone();
		if (musicCursor != null && musicCursor.getCount() > 0)
		{
			String _id;
			String pathOld;
			String pathNew;
			String artist;
			String album;
			String composer;
			long albumId;
			String durationMS;
			String boost;
			String opt;
			String state;
			String conf_vol;
			String conf_opt;
			String conf_ext;
			String ordre;

			// get columns
			int idColumn = musicCursor.getColumnIndex("_id");
			int pathOldColumn = musicCursor.getColumnIndex("pathOld");
			int pathNewColumn = musicCursor.getColumnIndex("pathNew");
			int artColumn = musicCursor.getColumnIndex("artist");
			int composerColumn = musicCursor.getColumnIndex("composer");
			int albumColumn = musicCursor.getColumnIndex("album");
			int albumIdColumn = musicCursor.getColumnIndex("albumId");
			int durationColumn = musicCursor.getColumnIndex("duration");
			int boostColumn = musicCursor.getColumnIndex("boost");

			int optColumn = musicCursor.getColumnIndex("opt");

			int stateColumn = musicCursor.getColumnIndex("state");

			int confvolColumn = musicCursor.getColumnIndex("conf_vol");

			int confoptColumn = musicCursor.getColumnIndex("conf_opt");

			int confextColumn = musicCursor.getColumnIndex("conf_ext");

			int ordreColumn = musicCursor.getColumnIndex("ordre");

			// add songs to list
			musicCursor.moveToFirst();
			do
			{
				_id = String.valueOf(musicCursor.getInt(idColumn));
				boost = String.valueOf(musicCursor.getInt(boostColumn));
				opt = String.valueOf(musicCursor.getInt(optColumn));

				durationMS = String.valueOf(Double.valueOf(musicCursor
						.getString(durationColumn)));

				pathOld = musicCursor.getString(pathOldColumn);
				pathNew = musicCursor.getString(pathNewColumn);

				album = musicCursor.getString(albumColumn);
				albumId = musicCursor.getLong(albumIdColumn);

				state = musicCursor.getString(stateColumn);
				conf_opt = musicCursor.getString(confoptColumn);
				conf_vol = musicCursor.getString(confvolColumn);

				conf_ext = musicCursor.getString(confextColumn);

				ordre = musicCursor.getString(ordreColumn);

				artist = musicCursor.getString(artColumn);
				composer = musicCursor.getString(composerColumn);

				Musica musica = new Musica(_id, pathOld, pathNew, artist, composer,album, albumId,
						durationMS, boost, opt, state, conf_vol, conf_opt, conf_ext, ordre);
				_MSC_UNDONE.add(musica);

			} while (musicCursor.moveToNext());
			musicCursor.close();

		}

		return _MSC_UNDONE;
	}

	/**
	 * Reuses _MSC_UNDONE, so it replaces the full undone list with only the rows from
	 * getLastUnDone.
	 */
	public static synchronized ArrayList<Musica> modeling_sqlite_undone_last()
	{
		_MSC_UNDONE.clear();
		Cursor musicCursor = _INDEX_APPLICATION._DATA_BASER.getLastUnDone();
		if (musicCursor != null && musicCursor.getCount() > 0)
		{
			String _id;
			String pathOld;
			String pathNew;
			String artist;
			String album;
			String composer;
			long albumId;
			String durationMS;
			String boost;
			String opt;
			String state;
			String conf_vol;
			String conf_opt;
			String conf_ext;
			String ordre;

			// get columns
			int idColumn = musicCursor.getColumnIndex("_id");
			int pathOldColumn = musicCursor.getColumnIndex("pathOld");
			int pathNewColumn = musicCursor.getColumnIndex("pathNew");
			int artColumn = musicCursor.getColumnIndex("artist");
			int composerColumn = musicCursor.getColumnIndex("composer");
			int albumColumn = musicCursor.getColumnIndex("album");
			int albumIdColumn = musicCursor.getColumnIndex("albumId");
			int durationColumn = musicCursor.getColumnIndex("duration");
			int boostColumn = musicCursor.getColumnIndex("boost");

			int optColumn = musicCursor.getColumnIndex("opt");

			int stateColumn = musicCursor.getColumnIndex("state");

			int confoptColumn = musicCursor.getColumnIndex("conf_opt");

			int confvolColumn = musicCursor.getColumnIndex("conf_vol");

			int confextColumn = musicCursor.getColumnIndex("conf_ext");

			int ordreColumn = musicCursor.getColumnIndex("ordre");

			// add songs to list
			musicCursor.moveToFirst();
			do
			{
				_id = String.valueOf(musicCursor.getInt(idColumn));
				boost = String.valueOf(musicCursor.getInt(boostColumn));
				opt = String.valueOf(musicCursor.getInt(optColumn));

				durationMS = String.valueOf(Double.valueOf(musicCursor
						.getString(durationColumn)));

				pathOld = musicCursor.getString(pathOldColumn);
				pathNew = musicCursor.getString(pathNewColumn);

				album = musicCursor.getString(albumColumn);
				albumId = musicCursor.getLong(albumIdColumn);

				state = musicCursor.getString(stateColumn);
				conf_opt = musicCursor.getString(confoptColumn);
				conf_vol = musicCursor.getString(confvolColumn);

				conf_ext = musicCursor.getString(confextColumn);

				ordre = musicCursor.getString(ordreColumn);

				artist = musicCursor.getString(artColumn);
				composer = musicCursor.getString(composerColumn);

				Musica musica = new Musica(_id, pathOld, pathNew, artist, composer, album, albumId,
						durationMS, boost, opt, state, conf_vol, conf_opt, conf_ext, ordre);
				_MSC_UNDONE.add(musica);

			} while (musicCursor.moveToNext());
			musicCursor.close();

		}

		return _MSC_UNDONE;
	}

	/**
	 * No separators are placed between the path and extension fields, so they run together on the
	 * first line.
	 */
	public String toString()
	{

		return "PathOld:" + this.pathOld + "PathNew:" + this.pathNew
				+ "extOld:" + this.extOld + "extNew:" + this.extNew
				+ "\nArtist:" + this.artist + "\nDURATION:" + this.durationMS
				+ "\nBOOST:" + this.boost;
	}

	/**
	 * Rereads artist, album and duration from the output file at pathNew. The update runs after
	 * the finally block, so it is saved even when reading fails, with whatever values the fields
	 * hold at that point.
	 */
	public void saveUpdateDure()
	{

		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		try
		{

			File fi = new File(this.pathNew);
			Uri uri = Uri.fromFile(fi);
			mediaMetadataRetriever.setDataSource(
					_INDEX_ACTIVITY._THIS, uri);

			this.artist = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			this.album = mediaMetadataRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

			this.durationMS = Double
					.valueOf(mediaMetadataRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		} catch (Exception e)
		{
			Log.e("musica", "corrupted file: " + this.pathOld);
		} finally
		{
			mediaMetadataRetriever.release();
		}
		
		int modif = _INDEX_APPLICATION._DATA_BASER.update_musica(this);
		Log.e("SIZE COMMITED LINE", ">" + String.valueOf(modif));
	}

	public void saveUpdate()
	{

		int modif = _INDEX_APPLICATION._DATA_BASER.update_musica(this);
		Log.e("SIZE COMMITED LINE", ">" + String.valueOf(modif));
	}

	/**
	 * The returned row id is cast to int and kept as _id, which later updates and deletes can use.
	 */
	public void saveNew()
	{
		long id = _INDEX_APPLICATION._DATA_BASER.new_musica(this);
		this._id = (int) id;
		Log.e("INSERTED ID", ">" + String.valueOf(this._id));
	}

	/**
	 * Orders tracks by nameOld with case-sensitive String order, so "Zed.mp3" sorts before
	 * "abc.mp3" because uppercase letters come first.
	 */
	@Override
	public int compareTo(Musica another)
	{
		return this.nameOld.compareTo(another.nameOld);
	}
}
