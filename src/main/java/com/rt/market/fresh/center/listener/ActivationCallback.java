/*
 * Declares the activate and deactivate callbacks that implementers provide.
 */
package com.rt.market.fresh.center.listener;

public interface ActivationCallback {
    /**
     * 激活
     */
    public void activate();
    /**
     * 停用
     */
    public void deactivate();

}
