package app.ringtone.adapter;

import b.j.a.B;
import b.j.a.h;
import b.j.a.o;

import box.media.audiator.audio.mp3.video.convert.pro.BoosterListFragment;
import box.media.audiator.audio.mp3.video.convert.pro.BoosterResultFragment;
import box.media.audiator.audio.mp3.video.convert.pro.R;
import box.media.audiator.audio.mp3.video.convert.pro._INDEX_APPLICATION;

import java.util.ArrayList;
import java.util.List;

/**
 * Two fixed tabs: the booster list at 0 and the results at 1. a(int) labels follow that order. The
 * titles argument is stored but not used for the labels.
 */
public class ConvertTabsAdapter extends B
{
    CharSequence  titles[];
    private List<h > fragments;

    public ConvertTabsAdapter(o fm, CharSequence titles[])
    {
        super(fm);

        this.titles = titles;
        this.fragments = new ArrayList<h >();

        BoosterListFragment _boosterList = new BoosterListFragment();
        BoosterResultFragment _boosterResult = new BoosterResultFragment();

        this.fragments.add(_boosterList);
        this.fragments.add(_boosterResult);
    }

    @Override
    public int a() {return fragments.size();}

    @Override
    public h  c(int position) {return fragments.get(position);}

    @Override public CharSequence a(int position)
    {
        if (position == 0)
            return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_convert);
        else if (position == 1)
            return _INDEX_APPLICATION.appContext.getString(R.string.tab_strip_output);
        else
            return "";
    }

}
