package com.calmebex.moumou.global.impl;

import com.calmebex.moumou.base.track.TrackEvent;

/**
 * 宿主APP需实现的跟踪接口
 */

public interface MMTrackImpl {



    /**
     * 跟踪事件日志统一接口
     *
     * @param event
     */
    void onTrack(TrackEvent event);


    /**
     * page页面跟踪方法
     *
     * @param pageName
     */
    void onPageStart(String pageName);
    /**
     * Called with the same page name that was passed to onPageStart.
     */
    void onPageEnd(String pageName);



    /**
     * 消息耗时跟踪方法
     *
     * @param tag
     */
    void trackBegin(String tag);
    /**
     * Takes no tag, so it ends the timing begun by the latest trackBegin.
     */
    void trackEnd();


    /**
     * 跟踪日志统一输出方法
     *
     * @param tag
     * @param message
     */
    void log(String tag, String message);



}
