/*
 * A concrete BaseFloat that keeps the dragged view and the four margins in fields set from
 * outside, which BaseFloat reads through the overridden getters while it lays out, drags and snaps
 * the view. addStragView both records and adds the view, but setView only records it, so that view
 * must already be a child for onLayout to place it. viewLayoutInit starts true, so BaseFloat
 * places the child until that is turned off.
 */
package com.calmebex.floatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 追蹤悬浮控件
 */
public class CustomFloat extends BaseFloat {

	private View stragView;
	private int edgeTop = 0;
	private int edgeLeft = 0;
	private int edgeRight = 0;
	private int edgeBottom = 0;
	private boolean viewLayoutInit = true;


	public CustomFloat(Context context) {
		super(context);
	}

	public CustomFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	protected void init(Context context) {
		super.init(context);
	}

	public void addStragView(View view, LinearLayout.LayoutParams params) {
		stragView = view;
		if (params != null) {
			// With null params, addView uses the layout's default params.
			addView(view, params);
		} else {
			addView(view);
		}
	}
	
	public void setView(View view){
		this.stragView  = view;
	}	
	
	/**
	 * The Boolean is unboxed, so passing null throws NullPointerException.
	 */
	public void setViewLayoutInit(Boolean flag){		
		this.viewLayoutInit = flag;
	}

	/**
	 * Removes every child, not just the dragged view; afterwards getStragView returns null and
	 * BaseFloat's onTouchEvent falls back to the default handling.
	 */
	public void clear() {
		if (stragView != null) {
			removeAllViews();
			stragView = null;
		}
	}

	public void setEdgeLeft(int edgeLeft) {
		this.edgeLeft = edgeLeft;
	}

	public void setEdgeTop(int edgeTop) {
		this.edgeTop = edgeTop;
	}

	public void setEdgeRight(int edgeRight) {
		this.edgeRight = edgeRight;
	}

	public void setEdgeBottom(int edgeBottom) {
		this.edgeBottom = edgeBottom;
	}

	/**
	 * Gives all four margins the same value.
	 */
	public void setEdge(int edge) {
		this.edgeBottom = edge;
		this.edgeRight = edge;
		this.edgeTop = edge;
		this.edgeLeft = edge;
	}

	@Override
	public View getStragView() {
		return stragView;
	}

	@Override
	protected int getEdgeTop() {
		return this.edgeTop;
	}

	@Override
	protected int getEdgeBottom() {
		return this.edgeBottom;
	}

	@Override
	protected int getEdgeLeft() {
		return this.edgeLeft;
	}

	@Override
	protected int getEdgeRight() {
		return this.edgeRight;
	}


	@Override
	protected boolean isViewLayoutInit() {	
		return this.viewLayoutInit;
	}

}
