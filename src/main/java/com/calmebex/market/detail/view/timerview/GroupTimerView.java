/*
 * Shows a group-buy countdown as three number cells, each labelled with a title taken from a
 * string array. The TimerView controller calls refresh on each tick, which rewrites all six texts.
 * While days remain, the cells show days, hours and minutes; after that they show hours, minutes
 * and seconds, and the tick interval drops to one second.
 */
package com.calmebex.market.detail.view.timerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.view.timerview.helper.TimerFormat;

import java.text.DecimalFormat;

/**
 * 团购倒计时
 */
public class GroupTimerView extends TimerView {

    /**
     * The arrays are created in initViews rather than here, because initViews runs from the
     * TimerView constructor before this class's field initializers. An initializer here would
     * replace the filled arrays.
     */
    private TextView[] countViews;
    private TextView[] titleViews;
    private TimerFormat timeFormat;


    public GroupTimerView(Context context) {
        super(context);
    }

    public GroupTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {

        countViews = new TextView[3];
        titleViews = new TextView[3];
        View view = LayoutInflater.from(context).inflate(R.layout.rtfn_detail_group_timer, this);
        countViews[0] = (TextView) view.findViewById(R.id.timer_count1);
        countViews[1] = (TextView) view.findViewById(R.id.timer_count2);
        countViews[2] = (TextView) view.findViewById(R.id.timer_count3);

        titleViews[0] = (TextView) view.findViewById(R.id.timer_title1);
        titleViews[1] = (TextView) view.findViewById(R.id.timer_title2);
        titleViews[2] = (TextView) view.findViewById(R.id.timer_title3);

        timeFormat = getTimeFormat();
    }


    /**
     * 刷新UI显示
     *
     * @param context
     */
    @Override
    public void refresh(Context context) {
        updateCountViews();
        // Seconds appear only once days reach zero, so a one-minute interval is lowered to 1
        // second at that point.
        if (timeFormat.getDay() <= 0) {
            if (getRefreshFrequence() != 1) {
                setRefreshFrequence(1);
            }
        }
    }


    /**
     * 设置剩余时间
     *
     * @param seconds
     */
    public void setRemainingTime(double seconds) {
        // Uses integer division on the cast seconds: 86400 or more selects a 60-second tick, and
        // anything less selects 1 second. For example, 100000 seconds gives 1 day and a 60-second
        // tick.
        super.startTimer((int) seconds / 86400 > 0 ? 60 : 1, seconds);
    }

    /**
     * 更新countview内容
     */
    private void updateCountViews() {
        // The array must hold at least four titles. Indices 0 to 2 label the day, hour and minute
        // cells, and indices 1 to 3 label the hour, minute and second cells.
        String[] sArr = getResources().getStringArray(R.array.rtfn_timer_title);
        // At 100 days or more the day count is written as a plain number, such as 123; below that
        // it is padded, so 7 days show as 07.
        if (timeFormat.getDay() >= 100) {
            countViews[0].setText(String.valueOf(timeFormat.getDay()));
            countViews[1].setText(new DecimalFormat("00").format(timeFormat.getHour()));
            countViews[2].setText(new DecimalFormat("00").format(timeFormat.getMinutes()));
            titleViews[0].setText(sArr[0]);
            titleViews[1].setText(sArr[1]);
            titleViews[2].setText(sArr[2]);
        } else if (timeFormat.getDay() > 0) {
            countViews[0].setText(new DecimalFormat("00").format(timeFormat.getDay()));
            countViews[1].setText(new DecimalFormat("00").format(timeFormat.getHour()));
            countViews[2].setText(new DecimalFormat("00").format(timeFormat.getMinutes()));
            titleViews[0].setText(sArr[0]);
            titleViews[1].setText(sArr[1]);
            titleViews[2].setText(sArr[2]);
        } else {
            // With no days left, every cell shifts down one unit; for example, 2 h 5 min 9 s shows
            // as 02, 05, 09.
            countViews[0].setText(new DecimalFormat("00").format(timeFormat.getHour()));
            countViews[1].setText(new DecimalFormat("00").format(timeFormat.getMinutes()));
            countViews[2].setText(new DecimalFormat("00").format(timeFormat.getSeconds()));
            titleViews[0].setText(sArr[1]);
            titleViews[1].setText(sArr[2]);
            titleViews[2].setText(sArr[3]);
        }
    }
}
