/*
 * Long-press callback that CustomListAdapter fires for one child row, with position and id.
 */
package com.rt.market.fresh.detail.view.custom;

import android.view.View;
import android.widget.AdapterView;

public interface CustomItemLongClickListener {
    public abstract boolean onItemLongClick(AdapterView<?> adapterView, View paramView, int position, long id);

}
