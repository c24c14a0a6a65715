/*
 * Shows the same filter model as PropFilterFragment in a two-column grid, reusing its
 * recyclerView, isFast flag and update handling, but binds a GridFilterAdapter that only forwards
 * item clicks.
 */
package com.calmebex.market.search.fragment.list.filter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.search.adapter.GridFilterAdapter;
import com.calmebex.market.search.model.BaseFilter;

public class GridFilterFragment extends PropFilterFragment {
    GridFilterAdapter gridAdapter;

    @Override
    protected void initViews(View convertView) {
        recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_filter);
        GridLayoutManager manager = new GridLayoutManager(getHostContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The cast relies on RecyclerView's default item animator, which is a SimpleItemAnimator.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(true);
    }

    @Override
    public void onDataSetChanged() {
        Context context = getHostContext();
        if (context == null) {
            return;
        }

        gridAdapter = new GridFilterAdapter(context);
        gridAdapter.setIsFast(isFast);
        gridAdapter.setOnItemClickListener(new GridFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseFilter filter) {
                // params is read when the item is clicked, so a listener set by a later configure
                // is the one called.
                if (params.itemClickListener != null) {
                    params.itemClickListener.onItemClick(filter);
                }
            }
        });
        gridAdapter.setRootFilter(params.rootFilter);
        recyclerView.setAdapter(gridAdapter);
    }

    public void refreshAdapter() {
        if (gridAdapter != null) {
            // Does nothing before the first onDataSetChanged has created the adapter.
            gridAdapter.notifyDataSetChanged();
        }
    }
}
