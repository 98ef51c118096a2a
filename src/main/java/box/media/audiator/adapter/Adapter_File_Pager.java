package box.media.audiator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import java.util.ArrayList;
import java.util.List;

import paul.arian.fileselector.FileTabOneSdcardFrg;
import paul.arian.fileselector.FileTabThreeMediaFrg;
import paul.arian.fileselector.FileTabTwoMediaFrg;

/**
 * Pager adapter holding the file selector tabs (sdcard, video, media) and their titles.
 */
public class Adapter_File_Pager extends FragmentStatePagerAdapter
{
	/**
	 * Order of the adds sets the page positions 0 to 2 and must match the title switch in
	 * getPageTitle.
	 */
	private List<Fragment> fragments;
	public boolean multiMode = false;

	public Adapter_File_Pager(FragmentManager fm, CharSequence mTitles[], boolean multiMode)
	{
		super(fm);
		this.multiMode = multiMode;

		this.Titles = mTitles;

		// Build list to return from getItem Method for each TAB of PAGER
		fragments = new ArrayList<Fragment>();
		
		// Each tab receives the same multiMode flag given to this adapter.
		fragments.add(new FileTabOneSdcardFrg(multiMode));
		fragments.add(new FileTabThreeMediaFrg(multiMode));
		fragments.add(new FileTabTwoMediaFrg(multiMode));
	}



	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}


	@Override
	public int getCount() {
		return fragments.size();
	}

	public CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created

	// This method return the titles for the Tabs in the Tab Strip
	@Override
	public CharSequence getPageTitle(int position) {
		// Positions other than 0, 1 and 2 get an empty title.
		String t="";

		switch (position)
		{
			case 0:
				// Titles come from string resources through the application context, not from the
				// Titles array.
				t= _INDEX_APPLICATION._CONTEXT.getString(R.string.tab_strip_file_sdcard);
				break;
			case 1:
				t= _INDEX_APPLICATION._CONTEXT.getString(R.string.tab_strip_file_video);
				break;
			case 2:
				t= _INDEX_APPLICATION._CONTEXT.getString(R.string.tab_strip_file_media);
				break;
			default:
				break;
		}
		return  t ;
	}
}
