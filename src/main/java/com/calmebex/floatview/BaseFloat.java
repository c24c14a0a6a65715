/*
 * A LinearLayout that lets one child, supplied by a subclass through getStragView, be dragged with
 * a ViewDragHelper inside margins the subclass also supplies; on release the child slides to the
 * nearer left or right edge. The child's place lives in leftPos and topPos. The drag clamps and
 * the release code write them, and onLayout and the hit test read them, so a new layout pass keeps
 * the dragged place. A touch on the child sets the state to CHILD, which lets
 * onInterceptTouchEvent claim the gesture and onTouchEvent track it. On release a tap under
 * touchSlop is reported as a click, anything else as a drag end, and the state returns to PARENT.
 */
package com.calmebex.floatview;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 基础悬浮View控件
 */
abstract public class BaseFloat extends LinearLayout {
	
	
	
	/**
	 * Given in dp; init turns it into pixels for touchSlop, so 8 dp at density 2.0 gives 16 px.
	 */
	private static final int DRAG_SLOP = 8;
	/**
	 * Zero means the child has not been placed yet, and onLayout then works out a starting
	 * position.
	 */
	private int topPos = 0;
	private int leftPos = 0;
	/**
	 * CHILD while the current gesture belongs to the dragged child, PARENT otherwise.
	 */
	private State state = State.PARENT;
	private ViewDragHelper mDragHelper;
	private int downX = 0;
	private int downY = 0;
	/**
	 * Largest distance from the down point seen in the gesture, so a finger that moves away and
	 * comes back still counts as a drag.
	 */
	private int  maxDeltaX = 0;
	private int  maxDeltaY = 0;
	private int touchSlop = 10;
	private OnCustomClickListener onClickListener;
	private OnCustomTouchListener onTouchListener;
	
	public BaseFloat(Context context) {
		super(context);
		init(context);
	}
	public BaseFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(11)
	public BaseFloat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	
	/**
	 * Called from every constructor; the drag helper uses the default sensitivity of 1.0 and
	 * DragCallback decides what may move.
	 */
	protected void init(Context context){
		touchSlop = dip2px(getContext(), DRAG_SLOP);
		mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
	}
	
