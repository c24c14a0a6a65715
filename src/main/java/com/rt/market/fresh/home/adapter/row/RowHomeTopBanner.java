/*
 * Shows the home-page top banner as a ViewPager of images that scroll on their own every 3
 * seconds. With more than one image, the pager gets a very large page count so the user can swipe
 * endlessly. Each bind builds or refreshes the pager adapter and restores the last shown banner
 * near the middle of that range. It then starts auto-scroll and registers a scroll listener on the
 * host RecyclerView. That listener pauses auto-scroll while no banner row is on screen and resumes
 * it when one is. A Handler supplied by the caller carries the self-reposting scroll task, and a
 * state field gates it; clear() stops the task and detaches the listener.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.adapter.HomeModuleAdapter;
import com.rt.market.fresh.home.adapter.TopBannerPagerAdapter;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;

/**
 * Home Top Banner
 * 时间轮播Banner
 */
public class RowHomeTopBanner extends BaseHomeRow implements BannerViewPager.StateListener {
    /**
     * The pager from the most recent bind; autoScrollNext moves this one.
     */
    private BannerViewPager viewPager;
    /**
     * Holds the real banner index (0 to count - 1) saved on page selection. The bind turns it back
     * into a page near the middle of the range.
     */
    private int currentPosition;
    /**
     * ACTIVE while auto-scroll should run; set to null by clear().
     */
    private State state = State.FREEZE;
    private TopBannerPagerAdapter pagerAdapter;

    private Handler mHandler;
    private Runnable autoScrollTask;
    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener bannerScrollListener;

    public static RowHomeTopBanner create(Context context, HomeModule module, RowActionListener listener, Handler handler, RecyclerView recyclerView) {
        return new RowHomeTopBanner(context, module, listener, handler, recyclerView);
    }

    public enum State {
        ACTIVE, FREEZE
    }

