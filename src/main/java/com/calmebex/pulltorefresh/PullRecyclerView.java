/*
 * Customises a pull-to-refresh RecyclerView. The loading layout it builds starts hidden, and the
 * footer can be stamped with the current time or switched between a next-scene style and a
 * load-more style, each with its own pull and release labels.
 */
package com.calmebex.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class PullRecyclerView extends PullToRefreshRecyclerView {
    public PullRecyclerView(Context context) {
        super(context);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        // The rotating indicator is created but starts invisible, so pulling shows no header
        // graphic until something makes it visible.
        com.handmark.pulltorefresh.library.internal.LoadingLayout headeraLoaingView = new com.handmark.pulltorefresh.library.internal.RotateLoadingLayout(context,
                mode, getPullToRefreshScrollDirection(), attrs);
        /**hide header**/
        headeraLoaingView.setVisibility(View.INVISIBLE);
        return headeraLoaingView;
    }

    /**
     * update time
     */
    public void updateFooterHeadTime(){
        getFooterLayout().setHeadTime(date());
    }

    private String date() {
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        // The time is in the device's default zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
    /**
     * use next scene footer
     */
    public void useNextSceneFooter(){
        getFooterLayout().useNextSceneStyle();
        // The labels change together with the style: the text asks the user to pull up, then
        // release, to move on to the next scene.
        getFooterLayout().setPullLabel("上拉切换到下一场");
        getFooterLayout().setReleaseLabel("松手切换到下一场");
    }

    /**
     * use loadmore footer
     */
    public void useLoadMoreFooter(){
        getFooterLayout().useLoadMoreStyle();
        getFooterLayout().setPullLabel("上拉加载更多");
        getFooterLayout().setReleaseLabel("松开加载更多");
    }
}