	public void setOnCustomClickListener(OnCustomClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	
	public void setOnCustomTouchListener(OnCustomTouchListener onTouchListener){
		this.onTouchListener = onTouchListener;
	}
	
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child == getStragView()) {
				// 首次布局时放在右侧、约三分之二高度处
				
				if (topPos == 0) {
					leftPos = r - child.getMeasuredWidth() - getEdgeRight();
					topPos = (b * 2 / 3) - (child.getMeasuredHeight() / 2) - 60;
				}
				
				// When the subclass reports false, the child keeps the position LinearLayout gave
				// it.
				if(isViewLayoutInit()){
					child.layout(leftPos, topPos, leftPos + child.getMeasuredWidth(),
							topPos + child.getMeasuredHeight());
				}
				
			}
		}
		// setLayoutParams requests a new layout with the same params.
		setLayoutParams(getLayoutParams());

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sets CHILD before interception runs, so onInterceptTouchEvent below claims the gesture.
		if(hitTestStragView(ev)){
			setState(State.CHILD);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		boolean interceptForDrag = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		// Down and cancel reset the helper, so a new gesture never continues an old drag.
		case MotionEvent.ACTION_CANCEL: {
			mDragHelper.cancel();
			interceptForDrag = false;
			break;
		}
		}

		// In CHILD the layout intercepts and stops its ancestors from intercepting, keeping the
		// whole gesture; otherwise the helper decides.
		if(getState() == State.CHILD){
			//多点触控时点不到stragView联动型为PARENT，事件源自stragView时联动性为CHILD,CHILD时拦截
			requestDisallowInterceptTouchEvent(true);
			interceptForDrag = true;
		}else{
			interceptForDrag = mDragHelper.shouldInterceptTouchEvent(ev);
		}
		
		return interceptForDrag;
	}
	
	@Override
	public void computeScroll() {
		// Each call moves the sliding child one step; invalidate brings another frame and another
		// call until the slide ends.
		if (mDragHelper.continueSettling(true)) {
			invalidate();
		}
		super.computeScroll();
	}	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (getStragView() == null) {
			return super.onTouchEvent(ev);
		}else if(ev.getX() < 0 || ev.getX() > getMeasuredWidth() || ev.getY() < 0 || ev.getY() > getMeasuredHeight()){
			//用戶可能在錯過ACTION_UP事件的范圍內
			if(getState() == State.CHILD){
				mDragHelper.abort();
				// Snap by the child's centre: with the layout 1080 wide and the child 150 wide,
				// leftPos 400 gives centre 475 < 540 and goes left, while leftPos 470 gives 545
				// and goes right.
				if (leftPos + (getStragView().getMeasuredWidth() / 2) >= (getMeasuredWidth() / 2)) {
					leftPos = getMeasuredWidth() - getStragView().getMeasuredWidth() - getEdgeRight();
					mDragHelper.smoothSlideViewTo(getStragView(), getMeasuredWidth() - getStragView().getMeasuredWidth()  - getEdgeRight(), topPos);
				} else {
					leftPos = getEdgeLeft();
					mDragHelper.smoothSlideViewTo(getStragView(), getEdgeLeft(), topPos);				
				}
				
				if(onTouchListener != null){
					// Passes false here, while a release inside the layout passes true.
					onTouchListener.onEventDragEnd(false, getStragView());
				}	
				invalidate();
				setState(State.PARENT);
			}
			return super.onTouchEvent(ev);
		}
		
		
		// True for any event while the state is CHILD, so moves outside the child's rectangle
		// still reach the drag code.
		if (hitTestStragView(ev)) {
			setState(State.CHILD);
			final int action = ev.getAction();
			int dX = 0;
			int dY = 0;
			boolean touchEventForMenu = false;		
			switch (action) {
			
	            case MotionEvent.ACTION_DOWN: {
	            	downX = (int) ev.getX();
					downY = (int) ev.getY();
					maxDeltaX = 0;
					maxDeltaY = 0;
					if(onTouchListener != null){
						onTouchListener.onEventDragDown(getStragView());
					}
	                break;
	            }
				case MotionEvent.ACTION_MOVE: {                	
					dX   = (int) ev.getX() - downX;
					dY   = (int) ev.getY() - downY;				
					maxDeltaX =  Math.abs(dX) > maxDeltaX ? Math.abs(dX) : maxDeltaX;
					maxDeltaY =  Math.abs(dY) > maxDeltaY ? Math.abs(dY) : maxDeltaY;
					break;
				}
	
				case MotionEvent.ACTION_UP: {
					
					// A click needs both the final offset and the largest offset under touchSlop
					// on each axis; with touchSlop 16, a finger that goes 20 px right and back to
					// 3 px is not a click.
					if (Math.abs((int)ev.getX() - downX) < touchSlop && Math.abs((int)ev.getY() - downY) < touchSlop && maxDeltaX < touchSlop && maxDeltaY < touchSlop) {
						if(onClickListener != null){
							if(getState() == State.CHILD){
								onClickListener.onClick(getStragView());
								touchEventForMenu = true;
							}
						}
						if(onTouchListener != null){
							if(getState() == State.CHILD){
								onTouchListener.onEventClickUp(getStragView());
							}
						}
					}	
							
					maxDeltaX = 0;
					maxDeltaY = 0;	
					
					// Skipped only when the click listener fired, so with only a touch listener a
					// tap yields onEventClickUp and then onEventDragEnd(true).
					if(touchEventForMenu == false && onTouchListener != null){
						onTouchListener.onEventDragEnd(true, getStragView());
					}	
					setState(State.PARENT);
					
					break;
				}
			}
			
			// Every event here, down included, goes to the helper so it can capture and move the
			// child and call onViewReleased on release.
			mDragHelper.processTouchEvent(ev);		

		}else{
			return super.onTouchEvent(ev);
		}
		
		// Returning true keeps the rest of the gesture coming to this method.
		return true;
	}

	

	/**
	 * Dp转换为Px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取 stragView
	 * @return
	 */
	abstract protected View getStragView();
	
	/**
	 * 获取 上边距
	 * @return
	 */
	abstract protected int getEdgeTop();
	
	/**
	 * 获取 下边距
	 * @return
	 */
	abstract protected int getEdgeBottom();

	/**
	 * 获取 左边距
	 * @return
	 */
	abstract protected int getEdgeLeft();
	
	/**
	 * 获取 右边距
	 * @return
	 */
	abstract protected int getEdgeRight();
	
	/**
	 * 是否在view的初始化中
	 */
	abstract protected boolean isViewLayoutInit();	
	
	/**
	 * Tests against the stored leftPos and topPos with strict bounds, so edge pixels miss; while
	 * in CHILD it returns true for any point.
	 */
	private boolean hitTestStragView(MotionEvent ev) {
		boolean isInStrageView = false;

		if (getStragView() != null) {
			int top  = topPos;
			int bottom = top + getStragView().getMeasuredHeight();
			int left = leftPos;
			int right = left + getStragView().getMeasuredWidth();
			if ((ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) || getState() == State.CHILD) {
				isInStrageView = true;
			}
		}
		
		return isInStrageView;
	}

	/**
	 * Lets only the child from getStragView be captured, clamps it inside the margins, and snaps
	 * it sideways on release.
	 */
	private class DragCallback extends   ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return (getStragView() == child);
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// leftPos always ends equal to the returned value; with margins 20, width 1080 and a
			// child 150 wide, -5 becomes 20 and 1000 becomes 910.
			leftPos = left;
			if (getEdgeLeft() > left) {
				leftPos = getEdgeLeft();
				left = getEdgeLeft();
			} else if (left > (getWidth() - getEdgeRight() - child.getWidth())) {
				leftPos = getWidth() - getEdgeRight() - child.getWidth();
				left = getWidth() - getEdgeRight() - child.getWidth();
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Same clamp vertically, between the top margin and height minus the bottom margin
			// minus the child height.
			topPos = top;
			if (getEdgeTop() > top) {
				topPos = getEdgeTop();
				top = getEdgeTop();
			} else if (getHeight() - getEdgeBottom() - child.getHeight() < top) {
				topPos = getHeight() - getEdgeBottom() - child.getHeight();
				top = getHeight() - getEdgeBottom() - child.getHeight();
			}
			return top;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			switch (state) {
			case ViewDragHelper.STATE_DRAGGING:

				break;
			case ViewDragHelper.STATE_IDLE:

				break;
			case ViewDragHelper.STATE_SETTLING:

				break;
			default:
				break;
			}
			super.onViewDragStateChanged(state);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {	

			// leftPos is set to the target before the slide while topPos stays; computeScroll runs
			// the animation.
			if (releasedChild == getStragView()) {
				if (leftPos + 
						(getStragView().getMeasuredWidth() / 2) >= 
						(getMeasuredWidth() / 2)) {
					//右側
					leftPos = getMeasuredWidth() - getStragView().getMeasuredWidth() - getEdgeRight();
					mDragHelper.settleCapturedViewAt(getMeasuredWidth() - getStragView().getMeasuredWidth() - getEdgeRight(), topPos);
				} else {
					//左側
					leftPos = getEdgeLeft();
					mDragHelper.settleCapturedViewAt(getEdgeLeft(), topPos);				
				}
				
				invalidate();
				setState(State.PARENT);
			}
		}

		@Override
		public boolean onEdgeLock(int edgeFlags) {
			return  false ;
		}
	}
	
	public State getState() {
		return state;
	}

	public void setState(State state) {
		switch(state){
			case CHILD:
			case PARENT:				
			default:
				break;
		}				
		this.state = state;
	}
	
	/**
	 * 伸縮菜單聯動性
	 */
	public enum State
	{
	    CHILD(1),
	    PARENT(2);

	    public int value() 
		{
	    	return _value;
		}
	    private int _value;
	    private State(int value)
		{
	        _value = value;
		}	    
	}	

}
