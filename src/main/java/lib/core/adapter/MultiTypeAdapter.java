package lib.core.adapter;

import android.content.Context;

import lib.core.recycler.RecyclerAdapter;

/**
 * A RecyclerAdapter whose rows, some of them under a tag, are kept in mItemManager.
 */
public class MultiTypeAdapter extends RecyclerAdapter {

    protected final ItemList mItemManager = items;

    public MultiTypeAdapter(Context context) {
        super(context);
    }
}
