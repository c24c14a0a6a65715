/*
 * Shows a fixed warning layout with no bound data: the layout is inflated only when there is no
 * view to reuse, and a reused view is returned unchanged.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.PortalWarnRowItem;

public class PortalWarnRow extends MMChatRow {
    private LayoutInflater inflater;

    public PortalWarnRow(Context context, PortalWarnRowItem item) {
        super(context, item);
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(AppResources.LayoutIds.mm_chat_portal_warn_row, null);

        return convertView;
    }
}
