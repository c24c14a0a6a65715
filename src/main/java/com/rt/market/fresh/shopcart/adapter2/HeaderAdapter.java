/*
 * Runs the cart's top banner, which can show an arrival reminder (ArrivalRemind) and a notice
 * (Announcement). On first show the reminder text appears, and when a notice also exists a 3000 ms
 * countdown task starts. When the countdown reaches zero, or the user taps close, firstShow is
 * cleared and the CartView is called for this position: showTotal if a notice exists, showCount if
 * not. Later binds show the notice through bindAnnouncement, or hide the row when there is no
 * notice. firstShow and countdown live on the adapter, so they carry over between binds.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.shopcart.bean.Announcement;
import com.rt.market.fresh.shopcart.bean.ArrivalRemind;
import com.rt.market.fresh.shopcart.listener.CartView;
import lib.core.util.CountdownManager;
import lib.core.util.CountdownTask;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 顶部提醒与公告
 */
public class HeaderAdapter extends BaseShopcartAdapter {
    private Announcement announcement;
    private ArrivalRemind arrivalRemind;
    private CartView listener;
    /**
     * Starts true and only ever becomes false, through a close tap or the countdown's end. It
     * decides whether the reminder or the notice is bound.
     */
    private boolean firstShow = true;
    /**
     * Kept so a close tap can remove the running task from CountdownManager. It stays null until a
     * bind with both reminder and notice, or when addTask returns null.
     */
    private CountdownTask countdown;

    public HeaderAdapter(Context context, Announcement announcement, ArrivalRemind info,
            CartView listener) {
        super(context);
        this.announcement = announcement;
        this.arrivalRemind = info;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        // Cleared first because only bindAnnouncement sets a click on the description area.
        // Without this, a recycled holder would still open the notice url while the reminder is
        // shown.
        viewHolder.vipDescLayout.setOnClickListener(null);
        if (arrivalRemind != null) {
            if (firstShow) {
                viewHolder.vipDescView.setText(arrivalRemind.content);
                // closeView and closeLayout get the same handler, so both the icon and its
                // container close the reminder.
                viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the task keeps it from reaching zero and calling the CartView
                        // again after the user has already closed the reminder.
                        if (countdown != null) {
                            CountdownManager.getInstance().removeTask(countdown);
                        }
                        firstShow = false;
                        // showTotal is called when a notice exists, showCount otherwise, both with
                        // the position captured at this bind.
                        if (announcement == null) {
                            listener.showCount(position);
                        } else {
                            listener.showTotal(position);
                        }
                    }
                });
                viewHolder.closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (countdown != null) {
                            CountdownManager.getInstance().removeTask(countdown);
                        }
                        firstShow = false;
                        if (announcement == null) {
                            listener.showCount(position);
                        } else {
                            listener.showTotal(position);
                        }
                    }
                });
                if (announcement != null) {
                    // 到货提醒展示 3 秒后切换为公告
                    countdown = CountdownManager.getInstance().addTask("shopcart_header_show", 3000L);
                    if (countdown != null) {
                        countdown.setTimeListener(new CountdownTask.TimeListener() {
                            @Override
                            public void onTimeChanged(long time) {
                                // Only the tick reporting 0 switches the banner; earlier ticks are
                                // ignored. With the 3000L task the reminder stays until the task
                                // reports 0, then firstShow turns false and the CartView is
                                // called.
                                if (time == 0) {
                                    firstShow = false;
                                    if (announcement == null) {
                                        listener.showCount(position);
                                    } else {
                                        listener.showTotal(position);
                                    }
                                }
                            }
                        });
                        // resume is called after setTimeListener, so the listener is already in
                        // place when the task is resumed.
                        countdown.resume();
                    }
                }
            } else {
                // The reminder has already been dismissed, so the notice is shown if there is one;
                // otherwise the row collapses with GONE.
                if (announcement != null) {
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    bindAnnouncement(position, viewHolder);
                } else {
                    viewHolder.itemView.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a reminder the row shows the notice directly, or is hidden when there is
            // none.
            if (announcement != null) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                bindAnnouncement(position, viewHolder);
            } else {
                viewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    private void bindAnnouncement(final int position, HeaderViewHolder viewHolder) {
        viewHolder.itemView.setVisibility(View.VISIBLE);
        String desc = announcement.content;
        String url = announcement.urlName;
        // Without a link label only the content text is set. Otherwise the label is appended and
        // underlined: desc "Notice " (7 chars) and urlName "Details" give a 14-char text with the
        // underline over 7 to 14, covering only the label.
        if (StringUtils2.getInstance().isEmpty(url)) {
            viewHolder.vipDescView.setText(desc);
        } else {
            String text = desc + url;
            SpannableString spStr = new SpannableString(text);
            if (!StringUtils2.getInstance().isEmpty(text) && !StringUtils2.getInstance().isEmpty(url)) {
                spStr.setSpan(
                        new UnderlineSpan(),
                        desc.length(),
                        text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            viewHolder.vipDescView.setText(spStr);
        }
        // Tapping the description area passes announcement.url to a new WebBridge; urlName is only
        // the visible label.
        viewHolder.vipDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WebBridge().handleUrl(announcement.url);
            }
        });
        // Closing the notice always calls showCount for this position, while the reminder's close
        // may call showTotal instead.
        viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showCount(position);
            }
        });
        viewHolder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showCount(position);
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_HEADER;
    }


    /**
     * Caches the banner's description area, its text, the close icon and the icon's container.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout vipDescLayout;
        private LinearLayout closeLayout;
        private ImageView closeView;
        private TextView vipDescView;
        private ImageView logoView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            vipDescLayout = (RelativeLayout) itemView.findViewById(R.id.layout_vvip_desc);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            vipDescView = (TextView) itemView.findViewById(R.id.tv_vvip_desc);
            closeLayout = (LinearLayout) itemView.findViewById(R.id.ll_close);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
        }
    }
}
