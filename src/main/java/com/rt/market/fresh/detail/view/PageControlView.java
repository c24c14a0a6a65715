/*
 * Page-indicator row for an AutoScrollViewPager. initDots adds one ImageView per page, with the
 * first dot drawn as selected. onPageSelected then redraws the selected drawable onto the dot at
 * the given index and the unselected one onto the rest. It also forwards the position to an
 * optional OnScreenChangeListener. initDots must run first, because the drawable fields it stores
 * are used by onPageSelected.
 */
package com.rt.market.fresh.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmebex.market.view.AutoScrollViewPager;

public class PageControlView extends LinearLayout implements AutoScrollViewPager.OnPageSelectedListener {
	private Context context;
	private int selectedDrawable;
	private int unselectedDrawable;
	private com.rt.market.fresh.detail.view.PageControlView.OnScreenChangeListener screenChangeListener;
	
	public PageControlView( Context context ) {
		this( context, null );
	}
	
	public PageControlView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		this.context = context;
	}
	
	@Override
	public void onPageSelected( int position ) {
		int numChildren = getChildCount(); // indicator count
		
		for( int i = 0; i < numChildren; i++ ) {
			// Every child is cast to ImageView, so only views added by initDots should be in this
			// layout.
			ImageView iconView = (ImageView) getChildAt( i );
			// A position outside 0..count-1 leaves every dot unselected.
			if( i == position ) {
				iconView.setImageResource( selectedDrawable );
			}
			else {
				iconView.setImageResource( unselectedDrawable );
			}
			invalidate();
		}
		
		if( screenChangeListener != null ) {
			screenChangeListener.onPageSelected( position );
		}
	}
	
	/**
	 * initialize indicators
	 * 
	 * @param selectedDrawable
	 *            selected drawable resource id
	 * @param unselectedDrawable
	 *            unselected drawable resource id
	 * @param total
	 *            total indicator count
	 */
	public void initDots( int selectedDrawable, int unselectedDrawable , int total) {
		this.selectedDrawable = selectedDrawable;
		this.unselectedDrawable = unselectedDrawable;
		
		// New dots are appended to any existing children, so calling this again adds another full
		// set.
		for( int i = 0; i < total; i++ ) {
			LayoutParams params = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
			ImageView iconView = new ImageView( context );
			if( i == 0 ) {
				iconView.setImageResource( selectedDrawable );
			}
			else {
				iconView.setImageResource( unselectedDrawable );
			}

			// The first dot has no left margin and every later one gets 14 px.
			if( i > 0 ) {
				params.leftMargin = 14;
			}
			addView( iconView, params );
		}
	}
	
	public void setOnScreenChangeListener( com.rt.market.fresh.detail.view.PageControlView.OnScreenChangeListener screenChangeListener ) {
		this.screenChangeListener = screenChangeListener;
	}
	
	public interface OnScreenChangeListener { // 当前显示的screen发生变化时的回调接口
		
		public void onPageSelected( int position );
	}
}
