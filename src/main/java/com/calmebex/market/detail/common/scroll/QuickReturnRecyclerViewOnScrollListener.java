package com.calmebex.market.detail.common.scroll;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll listener that hides or shows a header or footer view depending
 * on the scrolling direction.
 */
public class QuickReturnRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    private final QuickReturnViewType mQuickReturnViewType;
    private final View mHeader;
    private final int mMinHeaderTranslation;
    private final View mFooter;
    private final int mMinFooterTranslation;
    private final int mColumnCount;
    private final boolean mIsSnappable;

    private int mPrevScrollY = 0;
    /**
     * Kept between mMinHeaderTranslation (expected negative) and 0, and applied directly as the
     * header's translationY.
     */
    private int mHeaderDiffTotal = 0;
    /**
     * Kept between -mMinFooterTranslation and 0, and applied with its sign flipped, so the footer
     * moves down.
     */
    private int mFooterDiffTotal = 0;

    private List<RecyclerView.OnScrollListener> mExtraOnScrollListenerList = new ArrayList<>();
    /**
     * Starts false: tracking and snapping both stay off until setScroll(true).
     */
    private boolean isScroll = false;

    /**
     * @param builder for the QuickReturnRecyclerViewOnScrollListener
     */
    private QuickReturnRecyclerViewOnScrollListener(Builder builder) {
        this.mQuickReturnViewType = builder.mQuickReturnViewType;
        this.mHeader = builder.mHeader;
        this.mMinHeaderTranslation = builder.mMinHeaderTranslation;
        this.mFooter = builder.mFooter;
        this.mMinFooterTranslation = builder.mMinFooterTranslation;
        this.mColumnCount = builder.mColumnCount;
        this.mIsSnappable = builder.mIsSnappable;

    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Extra listeners are notified first, even while isScroll is false.
        for (RecyclerView.OnScrollListener extraOnScrollListener : mExtraOnScrollListenerList) {
            extraOnScrollListener.onScrollStateChanged(view, scrollState);
        }

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && mIsSnappable && isScroll) {

            // Example: min header translation -200 gives threshold 100. Hidden by 1..99 snaps back
            // to 0, by 100..199 snaps to -200. A fully shown or fully hidden header is left alone.
            final int headerSnapThreshold = -mMinHeaderTranslation / 2;
            // Integer division, e.g. 151 gives 75.
            final int footerSnapThreshold = mMinFooterTranslation / 2;

            switch (mQuickReturnViewType) {
                case HEADER:
                    if ((-mHeaderDiffTotal) > 0 && (-mHeaderDiffTotal) < headerSnapThreshold) {
                        final ObjectAnimator scrollUp = ObjectAnimator.ofFloat(mHeader, "translationY",
                                new float[]{mHeader.getTranslationY(), 0});
                        scrollUp.setDuration(100);
                        scrollUp.start();

                        // The total is set to the animation's end value, so the next onScrolled
                        // continues from the snapped position.
                        mHeaderDiffTotal = 0;
                    } else if ((-mHeaderDiffTotal) < (-mMinHeaderTranslation) && (-mHeaderDiffTotal) >= headerSnapThreshold) {
                        final ObjectAnimator scrollDown = ObjectAnimator.ofFloat(mHeader, "translationY",
                                new float[]{mHeader.getTranslationY(), mMinHeaderTranslation});
                        scrollDown.setDuration(100);
                        scrollDown.start();

                        mHeaderDiffTotal = mMinHeaderTranslation;
                    }
                    break;
                case FOOTER:
                    if ((-mFooterDiffTotal) > 0 && (-mFooterDiffTotal) < footerSnapThreshold) {
                        final ObjectAnimator scrollDown = ObjectAnimator.ofFloat(mFooter, "translationY",
                                new float[]{mFooter.getTranslationY(), 0});
                        scrollDown.setDuration(100);
                        scrollDown.start();

                        mFooterDiffTotal = 0;
                    } else if ((-mFooterDiffTotal) < mMinFooterTranslation && (-mFooterDiffTotal) >= footerSnapThreshold

                            ) {
                        final ObjectAnimator scrollUp = ObjectAnimator.ofFloat(mFooter, "translationY",
                                new float[]{mFooter.getTranslationY(), mMinFooterTranslation});
                        scrollUp.setDuration(100);
                        scrollUp.start();

                        mFooterDiffTotal = -mMinFooterTranslation;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        for (RecyclerView.OnScrollListener extraOnScrollListener : mExtraOnScrollListenerList) {
            extraOnScrollListener.onScrolled(view, dx, dy);
        }

        final int scrollY = QuickReturnUtils.getScrollY(view, mColumnCount);
        // Positive when content moves back toward the top, negative when scrolling further down.
        final int diff = mPrevScrollY - scrollY;

        // If we haven't scrolled or scrolling is disabled, do nothing
        if (diff != 0 && isScroll) {

            // BOTH and the other types fall to default, so nothing moves for them.
            switch (mQuickReturnViewType) {
                case HEADER:
                    // Keep the header within its min/max bounds (scrolling down
                    // means that the header should move up and therefore out of view)
                    if (diff < 0) {
                        // The header view has more room to scroll
                        mHeaderDiffTotal = Math.max(diff + mHeaderDiffTotal, mMinHeaderTranslation);
                    } else {
                        // If we are all the way past, put it at max
                        mHeaderDiffTotal = Math.min(
                                Math.max(diff + mHeaderDiffTotal, mMinHeaderTranslation), 0);
                    }
                    // set header
                    mHeader.setTranslationY(mHeaderDiffTotal);
                    break;
                case FOOTER:
                    // Keep the footer within its min/max bounds (scrolling down
                    // means that the footer should move down and therefore out of view)
                    if (diff < 0) {
                        // If we scroll down, the footer view has more room to scroll
                        mFooterDiffTotal = Math.max(diff + mFooterDiffTotal, -mMinFooterTranslation);
                    } else {
                        // If we are all the way past, put it at max, the 0 represents the highest
                        // possible translation of the footer view
                        mFooterDiffTotal = Math.min(
                                Math.max(diff + mFooterDiffTotal, -mMinFooterTranslation), 0);
                    }
                    // The sign is inverted so the footer moves down
                    // (positive translation) from the initial translation
                    mFooter.setTranslationY(-mFooterDiffTotal);
                    break;
                default:
                    break;
            }
        }

        // Updated even while isScroll is false, so enabling tracking later does not apply one
        // large jump.
        mPrevScrollY = scrollY;
    }

    /**
     * There is no removal, and adding the same listener twice makes it run twice.
     */
    public void registerExtraOnScrollListener(RecyclerView.OnScrollListener extraOnScrollListener) {
        mExtraOnScrollListenerList.add(extraOnScrollListener);
    }


    /**
     * Builder class for QuickReturnRecyclerViewOnScrollListener
     */
    public static class Builder {
        private final QuickReturnViewType mQuickReturnViewType;
        private View mHeader = null;
        /**
         * The default of 0 leaves no room to move, so the header stays in place. Pass a negative
         * value to let it hide.
         */
        private int mMinHeaderTranslation = 0;
        private View mFooter = null;
        /**
         * Expected positive. The default of 0 keeps the footer fixed.
         */
        private int mMinFooterTranslation = 0;
        private int mColumnCount = 1;
        private boolean mIsSnappable = false;

        public Builder(QuickReturnViewType quickReturnViewType) {
            mQuickReturnViewType = quickReturnViewType;
        }

        /**
         * Header view
         */
        public Builder header(View header) {
            this.mHeader = header;
            return this;
        }

        /**
         * Minimum translation of the header view
         */
        public Builder minHeaderTranslation(int minHeaderTranslation) {
            this.mMinHeaderTranslation = minHeaderTranslation;
            return this;
        }

        /**
         * Footer view
         */
        public Builder footer(View footer) {
            this.mFooter = footer;
            return this;
        }

        /**
         * Translation range of the footer view
         */
        public Builder minFooterTranslation(int minFooterTranslation) {
            this.mMinFooterTranslation = minFooterTranslation;
            return this;
        }

        /**
         * Column count, default is 1
         */
        public Builder columnCount(int columnCount) {
            this.mColumnCount = columnCount;
            return this;
        }

        /**
         * Determines if quick return views should snap to the closest end when scrolling stops.
         * Only used for HEADER and FOOTER.
         */
        public Builder isSnappable(boolean isSnappable) {
            this.mIsSnappable = isSnappable;
            return this;
        }

        /**
         * @return A completed QuickReturnRecyclerViewOnScrollListener
         */
        public QuickReturnRecyclerViewOnScrollListener build() {
            return new QuickReturnRecyclerViewOnScrollListener(this);
        }
    }
}
