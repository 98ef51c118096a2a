package paul.arian.fileselector;

import android.content.Context;

import app.model.Song;

import java.util.ArrayList;

/**
 * The video tab's rows, shown and filtered like the audio tab's.
 */
public class MediaFileAdapter extends FileListAdapter {
    public MediaFileAdapter(Context context, ArrayList<Song> songs) {
        super(context, songs);
    }
}
