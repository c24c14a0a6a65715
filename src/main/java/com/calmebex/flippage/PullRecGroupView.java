/*
 * A PullScrollView serves as page1 and a RecyclerView as page2, and the position queries are
 * answered from their scroll positions. setLayoutManager must be called before isPage2NotAtTop is
 * queried, and page2 needs an adapter before isPage2Loadable is.
 */
package com.calmebex.flippage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.calmebex.res.ResourceIds;
import com.calmebex.pulltorefresh.PullScrollView;

public abstract class PullRecGroupView extends BaseGroupView<View, View> {


    private GridLayoutManager layoutManager;


    /**
     * When true, BaseGroupView hands every touch straight to the children.
     */
    private boolean disableLoadPage2 = false;


    @Override
    protected View createPage1(Context context, AttributeSet attrs) {
        return createPullScrollView(context, attrs);
    }

    @Override
    protected View createPage2(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    public PullRecGroupView(Context context) {
        super(context);
    }

    public PullRecGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    protected PullScrollView createPullScrollView(Context context, AttributeSet attrs) {
        PullScrollView pullScrollView = new PullScrollView(context, attrs);
        pullScrollView.setId(ResourceIds.id.rtfn_pullscrollview);
        return pullScrollView;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(ResourceIds.id.rtfn_recylerview);
        return recyclerView;
    }


    @Override
    protected boolean isDisableLoadPage2() {
        return disableLoadPage2;
    }

    public void setDisableLoadPage2(boolean disable) {
        disableLoadPage2 = disable;
    }

    @Override
    protected boolean isPage1AtTop() {

        ScrollView refreableView = (ScrollView) (((PullScrollView) page1).getRefreshableView());
        if (refreableView.getChildCount() > 0 && refreableView.getChildAt(0) instanceof ViewGroup) {
            return ((ViewGroup) refreableView.getChildAt(0)).getChildCount() <= 1;
        } else {
            return true;
        }
    }


    @Override
    protected boolean isPage1NotAtEnd() {

        return !(((PullScrollView) page1).isReadyForPullEnd())
                || ((PullScrollView) page1).isRefreshing();
    }

    @Override
    protected boolean isPage2NotAtTop() {

        return !(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 &&
                layoutManager.findFirstVisibleItemPosition() == 0);
    }


    @Override
    protected boolean isPage2Loadable() {
        return !isPage1NotAtEnd() && ((RecyclerView) page2).getAdapter().getItemCount() > 2 && !((PullScrollView) page1).isRefreshing();
    }


    /**
     * Must be the layout manager page2 actually uses, since the top check reads positions from it.
     */
    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

}
