/*
 * Holds the resource id of a message for a HEAD_HINT row; OrderListAdapter passes mm_order_hint,
 * which becomes the first row on each data load.
 */
package com.calmebex.moumou.main.order.adapter.data;

import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;

public class HintRowData extends RowData{

    private int hint;
    
    public HintRowData(int hint) {
        super(MMBaseOrderListRow.Type.HEAD_HINT);
        this.hint = hint;
    }
    
    public int getHint() {
        return hint;
    }
    
    public void setHint(int hint) {
        this.hint = hint;
    }
}
