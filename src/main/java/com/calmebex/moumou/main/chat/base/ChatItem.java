/*
 * Base type for one row of a chat list: each item reports its view type and sort key, builds its
 * own row view, and keeps a weak link to the item shown before it.
 */
package com.calmebex.moumou.main.chat.base;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class ChatItem {
    private WeakReference<ChatItem> previous;

    public ChatItem() {

	}

    public Comparable getSortKey() {
        return 0;
    }
	
	public abstract int getViewType();

    public ChatItem getPrevious() {
        return com.calmebex.moumou.main.chat.clipboard.ChatTimeHelper.ReferenceHelper.unwrap(previous);
    }

    public void setPrevious(ChatItem previous) {
        this.previous = new WeakReference<>(previous);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
