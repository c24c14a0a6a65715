/*
 * An expandable panel whose arrow toggles between a collapsed view and a content view. It animates
 * the content's layout height from the collapsed view's height up to the content's measured
 * height, or back down, while the arrow turns 180 degrees over 500 ms. The content height is
 * remeasured on every expand, and one ConcessionsExpandListener is told when each animation
 * starts. Both views must be set before the first expand.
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
import com.calmebex.market.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SlideDownViewForConcessions extends LinearLayout {

  private TextView label;
  private View collapsedView;
  private View contentView;
  private ImageView arrow;
  private FrameLayout contentContainer;
  /**
   * Changed only by the arrow click handler and expandAndMark; calling expand or collapse directly
   * leaves it as it was.
   */
  private boolean expanded;

  private int contentHeight;

  public SlideDownViewForConcessions(Context context) {
    this(context, null);
  }

  public SlideDownViewForConcessions(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = LayoutInflater.from(context).inflate(R.layout.rtfn_view_slide_down_for_concessions, this, true);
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

  public void addContentView(View contentView) {
    if(contentView == null){
      //如果为空，则不显示图标
      arrow.setVisibility(GONE);
    }else{
      this.contentView = contentView;
      arrow.setVisibility(VISIBLE);
      contentView.setVisibility(View.GONE);
      contentContainer.addView(contentView);
    }
  }

  /**
   * Each frame writes the animated int into the view's layout height and reapplies the params, so
   * the view must already have params, as it does once added to the container.
   */
  public ValueAnimator createHeightAnimator(final View view, int start, int end) {
    ValueAnimator animator = ValueAnimator.ofInt(start, end);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value;
        view.setLayoutParams(layoutParams);
      }
    });
    return animator;
  }

  public void expand() {
    collapsedView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
    // Measured on every expand, so changes to the content since the last expand are picked up.
    contentHeight = Utils.measureViewHeight(contentView);
    // For example, it grows from a collapsed height of 40 to a measured 200, with the content
    // already visible so it grows in place.
    ValueAnimator heightAnimator = createHeightAnimator(contentView, collapsedView.getMeasuredHeight(),
        contentHeight);
    // Uses the last measured size, so the turn is about the centre only once the arrow has been
    // measured.
    ViewHelper.setPivotX(arrow, arrow.getMeasuredWidth() / 2.0f);
    ViewHelper.setPivotY(arrow, arrow.getMeasuredHeight() / 2.0f);
    ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 0.0f, 180.0f);
    rotateAnimator.setDuration(500L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(heightAnimator).with(rotateAnimator);
    animatorSet.start();
    if(null!=expandListener){
      expandListener.onExpandStarted(contentHeight);
    }
  }

  public void collapse() {
    ValueAnimator heightAnimator = createHeightAnimator(contentView, contentHeight,
        collapsedView.getMeasuredHeight());
    // Visibility swaps at the end, so the content stays visible while it shrinks.
    heightAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animator) {
        contentView.setVisibility(View.GONE);
        collapsedView.setVisibility(View.VISIBLE);
      }
    });
    ViewHelper.setPivotX(arrow, arrow.getMeasuredWidth() / 2.0f);
    ViewHelper.setPivotY(arrow, arrow.getMeasuredHeight() / 2.0f);
    ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 180.0f, 0.0f);
    rotateAnimator.setDuration(500L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(heightAnimator).with(rotateAnimator);
    animatorSet.start();
    if(null!=expandListener){
      expandListener.onCollapseStarted();
    }
  }

  /**
   * Opens the panel and sets expanded to true rather than toggling it, so calling this while
   * already open keeps the flag true and replays the expand animation.
   */
  public void expandAndMark(){
    expand();
    expanded = true;
  }

  private ConcessionsExpandListener expandListener;
  public void setExpandListener(ConcessionsExpandListener listener) {
    this.expandListener = listener;
  }

  public interface ConcessionsExpandListener{
    void onCollapseStarted();
    void onExpandStarted(int contentHeight);
  }
}
