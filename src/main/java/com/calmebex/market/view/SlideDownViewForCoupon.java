/*
 * An expandable panel that swaps a collapsed view and a content view in one frame without any
 * height animation: the arrow turns 180 degrees at once and the visibilities change immediately.
 * The arrow click toggles the expanded flag, which getShow reports, and one CouponExpandListener
 * hears each expand and collapse. addContentView here takes layout params and has no null case.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SlideDownViewForCoupon extends LinearLayout {

  private TextView label;
  private View collapsedView;
  private View contentView;
  private ImageView arrow;
  private FrameLayout contentContainer;
  /**
   * Changed only by the arrow click handler and reset; calling expand or collapse directly leaves
   * getShow reporting the old state.
   */
  private boolean expanded;
  private static final int INITIAL_OFFSET = 0;

  public SlideDownViewForCoupon(Context context) {
    this(context, null);
  }

  public SlideDownViewForCoupon(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = LayoutInflater.from(context).inflate(R.layout.rtfn_view_slide_down_for_coupon, this, true);
    initViews(view);
  }

  private void initViews(View view) {
    label = (TextView) view.findViewById(R.id.label);
    contentContainer = (FrameLayout) view.findViewById(R.id.contextView);
    arrow = (ImageView) view.findViewById(R.id.arrow);
    arrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (expanded) {
          collapse();
        } else {
          expand();
        }
        expanded = !expanded;
      }
    });
  }

  public void setLabel(String text) {
    label.setText(text);
    label.setVisibility(View.VISIBLE);
  }

  public void setArrow(Drawable drawable) {
    arrow.setImageDrawable(drawable);
  }

  public void setCollapsedView(View collapsedView, ViewGroup.LayoutParams collapsedViewParams) {
    this.collapsedView = collapsedView;
    contentContainer.addView(collapsedView, collapsedViewParams);
  }

  /**
   * The view is added first and then hidden, so the collapsed view shows until the first expand.
   */
  public void addContentView(View contentView,ViewGroup.LayoutParams expandedContentViewParams) {
    this.contentView = contentView;
    arrow.setVisibility(VISIBLE);
    contentContainer.addView(contentView, expandedContentViewParams);
    contentView.setVisibility(View.GONE);
  }

   public void expand() {
     ViewHelper.setPivotX(arrow, arrow.getMeasuredWidth() / 2.0f);
     ViewHelper.setPivotY(arrow, arrow.getMeasuredHeight() / 2.0f);
     // Zero duration turns the arrow at once, about the centre from its last measured size.
     ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, "rotation",0.0f, 180.0f);
     rotateAnimator.setDuration(0L);
     AnimatorSet  animatorSet = new AnimatorSet();
     animatorSet.play(rotateAnimator);
     animatorSet.start();
     collapsedView.setVisibility(View.GONE);
     contentView.setVisibility(View.VISIBLE);
    if(null!=expandListener){
      expandListener.onExpandStarted();
    }
  }

  /**
   * Rotates the arrow back to 0 degrees, then shows the collapsed view again.
   */
  public void collapse() {
    ViewHelper.setPivotX(arrow, arrow.getMeasuredWidth() / 2.0f);
    ViewHelper.setPivotY(arrow, arrow.getMeasuredHeight() / 2.0f);
    ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 180.0f, 0.0f);
    rotateAnimator.setDuration(0L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(rotateAnimator);
    animatorSet.start();
    contentView.setVisibility(View.GONE);
    collapsedView.setVisibility(View.VISIBLE);
    if(null!=expandListener){
      expandListener.onCollapseStarted();
    }
  }

  /**
   * Clicks only once a content view exists, so the toggle never runs without content to show.
   */
  public void performArrowClickIfReady() {
    if(null!=arrow&&null!=contentView){
      arrow.performClick();
    }
  }

  public boolean getShow()
  {
    return expanded;
  }

  private CouponExpandListener expandListener;
  public void setExpandListener(CouponExpandListener listener) {
    this.expandListener = listener;
  }

  public interface CouponExpandListener{
    void onCollapseStarted();
    void onExpandStarted();
  }

  /**
   * Removes every child. If expanded, it clears the flag first and then collapses the detached
   * views, which still notifies onCollapseStarted.
   */
  public void reset()
  {
    contentContainer.removeAllViews();
    if(expanded){
      expanded = false;
      collapse();
    }
  }
}
