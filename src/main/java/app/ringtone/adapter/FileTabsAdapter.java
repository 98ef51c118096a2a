/*
 * Builds the three file-picker tabs once and hands them out by index. The multiSelect flag is
 * copied onto each fragment before it is added, so all three take the value given at construction.
 * Changing the adapter's public field later does not reach them.
 */
package app.ringtone.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import java.util.ArrayList;
import java.util.List;

import paul.arian.fileselector.FileSelectionFragment;
import paul.arian.fileselector.VideoSelectionFragment;
import paul.arian.fileselector.SdCardFragment;

/**
 * Three fixed tabs, built once. The list order sdcard, video, media must match the titles in
 * getPageTitle(int). The titles field is stored, but the labels come from string resources.
 */
public class FileTabsAdapter extends FragmentStatePagerAdapter
{
    public CharSequence  titles[];
    public boolean multiSelect = false;
    private List<Fragment> fragments;

    public FileTabsAdapter(FragmentManager fm, CharSequence titles[], boolean multiSelect)
    {
        super(fm);
        this.multiSelect = multiSelect;
        this.titles = titles;
        this.fragments = new ArrayList<Fragment>();

        // The variable names do not follow tab order: the video tab is added second and the media
        // tab last.
        SdCardFragment _sdcardTab = new SdCardFragment();
        FileSelectionFragment _mediaTab = new FileSelectionFragment();
        VideoSelectionFragment _videoTab = new VideoSelectionFragment();

        // Set directly on the new fragments before they are ever attached.
        _sdcardTab.multiSelect = multiSelect;
        _mediaTab.multiSelect = multiSelect;
        _videoTab.multiSelect = multiSelect;


        this.fragments.add(_sdcardTab);
        this.fragments.add(_videoTab);
        this.fragments.add(_mediaTab);
    }

    @Override
    public int getCount() {return fragments.size();}

    @Override
    public Fragment getItem(int position) {return fragments.get(position);}

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 2 map to sdcard, video and media in list order; any other position yields
        // an empty title.
        switch (position){
            case 0:
                return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_file_sdcard);
            case 1:
                return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_file_video);
            case 2:
                return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_file_media);
            default:
                return "";
        }
    }

}
