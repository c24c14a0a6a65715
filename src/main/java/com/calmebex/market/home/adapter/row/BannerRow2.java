/*
 * Shows the home page's top banner carousel as one RecyclerView row and keeps it auto-advancing
 * while it is on screen. bindViewHolder builds the banner image views once and wraps them in a
 * BannerPagerAdapter with a large virtual page count, so swiping seems endless. It starts the
 * pager near the middle of that range and registers a RecyclerView scroll listener that calls
 * resume or pause as the row enters or leaves the visible range. resume posts autoScrollTask on
 * the shared Handler; the task calls scrollToNext and reposts itself every 4500 ms, but only while
 * state is ACTIVE. BannerPageListener reduces each selected virtual page to a real banner index,
 * moves the indicator and sends a tracking event. clear stops the timer and unregisters the scroll
 * listener, after which resume posts nothing.
 */
package com.calmebex.market.home.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.BannerPagerAdapter;
import com.calmebex.market.home.adapter.BannerPagerAdapter.BannerItem;
import com.calmebex.market.home.adapter.HomeAdapter;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.view.BannerViewPager;
import com.calmebex.market.home.view.HomeBannerIndicatorView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页第一页ScrollerView
 */
public class BannerRow2 extends BaseHomeRow implements BaseHomeRow.RowScrollListener
    ,BannerViewPager.BannerClickListener{

    /**
     * Gates autoScrollTask, which advances and reposts itself only while this is ACTIVE. It starts
     * as FREEZE, so nothing scrolls before the first bind, and clear sets it to null.
     */
    private State state = State.FREEZE;
    private BannerViewPager bannerPager;
    /**
     * Banner position kept across rebinds: after a page is selected it holds the real index (0 to
     * realCount-1), and bindViewHolder briefly stores the virtual start page in it.
     */
    private int currentIndex;
    private BannerPagerAdapter pagerAdapter;
    /**
     * Built in the first bind that has banners. A banner whose setup throws is left out, so this
     * list can be shorter than the block's banner list.
     */
    private ArrayList<BannerItem> bannerItems;
    /**
     * Always this row; autoScrollTask reaches onAutoScroll through it.
     */
    private RowScrollListener scrollListener;
    private RecyclerView mRecyclerView;
    private Runnable autoScrollTask;//AutoScroll
    /**
     * Listener currently registered on mRecyclerView, kept so that a rebind or clear can remove it
     * before another is added.
     */
    private RecyclerView.OnScrollListener homeScrollListener;
    /**
     * Handler supplied by the caller; every post and removal of autoScrollTask goes through it.
     */
    private Handler mHandler;

    public static BannerRow2 create(
            Context context, HomeBlock block,
            HomeRowListener clickListener, Handler mHandler,
            RecyclerView mRecyclerView) {
        return new BannerRow2(context, block, clickListener, mHandler, mRecyclerView);
    }

    private BannerRow2(Context context, HomeBlock block,
                       HomeRowListener clickListener, Handler mHandler,
                       RecyclerView mRecyclerView) {
        super(context, block, clickListener);
        this.mHandler = mHandler;
        this.scrollListener = this;
        this.mRecyclerView = mRecyclerView;
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (State.ACTIVE == state) {
                    scrollListener.onAutoScroll();

                    // Removing before reposting keeps a single pending post of this task on the
                    // handler at a time.
                    BannerRow2.this.mHandler.removeCallbacks(this);
                    BannerRow2.this.mHandler.postDelayed(this,4500);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_block_banner, parent);
        return new BannerHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips holders of another row type, and skips all binding while bindEnabled is false.
        if (holder == null || !(holder instanceof BannerHolder) || !bindEnabled) {
            return;
        }

        final BannerHolder bannerHolder = (BannerHolder) holder;
        final List<HomeBanner> bannerList = block.getBannerList();

        bannerPager = bannerHolder.bannerPager;
        // Height is screen width × 322 / 750, e.g. 1080 px wide gives 463 px. It is set before the
        // empty check, so an empty row keeps its height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DeviceInfo.getInstance().getScreenWidth((Activity) mContext) * 322 / 750);
        bannerPager.setLayoutParams(layoutParams);
        if (StringUtils2.getInstance().isEmpty(bannerList)) {
            return;
        }

        // Items and adapter are made only on the first bind that has banners; later binds reuse
        // them, so later changes to the block's banner list are not shown.
        if (StringUtils2.getInstance().isNull(pagerAdapter)) {
            bannerItems = new ArrayList<BannerPagerAdapter.BannerItem>();
            for (int i = 0; i < bannerList.size(); ++i) {
                try {
                    final HomeBanner data = bannerList.get(i);
                    // Each image view carries its HomeBanner as tag, which onItemClick and
                    // BannerPageListener read back.
                    final SimpleDraweeView imageview_banner = (SimpleDraweeView) inflater.inflate(R.layout.rtfn_home_banner_item, null);
                    loadImage(imageview_banner, data.getPicUrl());
                    imageview_banner.setTag(data);
                    bannerItems.add(
                            new BannerItem(imageview_banner,data.getPicUrl()));

                    //Track start ... ... ...
                    data.setTrackIndex(i+1);
                    data.setTrackDataModule("TJMC0026");
                    data.setTrackAbtest(block.getAbtest());
                    // Only banner type 2 gets a search-from type here; other types keep whatever
                    // value they already had.
                    switch (data.getType()){
                        case 2:
                            data.setTrackSearchFromType("9");
                            break;
                    }
                    //Track end ... ... ...
                } catch (Exception e) {
                }
            }
            // A single banner gets a page count of 1, so it cannot be swiped in a loop; otherwise
            // 100000 virtual pages cycle over the real items.
            pagerAdapter = new BannerPagerAdapter(
                    1 == bannerItems.size() ? 1 : 100000,
                    bannerItems, inflater);
        }

        // The indicator count is set only when there is not exactly one banner.
        if (bannerItems.size() != 1){
            bannerHolder.indicatorView.setCount(bannerItems.size());
        }
        pagerAdapter.setIndicatorView(bannerHolder.indicatorView);
        bannerHolder.bannerPager.setAdapter(pagerAdapter);
        bannerHolder.bannerPager.setOnPageChangeListener(new BannerPageListener(pagerAdapter.getRealCount()));
        // Start near the middle of the virtual range, at a multiple of realCount plus the current
        // banner index. With 3 banners and 100000 pages: 3 * (100000 / 6) = 3 * 16666 = 49998.
        if (pagerAdapter.getRealCount() > 0) {
            int realCount = pagerAdapter.getRealCount();
            currentIndex = realCount
                    * (pagerAdapter.getCount() / (realCount * 2)) + currentIndex % realCount;
        }
        // When this differs from the pager's current item, ViewPager calls
        // BannerPageListener.onPageSelected, which turns currentIndex back into a real index.
        bannerHolder.bannerPager.setCurrentItem(currentIndex);

        bannerHolder.bannerPager.setListener( this );

        // Each bind restarts the auto-scroll timer with a full 4500 ms delay.
        resume();

        // The old listener is removed first so rebinds do not stack listeners on the shared
        // RecyclerView.
        if (null != homeScrollListener) {
            mRecyclerView.removeOnScrollListener(homeScrollListener);
        }
        homeScrollListener = new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(recyclerView.getAdapter() instanceof HomeAdapter ){

                    // Requires a LinearLayoutManager, or the cast fails. If nothing is laid out,
                    // the first position is -1, the i >= 0 test skips the loop, and the row
                    // pauses.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();

                    boolean isHomepageTop = false;
                    int last = layoutManager.findLastVisibleItemPosition();
                    HomeAdapter innerAdapter = (HomeAdapter) recyclerView.getAdapter();

                    // Every visible position, the last one included, is checked.
                    for (int i = first; i >= 0 && i <= last; i++) {
                        // Any BannerRow2 instance counts, not only this one.
                        if (innerAdapter.getRow( i ) instanceof BannerRow2) {
                            isHomepageTop = true;
                            break;
                        }
                    }

                    // Runs on every scroll event; since resume reposts with a fresh 4500 ms delay,
                    // steady scrolling while the banner is visible keeps pushing the next auto
                    // advance back.
                    if( isHomepageTop ){
                        resume();
                    }else{
                        pause();
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(homeScrollListener);
    }

    @Override
    public int getType() {
        return Type.HOME_BANNER_TOP.getValue();
    }

    @Override
    public void resume() {
        // After clear the task is null, so only the state changes.
        if (null != autoScrollTask) {
            mHandler.removeCallbacks(autoScrollTask);
            mHandler.postDelayed(autoScrollTask, 4500);
        }

        state = State.ACTIVE;
    }

    @Override
    public void onItemClick(View view) {
        // Forwards the clicked view with action code 2 and its tag, which for banner images is the
        // HomeBanner set during binding.
        clickListener.onItemAction(view, 2, view.getTag());
    }

    @Override
    public void pause() {
        // A frozen row has no pending post to remove. After clear the state is null, so this check
        // passes and the state becomes FREEZE.
        if (State.FREEZE == state) {
            return;
        }

        if (null != autoScrollTask) {
            mHandler.removeCallbacks(autoScrollTask);
        }
        state = State.FREEZE;
    }

    public void clear() {
        if (null != autoScrollTask) {
            mHandler.removeCallbacks(autoScrollTask);
        }
        // With the task null, later resume calls post nothing.
        autoScrollTask = null;
        state = null;
        if (null != homeScrollListener) {
            mRecyclerView.removeOnScrollListener(homeScrollListener);
        }
    }

    /**
     * 自动轮播
     */
    @Override
    public void onAutoScroll() {
        scrollToNext();
    }

    /**
     * 侦测本RecyclerView是否在屏幕范围内显示出来
     */
    @Override
    public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
        // Only changes state; it neither posts nor removes autoScrollTask, so becoming ACTIVE here
        // does not restart a timer that has stopped.
        Rect r = new Rect();
        recyclerView.getHitRect(r);

        state = isVisibleOnScreen(r) ? State.ACTIVE : State.FREEZE;
    }

    /**
     * 判断Banner当前是否在屏幕中显示
     */
    public boolean isVisibleOnScreen(Rect hitRect) {
        // getLocalVisibleRect overwrites hitRect with the pager's visible part and returns false
        // when none of the pager is on screen. The result is also false before the first bind.
        return (null != bannerPager) && bannerPager.getLocalVisibleRect(hitRect);
    }

    /**
     * 滚动到下一张
     */
    public void scrollToNext() {
        if (null == bannerPager) {
            return;
        }

        BannerPagerAdapter pagerAdapter = (BannerPagerAdapter) bannerPager
                .getAdapter();

        if (null == pagerAdapter || 0 == pagerAdapter.getCount()) {
            return;
        }

        // Wraps to 0 after the last virtual page: with 100000 pages, 99999 goes to 0. With a
        // one-page adapter, next is always 0, so the pager stays put.
        int next = (bannerPager.getCurrentItem() + 1)
                % pagerAdapter.getCount();
        bannerPager.setCurrentItem(next);
    }

    /**
     * 设置BANNER位置与状态
     */
    private void moveBannerItem(int fromPosition, int toPosition) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) bannerPager
                .getAdapter();
        if (null == adapter) {
            return;
        }

        int count = adapter.getCount();
        // Positions outside the adapter count are ignored; onPageSelected passes real indexes,
        // which fall below it.
        if (count > fromPosition && count > toPosition) {
            adapter.updateIndicator(fromPosition, toPosition);
        }
    }

    private void refreshAutoScroll(RecyclerView recyclerView) {
        // First recomputes state from visibility, then restarts the 4500 ms delay only when the
        // banner is visible.
        onScrolled2(recyclerView, 0, 0);
        if (State.ACTIVE == state) {
            mHandler.removeCallbacks(autoScrollTask);
            mHandler.postDelayed(autoScrollTask, 4500);
        }
    }

    private class BannerPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Real index of the previously selected banner, starting at 0.
         */
        private int lastPosition = 0;
        private int size;

        public BannerPageListener(int realCount) {
            this.size = realCount;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the virtual page to a real index: with 3 banners, page 49999 gives 1. A size of
            // 0 leaves the position unchanged.
            position = size > 0 ? position % size : position;
            moveBannerItem(lastPosition, position);
            lastPosition = position;
            // Storing the real index lets the next bind start on the same banner.
            currentIndex = lastPosition;

            // One tracking event is sent per selection, with a one-based column position, so real
            // index 1 is sent as "2".
            Track track = new Track(Track.FN);
            track.setPage_col("TJME0026")
                    .setPage_id("1")
                    .setTrack_type("6")
                    .setCol_position( position+1+"" );

            // The tag is the HomeBanner set during binding. Without a tag, the event goes out
            // without content or abtest.
            Object tag = ((BannerPagerAdapter) bannerPager.getAdapter()).getItemView(position).getTag();
            Map<String,String> abtest;

            if( tag != null ) {
                HomeBanner banner = (HomeBanner) tag;
                abtest = new HashMap<>();
                // The key "rmd" carries the abtest value copied from the block during binding.
                abtest.put("rmd",  banner.getTrackAbtest() );
                track.setCol_pos_content( banner.getContent() )
                        .setAbtest(abtest);
            }

            TrackUtils.onTrack(track);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private static class BannerHolder extends RecyclerView.ViewHolder {
        public BannerViewPager bannerPager;
        public HomeBannerIndicatorView indicatorView;

        public BannerHolder(View rootView) {
            super(rootView);
            this.bannerPager = (BannerViewPager) rootView.findViewById(R.id.banner_view_pager);
            this.indicatorView = (HomeBannerIndicatorView)
                    rootView.findViewById(R.id.banner_dot_box_ext);
        }
    }
}
