/*
 * Base class for chat message rows that decides whether a row shows its send-time header.
 * Subclasses call bindTimeLayout when inflating, then setTimeHidden and bindTime on each bind.
 * bindTime computes the decision through updateTimeVisibility and caches it in needTime. A row
 * shows its time when it is the first timed row, or when more than two minutes have passed since
 * the nearest earlier row that shows its time, found by walking getPrevious links.
 */
package com.calmebex.moumou.main.chat.adapter.row;

import android.content.Context;
import android.view.View;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.main.chat.adapter.item.ChatRowItem;
import com.calmebex.moumou.main.chat.base.ChatItem;
import com.calmebex.moumou.main.chat.callback.ChatCallback;
import com.calmebex.moumou.main.chat.clipboard.ChatTimeHelper;
import com.calmebex.moumou.main.chat.widget.MMChatTimeLayout;
import com.calmebex.moumou.storage.bean.MMMessageBean;

public abstract class MMChatRow extends ChatItem {

	/** 间隔两分钟显示次消息的发送时间  */
	private static final long TIME_INTERVAL = 1000 * 60 * 2;
	private boolean timeHidden;
	protected ChatRowItem item;
	protected  Context mContext;

	/**
	 * Null until updateTimeVisibility runs, then the cached decision; bindTime computes it only
	 * while it is null.
	 */
	private Boolean needTime;
	/**
	 * Set when no earlier row shows a time; once set, later updates of this row always show its
	 * time.
	 */
	private boolean firstInChat;

	protected MMChatRow(Context mContext, ChatRowItem item) {
		super();
		this.item = item;
		this.mContext = mContext;
	}

	public ChatCallback getChatCallback() {
		return item.getChatActions();
	}

	public ChatRowItem getItem() {
		return item;
	}
	
	@Override
	public int getViewType() {
		return item.getRowType().getValue();
	}

	public boolean isTimeShown() {
		return needTime != null ? needTime : false;
	}

	protected void setTimeHidden(boolean hidden) {
		timeHidden = hidden;
	}
	
	protected void bindTimeLayout(View view, BaseHolder holder) {
		holder.timeLayout = (MMChatTimeLayout) view.findViewById(AppResources.ViewIds.mm_chat_time);			
	}

	/**
	 * A row without a message, or with its time hidden, gets its time text set to GONE. A shown
	 * time uses HH:mm for today, a yesterday prefix for yesterday, and month and day otherwise.
	 */
	protected void bindTime(BaseHolder holder) {
		MMMessageBean message = getItem().getMessage();
		if(message == null){
			holder.timeLayout.getChatTimeTextView().setVisibility(View.GONE);
			return;
		}
		if (!timeHidden) {
			if(needTime == null){
				updateTimeVisibility();
			}

			if(isTimeShown()){
				holder.timeLayout.getChatTimeTextView().setVisibility(View.VISIBLE);
				if (ChatTimeHelper.ChatDateUtils.isToday(message.getSend_time())) {
					holder.timeLayout.getChatTimeTextView().setText(ChatTimeHelper.ChatDateUtils.format(message.getSend_time(), "HH:mm"));
				}else if (ChatTimeHelper.ChatDateUtils.isYesterday(message.getSend_time())){
					holder.timeLayout.getChatTimeTextView().setText(ChatTimeHelper.ChatDateUtils.format(message.getSend_time(), "昨天 HH:mm"));
				}else {
					holder.timeLayout.getChatTimeTextView().setText(ChatTimeHelper.ChatDateUtils.format(message.getSend_time(), "MM月dd日 HH:mm") );
				}
			}else {
				holder.timeLayout.getChatTimeTextView().setVisibility(View.GONE);
			}
		}else {
			holder.timeLayout.getChatTimeTextView().setVisibility(View.GONE);
		}
	}
	
	public void updateTimeVisibility() {
		long previousTime = getPreviousTime(this);
		long currentTime = -1;
		MMMessageBean message = getItem().getMessage();
		if(message == null){
			return;
		}

		currentTime = message.getSend_time();

		// Example: a previous shown time of 10:00:00 and this message at 10:02:00 differ by
		// exactly 120000 ms, which is not greater than the interval, so the time stays hidden; at
		// 10:02:01 it shows.
		if(previousTime != -1){
			if (firstInChat) {
				needTime = true;
			}else {
				needTime = (Math.abs(currentTime - previousTime) > TIME_INTERVAL);
			}
		}else {
			firstInChat = true;
			needTime = true;
		}
	}
	
	/**
	 * Recurses back past rows that are not MMChatRow or whose time is not shown. Because
	 * isTimeShown is false until a row's decision is cached, earlier rows count only after they
	 * have been bound. Returns -1 at the start of the list.
	 */
	private long getPreviousTime(ChatItem item) {
		ChatItem previous = item.getPrevious();
		if(previous != null){
			if(previous instanceof MMChatRow && ((MMChatRow)previous).isTimeShown()){
				return((MMChatRow)previous).getItem().getMessage().getSend_time();
			}else {
				return getPreviousTime(previous);
			}
		}
		return -1;
	}

	protected static class BaseHolder {
		public MMChatTimeLayout timeLayout;
	}
	
	public enum Type {
        // 未知
        UNKNOWN(-1),
        
        SEDNCHAIN(0),
        
        // 商品描述
        GOODSDESCRIBE(1),
        
        // 商店描述
        STOREDESCRIBE(2),
        
        // 评价
        EVALUATE(3),
        
        // 订单信息
        ORDER(4),
        
        // 图片
        PICTURE(5),
        
        // 提醒
        WARN(6),
        
        // 文本
        TEXT(7),
        
        TIME(8),
        
        // 热点导航
        PORTAL(9),
        
        PORTALWARN(10),
        ;
        
        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * Get the integer value of this type.
         *
         * @return int.
         */
        public int getValue() {
            return value;
        }

        /**
         * Find the enum type by its integer value.
         *
         * @return Type, or UNKNOWN if no type matches.
         */
        public static Type fromValue(int value) {
            // The first constant with a matching value is returned.
            for (Type type : Type.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
