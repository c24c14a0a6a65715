package com.calmebex.floatview;

import android.view.View;

/**
 * 点击事件
 * 当点击到stragView时触发
 */
public interface OnCustomClickListener {

	/**
	 * onClick(stragView)
	 *
	 * @see View.OnClickListener#onClick(View)
	 */
	public void onClick(View stragView);

}//:~ end OnCustomClickListener
