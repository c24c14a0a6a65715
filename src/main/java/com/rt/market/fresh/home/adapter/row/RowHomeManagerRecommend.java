/*
 * Shows a home-page row with a store label, a title, an optional "more" link and a horizontally
 * swiping, auto-advancing carousel of recommended goods cards. onBindViewHolder inflates one card
 * per goods and creates or refills a HomeManagerAdapter with a large virtual count for looping. It
 * then positions the pager, schedules the auto-scroll runnable on the shared Handler and registers
 * a scroll listener on the outer RecyclerView. State gates the runnable: resume reschedules it and
 * sets ACTIVE, pause cancels it and sets FREEZE, and clear removes it and the scroll listener.
 * PageChangeListener stores the selected data index in currentPosition, so a rebind returns to the
 * same card.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.adapter.HomeManagerAdapter;
import com.rt.market.fresh.home.adapter.HomeManagerAdapter.HomeManagerItem;
import com.rt.market.fresh.home.adapter.HomeModuleAdapter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePage;
import com.rt.market.fresh.home.bean.HomeText;
import com.rt.market.fresh.home.manager.HomeDataManager;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;

/**
 * Manager recommend row.
 */

public class RowHomeManagerRecommend extends BaseHomeRow implements BannerViewPager.StateListener {
    /**
     * Delay before each automatic advance, including the first one after resume.
     */
    private static final long AUTO_SCROLL_INTERVAL_MS = 5000L;
    // manager recommend fields.
    private BannerViewPager bannerPager;
    private HomeManagerAdapter adapter;  // banner pics
    private Handler mHandler;
    private Runnable autoScrollTask;
    /**
     * Starts frozen. The runnable advances and reposts itself only while ACTIVE, so pausing ends
     * the chain.
     */
    private State state = State.FREEZE;
    /**
     * Holds a data index between binds, written by PageChangeListener. During a bind it is turned
     * into a virtual pager position.
     */
    private int currentPosition;
    private RecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener managerScrollListener;

    public static RowHomeManagerRecommend create(Context context, HomeModule module, RowActionListener listener,
                                                 Handler mHandler, RecyclerView mRecyclerView) {
        return new RowHomeManagerRecommend(context, module, listener, mHandler, mRecyclerView);
    }

    private RowHomeManagerRecommend(Context context, HomeModule module, RowActionListener listener,
                                    Handler mHandler, RecyclerView mRecyclerView) {
        super(context, module, listener);
        this.mHandler = mHandler;
        this.mRecyclerView = mRecyclerView;
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (State.ACTIVE == state) {
                    autoScrollNext();
                    // Removing before reposting collapses any pending post made by resume into
                    // one, so advances never double up.
                    RowHomeManagerRecommend.this.mHandler.removeCallbacks(this);
                    RowHomeManagerRecommend.this.mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL_MS);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_model_manager_recommend, parent);

        return new ManagerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are ignored.
        if (holder == null || !(holder instanceof ManagerViewHolder)) {
            return;
        }

        ManagerViewHolder managerViewHolder = (ManagerViewHolder) holder;
        // Holders are reused, so the store label and subtitle click are reset before the branches
        // below decide them.
        managerViewHolder.storeView.setVisibility(View.GONE);
        managerViewHolder.subTitleView.setOnClickListener(null);
        // The store label shows the first text's title when non-empty; otherwise the home page's
        // store name if present; otherwise it stays hidden.
        if (StringUtils2.isEmpty(module.textList)) {
            HomePage homePage = HomeDataManager.getInstance().getHomePage();
            if (homePage != null && !StringUtils2.isEmpty(homePage.storeName)) {
                managerViewHolder.storeView.setVisibility(View.VISIBLE);
                managerViewHolder.storeView.setText(homePage.storeName);
            }
        } else {
            HomeText homeText = module.textList.get(0);
            if (StringUtils2.isEmpty(homeText.title)) {
                HomePage homePage = HomeDataManager.getInstance().getHomePage();
                if (homePage != null && !StringUtils2.isEmpty(homePage.storeName)) {
                    managerViewHolder.storeView.setVisibility(View.VISIBLE);
                    managerViewHolder.storeView.setText(homePage.storeName);
                }
            } else {
                managerViewHolder.storeView.setVisibility(View.VISIBLE);
                managerViewHolder.storeView.setText(homeText.title);
            }

        }
        // 标题
        if (StringUtils2.isEmpty(module.moduleName)) {
            managerViewHolder.titleView.setVisibility(View.GONE);
        } else {
            managerViewHolder.titleView.setVisibility(View.VISIBLE);
            managerViewHolder.titleView.setText(module.moduleName);
        }

