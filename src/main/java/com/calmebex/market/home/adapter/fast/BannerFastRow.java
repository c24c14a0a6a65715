/*
 * Renders the home page's top banner carousel as a list row, with auto-advance, a page indicator
 * and a location link that fades as the list scrolls. bindViewHolder builds the banner pager
 * adapter once, starts the pager near the middle of a large page range and registers a scroll
 * listener on the host RecyclerView. That listener calls resume or pause as a banner row enters or
 * leaves the visible range, and these two methods post or cancel autoScrollTask on the shared
 * Handler. The task advances the pager every 4500 ms while state is ACTIVE and stops reposting
 * once state changes. The page-change listener stores the real banner index in currentPosition so
 * a rebind lands on the same banner.
 */
package com.calmebex.market.home.adapter.fast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.fastdelivery.activity.FastSelectAndSearchAddressActivity;
import com.calmebex.market.home.adapter.BannerPagerAdapter;
import com.calmebex.market.home.adapter.HomeFastMatchAdapter;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.BannerViewPager;
import com.calmebex.market.home.view.HomeBannerIndicatorView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerFastRow extends BaseHomeFastMatchRow implements BaseHomeFastMatchRow.ScrollCallback ,BannerViewPager.BannerClickListener{

    /**
     * Starts as FREEZE. resume sets ACTIVE, pause and onRecyclerScrolled can set FREEZE, and clear
     * sets null; autoScrollTask does nothing unless it sees ACTIVE.
     */
    private State state = State.FREEZE;
    private Runnable autoScrollTask;            // Banner 执行
    /**
     * Always this row; autoScrollTask calls autoScroll through it.
     */
    private ScrollCallback scrollCallback;

    private BannerPagerAdapter bannerAdapter;              // Banner 内容适配器
    private ArrayList<BannerPagerAdapter.BannerItem> bannerItems;   // Banner内容
    /**
     * Supplied by the caller; this row only posts and removes autoScrollTask on it.
     */
    private Handler mHandler;                             // 自动滚动调度
    private BannerViewPager bannerPager;

    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener bannerScrollListener;
    /**
     * Holds either a real banner index set by the page-change listener or the pager position set
     * at bind; the modulo at bind reduces either one to the real index.
     */
    private int currentPosition;

    /**
     * recyclerView is the list that bindViewHolder adds its scroll listener to.
     */
    public static BannerFastRow create(Context context, HomeBlock block, FastMatchListener listener, Handler mHandler, RecyclerView recyclerView) {
        return new BannerFastRow(context, block, listener, mHandler,recyclerView);
    }

    private BannerFastRow(Context context, HomeBlock block, FastMatchListener listener, Handler mHandler, RecyclerView recyclerView) {
        super(context, block, listener);
        this.mHandler = mHandler;
        scrollCallback = this;
        this.mRecyclerView = recyclerView;
        // Self-rescheduling task: each run while ACTIVE advances one page and posts itself again,
        // and a run in any other state ends the chain until resume posts it again.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (State.ACTIVE == state) {
                    scrollCallback.autoScroll();
                    // 调用时间间隔
                    BannerFastRow.this.mHandler.removeCallbacks(this);
                    BannerFastRow.this.mHandler.postDelayed(this, AUTO_SCROLL_DELAY_LONG_MS);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Inflation stores the view in the inherited contentView field, which the holder wraps
        // right away; each call replaces that field.
        inflateContent(R.layout.rtfn_home_fast_match_block_banner, parent);
        return new BannerViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Returns without binding for a null or foreign holder, or when rendering is switched off
        // through isRenderEnabled.
        if (viewHolder == null) {
            return;
        }
        if (!(viewHolder instanceof BannerViewHolder)) {
            return;
        }
        if (!isRenderEnabled) {
            return;
        }
        final BannerViewHolder h = (BannerViewHolder) viewHolder;
        List<HomeBanner> banners = block.getBannerList();
        // Kept so advanceBanner, isVisibleOnScreen and onPageMoved act on the pager from the most
        // recent bind.
        bannerPager = h.viewPager;

        // Height keeps a 750:308 ratio to the screen width; a 1080 px screen gives 1080 * 308 /
        // 750 = 443 px after integer division. The cast needs mContext to be an Activity.
        h.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceInfo.getInstance().getScreenWidth((Activity) mContext) * 308 / 750));

        // 头图
        if (!StringUtils2.getInstance().isEmpty(banners)) {
            HomeBanner homeBanner = null;
            // The adapter and its item views are built only on the first bind that has banners;
            // later binds reuse them instead of inflating again.
            if (StringUtils2.getInstance().isEmptyObject(bannerAdapter)) {
                bannerItems = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    // An exception on one banner ends that banner's setup and the loop moves on to
                    // the next one; steps that already ran for it stay done.
                    try {
                        homeBanner = banners.get(i);
                        SimpleDraweeView draweeView = (SimpleDraweeView) inflater.inflate(R.layout.rtfn_home_banner_item, null);
                        loadImage(draweeView, homeBanner.getPicUrl());
                        // The tag carries the HomeBanner so onItemClick can hand it to the
                        // listener.
                        draweeView.setTag(homeBanner);
                        bannerItems.add(new BannerPagerAdapter.BannerItem(draweeView, homeBanner.getPicUrl()));
                        // 埋点
                        homeBanner.setTrackIndex(i + 1);
                        homeBanner.setTrackDataModule("KP00402");
                        homeBanner.setTrackAbtest(block.getAbtest());
                        // Only banner type 2 gets a search-from-type value; other types leave it
                        // unset here.
                        switch (homeBanner.getType()) {
                            case 2:
                                homeBanner.setTrackSearchFromType("9");
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
                // One banner gets a page count of 1, so there is nothing to swipe to; two or more
                // get 100000 pages to swipe through, and the page-change listener reduces a page
                // to a real index with position % size.
                bannerAdapter = new BannerPagerAdapter(bannerItems.size() == 1 ? 1 : 100000, bannerItems, inflater);
            }

            // 防止1张banner 去除indicator显示
            if (bannerItems.size() != 1) {
                h.indicator.setCount(bannerItems.size());
            }

            // 处理Banner
            bannerAdapter.setIndicatorView(h.indicator);
            h.viewPager.setAdapter(bannerAdapter);
            // A new listener is made on every bind, so its lastPosition restarts at 0.
            h.viewPager.setOnPageChangeListener(new BannerPageChangeListener(bannerAdapter.getRealCount()));
            // Starts near the middle so the user can swipe both ways, on a multiple of realCount
            // plus the saved real index, so the first banner shows on a first bind. With 3 banners
            // this is 3 * (100000 / 6) = 49998; with one banner it is 1 * (1 / 2) = 0.
            if (bannerAdapter.getRealCount() > 0) {
                int realCount = bannerAdapter.getRealCount();
                // On a rebind after the user reached banner index 2 of 3, currentPosition % 3 is 2
                // and the pager starts at 49998 + 2 = 50000.
                currentPosition = realCount * (bannerAdapter.getCount() / (realCount * 2)) + currentPosition % realCount;
            }
            h.viewPager.setCurrentItem(currentPosition);
            // Pager clicks come back through onItemClick.
            h.viewPager.setListener(this);

            // Starts the auto-scroll countdown on every bind that has banners.
            resume();
            // 首页滚动处理
            if (bannerScrollListener != null) {
                // Removing the previous listener keeps one listener from this row on the list
                // across rebinds.
                mRecyclerView.removeOnScrollListener(bannerScrollListener);
            }
            bannerScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getAdapter() instanceof HomeFastMatchAdapter) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // recyclerview中第一个可见的itemPosition
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // recyclerview中最后一个可见的itemPosition
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        HomeFastMatchAdapter adapter = (HomeFastMatchAdapter) recyclerView.getAdapter();
                        boolean isFind = false;                 // 默认未查找到banner
                        // The i >= 0 check skips the loop when the layout manager reports no
                        // visible item (-1). Any BannerFastRow in range counts, not only this
                        // instance.
                        for (int i = firstVisibleItemPosition; i >= 0 && i <= lastVisibleItemPosition; i++) {
                            if (adapter.getRow(i) instanceof BannerFastRow) {
                                isFind = true;
                                // The offset comes from the first visible child, whichever row
                                // matched.
                                int dif = getBannerOffset(recyclerView, layoutManager, firstVisibleItemPosition);
                                // Alpha falls linearly over the first 100 px: dif 0 gives 1.0, dif
                                // 25 gives 0.75, and 100 or more, or a negative dif, gives 0.
                                if (dif <= 100 && dif >= 0) {           // 最大渐变100
                                    h.locationText.setAlpha((float) (1.0 - (float) dif / 100));
                                } else {
                                    h.locationText.setAlpha((float) 0);
                                }
                                break;
                            }
                        }
                        // banner可见时恢复自动滚动, 否则暂停
                        if (isFind) {
                            // This runs on every scroll event while a banner is visible, and each
                            // call re-posts the task with a full 4500 ms delay, so steady
                            // scrolling keeps pushing the next auto-advance back.
                            resume();
                        } else {
                            pause();
                        }
                    }
                }

                private int getBannerOffset(RecyclerView recyclerView,
                                            LinearLayoutManager layoutManager,
                                            int firstVisibleItemPosition) {
                    View firstVisibleView = recyclerView.getChildAt(0);
                    int itemHeight = firstVisibleView.getHeight();
                    // Distance the first visible child's bottom edge has moved up, assuming every
                    // row above it has that child's height. Example: position 0, height 400 px,
                    // bottom at 350 px gives 400 - 350 = 50 px.
                    return (firstVisibleItemPosition + 1) * itemHeight - layoutManager.getDecoratedBottom(firstVisibleView);
                }
            };
            mRecyclerView.addOnScrollListener(bannerScrollListener);
            // 处理Location显示
            bindLocationLink(h.locationText, LocationHelper.getInstance().getStatusMessage());
        }

    }

    @Override
    public int getType() {
        return Type.HOME_BANNER_TOP.getValue();
    }

    // 开始自动滚动
    @Override
    public void resume() {
        // Re-posting replaces any pending run, so repeated calls only restart the 4500 ms
        // countdown. After clear the task is null and nothing is posted, though state still
        // becomes ACTIVE.
        if (autoScrollTask != null) {
            mHandler.removeCallbacks(autoScrollTask);
            mHandler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY_MS);
        }
        state = State.ACTIVE;
    }

    @Override
    public void onItemClick(View v) {
        // v's tag is the HomeBanner set when the item views were built, passed as the single
        // target.
        listener.onItemEvent(v, FastMatchListener.TYPE_BANNER, v.getTag());
    }

    @Override
    public void pause() {
        // Does nothing when already frozen. The null state left by clear also passes this check
        // and becomes FREEZE.
        if (state != State.FREEZE) {
            if (autoScrollTask != null) {
                mHandler.removeCallbacks(autoScrollTask);
            }
            state = State.FREEZE;
        }
    }

    /**
     * Cancels the pending run and drops the task so neither resume nor the scroll listener can
     * post it again, then removes this row's listener from the list.
     */
    public void clear() {
        if (autoScrollTask != null) {
            mHandler.removeCallbacks(autoScrollTask);
        }
        autoScrollTask = null;
        state = null;
        if (bannerScrollListener != null) {
            mRecyclerView.removeOnScrollListener(bannerScrollListener);
        }
    }

    @Override
    public void autoScroll() {
        // Reached from autoScrollTask through scrollCallback.
        advanceBanner();
    }

    @Override
    public void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
        // bounds is first filled with the list's hit rect, then overwritten by isVisibleOnScreen
        // with the pager's visible part.
        Rect bounds = new Rect();
        recyclerView.getHitRect(bounds);
        boolean visible = isVisibleOnScreen(bounds);
        // Only state changes here; nothing is posted or removed. FREEZE stops the chain at its
        // next run, and ACTIVE does not restart a chain that has already stopped.
        if (visible) {
            state = State.ACTIVE;
        } else {
            state = State.FREEZE;
        }
    }

    private void bindLocationLink(TextView tvLocation, String name) {
        // Hidden first so an empty message leaves no text from an earlier bind.
        tvLocation.setVisibility(View.GONE);
        if (!StringUtils2.getInstance().isEmpty(name)) {
            // The status message fills the placeholder of the format string resource.
            String where = String.format(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_fast_content_main_to_where), name);
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(where);
            tvLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转
                    if (mContext != null) {
                        // The cast needs mContext to be a FragmentActivity.
                        FastSelectAndSearchAddressActivity.startToSelectAddress((FragmentActivity) mContext);
                    }

                    // The tracking event is sent on every click, even when mContext is null and no
                    // screen opens.
                    Track track = new Track(Track.FN);
                    track.setPage_col("KP00400")
                            .setPage_id("135")
                            .setTrack_type("2");

                    HashMap<String, String> remarksMap = new HashMap<>();
                    remarksMap.put("kuaipei_flag", "1");
                    track.setRemarks(remarksMap);
                    TrackUtils.onTrack(track);
                }
            });
        }
    }

    public boolean isVisibleOnScreen(Rect bounds) {
        if (bannerPager == null) {
            return false;
        } else {
            // True when any part of the pager is on screen; bounds receives that part in the
            // pager's own coordinates.
            return bannerPager.getLocalVisibleRect(bounds);
        }
    }

    public void advanceBanner() {
        if (bannerPager == null) {
            return;
        }
        BannerPagerAdapter adapter = (BannerPagerAdapter) bannerPager.getAdapter();
        if (adapter != null && adapter.getCount() != 0) {
            int curPos = bannerPager.getCurrentItem();
            // With 100000 pages the last page wraps to 0; with one page (0 + 1) % 1 = 0, so a
            // single banner stays put.
            curPos = (curPos + 1) % adapter.getCount();
            bannerPager.setCurrentItem(curPos);
        }
    }

    /**
     * 移动
     *
     * @param oldPos 老位置
     * @param newPos 新位置
     */
    private void onPageMoved(int oldPos, int newPos) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) bannerPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            // Both indexes must be below the adapter's page count before the indicator moves.
            if (count > oldPos && count > newPos) {
                adapter.updateIndicator(oldPos, newPos);
            }
        }
    }

    private void refreshScrollState(RecyclerView recyclerView) {
        // Recomputes state from pager visibility, then restarts the countdown only when the pager
        // is on screen.
        onRecyclerScrolled(recyclerView, 0, 0);
        if (State.ACTIVE == state) {
            mHandler.removeCallbacks(autoScrollTask);
            mHandler.postDelayed(autoScrollTask, BaseHomeFastMatchRow.AUTO_SCROLL_DELAY_MS);
        }
    }

    /**
     * 处理banner切换
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The real banner count, which is 0 when there are no items.
         */
        private int size;

        private int lastPosition = 0;

        public BannerPageChangeListener(int size) {
            this.size = size;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * banner 滚动事件
         *
         * @param position             位置
         * @param positionOffset       偏移的百分比
         * @param positionOffsetPixels 偏移的像素值
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int newPosition;
            // A size of 0 falls back to the raw position, which avoids a division by zero.
            if (size > 0) {
                newPosition = position % size;
            } else {
                newPosition = position;
            }
            // 改变indicator
            onPageMoved(lastPosition, newPosition);
            lastPosition = newPosition;
            // Saved as the real index for the start-position math on the next bind.
            currentPosition  = lastPosition;
        }
    }

    /**
     * 实际视图holder
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout contentContainer;
        public BannerViewPager viewPager;
        public HomeBannerIndicatorView indicator;
        private TextView locationText;

        public BannerViewHolder(View itemView) {
            super(itemView);
            // Each cast needs the view with that id in the banner layout to be of the named type.
            contentContainer = (FrameLayout) itemView.findViewById(R.id.banner_content);
            viewPager = (BannerViewPager) itemView.findViewById(R.id.banner_view_pager);
            indicator = (HomeBannerIndicatorView) itemView.findViewById(R.id.banner_dot_box_ext);
            locationText = (TextView) itemView.findViewById(R.id.tv_hfm_location);
        }
    }
}
