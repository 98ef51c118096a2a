/*
 * Supplies the two fragments of the conversion tab pager. Both are created once in the
 * constructor, so getItem returns the same two instances on every call instead of building new
 * ones.
 */
package app.ringtone.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;
import box.media.audiator.audio.mp3.video.convert.pro.BoosterResultFragment;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import java.util.ArrayList;
import java.util.List;

/**
 * Two fixed tabs: the booster list at 0 and the results at 1. getPageTitle(int) labels follow that
 * order. The titles argument is stored but not used for the labels.
 */
public class ConvertTabsAdapter extends FragmentStatePagerAdapter
{
    CharSequence  titles[];
    private List<Fragment> fragments;

    public ConvertTabsAdapter(FragmentManager fm, CharSequence titles[])
    {
        super(fm);

        this.titles = titles;
        this.fragments = new ArrayList<Fragment>();

        BoosterListFragment _boosterList = new BoosterListFragment();
        BoosterResultFragment _boosterResult = new BoosterResultFragment();

        this.fragments.add(_boosterList);
        this.fragments.add(_boosterResult);
    }

    /**
     * The count comes from the list, which always holds exactly the two fragments added in the
     * constructor.
     */
    @Override
    public int getCount() {return fragments.size();}

    @Override
    public Fragment getItem(int position) {return fragments.get(position);}

    @Override public CharSequence getPageTitle(int position)
    {
        // Any position other than 0 or 1 gets an empty title.
        if (position == 0)
            return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_convert);
        else if (position == 1)
            return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_output);
        else
            return "";
    }

}
