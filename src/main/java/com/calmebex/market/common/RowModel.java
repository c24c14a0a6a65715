/*
 * Base for row data, whose getType selects the row's list view type.
 */
package com.calmebex.market.common;

public abstract class RowModel {
    public int position = -1;

    /**
     * 用于ListView的Adapter区分类型视图
     */
    public abstract int getType();
}
