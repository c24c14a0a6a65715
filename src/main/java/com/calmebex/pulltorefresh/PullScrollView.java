/*
 * Extends a pull-to-refresh ScrollView so that callers can watch scroll offsets and adjust its
 * header. The inner ScrollView it creates forwards each scroll change to an optional listener
 * before the normal handling. Its loading layout is a flip indicator that starts hidden. Small
 * helpers stamp the current time on the header, swap the header's indicator drawable or expose the
 * header layout.
 */
package com.calmebex.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.calmebex.res.ResourceIds;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullScrollView extends PullToRefreshScrollView {

    private ScrollListener scrollListener;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The listener field is read on every scroll change, so a listener set after construction
        // still takes effect.
        ScrollView scrollView = new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(l,t,oldl,oldt);
                }
                super.onScrollChanged(l, t, oldl, oldt);

            }
        };
        // A fixed id lets Android save and restore this view's scroll state, since views without
        // ids keep no saved state.
        scrollView.setId(ResourceIds.Id.rtfn_scrollview);
        return scrollView;
    }

    @Override
    protected com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        com.handmark.pulltorefresh.library.internal.LoadingLayout headeraLoaingView = new com.handmark.pulltorefresh.library.internal.FlipLoadingLayout(context,
                mode, getPullToRefreshScrollDirection(), attrs);
        /**hide header**/
        headeraLoaingView.setVisibility(View.INVISIBLE);
        return headeraLoaingView;
    }

    private String date(){
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpledateformat.format(new Date());
    }

    @Override
    public boolean isReadyForPullEnd() {
        return super.isReadyForPullEnd();
    }

    public void setHeadTime() {
        getHeaderLayout().setHeadTime(date());
    }

    public void setFlip(){
        // Replaces the header's indicator with the default arrow drawable.
        getHeaderLayout().setLoadingDrawable(getResources().getDrawable(ResourceIds.Drawable.rtfn_default_indicator_arrow));
    }

    public com.handmark.pulltorefresh.library.internal.LoadingLayout getRefreshHeaderLayout() {
        // Gives callers outside the class access to the protected header layout.
        return super.getHeaderLayout();
    }

    public void setScrollChangedListener(ScrollListener scrollChangedListener) {
        this.scrollListener = scrollChangedListener;
    }

    public interface ScrollListener {
        void onScrollChanged (int l, int t, int oldl, int oldt);
    }

}
