/*
 * Shows a one-line booking countdown made of a fixed title and a bold count text, which the
 * TimerView controller redraws on each tick through refresh. The count text takes one of two
 * forms. One is a compact string of numbers and unit words; the other, in presale mode, is a
 * spaced string in which each number group gets a rounded background span. While at least one day
 * remains, only days, hours and minutes appear and the tick may be once a minute. Once the day
 * count is zero, seconds appear and refresh drops the interval to one second.
 */
package com.calmebex.market.detail.view.timerview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.common.RoundedBackgroundSpan;
import com.calmebex.market.detail.view.timerview.helper.TimerFormat;
import com.calmebex.market.utils.Utils;

import java.text.DecimalFormat;

/**
 * 预订倒计时
 */
public class BookingTimerView extends TimerView {

    /**
     * titleView, countView and timeFormat are assigned in initViews, which the TimerView
     * constructor calls before this class's field initializers run. They must stay without
     * initializers, or the assigned values would be reset after construction.
     */
    private TextView titleView;
    private TextView countView;
    private TimerFormat timeFormat;
    /**
     * Puts three spaces between a number and its unit in the presale text. getCountTextForPresale
     * ends each span 3 characters before a unit word, so this length and that 3 must stay equal.
     */
    private String wideSpacing = "   ";
    /**
     * Adds one space after each unit word; span starts skip past it by adding spacing.length().
     */
    private String spacing = " ";
    /**
     * Any value other than VIEW_TYPE_PRESALE, including the default 0, makes refresh show the
     * compact text.
     */
    private int viewType = 0;
    public static final int VIEW_TYPE_PRESALE = 2;


    public BookingTimerView(Context context) {
        super(context);
    }


