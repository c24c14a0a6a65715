/*
 * Lists property filters in a vertical RecyclerView whose adapter is rebuilt from params on each
 * onDataSetChanged, and reacts to root filter notifications in update. A null notification
 * argument refreshes the whole list; any other argument is read as the adapter position of the
 * item that changed.
 */
package com.calmebex.market.search.fragment.list.filter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.search.adapter.PropFilterAdapter;

import java.util.Observable;

public class PropFilterFragment extends FilterBaseFragment {
    protected RecyclerView recyclerView;
    protected boolean isFast = false; //处于快速购模式？

    public void setIsFast(boolean isFast) {
        this.isFast = isFast;
    }

    @Override
    protected void initViews(View convertView) {
        recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_filter);
        LinearLayoutManager manager = new LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(true);
    }

    @Override
    public void onDataSetChanged() {
        Context context = getHostContext();
        if (context == null) {
            return;
        }

        PropFilterAdapter adapter = new PropFilterAdapter(context);
        adapter.setIsFast(isFast);
        // Without params the adapter is still attached, but it has no root filter and no
        // listeners.
        if (params != null) {
            adapter.setOnItemClickListener(params.itemClickListener);
            adapter.setOnCheckListener(params.propListener);
            adapter.setPriceTouchListener(params.priceTouchListener);
            adapter.setRootFilter(params.rootFilter);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg == null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            try {
                // The argument's string form is parsed, so Integer 3 or "3" both give position 3;
                // a non-numeric value throws and lands in the catch, leaving the list unrefreshed.
                int position = Integer.parseInt(String.valueOf(arg));
                // Returns null when that position is not on screen; then only the full refresh
                // below happens.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder != null) {
                    // Rebinding the visible holder directly updates it at once, before the full
                    // refresh.
                    recyclerView.getAdapter().onBindViewHolder(viewHolder, position);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
