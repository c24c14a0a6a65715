package com.calmebex.market.event;

/**
 * 数据变化通知
 */
public class DataChangedEvent {
}
