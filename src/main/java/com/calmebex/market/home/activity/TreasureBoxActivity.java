/*
 * Shows a screen with a looping, auto-scrolling banner carousel above a four-column icon grid,
 * both filled from one network response. initListeners sends the request, and onSuccess hands the
 * parsed NetTreasureBox to renderTreasureBox, which gives the first block's banners to the
 * carousel and the second block's banners to the grid. Taps on the carousel and the grid are both
 * posted to a main-looper Handler, which also drives auto-scroll every 4500 ms. handleBannerClick
 * then routes each tap by banner type to another screen, and some routes finish in
 * onActivityResult after a login round trip. onDestroy clears the handler's pending messages so no
 * scroll or navigation runs after the screen is gone.
 */
package com.calmebex.market.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.ible.ExNetIble;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.marketing.activity.MarketingActivity;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.adapter.BannerPagerAdapter;
import com.calmebex.market.home.adapter.TreasureAdapter;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.model.NetTreasureBox;
import com.calmebex.market.home.request.HomeRequestManager;
import com.calmebex.market.home.view.BannerViewPager;
import com.calmebex.market.home.view.HomeBannerIndicatorView;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.html5.util.WebInterface;
import com.calmebex.market.search.activity.SearchListActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * @description:  宝贝盒子页面
 * @usage: {@link TreasureBoxActivity#start(Activity)}
 */

public class TreasureBoxActivity extends FNBaseActivity implements ExNetIble, TreasureAdapter.TreasureListener {

    /**
     * 本地请求码
     */
    private static final int REQUEST_CODE_16 = 16;
    /**
     * When a login check with code 16, 17 or 18 returns RESULT_OK, onActivityResult opens the
     * screen the tap asked for: rebuy for 16, the order list for 17 and favorites for 18.
     */
    private static final int REQUEST_CODE_17 = 17;
    private static final int REQUEST_CODE_18 = 18;
    /**
     * Used by checkLoginThenStart for banner type 19; on RESULT_OK, onActivityResult opens the web
     * page whose content comes back in the result data.
     */
    private static final int REQUEST_CODE_LOGIN = 19;
    /**
     * On a RESULT_OK result carrying this code, onActivityResult opens the message center.
     */
    private static final int REQUEST_CODE_MESSAGE_CENTER = 20;


    /**
     * 网络协议请求码
     */
    private static final int REQUEST_TREASURE_LIST = 3;
    /**
     * Container for the carousel, hidden by showBanners when the first block has no banners.
     */
    private View layoutTreasureBanner;
    private BannerViewPager bannerViewPager;
    private HomeBannerIndicatorView bannerDotIndicator;
    private BannerPagerAdapter bannerAdapter;
    private TreasureAdapter treasureAdapter;
    /**
     * Bound to the main looper, so auto-scroll steps and click routing run on the UI thread in
     * message-queue order; it is created with the activity and cleared in onDestroy.
     */
    private final TreasureBoxHandler handler = new TreasureBoxHandler(Looper.getMainLooper());

    /**
     * Launches this screen through the shared ActivityStack instead of calling startActivity
     * directly.
     */
    public static void start(Activity from) {
        Intent intent = new Intent(from, TreasureBoxActivity.class);
        ActivityStack.getInstance().startIntent(from, intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_treasure_box;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        layoutTreasureBanner = findViewById(R.id.layout_treasure_banner);
        bannerViewPager = findViewById(R.id.banner_view_pager);
        bannerDotIndicator = findViewById(R.id.banner_dot_box_ext);

        final RecyclerView recyclerView = findViewById(R.id.rv_treasure_list);
        // SpaceItemDecoration's first-row and first-column tests assume this span count of 4.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        treasureAdapter = new TreasureAdapter(this);
        recyclerView.setAdapter(treasureAdapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Called before the request below is sent.
        setCallbacks(this, null, null);
        try {
            Map<String, String> map = HomeRequestManager.getInstance().buildHomePageParams();
            // The request code tags the reply so onSuccess can match it; the loading dialog is
            // shown only after the request is issued. If building the params throws, nothing is
            // requested, no dialog appears, and the exception is only printed.
            request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.getIconList, map, REQUEST_TREASURE_LIST, true, NetTreasureBox.class);
            ProgressDialogUtils.showLoading(this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        getNavigationBar().setTitle(R.string.rtfn_treasure_box_title);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing; only a retry reacts, by calling showDefaultContent.
        LoadingController.Callback callback = new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }
        };
        return callback;
    }

    @Override
    public Map<String, String> onInitNet(int requestType) {
        // Returns no extra params for any request type.
        return null;
    }

    @Override
    public void onSuccess(int requestType, Object responseObj, boolean rs, String tag) {
        // Dismisses the loading dialog before any checks, so it also goes away when the response
        // is null or of an unexpected type.
        ProgressDialogUtils.fadeOut();
        if (responseObj != null) {
            switch (requestType) {
                case REQUEST_TREASURE_LIST:
                    if (responseObj instanceof NetTreasureBox) {
                        renderTreasureBox((NetTreasureBox) responseObj);
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(int requestType, int status, String errMsg, String name) {
        // Failures only close the loading dialog; the banner and grid keep whatever they last
        // showed.
        ProgressDialogUtils.fadeOut();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message, so a queued auto-scroll step or banner tap
        // cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /***
     * 显示宝贝盒子内容
     */
    private void renderTreasureBox(NetTreasureBox model) {
        // Only the first two blocks are used: block 0 feeds the carousel and block 1 feeds the
        // grid. With a single block the grid gets no data, and any blocks after the second are
        // ignored.
        if (model.body != null) {
            ArrayList<HomeBlock> blocks = model.body.getTreasureContent();
            if (!Utils.isEmpty(blocks)) {
                HomeBlock first = blocks.get(0);
                showBanners(first.getBannerList());
                if (blocks.size() > 1) {
                    treasureAdapter.setData(blocks.get(1).getBannerList());
                }
            }
        }
    }

    /**
     * 设置banner
     */
    private void showBanners(ArrayList<HomeBanner> homeBanners) {
        // With no banners the carousel is hidden and auto-scroll is never scheduled.
        if (homeBanners == null || homeBanners.isEmpty()) {
            layoutTreasureBanner.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(TreasureBoxActivity.this);
        ArrayList<BannerPagerAdapter.BannerItem> itemList = new ArrayList<>();
        SimpleDraweeView draweeView;
        HomeBanner homeBanner;
        // Each banner gets its own image view tagged with its HomeBanner, so the click listener
        // can recover the banner from the view. Its 1-based track index is stored for tracking. A
        // banner that throws is skipped, so itemList can end up shorter than homeBanners.
        for (int m = 0; m < homeBanners.size(); m++) {
            try {
                homeBanner = homeBanners.get(m);
                draweeView = (SimpleDraweeView) inflater.inflate(R.layout.rtfn_home_banner_item, bannerViewPager, false);
                draweeView.setImageURI(Uri.parse(homeBanner.getPicUrl()));
                draweeView.setTag(homeBanner);
                itemList.add(new BannerPagerAdapter.BannerItem(draweeView, homeBanner.getPicUrl()));
                homeBanner.setTrackIndex(m + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With exactly one banner the dot indicator is left unset.
        if (1 != itemList.size()) {
            bannerDotIndicator.setCount(itemList.size());
        }

        // One banner gives a single page that cannot loop; otherwise 100000 virtual pages let the
        // pager scroll far in either direction while onPageSelected maps each page back to a real
        // banner by modulo.
        bannerAdapter = new BannerPagerAdapter(1 == itemList.size() ? 1 : 100000, itemList, inflater);
        bannerAdapter.setIndicatorView(bannerDotIndicator);
        bannerViewPager.setAdapter(bannerAdapter);
        bannerViewPager.setOnPageChangeListener(new BannerPageChangeListener(itemList.size()));
        if (homeBanners.size() > 0) {
            int realCount = homeBanners.size();
            // This start page is a multiple of realCount near the middle of the range, so it shows
            // banner 0 with room to scroll both ways. For example, with 3 banners: 100000 / 6 =
            // 16666, times 3 = 49998, and 49998 % 3 = 0. With one banner it gives 1 / 2 = 0, so
            // page 0.
            int start = (bannerAdapter.getCount() / (realCount * 2)) * realCount;
            bannerViewPager.setCurrentItem(start);
        }
        // resume re-arms auto-scroll only if no step is queued, and pause removes any queued step,
        // so touching the carousel halts scrolling until resume is called.
        bannerViewPager.setListener(new BannerViewPager.BannerClickListener() {
            @Override
            public void resume() {
                if (handler != null && !handler.hasMessages(TreasureBoxHandler.MSG_AUTO_SCROLL)) {
                    handler.sendEmptyMessageDelayed(TreasureBoxHandler.MSG_AUTO_SCROLL, 4500);
                }
            }

            @Override
            public void onItemClick(View view) {
                HomeBanner homeBanner = (HomeBanner) view.getTag();
                if (handler != null) {
                    // Navigation is queued through the handler instead of running inside the touch
                    // callback; handleBannerClick runs when the message is processed.
                    handler.obtainMessage(TreasureBoxHandler.MSG_BANNER_CLICK, homeBanner).sendToTarget();
                }

                // Tracking for carousel taps uses column 6162, the banner's 1-based track index
                // and its content string.
                Track track = new Track(Track.FN);
                track.setPage_id("107").setPage_col("6162").setTrack_type("2")
                        .setCol_position(homeBanner.getTrackIndex() + "").setCol_pos_content(homeBanner.getContent());
                TrackUtils.onTrack(track);
            }

            @Override
            public void pause() {
                if (handler != null) {
                    handler.removeMessages(TreasureBoxHandler.MSG_AUTO_SCROLL);
                }
            }
        });
        // The hasMessages guard keeps a repeat call of showBanners from stacking a second scroll
        // loop.
        if (!handler.hasMessages(TreasureBoxHandler.MSG_AUTO_SCROLL)) {
            handler.sendEmptyMessageDelayed(TreasureBoxHandler.MSG_AUTO_SCROLL, 4500);
        }

    }

    @Override
    public void onItemClick(HomeBanner homeBanner, int position) {
        if (handler != null) {
            handler.obtainMessage(TreasureBoxHandler.MSG_BANNER_CLICK, homeBanner).sendToTarget();
        }
        Track track = new Track(Track.FN);
        track.setPage_id("107").setPage_col("6163").setTrack_type("2")
                .setCol_position((position + 1) + "").setCol_pos_content(homeBanner.getTitle());
        TrackUtils.onTrack(track);
    }

    /**
     * 自动滚动
     */
    private void scheduleAutoScroll() {
        // Advances one page and then re-posts itself, which forms a loop that steps every 4500 ms
        // until pause or onDestroy removes the message.
        scrollToNext();
        if (!handler.hasMessages(TreasureBoxHandler.MSG_AUTO_SCROLL)) {
            handler.sendEmptyMessageDelayed(TreasureBoxHandler.MSG_AUTO_SCROLL, 4500);
        }
    }

    /***
     * 滚动到下一个
     */
    public void scrollToNext() {
        if (bannerViewPager != null && bannerAdapter != null && bannerAdapter.getCount() != 0) {
            // Wraps at the adapter count: with 100000 pages, page 99999 moves to 0; with a single
            // page, next stays 0.
            final int next = (bannerViewPager.getCurrentItem() + 1) % bannerAdapter.getCount();
            bannerViewPager.setCurrentItem(next);
        }
    }

    /**
     * Updates the indicator only when both indices fall below the adapter count; callers pass
     * indices already reduced to real banner positions.
     */
    private void updateBannerPosition(int position, int newPosition) {
        if (bannerAdapter != null) {
            int total = bannerAdapter.getCount();
            if (total > position && total > newPosition) {
                bannerAdapter.updateIndicator(position, newPosition);
            }
        }
    }

    /**
     * 处理点击
     */
    private void handleBannerClick(HomeBanner clickBanner) {
        // Types 1 to 4 switch the main screen to a tab and return at once. Cases that set intent
        // fall through to the startActivity call at the end, and other cases start their screens
        // directly. Any type not listed, and a null banner, do nothing.
        if (clickBanner != null) {
            Intent intent = null;
            switch (clickBanner.getType()) {
                case 1:
                    WebInterface.openMainActivityFlag(this, 2);
                    return;
                case 2: {
                    Intent searchIntent = new Intent(this, SearchListActivity.class);
                    searchIntent.putExtra("si_seq", clickBanner.getContent());
                    searchIntent.putExtra("searchFromType", clickBanner.getTrackSearchFromType());
                    WebInterface.openMainActivityFlag(this, 4);
                    return;
                }
                case 3:
                    WebInterface.openMainActivityFlag(this, 1);
                    return;
                case 4:
                    WebInterface.openMainActivityFlag(this, 3);
                    return;
                case 5:
                    intent = new Intent(this, MerDetailActivity.class);
                    intent.putExtra("merchandiseId", clickBanner.getContent());
                    break;
                case 6:
                    intent = new Intent(this, SearchListActivity.class);
                    intent.putExtra("keywords", clickBanner.getContent());
                    intent.putExtra("searchFromType", clickBanner.getTrackSearchFromType());
                    break;
                case 7:
                    intent = new Intent(this, SearchListActivity.class);
                    intent.putExtra("si_seq", clickBanner.getContent());
                    intent.putExtra("searchFromType", clickBanner.getTrackSearchFromType());
                    break;
                case 8:
                case 16:
                case 17:
                case 18:
                    // Types 8, 16, 17 and 18 all open the web screen with the banner content, and
                    // only type 8 adds the track flag.
                    intent = new Intent(this, AppWebActivity.class);
                    intent.putExtra("content", clickBanner.getContent());
                    if (clickBanner.getType() == 8) {
                        intent.putExtra("track", true);
                    }
                    break;
                case 9:
                    intent = new Intent(this, MarketingActivity.class);
                    intent.putExtra("marketing_camp_seq", clickBanner.getContent());
                    break;
                case 10:
                    WebInterface.openShake(this);
                    break;
                case 11:
                    // Opens the order list now only when checkLoginForResult returns true.
                    // Otherwise onActivityResult opens it once request code 17 comes back with
                    // RESULT_OK.
                    if (Utils.checkLoginForResult(this, REQUEST_CODE_17)) {
                        WebInterface.openOrderList(this);
                    }
                    break;
                case 12:
                    WebInterface.openCardRecharge(this, clickBanner.getTabIndex());
                    break;
                case 13:
                    startActivity(new Intent(this, SeckillActivity.class));
                    break;
                case 14:
                    if (Utils.checkLoginForResult(this, REQUEST_CODE_16)) {
                        WebInterface.openRebuy(this);
                    }
                    break;
                case 15:
                    if (Utils.checkLoginForResult(this, REQUEST_CODE_18)) {
                        WebInterface.openFavorites(this);
                    }
                    break;
                case 19:
                    // When logged out, the login screen receives the content, and the web page is
                    // opened later from onActivityResult using the content that comes back in the
                    // result data.
                    if (checkLoginThenStart(this, REQUEST_CODE_LOGIN, clickBanner.getContent())) {
                        intent = new Intent(this, AppWebActivity.class);
                        intent.putExtra("content", clickBanner.getContent());
                    }
                    break;
                // Starts the web screen at once without the track flag and returns, skipping the
                // shared startActivity below.
                case 20: {
                    Intent webIntent = new Intent(this, AppWebActivity.class);
                    webIntent.putExtra("content", clickBanner.getContent());
                    startActivity(webIntent);
                    return;
                }
                // Types 21 to 24 all build the same web intent with the track flag set.
                case 21:
                    intent = new Intent(this, AppWebActivity.class);
                    intent.putExtra("content", clickBanner.getContent());
                    intent.putExtra("track", true);
                    break;
                case 22:
                    intent = new Intent(this, AppWebActivity.class);
                    intent.putExtra("content", clickBanner.getContent());
                    intent.putExtra("track", true);
                    break;
                case 23:
                    intent = new Intent(this, AppWebActivity.class);
                    intent.putExtra("content", clickBanner.getContent());
                    intent.putExtra("track", true);
                    break;
                case 24:
                    intent = new Intent(this, AppWebActivity.class);
                    intent.putExtra("content", clickBanner.getContent());
                    intent.putExtra("track", true);
                    break;
                case 27:
                    // Type 27 opens another instance of this same screen.
                    TreasureBoxActivity.start(this);
                    break;
                case 28:
                    RechargeableCardActivity.launchCallCost(this, "");
                    break;
                case 30:
                    WebInterface.openWelcome(mContext);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when an account is logged in. Otherwise it starts LoginActivity for a result
     * with the content attached and returns false. The activity argument is only the Intent's
     * context; the result is delivered to this activity.
     */
    public boolean checkLoginThenStart(Activity activity, int requestCode, String content) {
        boolean link;
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("content", content);
            startActivityForResult(intent, requestCode);
            link = false;
        } else {
            link = true;
        }
        return link;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 16 to 18 reopen their targets after a successful login. The two independent checks
        // below handle 19, which expects the returned Intent to carry the content extra, and the
        // message center code.
        if (requestCode == REQUEST_CODE_17 && resultCode == RESULT_OK) {
            WebInterface.openOrderList(this);
        } else if (requestCode == REQUEST_CODE_16 && resultCode == RESULT_OK) {
            WebInterface.openRebuy(this);
        } else if (requestCode == REQUEST_CODE_18 && resultCode == RESULT_OK) {
            WebInterface.openFavorites(this);
        } else {
            if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
                Intent webIntent = new Intent(this, AppWebActivity.class);
                webIntent.putExtra("content", data.getStringExtra("content"));
                startActivity(webIntent);
            }
            if (requestCode == REQUEST_CODE_MESSAGE_CENTER && resultCode == RESULT_OK) {
                MessageCenterActivity.start(this);
            }
        }
    }


    /**
     * 自定义Banner点击事件
     */
    public final class TreasureBoxHandler extends Handler {
        /**
         * These message codes separate queued auto-scroll steps from queued banner taps on the
         * same handler.
         */
        public static final int MSG_AUTO_SCROLL = 4;
        public static final int MSG_BANNER_CLICK = 5;

        public TreasureBoxHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_SCROLL:
                    scheduleAutoScroll();
                    break;
                case MSG_BANNER_CLICK:
                    handleBannerClick((HomeBanner) msg.obj);
                    break;
            }
            // Passes every message on to the base Handler after the switch, including codes the
            // switch does not handle.
            super.handleMessage(msg);
        }
    }

    /**
     * 设置banner滚动监听器
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0, which matches the first selection: the start page computed in showBanners
         * maps to real index 0.
         */
        private int lastPosition = 0;
        private int size;

        public BannerPageChangeListener(int size) {
            this.size = size;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reduces the virtual page to a real banner index; for example, with 3 banners page
            // 49999 becomes 1. A size of 0 leaves the page number unchanged.
            Integer position_order = position;
            if (size > 0) {
                position_order %= size;
            }

            updateBannerPosition(lastPosition, position_order);

            lastPosition = position_order;
        }

        @Override
        public void onPageScrollStateChanged(int state) {////页面的滚动状态有三种
        }
    }


    /**
     * 水平分割间距
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * The gap in pixels, applied above each row after the first and to the left of each column
         * after the first.
         */
        private int spacing = 1;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A negative position means the view is no longer bound to an adapter item, for
            // example while it is being removed, so no offsets are set.
            final int position = parent.getChildAdapterPosition(view);
            if (position < 0) {
                return;
            }
            // margin
            if (position == 0 || position == 1 || position == 2 || position == 3) {
                // Positions 0 to 3 form the first row of the 4-column grid, so they get no top
                // gap.
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
            // Only the first column (positions 0, 4, 8 and so on) has no left gap; for example,
            // position 5 gives 5 % 4 = 1 and gets the 1-pixel gap.
            if (position % 4 != 0) {
                outRect.left = spacing;
            }
        }
    }
}
