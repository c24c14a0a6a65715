/*
 * Renders a notice row that shows the message's raw data string, with no emoticon or link parsing,
 * under the time header the base class binds.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.adapter.item.WarnRowItem;
import com.calmebex.moumou.storage.bean.MMMessageBean;

public class WarnChatRow extends MMChatRow {

    private boolean isSelf;

    /**
     * self only decides the setTimeHidden call made on each bind.
     */
    public WarnChatRow(Context context, WarnRowItem item, boolean self) {
        super(context, item);
        this.isSelf = self;
    }

    public class WarnRowHolder extends BaseHolder {
        TextView warnText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WarnRowHolder holder;
        if (convertView == null) {
            holder = new WarnRowHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mm_chat_warn_row, null);

            bindTimeLayout(convertView, holder);
            holder.warnText = (TextView) convertView.findViewById(R.id.mm_tv_chat_text_row);

            convertView.setTag(holder);
        } else {
            holder = (WarnRowHolder) convertView.getTag();
        }

        // Same order as the text row: the hidden flag comes from isSelf, then bindTime runs, on
        // every bind.
        setTimeHidden(this.isSelf);
        bindTime(holder);

        WarnRowItem item = (WarnRowItem) getItem();
        if (item != null) {
            MMMessageBean msg = item.getMessage();
            holder.warnText.setText(msg.getData());
        }

        return convertView;
    }
}
