/*
 * Stacks two children vertically and scrolls them itself with a Scroller, driven by drags, release
 * snapping and flings. The first child gets height contentOffset; the second gets currentHeight,
 * the cached height of the selected tab. After every draw, updateScrollState puts the bottom edge
 * of the visible area into a state; on release, onTouchEvent uses that state to pick a snap target
 * and calls ScrollListener. Heights are based on the display height minus the top of the visible
 * frame. The context must be an Activity, and setHeaderView and setFooterView should be called
 * before selectTabHeight and before scrolling.
 */
package com.calmebex.market.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

public class VerticalScrollView extends ViewGroup {
	private static final int TOP = 1;
	/**
	 * Value 2; also used as a currentState value next to the STATE_ constants.
	 */
	private static final int BOTTOM = 2;
	// 0: 未拖动, 1: 拖动中
	private int touchState = 0;
	/**
	 * Y of the last processed event; drag deltas and the slop check are measured from it.
	 */
	private float mLastMotionY;
	/**
	 * A drag starts only after movement of more than twice this distance.
	 */
	private int mTouchSlop;
	
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean multiTouch;
	private boolean scrollingCacheEnabled;
	
	private static final int STATE_NONE = 0;
	private static final int STATE_FIRST = 1;
	private static final int STATE_THIRD = 3;
	private static final int STATE_FOURTH = 4;
	private static final int STATE_FIFTH = 5;
    private static final int STATE_SIXTH = 6;
	/**
	 * One of the STATE_ values or BOTTOM; updated after each draw and read when the finger lifts.
	 */
	private int currentState = 0;
	private int barHeight;
	/**
	 * Added to each measured tab height.
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * Replaced in init by one sixth of screenHeight, for example 1800 / 6 = 300.
	 */
	private int threshold = 300;
	/**
	 * Extra distance past contentOffset that still counts as the first screen.
	 */
	private int firstViewBottomHeight;
	/**
	 * Height of the first child, and so the scroll offset where the second child begins.
	 */
	private int contentOffset;
	/**
	 * Display height minus barHeight.
	 */
	private int screenHeight;
	
	/**
	 * How far above the top, in pixels, a drag may pull the content.
	 */
	private float maxOverScroll = 400;
	private int mMaximumVelocity;
	private int mMinimumVelocity;
	private Context context;
	
	public VerticalScrollView(Context context) {
		this(context,null);
	}
	
	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		mScroller = new Scroller(context);
		setWillNotDraw(false);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		getBarHeight();
		screenHeight = screenHeight - barHeight;

		// Both children start at one screen high until adjustFirstViewHeight or selectTabHeight
		// change them.
		contentOffset = screenHeight;
		currentHeight = contentOffset;
		
