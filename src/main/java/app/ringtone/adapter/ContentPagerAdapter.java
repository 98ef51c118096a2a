package app.ringtone.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import box.media.audiator.audio.mp3.video.convert.pro.R;

/**
 * Two fixed pages per row, both taken from views already in the row layout.
 */
class ContentPagerAdapter extends PagerAdapter
{

    // number of pages: the card and the secondary layout behind it
    @Override
    public int getCount()
    {
        return 2;
    }

    // returns the already inflated view for the page
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view;

        switch (position)
        {
            case 0:
                // Nothing is added to the container; these views already sit inside it and are
                // only looked up.
                view = container.findViewById(R.id.primaryContentCardView);
                break;
            case 1:
                view = container.findViewById(R.id.secondaryContentFrameLayout);
                break;
            default:
                view = container.findViewById(0);
                break;
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity check works because instantiation hands back the page view itself.
        return view == object;
    }

    // relative page width; the secondary page only takes a fifth
    @Override
    public float getPageWidth(int position)
    {
        switch (position)
        {
            case 0:
                return 1f;
            case 1:
                return 0.2f;
        }

        return 1f;
    }
}
