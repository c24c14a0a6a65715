package lib.core.adapter;

import android.content.Context;

import lib.core.recycler.RecyclerAdapter;

/**
 * A RecyclerAdapter whose rows are kept in rows.
 */
public class BaseRowAdapter extends RecyclerAdapter {

    protected final ItemList rows = items;

    public BaseRowAdapter(Context context) {
        super(context);
    }
}
