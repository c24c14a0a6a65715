/*
 * Base for list row data: the constructor stores a MMBaseOrderListRow.Type, and getType returns
 * that type's integer value rather than the enum itself.
 */
package com.calmebex.moumou.main.order.adapter.data;

import com.calmebex.moumou.main.order.adapter.row.MMBaseOrderListRow;

public abstract class RowData {
    protected MMBaseOrderListRow.Type type;

    public RowData(MMBaseOrderListRow.Type type) {
        setType(type);
    }

    public int getType() {
        return this.type.getValue();
    }

    public void setType(MMBaseOrderListRow.Type type) {
        this.type = type;
    }

}
