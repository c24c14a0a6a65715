/*
 * Reports a selected row with its position, its order package and its order.
 */
package com.calmebex.moumou.main.order.callback;

import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;

public interface RowClickListener {
    void onOrderSelected(int position, MMOrderPackage orderPackage, MMOrder order);
}
