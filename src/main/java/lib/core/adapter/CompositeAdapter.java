package lib.core.adapter;

import android.content.Context;

import lib.core.recycler.RecyclerAdapter;

/**
 * A RecyclerAdapter whose rows are the child adapters of a screen, stacked in order.
 */
public class CompositeAdapter extends RecyclerAdapter {

    protected final ItemList itemList = items;

    public CompositeAdapter(Context context) {
        super(context);
    }

    /** Rebinds the row at the position. */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }
}
