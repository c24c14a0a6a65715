package lib.core.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row of a RecyclerAdapter: its view type, and how to make and fill its view holder.
 */
public abstract class RecyclerItem {

    public abstract int getViewType();

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
