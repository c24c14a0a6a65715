/*
 * Renders a timestamp separator row from a message's send time, formatted by how recent it is.
 * Today's times show hours and minutes only, yesterday's add a yesterday label, and older ones add
 * month and day. The view is reused through a holder kept in its tag, as in the other rows.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.moumou.R;
import com.calmebex.moumou.main.chat.adapter.item.ChatRowItem;
import com.calmebex.moumou.main.chat.adapter.item.TimeRowItem;
import com.calmebex.moumou.main.chat.clipboard.ChatTimeHelper.ChatDateUtils;
import com.calmebex.moumou.storage.bean.MMMessageBean;

public class TimeChatRow extends MMChatRow {

    /**
     * Accepts any ChatRowItem, but getView casts it to TimeRowItem, so only TimeRowItem instances
     * may be passed.
     */
    public TimeChatRow(Context context, ChatRowItem item) {
        super(context, item);
    }

    public class TimeRowHolder extends BaseHolder {
        public TextView timeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TimeRowHolder holder;
        if (convertView == null) {
            holder = new TimeRowHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.mm_chat_time_row, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.mm_chat_time_item);
            convertView.setTag(holder);
        } else {
            holder = (TimeRowHolder) convertView.getTag();
        }

        Object obj = getItem();
        if (obj != null) {
            TimeRowItem item = (TimeRowItem) obj;
            MMMessageBean msg = item.getMessage();
            // The today check runs first, then yesterday. Every other time, including any that are
            // neither today nor yesterday, falls to the month-and-day format.
            long timeMills = msg.getSend_time();
            if (ChatDateUtils.isToday(timeMills)) {
                holder.timeText.setText(ChatDateUtils.format(timeMills, "HH:mm"));
            } else if (ChatDateUtils.isYesterday(timeMills)) {
                holder.timeText.setText(ChatDateUtils.format(timeMills, "昨天 HH:mm"));
            } else {
                holder.timeText.setText(ChatDateUtils.format(timeMills, "MM月dd日 HH:mm"));
            }
        }

        return convertView;
    }
}
