// Replacement for the cover-flow pager container: holds a ViewPager (its own child from the layout, or one it
// makes), lets the neighbouring pages show outside the pager, and tells a listener which page is selected.
package coverflow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private PageItemSelectedListener pageItemSelectedListener;

    public PagerContainer(Context context) {
        super(context);
        setClipChildren(false);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /**
     * Any child that is a ViewPager is taken, and having none is no error, unlike the library,
     * which casts the first child and throws IllegalStateException when it is not a ViewPager.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                pager = (ViewPager) child;
                pager.addOnPageChangeListener(this);
                return;
            }
        }
    }

    public ViewPager getViewPager() {
        if (pager == null) {
            pager = new ViewPager(getContext());
            pager.addOnPageChangeListener(this);
            addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return pager;
    }

    public void setPageItemSelectedListener(PageItemSelectedListener listener) {
        pageItemSelectedListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (pageItemSelectedListener != null) {
            pageItemSelectedListener.onPageItemSelected(pager, position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
