/*
 * Countdown view that inflates a three-field layout into itself and fills those fields with the
 * hours, minutes and seconds read from the base TimerView's TimerFormat whenever refresh is
 * called. setProgress hands the remaining seconds to the base class's startCountdown, so the
 * ticking itself happens outside this class. updateTimeText pads each value to two digits and caps
 * anything of 100 hours or more at 99:59:59.
 */
package com.calmebex.market.common.secKill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.view.timerview.TimerView;
import com.calmebex.market.detail.view.timerview.helper.TimerFormat;

import java.text.DecimalFormat;

public class SeckillBrandTimerView extends TimerView {

	private TimerFormat timeFormat;
	private TextView[] timerTexts;

	public SeckillBrandTimerView(Context context) {
		super(context);
	}

	public SeckillBrandTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeckillBrandTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initViews(Context context, AttributeSet attrs) {
		// Index 0, 1 and 2 hold the hours, minutes and seconds fields, matching the order that
		// updateTimeText writes them.
		timerTexts = new TextView[3];
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.rtfn_seckill_brand_timer, this);
		timerTexts[0] = (TextView) view.findViewById(R.id.timer_count1);
		timerTexts[1] = (TextView) view.findViewById(R.id.timer_count2);
		timerTexts[2] = (TextView) view.findViewById(R.id.timer_count3);
		timeFormat = getTimeFormat();
	}

	@Override
	public void refresh(Context context) {
		updateTimeText();
	}

	/**
	 * The running timer is not stopped here before the new countdown starts.
	 */
	public void setProgress(double mDeltaSecond) {
		super.startCountdown(1, mDeltaSecond);
	}

	/**
	 * 更新时间文字
	 */
	private void updateTimeText() {
		// For example, 120 total hours shows 99:59:59, while 5 h 3 min 7 s shows 05:03:07 through
		// the "00" pattern.
		if (timeFormat.getTotalHours() >= 100) {
			timerTexts[0].setText("99");
			timerTexts[1].setText("59");
			timerTexts[2].setText("59");
		} else {
			timerTexts[0].setText(new DecimalFormat("00").format(timeFormat.getTotalHours()));
			timerTexts[1].setText(new DecimalFormat("00").format(timeFormat.getMinutes()));
			timerTexts[2].setText(new DecimalFormat("00").format(timeFormat.getSeconds()));
		}
	}
}
