/*
 * Builds an expandable panel from an inflated layout holding a label, an arrow and a frame, into
 * which the caller puts a collapsed view and a content view that overlap. Clicking the arrow
 * toggles which of the two is visible, flips the arrow 180 degrees at once, and reports through an
 * ArrowClickListener and an ExpandStateListener. setCollapsedView and a non-null addContentView
 * must come before the first click, since expand and collapse use both views. contentHeight is
 * measured on the first expand and kept until reset.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class SlideDownView extends LinearLayout {

  private TextView label;
  private View collapsedView;
  private View contentView;
  private ImageView arrow;
  private FrameLayout contentContainer;
  /**
   * True while the content view is shown; only the arrow click handler and reset change it.
   */
  private boolean expanded;
  private ExpandStateListener expandStateListener;//展开收起状态监听
  private ArrowClickListener arrowClickListener;//点击事件监听
  private static final int INITIAL_OFFSET = 0;
  private Context mContext;

  /**
   * Zero means not measured yet; expand fills it once and reset clears it.
   */
  private int contentHeight;//内容高度

  /** 解决一直回调的问题**/
  private int layoutPassCount =0;



  public SlideDownView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    View view = LayoutInflater.from(context).inflate(R.layout.rtfn_view_slide_down, this, true);
    initViews(view);
  }

  public SlideDownView(Context context) {
    this(context, null);
  }

  private void initViews(View view) {
    label = (TextView) view.findViewById(R.id.label);
    contentContainer = (FrameLayout) view.findViewById(R.id.contextView);
    arrow = (ImageView) view.findViewById(R.id.arrow);
    arrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener callbacks run before expanded is flipped, so during onArrowClicked,
        // onCollapsed and onExpanded it still holds the old state.
        if (arrowClickListener != null) {
          arrowClickListener.onArrowClicked();
        }
        //若expanded展开状态（可收起），点击时收起
        if (expanded) {
          collapse();
          if (arrowClickListener != null)
          arrowClickListener.onCollapsed();
        } else {
          //expanded不展开状态（可展开），点击时展开
          expand();
          if (arrowClickListener != null)
          arrowClickListener.onExpanded();
        }
        expanded = !expanded;
      }
    });
  }

  public void setLabel(String text) {
    label.setText(text);
    label.setVisibility(View.VISIBLE);
  }

  /**
   * Each global layout pass increments layoutPassCount. A non-zero measured width is passed to the
   * callback once, and then the listener is removed. Empty text removes the listener at once.
   * After five passes still at zero width, the listener is dropped without a callback. Calling
   * this again resets the count, which all such listeners share.
   */
  public void setLabelWithWidthCallback(final String text, final LabelWidthCallback callback) {
    label.setText(text);
    label.setVisibility(View.VISIBLE);
    layoutPassCount = 0;
    ViewTreeObserver vto = label.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        layoutPassCount++;
        if (!StringUtils.isEmpty(text)) {
          if(label.getMeasuredWidth()!=0){
            callback.onLabelWidthMeasured(label.getMeasuredWidth());
          }else if(layoutPassCount>=5){
            // Still zero width on the fifth pass, so give up and stop running on every layout.
            try {
              Utils.removeGlobalLayoutListener(label.getViewTreeObserver(), this);
            }catch (Exception e){

            }
            return;
          }else{
            return;
          }
        } else {
          Utils.removeGlobalLayoutListener(label.getViewTreeObserver(), this);
          return;
        }
        Utils.removeGlobalLayoutListener(label.getViewTreeObserver(), this);
      }
    });
  }

  /**
   * Returns the width that Utils.measureViewWidth reports for the label after the new text is set.
   */
  public int setLabelAndMeasure(String text) {
    label.setText(text);
    label.setVisibility(View.VISIBLE);
    return Utils.measureViewWidth(label);
  }

  /**
   * Centres the arrow vertically on the collapsed view with a top margin of half the height
   * difference; for example, heights 60 and 20 give 20. Nothing changes when either height is zero
   * or the arrow is not shorter. The cast requires the arrow's parent to use RelativeLayout
   * params.
   */
  public void alignArrowWithCollapsedView() {
    int collapsedViewHeight = Utils.measureViewHeight(collapsedView);
    int arrowViewHeight = Utils.measureViewHeight(arrow);
    if (collapsedViewHeight != 0 && arrowViewHeight != 0) {
      int topMargin = (collapsedViewHeight - arrowViewHeight) / 2;
      if (topMargin > 0) {
        ((RelativeLayout.LayoutParams) arrow.getLayoutParams())
            .setMargins(0, topMargin, 0, 0);
      }
    }
  }

  /**
   * Same centring as alignArrowWithCollapsedView, measured against the label instead.
   */
  public void alignArrowWithLabel() {
    int collapsedViewHeight = Utils.measureViewHeight(label);
    int arrowViewHeight = Utils.measureViewHeight(arrow);
    if (collapsedViewHeight != 0 && arrowViewHeight != 0) {
      int topMargin = (collapsedViewHeight - arrowViewHeight) / 2;
      if (topMargin > 0) {
        ((RelativeLayout.LayoutParams) arrow.getLayoutParams())
            .setMargins(0, topMargin, 0, 0);
      }
    }
  }

  public interface LabelWidthCallback
  {
    void onLabelWidthMeasured(int width);
  }

  public void setLabelStyle(String text, Drawable background, int textColor) {
    label.setText(text);
    label.setBackgroundDrawable(background);
    label.setTextColor(textColor);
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
   * A null view only hides the arrow and keeps any earlier contentView. Otherwise the content
   * starts GONE, so the collapsed view shows first.
   */
  public void addContentView(View contentView) {
    if(contentView == null){
      //如果为空，则不显示图标
      arrow.setVisibility(GONE);
    } else {
      this.contentView = contentView;
      arrow.setVisibility(VISIBLE);
      contentView.setVisibility(View.GONE);
      contentContainer.addView(contentView);
    }
  }

  private ValueAnimator createHeightAnimator(final View view, int start, int end) {
    ValueAnimator animator = ValueAnimator.ofInt(start, end);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
      }
    });
    return animator;
  }

  /**
   * 展开
   */
 private void expand() {
    collapsedView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
    // Measured only on the first expand after construction or reset; later expands reuse the
    // cached height.
    if(0 == contentHeight){
      contentHeight = Utils.measureViewHeight(contentView);
    }
     // The pivot at the arrow's centre makes the 180-degree turn flip it in place, and zero
     // duration makes the turn instant.
     ViewHelper.setPivotX(arrow, Utils.measureViewWidth(arrow) / 2.0f);
     ViewHelper.setPivotY(arrow, Utils.measureViewHeight(arrow) / 2.0f);
    ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, "rotation",
            0.0f, 180.0f);
    rotateAnimator.setDuration(0L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(rotateAnimator);
    animatorSet.start();
    if(null!=expandStateListener){
      expandStateListener.onExpandStarted(contentHeight);
    }
 }

  /**
   * 收起
   */
  private void collapse() {
    ValueAnimator heightAnimator = createHeightAnimator(contentView, contentHeight,
        collapsedView.getMeasuredHeight());
    // The visibility swap is hooked to the height animator's start, so the content hides as soon
    // as the set starts.
    heightAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animator) {
        contentView.setVisibility(View.GONE);
        collapsedView.setVisibility(View.VISIBLE);
      }
    });
    ViewHelper.setPivotX(arrow, Utils.measureViewWidth(arrow) / 2.0f);
    ViewHelper.setPivotY(arrow, Utils.measureViewHeight(arrow) / 2.0f);
    ValueAnimator rotateAnimator = ObjectAnimator.ofFloat(arrow, "rotation", 180.0f, 0.0f);
    rotateAnimator.setDuration(0L);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.play(heightAnimator).with(rotateAnimator);
    animatorSet.start();
    if(null!=expandStateListener){
      expandStateListener.onCollapseStarted();
    }
  }

  /**
   * Returns View.performClick's result, which is true here because initViews always sets a click
   * listener.
   */
  public boolean performArrowClick() {
    return arrow.performClick();
  }

  public void setExpandStateListener(ExpandStateListener listener) {
    this.expandStateListener = listener;
  }

  /**
   * Removes every child from the frame and clears the cached height. If expanded, it clears the
   * flag first and then runs collapse on the detached views, which still notifies
   * onCollapseStarted. The arrow's visibility is left as it was.
   */
  public void reset()
  {
    contentContainer.removeAllViews();
    contentHeight = 0;
    if(expanded){
      expanded = false;
      collapse();
    }
  }

  public void setArrowVisibility(int vis){
    arrow.setVisibility(vis);
  }

  public void setArrowCLickListener(ArrowClickListener arrowClickListener){
    this.arrowClickListener=arrowClickListener;
  }

  public interface ExpandStateListener{
    void onExpandStarted(int contentHeight);

    void onCollapseStarted();
  }

  public interface ArrowClickListener{
    void onExpanded();

    void onCollapsed();

    void onArrowClicked();
  }
}