        // 更多
        if (module.moreTitleIsUse == 0) {
            managerViewHolder.subTitleView.setVisibility(View.GONE);
        } else {
            managerViewHolder.subTitleView.setVisibility(View.VISIBLE);
            managerViewHolder.subTitleView.setText(module.moreTitle);
            // The listener receives the subtitle view, its link and this module's id at bind time.
            listener.onLinkClicked(managerViewHolder.subTitleView, module.moreTitleLinkUrl, "106036");
        }
        // Kept so autoScrollNext can move the pager that was bound last.
        bannerPager = managerViewHolder.bannerPager;
        ArrayList<HomeManagerItem> items = new ArrayList<>();
        // With no goods, the bind returns before the pager, auto-scroll and scroll listener are
        // set up. A first bind uses count 1 for a single item, else 100000 virtual pages. Later
        // binds keep the adapter and its count.
        if (adapter == null) {
            buildItems(items);
            if (items.size() == 0) {
                return;
            }
            int count = 1 == items.size() ? 1 : 100000;

            adapter = new HomeManagerAdapter(mContext, count, items, inflater);
        } else {
            buildItems(items);
            if (items.size() == 0) {
                return;
            }
            adapter.setItems(items);
        }
        // A single item leaves the dot count unset; the adapter hides the indicator in that case
        // anyway.
        if (items.size() > 1) {
            managerViewHolder.indicatorView.setCount(items.size());
        }
        adapter.setIndicatorView(managerViewHolder.indicatorView);

        managerViewHolder.bannerPager.setAdapter(adapter);
        managerViewHolder.bannerPager.setOnPageChangeListener(new PageChangeListener(adapter.getItemCount()));
        // Starts near the middle of the virtual range, on a multiple of the item count plus the
        // saved data index, so the pager can swipe both ways and a first bind starts on data index
        // 0. For example, with 3 items: 3 * (100000 / 6) = 3 * 16666 = 49998, and 49998 % 3 = 0.
        if (adapter.getItemCount() > 0) {
            currentPosition = adapter.getItemCount() * (adapter.getCount() / (adapter.getItemCount() * 2)) + currentPosition % adapter.getItemCount();
        }
        managerViewHolder.bannerPager.setCurrentItem(currentPosition);
        managerViewHolder.bannerPager.setStateListener(this);
        resume();

        // Auto-scroll runs only while a row of this type lies between the first and the last
        // visible position. Otherwise it pauses. The casts assume a LinearLayoutManager and a
        // HomeModuleAdapter.
        if (managerScrollListener != null) {
            mRecyclerView.removeOnScrollListener(managerScrollListener);
        }
        managerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                HomeModuleAdapter homeModuleAdapter = (HomeModuleAdapter) adapter;
                boolean containsVisibleItem = false;
                // If first is -1, meaning no visible item, the i >= 0 check ends the loop at once
                // and auto-scroll pauses.
                for (int i = first; i >= 0 && i <= last; i++) {
                    // Any row of this class counts, not only this instance.
                    if (homeModuleAdapter.getRow(i) instanceof RowHomeManagerRecommend) {
                        containsVisibleItem = true;
                        break;
                    }
                }