    public BookingTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public BookingTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.rtfn_detail_booking_timer, this);
        titleView = (TextView) findViewById(R.id.count_titile);
        countView = (TextView) findViewById(R.id.count_content);
        // Fake bold makes the paint draw the count text bold without needing a bold typeface.
        countView.getPaint().setFakeBoldText(true);
        // The format comes from the controller that TimerView creates before calling initViews, so
        // it is available here. refresh and the text builders read its changing fields on each
        // tick.
        timeFormat = getTimeFormat();
        titleView.setText(context.getString(R.string.rtfn_mer_booking_countdown_titile1));
    }

    /**
     * 刷新UI显示
     *
     * @param context
     */
    @Override
    public void refresh(Context context) {
        // The form is chosen again on every tick, so setViewType can switch forms while a timer is
        // running.
        if (viewType == VIEW_TYPE_PRESALE) {
            countView.setText(getCountTextForPresale());
        } else {
            countView.setText(getCountText());
        }
        // Once the day count reaches zero, seconds become visible, so a 60-second interval set by
        // setRemainingTime is lowered to 1. The check avoids setting the interval again on every
        // tick.
        if (timeFormat.getDay() <= 0) {
            if (getRefreshFrequence() != 1) {
                setRefreshFrequence(1);
            }
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Only presale mode changes the count color; setting another type afterwards leaves that
        // color in place.
        if(viewType == VIEW_TYPE_PRESALE) {
            countView.setTextColor(getContext().getResources().getColor(R.color.rtfn_color_grey_333333));
        }
    }

    /**
     * 修改标题
     *
     * @param title
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 设置剩余时间
     *
     * @param seconds
     */
    public void setRemainingTime(double seconds) {

        // The cast applies to seconds before dividing, so this is whole-day integer division.
        // 90000 seconds gives 1 day and a 60-second interval; 3600 seconds gives 0 and a 1-second
        // interval. The compact text is then written once right away.
        super.startTimer((int) seconds / 86400 > 0 ? 60 : 1, seconds);
        countView.setText(getCountText());
    }

    /**
     * 获取限时倒计时——文字版
     */
    private SpannableStringBuilder getCountTextForPresale() {

        // Spans are placed by finding each unit word in this text, so every offset below depends
        // on the exact layout that getCountTypeText builds.
        String countText = getCountTypeText();
        SpannableStringBuilder countTypeSpannable = new SpannableStringBuilder(countText);

        // The three boxed groups follow what getCountTypeText wrote: days, hours and minutes when
        // a day remains, otherwise hours, minutes and seconds.
        if (timeFormat.getDay() > 0) {
            // Each span gets black and white colors and 2 dp converted to pixels, which is 6 px at
            // a density of 3. This span runs from the start to 3 characters before the day word,
            // covering just the day number. For a day count of 2, the text opens with 2 and three
            // spaces, so the day word sits at index 4 and the span is 0 to 1.
            countTypeSpannable.setSpan(new RoundedBackgroundSpan(
                            getContext().getResources().getColor(R.color.rtfn_color_black),
                            getContext().getResources().getColor(R.color.rtfn_color_white_ffffff),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                                    .getResources().getDisplayMetrics())),
                    0, countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_day)) - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Starts just past the day word and its trailing space, where the two-digit hour
            // begins, and stops 3 characters before the hour word, so it covers exactly those two
            // digits.
            countTypeSpannable.setSpan(new RoundedBackgroundSpan(
                            getContext().getResources().getColor(R.color.rtfn_color_black),
                            getContext().getResources().getColor(R.color.rtfn_color_white_ffffff),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                                    .getResources().getDisplayMetrics())),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_day)) + getContext().getString(R.string.rtfn_mer_booking_day).length() + spacing.length(),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_hour_presale)) - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            countTypeSpannable.setSpan(new RoundedBackgroundSpan(
                            getContext().getResources().getColor(R.color.rtfn_color_black),
                            getContext().getResources().getColor(R.color.rtfn_color_white_ffffff),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                                    .getResources().getDisplayMetrics())),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_hour_presale)) + getContext().getString(R.string.rtfn_mer_booking_hour_presale).length() + spacing.length(),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_minute)) - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without days the text begins with the hour, so the first box runs from 0 over the
            // two hour digits. For example, an hour word at index 5 gives a span of 0 to 2.
            countTypeSpannable.setSpan(new RoundedBackgroundSpan(
                            getContext().getResources().getColor(R.color.rtfn_color_black),
                            getContext().getResources().getColor(R.color.rtfn_color_white_ffffff),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                                    .getResources().getDisplayMetrics())),
                    0, countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_hour_presale)) - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            countTypeSpannable.setSpan(new RoundedBackgroundSpan(
                            getContext().getResources().getColor(R.color.rtfn_color_black),
                            getContext().getResources().getColor(R.color.rtfn_color_white_ffffff),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                                    .getResources().getDisplayMetrics())),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_hour_presale)) + getContext().getString(R.string.rtfn_mer_booking_hour_presale).length() + spacing.length(),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_minute)) - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The seconds box ends 3 characters before the seconds word, matching the three spaces
            // written before that word.
            countTypeSpannable.setSpan(new RoundedBackgroundSpan(
                            getContext().getResources().getColor(R.color.rtfn_color_black),
                            getContext().getResources().getColor(R.color.rtfn_color_white_ffffff),
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                                    .getResources().getDisplayMetrics())),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_minute)) + getContext().getString(R.string.rtfn_mer_booking_minute).length() + spacing.length(),
                    countText.indexOf(getContext().getString(R.string.rtfn_mer_booking_seconds)) - 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return countTypeSpannable;
    }

    /**
     * 获取限时倒计时——文字版
     */
    private String getCountText() {

        // Builds the compact form with no spacing: 1 day, 3 hours and 4 minutes give 1, the day
        // word, 03, the hour word, 04 and the minute word. DecimalFormat 00 pads to at least two
        // digits, so 3 becomes 03 and 123 stays 123.
        StringBuilder countText = new StringBuilder("");
        if (timeFormat.getDay() > 0) {
            countText.append(timeFormat.getDay()).append(getContext().getString(R.string.rtfn_mer_booking_day));
        }
        countText.append(new DecimalFormat("00").format(timeFormat.getHour())).append(getContext().getString(R.string.rtfn_mer_booking_hour));
        countText.append(new DecimalFormat("00").format(timeFormat.getMinutes())).append(getContext().getString(R.string.rtfn_mer_booking_minute));
        // Seconds are shown only when no whole day remains. The second check adds a 00 part for
        // exactly zero seconds when the text is non-empty, and it is non-empty here because hours
        // and minutes were already appended.
        if (timeFormat.getDay() <= 0) {
            if (timeFormat.getSeconds() > 0) {
                countText.append(new DecimalFormat("00").format(timeFormat.getSeconds())).append(getContext().getString(R.string.rtfn_mer_booking_seconds));
            }
            if (timeFormat.getSeconds() == 0 && !Utils.isEmpty(countText.toString())) {
                countText.append(new DecimalFormat("00").format(timeFormat.getSeconds())).append(getContext().getString(R.string.rtfn_mer_booking_seconds));
            }
        }

        return countText.toString();
    }

    /**
     * 获取限时倒计时——文字版
     */
    private String getCountTypeText() {

        StringBuilder countText = new StringBuilder("");
        if (timeFormat.getDay() > 0) {
            // Each group is written as number, three spaces, unit word, one space; the span
            // offsets in getCountTextForPresale count on this order.
            countText.append(timeFormat.getDay()).append(wideSpacing).append(getContext().getString(R.string.rtfn_mer_booking_day)).append(spacing);
        }
        // Uses the presale hour string, the same one getCountTextForPresale searches for, rather
        // than the plain hour string used by getCountText.
        countText.append(new DecimalFormat("00").format(timeFormat.getHour())).append(wideSpacing).append(getContext().getString(R.string.rtfn_mer_booking_hour_presale)).append(spacing);
        countText.append(new DecimalFormat("00").format(timeFormat.getMinutes())).append(wideSpacing).append(getContext().getString(R.string.rtfn_mer_booking_minute)).append(spacing);
        if (timeFormat.getDay() <= 0) {
            if (timeFormat.getSeconds() > 0) {
                countText.append(new DecimalFormat("00").format(timeFormat.getSeconds())).append(wideSpacing).append(getContext().getString(R.string.rtfn_mer_booking_seconds));
            }
            if (timeFormat.getSeconds() == 0 && !Utils.isEmpty(countText.toString())) {
                countText.append(new DecimalFormat("00").format(timeFormat.getSeconds())).append(wideSpacing).append(getContext().getString(R.string.rtfn_mer_booking_seconds));
            }
        }

        return countText.toString();
    }
}
