/*
 * Fragment section for a booking-style detail page: shows how many people have booked and, while
 * time remains, a countdown. bindData fills the views from a Booking bean and resets the timer.
 * Timer completion and refresh events are passed on to the SectionListener set through
 * DetailSection. bindViews must have run before bindData, since bindData uses the views it looks
 * up.
 */
package com.calmebex.market.detail.section.booking;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.Booking;
import com.calmebex.market.detail.section.DetailSection;
import com.calmebex.market.detail.view.timerview.GroupTimerView;
import com.calmebex.market.detail.view.timerview.TimerView;

/**
 *
 * ===========================================
 * <p/>
 * 本类主要用于： 预售详情的预约以及倒数计时的section
 * ============================================
 */
public class BookingSection extends DetailSection {

    // 预约人数
    private TextView bookingCountView;
    private GroupTimerView bookTimerView;
    private View countDownView;
    private Booking booking;
    private TextView countDownTitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_merchandise_booking;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        bookingCountView = (TextView) view.findViewById(R.id.booking_count);
        bookTimerView = (GroupTimerView) view.findViewById(R.id.book_timer);
        countDownView = view.findViewById(R.id.count_down);
        countDownTitleView = (TextView) view.findViewById(R.id.countdown_title);

        // Both timer events are dropped when no listener has been set.
        bookTimerView.setTimerEventListener(new TimerView.TimerEventListener() {
            @Override
            public void onTimerComplete() {
                if (listener != null) {
                    listener.onTimerFinish();
                }
            }

            @Override
            public void onRefresh2() {
                if (listener != null) {
                    listener.onTimerRestart();
                }
            }
        });
    }

    @Override
    public void bindData(Object bean) {
        if (bean instanceof Booking) {
            booking = (Booking) bean;
            if (booking != null) {

                // The count is wrapped in a font tag, put into the label resource and parsed with
                // Html.fromHtml, so only the number is coloured.
                String htmlStyle = "<font color='#db384c'>" + booking.getCountNum() + "</font>";
                String html = String.format(getString(R.string.rtfn_mer_booking_label),htmlStyle);
                bookingCountView.setText(Html.fromHtml(html));
                // Status 3 hides the count label and, below, picks the second countdown title.
                bookingCountView.setVisibility(booking.getStatus() == 3 ? View.GONE : View.VISIBLE);

                // A left time of zero or less hides the whole countdown block instead of setting
                // the timer.
                if (booking.getLeftTime() <= 0) {
                    countDownView.setVisibility(View.GONE);
                } else {
                    countDownView.setVisibility(View.VISIBLE);
                    // The order here is stop, set time, set title, then release, so each bind sets
                    // the new remaining time on a stopped timer.
                    bookTimerView.stopTimer();
                    bookTimerView.setRemainingTime(booking.getLeftTime());
                    countDownTitleView.setText(booking.getStatus() == 3 ? getActivity().getString(R.string.rtfn_mer_booking_countdown_titile2) : getActivity().getString(R.string.rtfn_mer_booking_countdown_titile1));
                    bookTimerView.release();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no timer is left running after the fragment goes away.
        bookTimerView.stopTimer();
        super.onDestroy();
    }
}
