/*
 * Declares two boolean state queries, isReady and isValid, for implementers.
 */
package com.rt.market.fresh.center.listener;

public interface StatusChecker {
    /**
     * 准备就绪的
     */
    public boolean isReady();

    /**
     * 是否有效
     */
    public boolean isValid();
}
