package com.torsano.lib.core.c;

/**
 * Item，数据列表中的条目
 */
public abstract class Item {

    /**
     * 判断数据条目类型
     *
     * @return 数据条目类型
     */
    public abstract int getItemType();
}
