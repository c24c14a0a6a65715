/*
 * Shows the middle home banner as a looping, auto-rotating ViewPager inside a RecyclerView row. On
 * the first bind, createViewHolder and bindViewHolder build one view per banner and wrap them in a
 * BannerPagerAdapter. With more than one banner the adapter gets a large virtual page count, and
 * the pager starts near its middle. Auto-scroll is a runnable posted on the shared Handler every
 * AUTO_SCROLL_DELAY_MS that reposts itself only while state is ACTIVE. onScrolled2 sets that state
 * from the pager's on-screen visibility, pause cancels the runnable, and resume reposts it.
 * currentPosition keeps the real banner index between binds.
 */
package com.calmebex.market.home.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.BannerPagerAdapter;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.BannerViewPager;
import com.calmebex.market.home.view.HomeBannerIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerRow extends BaseHomeRow implements BaseHomeRow.RowScrollListener, BannerViewPager.BannerClickListener {

    /**
     * 定义引用变量
     */
    private BannerViewPager bannerPager;
    /**
     * Created on the first bind only; later binds reuse it together with bannerItems.
     */
    private BannerPagerAdapter pagerAdapter;
    private ArrayList<BannerPagerAdapter.BannerItem> bannerItems;
    /**
     * Holds the real (modulo) index of the selected banner, written by PageChangeListener and used
     * by the next bind to return to the same banner.
     */
    private int currentPosition;

    /**
     * 自动轮播使用的Handler
     */
    private Handler mHandler;

    /**
     * 延迟滚动对象
     */
    private RowScrollListener scrollListener;
    /**
     * Kept so startAutoScroll can test visibility when a bind finishes.
     */
    private RecyclerView mRecyclerView;

    /**
     * The constructor is private, so rows are built through create. scrollListener points at this
     * row, which makes the auto-scroll runnable call this row's onAutoScroll.
     */
    private BannerRow(Context context, HomeBlock homeBlock, HomeRowListener rowListener, Handler handler,RecyclerView recyclerView) {
        super(context, homeBlock, rowListener);
        mHandler = handler;
        scrollListener = this;
        mRecyclerView=recyclerView;
    }


    public static BannerRow create(Context context, HomeBlock homeBlock, HomeRowListener rowListener, Handler handler,RecyclerView recyclerView) {
        BannerRow row = new BannerRow(context, homeBlock, rowListener, handler,recyclerView);
        return row;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_middle_banner_module_body, parent);
        BannerViewHolder bannerViewHolder= new BannerViewHolder(rootView);
        // Height is screen width × 180 / 750 in integer math; a 1080 px wide screen gives 194400 /
        // 750 = 259 px. mContext is cast to Activity, so the row must be built with an Activity
        // context or this throws ClassCastException.
        bannerViewHolder.itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,DeviceInfo.getInstance().getScreenWidth((Activity) mContext)*180/750));
        return bannerViewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null && holder instanceof BannerViewHolder && bindEnabled) {
            BannerViewHolder mHolder = (BannerViewHolder) holder;
            List<HomeBanner> banners = block.getBannerList();

            // Refreshed on every bind so scrollToNext and isVisibleOnScreen act on the pager that
            // is currently bound.
            bannerPager = mHolder.bannerPager;

            if (!StringUtils2.getInstance().isEmpty(banners)) {

                if (StringUtils2.getInstance().isNull(pagerAdapter)) {

                    bannerItems = new ArrayList<>();
                    for (int i = 0; i < banners.size(); i++) {
                        HomeBanner banner = banners.get(i);
                        // Each banner gets its own inflated view. Its tag holds the HomeBanner,
                        // which onItemClick later passes to the listener.
                        SimpleDraweeView draweeView = (SimpleDraweeView) inflater.inflate(R.layout.rtfn_home_banner_item, null);

                        loadImage(draweeView, banner.getPicUrl());
                        draweeView.setTag(banner);

                        bannerItems.add(new BannerPagerAdapter.BannerItem(draweeView, banner.getPicUrl()));
                    }

                    if (bannerItems.size() != 1) {
                        mHolder.indicatorView.setCount(bannerItems.size());
                    }

                    // A single banner gets a count of 1 and does not loop. Otherwise the count is
                    // 100000 virtual pages that map back onto the real banners.
                    pagerAdapter = new BannerPagerAdapter(1 == bannerItems.size() ? 1 : 100000, bannerItems, inflater);
                }

                // Runs on every bind, not only the first, so a recycled holder's indicator also
                // receives the count.
                if (bannerItems.size() != 1) {
                    mHolder.indicatorView.setCount(bannerItems.size());
                }

                pagerAdapter.setIndicatorView(mHolder.indicatorView);

                mHolder.bannerPager.setAdapter(pagerAdapter);
                // A new listener is attached on every bind, holding the real count used to fold
                // virtual positions back to real indices.
                mHolder.bannerPager.setOnPageChangeListener(new PageChangeListener(pagerAdapter.getRealCount()));

                // Starts near the middle of the virtual range on a multiple of the real count plus
                // the saved real index, so a first bind shows banner 0. With 3 banners: 100000 / 6
                // = 16666, and 3 × 16666 = 49998, where 49998 % 3 = 0.
                if (pagerAdapter.getRealCount() > 0) {
                    int real = pagerAdapter.getCount() / (pagerAdapter.getRealCount() * 2);
                    // With 3 banners and a saved real index of 2, this gives 49998 + 2 = 50000.
                    // With 1 banner the adapter count is 1, so 1 / 2 = 0 and the position becomes
                    // 0.
                    currentPosition = pagerAdapter.getRealCount() * real + currentPosition % pagerAdapter.getRealCount();
                }

                mHolder.bannerPager.setCurrentItem(currentPosition);
                // Routes the pager's item clicks to onItemClick.
                mHolder.bannerPager.setListener(this);
                state = State.ACTIVE;
                // Although state was just set to ACTIVE, startAutoScroll checks visibility again
                // first, so a bind that happens off screen leaves the row frozen.
                startAutoScroll(mRecyclerView);
            }

        }

    }

    @Override
    public int getViewType() {
        return Type.HOME_BANNER_MIDDLE.getValue();
    }

    /**
     * 重新开始时调用此方法
     */
    @Override
    public void resume() {
        // Removing before posting keeps a single pending auto-scroll instead of two timers running
        // side by side.
        if (State.ACTIVE == state) {
            mHandler.removeCallbacks(autoScrollRunnable);
            mHandler.postDelayed(autoScrollRunnable, AUTO_SCROLL_DELAY_MS);
        }
    }

    /**
     * viewpager item 点击事件响应
     * @param view
     */
    @Override
    public void onItemClick(View view) {
        // Action code 2 matches BaseHomeRow.ACTION_ITEM_CLICK. The view's tag is the HomeBanner
        // set during bind.
        clickListener.onItemAction(view, 2, new Object[] { view.getTag() });
    }


    /**
     * 暂停时调用此方法
     */
    @Override
    public void pause() {
        // State is left unchanged, so a later resume can restart rotation if the row was ACTIVE.
        mHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onAutoScroll() {
        scrollToNext();
    }

    @Override
    public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
        recyclerView.getHitRect(hitRect);
        final boolean visibleOnScreen = isVisibleOnScreen(hitRect);
        // Switching to FREEZE does not remove the pending runnable. It stops the loop because the
        // runnable does not repost itself.
        state = visibleOnScreen ? State.ACTIVE : State.FREEZE;
    }

    //===============================================
    // 自动播放
    //===============================================
    private State state = State.FREEZE;

    private final Rect hitRect = new Rect();

    public boolean isVisibleOnScreen(Rect hitRect) {
        // getLocalVisibleRect returns true when any part of the pager is not clipped, and it
        // writes that visible area into hitRect.
        return bannerPager != null && bannerPager.getLocalVisibleRect(hitRect);
    }

    /**
     * When state is not ACTIVE it returns without reposting, which ends the loop until resume or
     * startAutoScroll posts it again.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (State.ACTIVE == state) {
                scrollListener.onAutoScroll();
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, AUTO_SCROLL_DELAY_MS);
            }
        }
    };

    public void scrollToNext() {
        if (bannerPager != null) {
            BannerPagerAdapter bannerPagerAdapter = (BannerPagerAdapter) bannerPager.getAdapter();
            if (bannerPagerAdapter == null || bannerPagerAdapter.getCount() == 0) {
                return;
            }
            // Wraps to 0 after the last virtual page: with a count of 100000, page 99999 moves to
            // 0. With one banner, (0 + 1) % 1 = 0, so the pager stays put.
            int position = (bannerPager.getCurrentItem() + 1) % bannerPagerAdapter.getCount();
            bannerPager.setCurrentItem(position);
        }
    }

    private void onPageChanged(int oldPosition, int newPosition) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) bannerPager.getAdapter();
        if (adapter != null) {

            int count = adapter.getCount();

            // Both values are real indices from PageChangeListener. The indicator is updated only
            // when both fall below the adapter's count.
            if (count > oldPosition && count > newPosition) {
                adapter.updateIndicator(oldPosition, newPosition); // 刷新indicator
            }

        }
    }

    /**
     * 自动播放开始
     *
     * @param recyclerView
     */
    private void startAutoScroll(RecyclerView recyclerView) {

        // Called with zero deltas only to refresh state from the pager's current visibility.
        onScrolled2(recyclerView, 0, 0);
        if (BaseHomeRow.State.ACTIVE == state) {
            mHandler.removeCallbacks(autoScrollRunnable);
            mHandler.postDelayed(autoScrollRunnable, BaseHomeRow.AUTO_SCROLL_DELAY_MS);
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0, so each newly attached listener assumes the first indicator dot was
         * selected before.
         */
        private int lastPosition = 0;
        private int size;

        public PageChangeListener(int size) {
            this.size = size;
        }

        @Override
        public void onPageSelected(int position) {

            if (size > 0) {
                // With 3 banners, virtual page 50000 gives real index 2.
                position = position % size; // 获取真实位置
            }

            onPageChanged(lastPosition, position);
            this.lastPosition = position;

            // Saves the real index on the row, so the next bind can work out a matching virtual
            // page.
            currentPosition = lastPosition;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Looks up the pager and indicator views once when the holder is created, for bindViewHolder
     * to reuse.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewPager bannerPager;
        public HomeBannerIndicatorView indicatorView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.bannerPager = (com.calmebex.market.home.view.BannerViewPager)
                    itemView.findViewById(R.id.banner);
            this.indicatorView = (HomeBannerIndicatorView)
                    itemView.findViewById(R.id.indicator);
        }
    }


}