    private RowHomeTopBanner(Context context, HomeModule module, RowActionListener listener, Handler handler, RecyclerView recyclerView) {
        super(context, module, listener);
        mHandler = handler;
        mRecyclerView = recyclerView;

        setAdjustHeight(true);
        int screenWidth = DeviceInfo.getInstance().getScreenWidth();
        // A 750:400 ratio; for example, a 1080 px wide screen gives a height of 576 px.
        setHeightPx(screenWidth * 400f / 750f);

        // Reposts itself every 3000 ms only while the state is ACTIVE, so any other state ends the
        // chain. Removing pending copies before posting keeps at most one queued.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (State.ACTIVE == state) {
                    autoScrollNext();

                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, 3000);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_top_banner, parent);
        applyContentHeight();

        return new BannerHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null && viewHolder instanceof BannerHolder) {
            BannerHolder holder = (BannerHolder) viewHolder;
            viewPager = holder.viewPager;
            if (!StringUtils2.isEmpty(module.picList)) {
                ArrayList<TopBannerPagerAdapter.BannerItem> bannerItems = new ArrayList<>();
                // The adapter is built once; later binds replace only its items. A single banner
                // gets one page, while several get 100000 pages to allow endless swiping.
                if (pagerAdapter == null) {
                    fillBannerItems(bannerItems);
                    pagerAdapter = new TopBannerPagerAdapter(1 == bannerItems.size() ? 1 : 100000, bannerItems, inflater);
                } else {
                    fillBannerItems(bannerItems);
                    pagerAdapter.setItems(bannerItems);
                }
                // The indicator count is set only for more than one banner.
                if (bannerItems.size() > 1) {
                    holder.indicator.setCount(bannerItems.size());
                }

                pagerAdapter.setIndicatorView(holder.indicator);
                holder.viewPager.setAdapter(pagerAdapter);
                // A new listener is attached on each bind, using the real item count so page
                // numbers can be reduced to banner indexes.
                holder.viewPager.setOnPageChangeListener(new PageChangeListener(pagerAdapter.getRealCount()));
                // The saved banner index is moved to a multiple of the real count plus that index,
                // so a first bind shows the first banner with pages on both sides. E.g. 5 banners
                // and 100000 pages give 5 * (100000 / 10) = 50000, and 50000 % 5 = 0.
                if (0 < pagerAdapter.getRealCount()) {
                    currentPosition = pagerAdapter.getRealCount() * (pagerAdapter.getCount() / (2 * pagerAdapter.getRealCount())) + currentPosition % pagerAdapter.getRealCount();
                }
                holder.viewPager.setCurrentItem(currentPosition);
                holder.viewPager.setStateListener(this);
                // Starts or restarts the auto-scroll timer after the pager is set up.
                resume();

                // The previous listener is removed first, so repeated binds do not stack one
                // listener per bind on the RecyclerView.
                if (bannerScrollListener != null) {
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

                        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recyclerView.getAdapter();
                        if (null != adapter) {
                            LinearLayoutManager lm = (LinearLayoutManager)recyclerView.getLayoutManager();
                            int firstVISI = lm.findFirstVisibleItemPosition();
                            int lastVISI = lm.findLastVisibleItemPosition();

                            HomeModuleAdapter homeAdapter = (HomeModuleAdapter) adapter;
                            boolean isCurrent = false;
                            // The index >= 0 check skips the loop when
                            // findFirstVisibleItemPosition returns -1 because nothing is visible.
                            // The casts assume the RecyclerView uses a LinearLayoutManager and a
                            // HomeModuleAdapter.
                            for (int index = firstVISI; index >= 0 && index <= lastVISI; index++) {
                                BaseHomeRow row = homeAdapter.getRow(index);
                                if (row instanceof RowHomeTopBanner) {
                                    isCurrent = true;
                                    break;
                                }
                            }

                            // resume() reposts the task every time it is called, so each scroll
                            // event while the banner is visible restarts the 3 second wait.
                            if (isCurrent) {
                                resume();
                            } else {
                                pause();
                            }

                        }
                    }
                };
                mRecyclerView.addOnScrollListener(bannerScrollListener);
            }
        }
    }

    /**
     * Inflates one image per picture and tags it with a 1-based position and the picture. A
     * picture whose step throws is skipped silently, so the list can be shorter than picList while
     * the remaining tags keep their original positions.
     */
    private void fillBannerItems(ArrayList<TopBannerPagerAdapter.BannerItem> bannerItems) {
        int count = module.picList.size();
        for (int i=0; i<count; i++) {
            try {
                HomePic pic = module.picList.get(i);
                SimpleDraweeView imageView = (SimpleDraweeView)inflater.inflate(R.layout.view_home_top_banner_item, null);
                loadImage(imageView, pic.imgUrl);
                imageView.setTag(new BannerItemTag(i + 1, pic));
                bannerItems.add(new TopBannerPagerAdapter.BannerItem(imageView, pic.imgUrl));
            } catch (Exception e) {

            }
        }
    }

    private class BannerItemTag {
        int position;
        HomePic pic;
        public BannerItemTag(int position, HomePic pic) {
            this.position = position;
            this.pic = pic;
        }
    }

    @Override
    public int getViewType() {
        return BaseHomeRow.Type.HOME_TOP_BANNER.getValue();
    }

    /**
     * Reads the tag set in fillBannerItems. Views without a tag are ignored, and tagged ones
     * report the link with their 1-based position.
     */
    @Override
    public void onItemClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            BannerItemTag bannerItemTag = (BannerItemTag) tag;
            listener.onLinkShown(v, bannerItemTag.pic.linkUrl, "100058", bannerItemTag.position, bannerItemTag.pic.linkUrl);
        }
    }

    // resume auto scroll
    @Override
    public void resume() {
        if (autoScrollTask != null) {
            mHandler.removeCallbacks(autoScrollTask);
            mHandler.postDelayed(autoScrollTask, 3000);
        }

        state = State.ACTIVE;
    }

    // pause auto scroll
    @Override
    public void pause() {
        // Acts only when not already FREEZE; a null state after clear() also counts and becomes
        // FREEZE.
        if (State.FREEZE != state) {
            if (autoScrollTask != null) {
                mHandler.removeCallbacks(autoScrollTask);
            }
            state = State.FREEZE;
        }
    }

    /**
     * Nulling the task makes later resume() calls post nothing. Removing the scroll listener stops
     * the RecyclerView from calling back into this row.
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

    // scroll to next page
    private void autoScrollNext() {
        // Wraps to page 0 after the last page. With a single page, next is always 0, so the pager
        // stays put.
        if (null != viewPager && null != pagerAdapter && 0 != pagerAdapter.getCount()) {
            int current = viewPager.getCurrentItem();
            int next = (current + 1) % pagerAdapter.getCount();
            viewPager.setCurrentItem(next);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastPosition = 0;
        private int size;
        public PageChangeListener(int size) {
            this.size = size;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Turns a page number into a banner index; for example, page 50003 with 5 banners
            // gives 3. That index is saved as currentPosition for the next bind.
            if (0 < size) {
                position = position % size;
            }

            onPositionChanged(lastPosition, position);
            lastPosition = position;
            currentPosition = lastPosition;

            View view = pagerAdapter.getItemView(position);
            if (null != view.getTag()) {
            }
        }
    }

    /**
     * Forwards the change only when both indexes are below the adapter's page count.
     */
    private void onPositionChanged(int fromPosition, int toPosition) {
        if (pagerAdapter != null) {
            int size = pagerAdapter.getCount();
            if ((size > fromPosition) && (size > toPosition)) {
                pagerAdapter.onPageChanged(fromPosition, toPosition);
            }
        }
    }

    private static class BannerHolder extends RecyclerView.ViewHolder {
        public BannerViewPager viewPager;
        public BannerIndicatorView indicator;

        public BannerHolder(View view) {
            super(view);
            viewPager = (BannerViewPager) view.findViewById(R.id.home_banner_view_pager);
            indicator = (BannerIndicatorView) view.findViewById(R.id.home_banner_dot_box);
        }
    }
}
