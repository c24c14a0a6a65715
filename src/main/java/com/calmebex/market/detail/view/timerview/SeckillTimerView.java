/*
 * Shows a flash-sale countdown as three two-digit cells for total hours, minutes and seconds,
 * rewritten by refresh on each controller tick; the tick interval is fixed at one second.
 */
package com.calmebex.market.detail.view.timerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.view.timerview.helper.TimerFormat;

import java.text.DecimalFormat;

/**
 * 限时倒计时
 */
public class SeckillTimerView extends TimerView {

    /**
     * Created in initViews, which runs from the TimerView constructor before this class's field
     * initializers, so it has no initializer here.
     */
    private TextView[] countViews;
    private TimerFormat timeFormat;


    public SeckillTimerView(Context context) {
        super(context);
    }

    public SeckillTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeckillTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews(Context context, AttributeSet attrs) {
        countViews = new TextView[3];
        LayoutInflater.from(context).inflate(R.layout.rtfn_detail_seckill_timer, this);
        countViews[0] = (TextView) findViewById(R.id.timer_count1);
        countViews[1] = (TextView) findViewById(R.id.timer_count2);
        countViews[2] = (TextView) findViewById(R.id.timer_count3);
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
    }

    /**
     * 更新countview内容
     */
    private void updateCountViews() {
        // Uses total hours, not hours within a day, so 27 hours show as 27. At 100 hours or more
        // the cells stop at 99, 59, 59, since two digits cannot show more.
        if (timeFormat.getTotalHours() >= 100) {
            countViews[0].setText("99");
            countViews[1].setText("59");
            countViews[2].setText("59");
        } else {
            countViews[0].setText(new DecimalFormat("00").format(timeFormat.getTotalHours()));
            countViews[1].setText(new DecimalFormat("00").format(timeFormat.getMinutes()));
            countViews[2].setText(new DecimalFormat("00").format(timeFormat.getSeconds()));
        }
    }

    /**
     * 设置剩余时间
     *
     * @param seconds
     */
    public void setRemainingTime(double seconds) {
        // The tick is always one second, because seconds are always visible in this view.
        super.startTimer(1, seconds);
    }
}
