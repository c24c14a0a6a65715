package com.torsano.lib.core.b;

/**
 * 用于进行监控事件监听的监视器
 */
public interface Listener {

    /**
     * 当前监视是否已经准备好
     * @return 是否准备好
     */
    public boolean isReady();
}
