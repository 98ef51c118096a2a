package paul.arian.fileselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.model.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Checkable rows of songs. The given list is the one shown: filter narrows it in place, from a copy
 * of every song taken at construction, and the list's ticks follow their songs.
 */
public class FileListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Song> songs;
    private final ArrayList<Song> allSongs;
    private final HashSet<Song> ticked = new HashSet<>();

    public FileListAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
        this.allSongs = new ArrayList<>(songs);
    }

    /**
     * Keeps the songs whose name holds text, ignoring case. Empty text shows them all again. The
     * list ticks its rows by position, so each song ticked before is ticked again where it now is.
     */
    public void filter(String text, ListView list) {
        for (int i = 0; i < songs.size(); i++) {
            if (list.isItemChecked(i)) ticked.add(songs.get(i)); else ticked.remove(songs.get(i));
        }
        text = text.toLowerCase(Locale.getDefault());
        songs.clear();
        for (Song song : allSongs) {
            if (String.valueOf(song.fileName).toLowerCase(Locale.getDefault()).contains(text)) {
                songs.add(song);
            }
        }
        list.clearChoices();
        for (int i = 0; i < songs.size(); i++) {
            if (ticked.contains(songs.get(i))) list.setItemChecked(i, true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Check boxes when several rows may be checked, radio buttons otherwise.
            int row = ((ListView) parent).getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE
                    ? android.R.layout.simple_list_item_multiple_choice
                    : android.R.layout.simple_list_item_single_choice;
            convertView = LayoutInflater.from(context).inflate(row, parent, false);
        }
        ((TextView) convertView).setText(songs.get(position).fileName);
        return convertView;
    }
}
