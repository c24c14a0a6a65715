/*
 * Forwards log lines to the tracker returned by MMGlobal.getTrackImpl(), using "SMACK" as the
 * default tag; when no tracker is set every call does nothing.
 */
package com.calmebex.moumou.utils;

import com.calmebex.moumou.global.MMGlobal;

public class LogUtils {

    private static final String TAG = "SMACK";
    
    public static void  log(String msg){
        log(TAG,msg);
    }

    public static void  log(String msg,Throwable e){
        logWithTag(TAG, msg, e);
    }

    public static void log(String tag,String msg){
        if(MMGlobal.getTrackImpl() != null){
            MMGlobal.getTrackImpl().log(tag,msg);
        }
    }

    public static void logWithTag(String tag,String msg,Throwable e){
        if(MMGlobal.getTrackImpl() != null){
            // The throwable is appended through toString, so only its class and message are
            // logged, not its stack trace.
            MMGlobal.getTrackImpl().log(tag, msg + " : " + e.toString());
        }
    }

}
