package com.calmebex.floatview;

import android.view.View;

/**
 * 触摸事件
 */
public interface OnCustomTouchListener {

	/**
	 * 触摸事件抬起
	 */
	public void onEventClickUp(View view);
	
	/**
	 * 触摸事件移动结束
	 *
	 */
	public void onEventDragEnd(boolean isDrag,View stragView);
	
	
	/**
	 * 触摸事件开始
	 * 当点击到stragView时触发
	 */
	public void onEventDragDown(View stragView);

}//:~ end OnCustomTouchListener
