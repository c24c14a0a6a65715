/*
 * Shows a row of star images that the user rates by tapping or dragging, and reports the chosen
 * count to a listener. setSize must run first: it builds one ImageView per star, all using the
 * same selector drawable and all selected, so the starting count equals the star count. Touch
 * handling turns the touch x into a star number and passes it to updateStars. updateStars selects
 * the stars up to that number, deselects the rest and stores the number in selectedPosition. The
 * listener hears only type 1 updates, which come from finger up, cancel or setSelectedPosition.
 */
package com.calmebex.market.account.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;

public class CommentBigStarView extends LinearLayout {

    private Context mContext;
    private int mSize;
    private int starSpacing;
    private int selectedPosition;
    private OnStarStatusChangedListener statusListener;
    /**
     * These hold where the current gesture went down, so a move can be judged as mostly horizontal
     * or mostly vertical.
     */
    private float downX = 0;
    private float downY = 0;

    public CommentBigStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setSize(int num) {
        mSize = num;
        starSpacing = JsonConverter.getInstance().dip2px(mContext, 15);
        removeAllViews();

        int i = 1;
        while (i <= mSize) {
            View subView = createStarView(i);
            addView(subView);
            i++;
        }

        selectedPosition = mSize;
    }

    private View createStarView(int id) {
        ImageView star = new ImageView(mContext);

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // The first star gets no left margin, so spacing falls only between stars; the width split
        // in onTouchEvent relies on this.
        if (id == 1) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(starSpacing, 0, 0, 0);
        }

        star.setLayoutParams(lp);
        star.setImageResource(R.drawable.rtfn_comment_stars_selector);
        star.setSelected(true);

        return star;
    }

    public void setSelectedPosition(int position) {
        updateStars(position, 1);
    }

    /**
     * type：0-按下，1-抬起或直接设置（通知监听），2-滑动
     *
     * @param position 选中的星数
     * @param type     触发类型
     */
    public void updateStars(int position, int type) {
        // 选择前面的star
        for (int i = 1; i <= position; i++) {
            // Child i - 1 holds star i, so position must lie between 0 and mSize, because only
            // those children exist after setSize.
            View subView = getChildAt(i - 1);
            subView.setSelected(true);
        }

        // 未选择后面的star
        for (int i = position + 1; i <= mSize; i++) {
            View subView = getChildAt(i - 1);
            subView.setSelected(false);
        }

        selectedPosition = position;

        if (statusListener != null && type == 1) {
            statusListener.onStarChanged(selectedPosition);
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // Example: width 300, starSpacing 20 and five stars give starWidth (300 - 80) / 5 = 44.
        // Each star plus its gap then spans 64, so a touch at x 130 gives 130 / 64 + 1 = 3.
        int starWidth = (width - starSpacing * (mSize - 1)) / mSize;
        int pos;
        // A touch left or right of the view clamps to the first or last star, so dragging past
        // either end still gives a valid position.
        if (event.getX() < 0) {
            pos = 1;
        } else if (event.getX() > width) {
            pos = mSize;
        } else {
            pos = (int) event.getX() / (starWidth + starSpacing) + 1;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                updateStars(pos, 0);
                break;
            case MotionEvent.ACTION_UP:
                requestDisallowInterceptTouchEvent(false);
                updateStars(pos, 1);
                break;
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                // Cancel reports the last position stored during the gesture, not the cancelled
                // event's x.
                updateStars(selectedPosition, 1);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                // A mostly horizontal drag stops the parent from intercepting the rest of the
                // gesture; up and cancel hand control back.
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    requestDisallowInterceptTouchEvent(true);
                }
                updateStars(pos, 2);
                break;
        }

        // The event counts as consumed only while x lies strictly inside the view; outside that
        // range the default handling decides.
        if (event.getX() > 0 && event.getX() < width) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setOnStarStatusChangedListener(OnStarStatusChangedListener l) {
        statusListener = l;
    }

    public interface OnStarStatusChangedListener {
        void onStarChanged(int position);
    }

}
