package com.calmebex.market.common;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * A drawer layout that, while the drawer view set by {@link #setDrawerViewWithoutIntercepting(View)} is open,
 * does not intercept touch events outside of it.
 */
public class CategoryDrawerLayout extends DrawerLayout
{
	/**
	 * Touch rules below apply only to this view, and only once setDrawerViewWithoutIntercepting
	 * has set it.
	 */
	private View drawerView;

	public CategoryDrawerLayout(Context context) {
		super(context);
	}

	public CategoryDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs); 
	}
	
	
	private float lastTouchX=0;
	

	/**
	 * Keeps the DrawerLayout decision, except that touches outside this drawer are not intercepted
	 * while bc(drawerView) holds. Gravity is compared exactly, so START or END gravity gets no
	 * such check.
	 */
	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev)
	{
		//获取 “DrawerLayout.onInterceptTouchEvent” 得到的返回值
		boolean flag = super.onInterceptTouchEvent( ev) ; 


		
		//如果drawerView不是空，且 drawerView 处于打开状态，则增加扩展判断
		if ( drawerView != null && isDrawerOpen(drawerView))
		{

			//取得 LayoutParams
			LayoutParams layoutParams = ( LayoutParams ) drawerView.getLayoutParams();

			//右拉出的菜单
			if ( layoutParams.gravity == Gravity.RIGHT ) 
			{
				//当触摸点X坐标位于菜单最左边的左边
				if ( ev.getX() < drawerView.getLeft()) 
					//不拦截事件
					flag = false;
			}
			
			//左拉出的菜单
			else if ( layoutParams.gravity == Gravity.LEFT )
			{
				//当触摸点的X坐标位于菜单最右边的右边
				if (ev.getX() > drawerView.getLeft() + drawerView.getWidth()) 
					//不拦截事件
					flag = false; 
			}
		}
		
		// A stored X of 0 counts as no earlier touch. Otherwise a rightward move while
		// bc(drawerView) holds keeps the parent from taking the gesture.
		if(drawerView != null && isDrawerOpen(drawerView) && lastTouchX!=0 && ev.getX()-lastTouchX>0) 
		{
			 
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		else
		{
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		lastTouchX=ev.getX();
		
		return flag;
	}

	public void setDrawerViewWithoutIntercepting( View drawerView)
	{
		this.drawerView = drawerView;
	}
}
