package com.calmebex.market.account.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the merchandise row adapters: holds the context and the rows, and counts the rows.
 */
public abstract class BaseMerchandiseAdapter extends BaseAdapter {

    protected Context context;
    protected List list;

    public BaseMerchandiseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
