// Replacement for the cover-flow pager's selection listener.
package coverflow;

import android.support.v4.view.ViewPager;

public interface PageItemSelectedListener {
    void onPageItemSelected(ViewPager viewPager, int position);
}
