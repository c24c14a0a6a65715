package lib.core.adapter;

import android.content.Context;

import lib.core.recycler.RecyclerAdapter;

/**
 * A RecyclerAdapter under the name these adapters use.
 */
public class MultiItemAdapter extends RecyclerAdapter {

    public MultiItemAdapter(Context context) {
        super(context);
    }
}
