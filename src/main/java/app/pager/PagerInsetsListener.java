/*
 * Window-insets listener for a ViewPager. The pager first applies the insets to itself. If they
 * are not consumed, every child page gets the same insets, and the pager reports back the smallest
 * system-window inset any child returned on each side.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

class PagerInsetsListener implements OnApplyWindowInsetsListener {
  /**
   * Scratch rect whose four sides are all overwritten at the start of each call, so no value
   * carries over between calls.
   */
  private final Rect tempRect;
  final ViewPager pager;

  PagerInsetsListener(ViewPager pager) {
    this.pager = pager;
    this.tempRect = new Rect();
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    WindowInsetsCompat originalInsets = ViewCompat.onApplyWindowInsets(view, insets);
    // If the pager's own handling consumed the insets, the children are skipped and the consumed
    // result passes up unchanged.
    if (originalInsets.isConsumed()) {
      return originalInsets;
    }

    Rect outRect = this.tempRect;
    outRect.left = originalInsets.getSystemWindowInsetLeft();
    outRect.top = originalInsets.getSystemWindowInsetTop();
    outRect.right = originalInsets.getSystemWindowInsetRight();
    outRect.bottom = originalInsets.getSystemWindowInsetBottom();

    final int count = pager.getChildCount();
    for (int i = 0; i < count; i++) {
      // Each child gets originalInsets rather than the previous child's result, so one page
      // consuming insets does not hide them from the next page.
      WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), originalInsets);
      // Keeps the minimum per side. For example, a top inset of 48 where one child returns 0 and
      // another returns 48 ends at 0.
      outRect.left = Math.min(childInsets.getSystemWindowInsetLeft(), outRect.left);
      outRect.top = Math.min(childInsets.getSystemWindowInsetTop(), outRect.top);
      outRect.right = Math.min(childInsets.getSystemWindowInsetRight(), outRect.right);
      outRect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), outRect.bottom);
    }

    // With no children, the sides keep their original values, so the returned insets match what
    // the pager received.
    return originalInsets.replaceSystemWindowInsets(outRect.left, outRect.top, outRect.right, outRect.bottom);
  }
}
