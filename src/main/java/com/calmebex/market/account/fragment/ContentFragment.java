/*
 * Base for list fragments that show one vertical RecyclerView from the shared fragment layout.
 */
package com.calmebex.market.account.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;

/**
 * The list part of a merchandise list screen: one column of rows from the adapter.
 */
public abstract class ContentFragment extends MerListFragment {

    /**
     * Must be assigned before bindViews runs, because setAdapter reads it there; a later
     * assignment is never attached to the view. RelevantMerPresenter sets it in its constructor.
     */
    public RecyclerView.Adapter adapter;

    protected RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_list;
    }

    @Override
    protected void bindViews(View view) {
        // Base views are bound first, before this class's own.
        super.bindViews(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }
}
