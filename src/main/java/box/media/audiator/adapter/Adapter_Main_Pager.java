package box.media.audiator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.Fragment_Booster_list;
import box.media.audiator.audio.mp3.video.convert.pro.Fragment_Booster_listResultor;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter holding the main tabs (convert list and output list) and their titles.
 */
public class Adapter_Main_Pager extends FragmentStatePagerAdapter
{
	CharSequence Titles[];
	private List<Fragment> fragments;

	/**
	 * This constructor leaves Titles null; getPageTitle still works because it reads string
	 * resources.
	 */
	public Adapter_Main_Pager(FragmentManager fm)
	{
		super(fm);

		// Build list to return from getItem Method for each TAB of PAGER
		fragments = new ArrayList<Fragment>();
		// Position 0 is the convert list and position 1 the output list; getPageTitle assumes this
		// order.
		fragments.add(new Fragment_Booster_list());
		fragments.add(new Fragment_Booster_listResultor());
	}

	public Adapter_Main_Pager(FragmentManager fm, CharSequence mTitles[])
	{
		super(fm);

		this.Titles = mTitles;
		
		// Build list to return from getItem Method for each TAB of PAGER
		fragments = new ArrayList<Fragment>();
		fragments.add(new Fragment_Booster_list());
		fragments.add(new Fragment_Booster_listResultor());
	}


	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}


	@Override
	public int getCount() {
		return fragments.size();
	}

	// This method return the titles for the Tabs in the Tab Strip
	@Override
	public CharSequence getPageTitle(int position) {
		// Any position other than 0 or 1 gets an empty title.
		String t="";
		switch (position)
		{
			case 0:
				t= _INDEX_APPLICATION._CONTEXT.getString(R.string.tab_strip_convert);
				break;
			case 1:
				t= _INDEX_APPLICATION._CONTEXT.getString(R.string.tab_strip_output);
				break;
		}
		return  t ;
	}
}
