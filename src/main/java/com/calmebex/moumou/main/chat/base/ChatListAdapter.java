/*
 * Adapts a ChatItemList to an Android ListView: counts, view types and row views all come from the
 * list's items, and subclasses add or remove items through the protected tag-aware methods and
 * declare how many view types exist.
 */
package com.calmebex.moumou.main.chat.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ChatListAdapter extends BaseAdapter {

	protected ChatItemList items;
	protected Context mContext;

	public ChatListAdapter(Context context) {
		mContext = context;
		items  = ChatItemList.create();
	}

	@Override
	public int getCount() {
		return items.getCount();
	}

	@Override
	public int getViewTypeCount() {
		return getItemTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		ChatItem item = items.getItemAt(position);
		// Gives -1 for a position outside the list; ListView expects in-range positions to return
		// values from 0 to getViewTypeCount minus 1.
		return item == null ? -1 : item.getViewType();
	}

	@Override
	public Object getItem(int position) {
		return items.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItem item = items.getItemAt(position);
		return item == null ? null : item.getView(position, convertView, parent);
	}

	protected int addTaggedItemAt(String tag, int pos, ChatItem item) {
		// A pos of -1 appends; these helpers do not call notifyDataSetChanged.
		return pos == -1 ? items.appendTaggedItem(tag, item) : items.addTaggedItemAt(tag, pos, item);
	}

	protected int addTaggedItem(String tag, ChatItem item) {
		return items.appendTaggedItem(tag, item);
	}

	protected int removeTaggedItems(String tag) {
		return items.removeTaggedItems(tag);
	}

	protected abstract int getItemTypeCount();
}
