/*
 * Shows short or long toasts through the application context from MMGlobal, with one shared
 * instance for the short ones. showToastAsync moves the call onto the main thread through
 * ThreadManager, so it can be called from any thread; the other methods show the toast directly on
 * the calling thread.
 */
package com.calmebex.moumou.utils;

import android.widget.Toast;

import com.torsano.lib.core.app.ThreadManager;
import com.calmebex.moumou.global.MMGlobal;

//使用单例设计模式来设计Toast　Utils
//使用懒汉式来设计
public class ToastUtils {
    private static class ToastUtilsHolder{
        private static final ToastUtils INSTANCE = new ToastUtils();
    }

    public static ToastUtils getInstance() {
        return ToastUtilsHolder.INSTANCE;
    }

    public void showToastAsync(final String text) {
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                showToast(text);
            }
        });
    }


    public void showToast(String text) {
        // Null or empty text shows nothing; the int overloads have no such check.
        if (text != null && text.length() > 0) {
            Toast.makeText(MMGlobal.getAppContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int textId) {
        Toast.makeText(MMGlobal.getAppContext(), textId,
                Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        if (text != null && text.length() > 0) {
            Toast.makeText(MMGlobal.getAppContext(), text,
                    Toast.LENGTH_LONG).show();
        }
    }

    public static void showLongToast(int textId) {
        Toast.makeText(MMGlobal.getAppContext(), textId,
                Toast.LENGTH_LONG).show();
    }

    protected ToastUtils() {
    }
}
