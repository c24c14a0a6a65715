/*
 * Wraps the system clipboard in a lazily created singleton: copyText puts a plain-text clip on the
 * clipboard, and pasteTo replaces an edit text's contents with all clipboard items joined as text.
 * The ClipboardManager is looked up from the application context on first use by either method and
 * then reused.
 */
package com.calmebex.moumou.main.chat.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import lib.core.util.AppContext;

import com.calmebex.moumou.main.chat.widget.MMEmoticonsEditText;

public class ClipboardHelper {
    private ClipboardManager clipboardManager = null;

    protected ClipboardHelper() {

    }

    public static ClipboardHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once.
     */
    private static class SingletonHolder{
        private static final ClipboardHelper INSTANCE = new ClipboardHelper();
    }

    public void copyText(final String message){
        if (clipboardManager == null){
            AppContext.checkInitialized();
            clipboardManager = (ClipboardManager) AppContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

        }
        ClipData clip = ClipData.newPlainText("simple text", message);
        clipboardManager.setPrimaryClip(clip);
    }

    public void pasteTo(MMEmoticonsEditText editText){
        if (clipboardManager == null){
            AppContext.checkInitialized();
            clipboardManager = (ClipboardManager) AppContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        }

        // With no primary clip, the edit text is set to the empty string, clearing what it held.
        String pastData = "";
        if (clipboardManager.hasPrimaryClip()){
            ClipData clip = clipboardManager.getPrimaryClip();
            int itemCount = clip.getItemCount();
            for (int i = 0; i < itemCount; i++){
                ClipData.Item item = clip.getItemAt(i);
                AppContext.checkInitialized();
                pastData += item.coerceToText(AppContext.getApplicationContext());
            }
        }

        editText.setText(pastData);
    }
}
