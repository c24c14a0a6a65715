package lib.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import lib.core.adapter.ItemList;

/**
 * A recycler view adapter over a list of rows of several kinds: each row gives its view type and
 * makes and fills its own view holder. Subclasses fill items and notify.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;
    protected final ItemList items = new ItemList();

    public RecyclerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return items.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /** The first row of the view type makes the holder. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (int i = 0; i < items.getCount(); i++) {
            RecyclerItem item = items.get(i);
            if (item.getViewType() == viewType) {
                return item.onCreateViewHolder(parent);
            }
        }
        throw new IllegalStateException("no row of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).onBindViewHolder(holder, position);
    }
}
