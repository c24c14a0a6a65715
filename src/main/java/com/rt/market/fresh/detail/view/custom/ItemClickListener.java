/*
 * Click callback that CustomListAdapter fires for one child row, with position and id.
 */
package com.rt.market.fresh.detail.view.custom;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener {
    public abstract void onItemClick(AdapterView<?> adapterView, View paramView, int position, long id);

}
