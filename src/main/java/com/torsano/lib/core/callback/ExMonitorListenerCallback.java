package com.torsano.lib.core.callback;

import com.torsano.lib.core.b.Listener;

/**
 * 用于以不同的方式注册多个监听器
 */
public abstract class ExMonitorListenerCallback {

    /**
     * 以不同的方式注册的监听器
     *
     * @param listener
     *            监听器实例
     */
    public abstract void execute(Listener listener);
}