		firstViewBottomHeight = context.getResources().getDimensionPixelSize(R.dimen.rtfn_detail_first_view_bottom_height);
		threshold = screenHeight / 6;
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}
	
	/**
	 * Largest first-view height measured so far; it is kept across calls.
	 */
	private int lastMeasuredHeight;
	private ScrollListener scrollListener;
	private int currentHeight;
	/**
	 * Per-tab heights measured once and cached; 0 means not yet measured.
	 */
	private int tabHeight0;
	private int tabHeight1;
	private int tabHeight2;
	/**
	 * Measures the view with no limits, keeps the largest height seen, caps it at 2.5 screens,
	 * then subtracts height minus 50dp, with one screen as the lower limit. Example: screen 1700,
	 * measured 2000, height 600, and 50dp = 150 px gives 2000 - 450 = 1550, which is raised to
	 * 1700.
	 */
	public void adjustFirstViewHeight(final ViewGroup firstView, int height){
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		firstView.measure(w, h);	
		int currentMeasuredHeight = firstView.getMeasuredHeight();
		
		if(lastMeasuredHeight < currentMeasuredHeight){
			lastMeasuredHeight = currentMeasuredHeight;
		}
		// Above two screens, the current measurement replaces the stored maximum, which the next
		// check may still cap.
		if(lastMeasuredHeight > screenHeight * 2){
			lastMeasuredHeight = firstView.getMeasuredHeight();
		}
		
		if(lastMeasuredHeight > screenHeight*2.5){
			lastMeasuredHeight = (int) (screenHeight*2.5);
		}
		contentOffset = lastMeasuredHeight;
		contentOffset = contentOffset - (height - Utils.dip2px(context, 50));
		
		if(contentOffset < screenHeight){
			contentOffset = screenHeight;
		}
		requestLayout();
	}
	
	/**
	 * Height is measured the first time a tab is selected and reused after that, even if its
	 * content changes; positions other than 0 to 2 keep the previous height.
	 */
	public void selectTabHeight(final ViewGroup pager, int position){
		switch(position){
		case 0:
			if(tabHeight0 == 0){
				tabHeight0 = measureViewHeight(pager) + headerHeight;
			}
			currentHeight = tabHeight0;
			break;
		case 1:
			if(tabHeight1 == 0){
				tabHeight1 = measureViewHeight(pager) + headerHeight;
			}
			currentHeight = tabHeight1;
			break;
		case 2:
			if(tabHeight2 == 0){
				tabHeight2 = measureViewHeight(pager) + headerHeight;
			}
			currentHeight = tabHeight2;
			break;
		}
		if(currentHeight < screenHeight){
			currentHeight = screenHeight;
		}
		requestLayout();
	}
	
	private void resetLayout(){
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {		
		// Draws the children in order, then updates the scroll state, so the state follows every
		// frame, including Scroller animation frames.
		long drawingTime = getDrawingTime();
		int count = getChildCount();

		for (int i = 0; i < count; i++) {
			drawChild(canvas, getChildAt(i), drawingTime);
		}
		
		updateScrollState();
	}

	/**
	 * 每次绘制后更新滚动状态
	 */
	private void updateScrollState(){
		// Example with screen 1800, contentOffset 1800, threshold 300 and footer 120: topThreshold
		// 2100, bottomThreshold 3300, morelinkBottomThreshold 3480.
		int scrollHeight = getScrollY();
		int currentBottomHeight = scrollHeight + screenHeight; 
		int topThreshold = contentOffset + threshold;
		int bottomThreshold = contentOffset + screenHeight - threshold;
		int morelinkBottomThreshold = contentOffset + screenHeight - footerHeight;

		// The bottom edge is between one screen (scrollY at least 0) and contentOffset plus
		// firstViewBottomHeight.
		if(currentBottomHeight <= contentOffset + firstViewBottomHeight  && currentBottomHeight >= screenHeight){//在第一屏
			currentState = STATE_FIRST;
		} else if(currentBottomHeight > contentOffset + firstViewBottomHeight  && currentBottomHeight < topThreshold && currentState == STATE_FIRST){
			currentState = STATE_FIFTH;
		} else if(currentBottomHeight >= topThreshold && (currentState == STATE_FIRST || currentState == STATE_FIFTH)){
			currentState = STATE_THIRD;
		} else if(currentBottomHeight >= topThreshold && currentBottomHeight < bottomThreshold && (currentState == BOTTOM || currentState == STATE_SIXTH)){
			currentState = STATE_FOURTH;
		} else if(currentBottomHeight >= bottomThreshold && currentBottomHeight < morelinkBottomThreshold  && currentState == BOTTOM ){
			currentState = STATE_SIXTH;
		} else if(currentBottomHeight >= morelinkBottomThreshold ){//底部
			currentState = BOTTOM;
		}
		
		if (scrollListener != null) {
			// Called after every draw, even when scrollY has not changed.
			scrollListener.onScroll(scrollHeight);
		}
		
		// Below means scrollY is under contentOffset minus footerHeight, for example under 1680 in
		// the example above.
		if(scrollHeight < contentOffset - footerHeight){
			if (scrollListener != null) {
				scrollListener.onBelowThreshold();
			}
		} else {
			if (scrollListener != null) {
				scrollListener.onAboveThreshold();
			}
		}
	}
	
	@Override
	public void computeScroll() {
		// Moves to the Scroller's current position and asks for another frame until the animation
		// is done; from API 17 the redraw is timed with the next animation frame.
		if (mScroller.computeScrollOffset()) {
			// 产生了动画效果，每次滚动一点
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			scrollTo(x, y);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			    postInvalidate();
			} else {
			    postInvalidateOnAnimation();
            }
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once dragging has started, move events are taken from the children.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE
				&& touchState != 0) {
			return true;
		}

		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if(multiTouch){
				return false;
			}
			if (touchState == 0) {
				startDragIfMoved(y);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// A touch that lands while an animation is running starts in the dragging state at
			// once.
			touchState = mScroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			disableChildrenCache();
			touchState = 0;
			multiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			multiTouch = false;
			break;
		}
		// Never intercepts while more than one pointer is down.
		return multiTouch ? false : touchState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		// Largest normal scrollY, for example 1800 + 3000 - 1800 = 3000.
		int contentHeight = contentOffset + currentHeight - screenHeight;
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			if(touchState == 0){
				startDragIfMoved(y);
			}else if (touchState == 1) {
				// Positive when the finger moves up, which scrolls the content up.
				int deltaY = (int) (mLastMotionY - y);
				mLastMotionY = y;
				int currentY = getScrollY();
				if((currentY >= 0  && currentY <= contentHeight) || 
				   (currentY < 0 && Math.abs(deltaY + currentY) < maxOverScroll)){
					deltaY /= 1;
				}else if(currentY < 0 && deltaY + currentY <= -maxOverScroll){
					deltaY = Math.abs(currentY) - (int)maxOverScroll;
				}
				
				if (currentY < -maxOverScroll) {
					scrollTo(0, -(int)maxOverScroll);
				} else {
					scrollBy(0, deltaY);
				}
				setScrollingCacheEnabled(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == 1) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity is in pixels per 100 ms and is positive when the finger moves down.
				velocityTracker.computeCurrentVelocity(100, mMaximumVelocity);

				int initialVelocity = (int) velocityTracker.getYVelocity();
				int currentY = getScrollY();

				boolean fructration = false;
				if(currentY < 0){
					// Pulled down more than three quarters of maxOverScroll (300 px here): the
					// listener is notified and the content stays where it is; otherwise it returns
					// to 0 over |currentY|/2 ms.
					if(currentY < -maxOverScroll*3/4){
						if (scrollListener != null) {
							scrollListener.onOverScroll(currentY);
						}
						fructration = true;
					} else {
						smoothScrollTo(currentY, -currentY, Math.abs(currentY / 2));
					}
				} else if(currentY > contentHeight){//滑动超出底部
					smoothScrollTo(currentY, contentHeight - currentY, Math.abs((contentHeight - currentY) / 2));
				}

				if(fructration){
					if (mVelocityTracker != null) {
						mVelocityTracker.recycle();
						mVelocityTracker = null;
					}
					touchState = 0;
					break;
				}
				
				// Still runs after a bounce started above; a startScroll call in a case below
				// replaces that bounce.
				switch (currentState) {
				case STATE_FIRST://第一屏
					// Only a fast enough release moves the content; a slow one leaves it where it
					// is.
					if (Math.abs(initialVelocity) > mMinimumVelocity) {
						if(initialVelocity > 0){//down
							smoothScrollTo(currentY, -currentY, Math.abs(currentY / 2));
						} else {//up
							 // Scrolls so the bottom edge lands at the end of the first-screen
							 // band.
							 int deltaY = contentOffset + firstViewBottomHeight - currentY - screenHeight;
							 smoothScrollTo(currentY, deltaY, Math.abs(deltaY / 2));
						}
					}
					break;
				case BOTTOM:
					if (Math.abs(initialVelocity) > mMinimumVelocity) {
						if (initialVelocity > 0) {
							// A downward fling snaps to contentOffset minus footerHeight; an
							// upward one flings toward contentHeight.
							int deltaY = contentOffset - currentY - footerHeight;
							smoothScrollTo(currentY, deltaY, Math.abs(deltaY / 2));
						} else {
							fling(Math.abs(initialVelocity), contentHeight);
						}
					}
					break;
				case STATE_THIRD: case STATE_SIXTH: {
					// Snaps to contentOffset minus footerHeight whatever the velocity.
					int deltaY = contentOffset - currentY - footerHeight;
					smoothScrollTo(currentY, deltaY, Math.abs(deltaY / 2));
					if (scrollListener != null) {
						scrollListener.onBottomReached();
					}
					break;
				}
                case STATE_FOURTH:
                    // Snaps so the bottom edge lands exactly at contentOffset.
                    int deltaY = contentOffset - currentY - screenHeight;
                    smoothScrollTo(currentY, deltaY, Math.abs(deltaY / 2));
                    if (scrollListener != null) {
                        scrollListener.onTopReached();
                    }
                    break;
				case STATE_FIFTH:
					deltaY = contentOffset + firstViewBottomHeight - currentY - screenHeight;
	                smoothScrollTo(currentY, deltaY, Math.abs(deltaY / 2));
					break;
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}

			}
			touchState = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}

		return true;
	}

	/**
	 * Duration is in milliseconds; callers pass half the distance, so 600 px takes 300 ms.
	 */
	private void smoothScrollTo(int fromY, int deltaY, int duration) {
		mScroller.startScroll(0, fromY, 0, deltaY, duration);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        postInvalidate();
	    } else {
	        postInvalidateOnAnimation();
	    }
	}

	private void fling(int velocity, int maxY) {
		int currentY = getScrollY();//真实scroll距离
		int remaindHeightMiddle = maxY - currentY;
		int deltaY = getOverScrollOffset(velocity);

		// The distance is limited to what remains before maxY, and the duration in ms equals the
		// distance.
		deltaY = deltaY <= remaindHeightMiddle ? deltaY : remaindHeightMiddle;
		smoothScrollTo(currentY, deltaY, Math.abs(deltaY));
	}

	private int getOverScrollOffset(int velocity) {
		// Example: velocity 400 becomes 50, and 50 * 50 / 10 gives 250 px.
		velocity = velocity / 8;
		return velocity * velocity / 10;
	}

	private void startDragIfMoved(float y) {
		int yDiff = (int) Math.abs(y - mLastMotionY);
		boolean yMoved = yDiff > mTouchSlop * 2;
		if (yMoved) {
			touchState = 1;
			enableChildrenCache();
		}
	}
	
	private void enableChildrenCache() {
		setChildrenDrawingCacheEnabled(true);
	    setChildrenDrawnWithCacheEnabled(true);
	}	
	
	/**
	 * Only turns off drawing children from cache; each child's own cache setting stays as it is.
	 */
	private void disableChildrenCache(){
		setChildrenDrawnWithCacheEnabled(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Needs at least two children; with fewer, getChildAt returns null and measuring throws.
		// Children after index 1 are not measured here.
		getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentOffset, MeasureSpec.EXACTLY));
		getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int y = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childHeight = child.getMeasuredHeight();
				child.layout(0, y, child.getMeasuredWidth(), y + childHeight);
				y += childHeight;
			}
		}
	}

	private void getBarHeight(){
		if(barHeight == 0){
			Rect frame = new Rect();  
			((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is used as the bar height; it is read again on later
			// calls only while the value is 0.
			barHeight = frame.top;
		}
	}
	
	/**
	 * 设置底部view用于计算高度
	 * @param view
	 */
	public void setFooterView(View view){
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		view.measure(w, h);	
		footerHeight = view.getMeasuredHeight();
	}
	
	public void setScrollListener(ScrollListener listener){
		scrollListener = listener;
	}
	
	/**
	 * Takes a quarter of the distance in ms; onTopReached is called when the animation starts, not
	 * when it ends.
	 */
	public void scrollToTop(){
		int currentY = getScrollY();
		smoothScrollTo(currentY, -currentY, Math.abs(currentY / 4));
		if (scrollListener != null) {
			scrollListener.onTopReached();
		}
	}
	
	/**
	 * Scrolls to contentOffset minus footerHeight; the listener is called when the animation
	 * starts.
	 */
	public void scrollToBottom(){
		int currentY = getScrollY();
		 int deltaY = contentOffset - currentY - footerHeight;
		 smoothScrollTo(currentY, deltaY, Math.abs(deltaY / 2));
		 if (scrollListener != null) {
			 scrollListener.onBottomReached();
		 }
	}
	
	/**
	 * 设置头部view用于计算高度
	 * @param header
	 */
	public void setHeaderView(View header){
		headerHeight = measureViewHeight(header);
	}
	
	public int measureViewHeight(final View view){
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
		return view.getMeasuredHeight();
	}
	
	/**
	 * Enable or disable caching of child views while panning
	 * @param enabled
	 */
	private void setScrollingCacheEnabled(boolean enabled) {
		if (scrollingCacheEnabled != enabled) {
			scrollingCacheEnabled = enabled;
			if (true) {
				final int size = getChildCount();
				for (int i = 0; i < size; ++i) {
					final View child = getChildAt(i);
					if (child.getVisibility() != GONE) {
						child.setDrawingCacheEnabled(enabled);
					}
				}
			}
		}
	}
	
	/**
	 * onScroll and the two threshold callbacks run after every draw; the others run on release or
	 * from scrollToTop and scrollToBottom.
	 */
	public interface ScrollListener{
		void onAboveThreshold();
		
		void onBelowThreshold();
		
		void onTopReached();
		
		void onBottomReached();
		
		void onOverScroll(int height);
		
		void onScroll(int scrollHeight);
	}
}