                if (containsVisibleItem) {
                    resume();
                } else {
                    pause();
                }
            }
        };
        mRecyclerView.addOnScrollListener(managerScrollListener);

    }

    //banner resources
    private void buildItems(ArrayList<HomeManagerItem> items) {

        // Inflates one card per goods without a parent and loads its image from child 2. The card
        // is tagged with a 1-based position. A goods entry that throws is logged and skipped. For
        // example, with 3 goods where the second fails, 2 items are built, tagged 1 and 3.
        int goodsCount = module.goodsList.size();

        for (int i = 0; i < goodsCount; i++) {
            HomeGoods goods = null;
            try {
                goods = module.goodsList.get(i);
                View groupView = inflater.inflate(R.layout.view_home_manager_rec_item, null);
                ViewGroup group = (ViewGroup) groupView;
                SimpleDraweeView imgView = (SimpleDraweeView) group.getChildAt(2);
                loadImage(imgView, goods.imgUrl);
                groupView.setTag(new ItemTag(i + 1, goods));
                items.add(new HomeManagerItem(groupView, goods));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getViewType() {
        // View type 12, from Type.
        return Type.HOME_MANAGER_RECOMMEND.getValue();
    }

    @Override
    public void resume() {
        // After clear the runnable is null, so only the state flag changes.
        if (autoScrollTask != null) {
            mHandler.removeCallbacks(autoScrollTask);
            mHandler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL_MS);
        }

        state = State.ACTIVE;
    }

    @Override
    public void onItemClick(View view) {
        Object tagObj = view.getTag();
        if (tagObj != null) {
            // Card tags are the ItemTag objects set in buildItems. Exposure is reported with
            // module id "106035" and position -1.
            ItemTag tag = (ItemTag) tagObj;
            listener.onLinkShown(view, tag.goods.linkUrl, "106035", -1, tag.goods.goodsID);
        }
    }

    @Override
    public void pause() {
        // Calling pause while frozen does nothing, so repeated scroll events are cheap.
        if (state != State.FREEZE) {
            if (autoScrollTask != null) {
                mHandler.removeCallbacks(autoScrollTask);
            }

            state = State.FREEZE;
        }
    }

    public void clear() {
        if (autoScrollTask != null) {
            mHandler.removeCallbacks(autoScrollTask);
        }
        // With the runnable nulled, resume can no longer restart auto-scroll.
        autoScrollTask = null;
        state = null;
        if (managerScrollListener != null) {
            mRecyclerView.removeOnScrollListener(managerScrollListener);
        }
    }

    private void autoScrollNext() {
        if (bannerPager == null || adapter == null || (adapter.getCount() == 0)) {
            return;
        }
        // Works on virtual positions modulo the virtual count. For example, with count 100000,
        // 49998 goes to 49999. With count 1, (0 + 1) % 1 is 0, so the pager stays put.
        int curIndex = bannerPager.getCurrentItem() % adapter.getCount();
        int nextIndex = (curIndex + 1) % adapter.getCount();
        bannerPager.setCurrentItem(nextIndex);
    }

    // Manager 推荐
    private void updateIndicator(int prev, int position) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Both indices must be below the virtual count before the dot is updated.
        if (count > prev && count > position) {
            adapter.updateDotSelection(prev, position);
        }
    }

    public enum State {
        // Active.
        ACTIVE,

        // Freeze.
        FREEZE,
    }

//  缩放
    private class ScalePageTransformer implements ViewPager.PageTransformer {
        public static final float MAX_SCALE = 1.0f;
        public static final float MIN_SCALE = 0.77f;

        @Override
        public void transformPage(View page, float position) {
            // Offset is clamped to [-1, 1]. Scale is 0.77 + (1 - |offset|) * 0.23: 1.0 for the
            // centred page, 0.885 at 0.5, and 0.77 at 1.
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }
            float tempScale = position < 0 ? 1 + position : 1 - position;

            float slope = (MAX_SCALE - MIN_SCALE) / 1;
            float scaleValue = MIN_SCALE + tempScale * slope;
            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
        }
    }
    /**
     * Finds the row's views and sets up the pager: scaling pages, three offscreen pages per side,
     * and a negative margin so neighbours show at the edges.
     */
    private class ManagerViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subTitleView;
        TextView storeView;
        private BannerViewPager bannerPager;
        private BannerIndicatorView indicatorView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            storeView = (TextView) itemView.findViewById(R.id.tv_store);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
            bannerPager = (BannerViewPager) itemView.findViewById(R.id.home_rec_view_pager);
            indicatorView = (BannerIndicatorView) itemView.findViewById(R.id.home_rec_dot_box);
            bannerPager.setPageTransformer(false, new ScalePageTransformer());
            // Up to seven pages stay attached, so with few items one data index can be needed
            // twice, which the adapter handles by swapping in another view.
            bannerPager.setOffscreenPageLimit(3);
            float pagerWidth = DeviceInfo.getInstance().getScreenWidth()
                    - ByteStreamSource.getInstance().dpToPx(mContext, 51.5f);
            // (pagerWidth - pagerWidth * MIN_SCALE) / 2 - otherMargin
            float roundWidth = (pagerWidth - pagerWidth * ScalePageTransformer.MIN_SCALE) / 2;
            // For example, with a 1000 px pager at density 2, (1000 - 770) / 2 = 115, minus 35
            // gives 80, so the margin is -80 px.
            roundWidth -= ByteStreamSource.getInstance().dpToPx(mContext, 17.5f);
            bannerPager.setPageMargin(-(int) roundWidth);
        }
    }

    /**
     * Card tag holding the 1-based position in the goods list and the goods itself.
     */
    private class ItemTag {  // home_rec_item
        public ItemTag(int i, HomeGoods goods) {
            this.position = i;
            this.goods = goods;
        }

        int position;
        HomeGoods goods;
    }

    /**
     * Turns pager selections into data indices for the dots and for currentPosition.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastPosition = 0;
        private int size;

        public PageChangeListener(int size) {
            this.size = size;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (size > 0) {
                // For example, with size 3, virtual position 50000 becomes 2, because 49998 is a
                // multiple of 3.
                position = position % size;
            }

            updateIndicator(lastPosition, position);
            lastPosition = position;
            // Saved so the next bind can rebuild a virtual position that starts on this same card.
            currentPosition = lastPosition;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


}
