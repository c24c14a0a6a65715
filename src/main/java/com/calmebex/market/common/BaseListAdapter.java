/*
 * Adapts an ItemList of row objects to an Android list. Count, items and view types come from that
 * list, and each row builds its own view in getView. Subclasses report how many view types exist.
 * They can also inflate layouts ahead of time into per-layout queues, which obtainRecycledView
 * later hands out one view at a time.
 */
package com.calmebex.market.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseListAdapter extends BaseAdapter {

    Context context;
    /**
     * Keyed by layout resource id and filled by preloadViews. obtainRecycledView looks up its
     * argument here, so the type it is given must equal the layout id that was preloaded.
     */
    protected Map<Integer, ConcurrentLinkedQueue<View>> viewCache = new HashMap();
    private ItemList rowList = new ItemList();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected void preloadViews(int layoutId, int preloadNum) {
        // A zero layout id or a count below one inflates nothing.
        if (layoutId == 0 || preloadNum < 1) {
            return;
        }

        for (int i = 0; i < preloadNum; i++) {
            ConcurrentLinkedQueue<View> queue = viewCache.get(layoutId);
            if (queue == null) {
                queue = new ConcurrentLinkedQueue<>();
                viewCache.put(layoutId, queue);
            }
            // Each pass inflates a separate view with no parent, so the queue ends up with
            // preloadNum independent views.
            queue.offer(LayoutInflater.from(getContext()).inflate(layoutId, null));
        }
    }

    public View obtainRecycledView(int viewType) {
        // Returns null for type 0 and when nothing was preloaded for the type or the queue is
        // already empty.
        if (viewType == 0) {
            return null;
        }
        ConcurrentLinkedQueue<View> queue = viewCache.get(viewType);
        View view;
        if (queue != null) {
            view = queue.poll();
        } else {
            view = null;
        }
        return view;
    }

    @Override
    public int getCount() {
        return rowList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return rowList.getRow(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }

    // 加入对不同数据类型的支持
    @Override
    public int getItemViewType(int position) {
        // The type comes from the row's model. getRow returns null for an out-of-range position,
        // so the position must be valid.
        return rowList.getRow(position).getViewType();
    }

    //默认有多少种view类型
    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to lie between 0 and this count minus
        // one.
        return getItemViewTypeCount();
    }

    //默认有多少种view类型
    protected abstract int getItemViewTypeCount();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowList.getRow(position).bindView(convertView, position, context);
    }

    protected Context getContext() {
        return context;
    }

    public ItemList
    getRowList() {
        return rowList;
    }
}
