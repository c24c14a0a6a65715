package com.calmebex.market.common.bean.newbean;

/**
 * 空的数据类
 */
public class EmptyEntity {
}
