/*
 * Abstract base for supplying pages. Subclasses must implement instantiateItem, getCount and
 * isViewFromObject; the other hooks default to doing nothing or returning neutral values. Each
 * hook that takes a ViewGroup casts it and forwards to a deprecated overload that takes a View, so
 * a subclass overriding either signature is reached. setViewPagerObserver stores a single observer
 * under the adapter's lock.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of a ViewPager.
 *
 * PagerAdapter is responsible for providing the views that represent items in a ViewPager.
 */
public abstract class PagerAdapter {
  private final DataSetObservable observable = new DataSetObservable();
  /**
   * Single slot: each call to setViewPagerObserver replaces the previous observer rather than
   * adding another.
   */
  private DataSetObserver observer;

  @Deprecated
  public void startUpdate(View container) {
  }

  /**
   * The cast routes the call to the deprecated View overload, so a subclass that overrides only
   * that older signature is still called.
   */
  public void startUpdate(ViewGroup container) {
    startUpdate((View) container);
  }

  public abstract Object instantiateItem(ViewGroup container, int position);

  @Deprecated
  public void destroyItem(View container, int position, Object object) {
    // Reached from destroyItem(ViewGroup, ...) when a subclass overrides neither overload, and
    // fails with UnsupportedOperationException there.
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  }

  public void destroyItem(ViewGroup container, int position, Object object) {
    destroyItem((View) container, position, object);
    throw null;
  }

  @Deprecated
  public void setPrimaryItem(View container, int position, Object object) {
  }

  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    setPrimaryItem((View) container, position, object);
  }

  @Deprecated
  public void finishUpdate(View container) {
  }

  public void finishUpdate(ViewGroup container) {
    finishUpdate((View) container);
  }

  public abstract int getCount();

  public abstract boolean isViewFromObject(View view, Object object);

  /**
   * Returns 1 for every position unless a subclass gives pages different widths.
   */
  public float getPageWidth(int position) {
    return 1.f;
  }

  public CharSequence getPageTitle(int position) {
    return null;
  }

  /**
   * Returns POSITION_UNCHANGED (-1) for every object by default, reporting that no page has moved.
   */
  public int getItemPosition(Object object) {
    return PagerAdapter.POSITION_UNCHANGED;
  }

  public Parcelable saveState() {
    return null;
  }

  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  void setViewPagerObserver(DataSetObserver observer) {
    // The write happens inside synchronized(this), so any reader that also locks the adapter sees
    // the latest observer.
    synchronized (this) {
      this.observer = observer;
    }
  }

  /**
   * A negative sentinel, so it cannot be mistaken for a real page index.
   */
  public static final int POSITION_UNCHANGED = -1;

}
