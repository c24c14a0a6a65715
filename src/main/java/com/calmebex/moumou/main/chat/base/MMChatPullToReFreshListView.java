/*
 * Pull-to-refresh list view whose only addition is setting the time text in its header layout,
 * falling back to the current time when no time string is given.
 */
package com.calmebex.moumou.main.chat.base;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MMChatPullToReFreshListView extends PullToRefreshListView {

	public MMChatPullToReFreshListView(Context context) {
		super(context);
	}

	public MMChatPullToReFreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private String date() {
        // The pattern gives a four-digit year and a 24-hour clock, formatted in the device's
        // default time zone.
        SimpleDateFormat   formatter   =   new   SimpleDateFormat   ( "yyyy-MM-dd HH:mm:ss");
        Date curDate =  new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public void setHeadTime(String time) {
        if (time != null && !time.equals("")) {
            getHeaderLayout().setHeadTime(time);
        } else {
            getHeaderLayout().setHeadTime(date());
        }
    }
}
