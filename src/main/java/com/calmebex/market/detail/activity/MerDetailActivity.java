package com.calmebex.market.detail.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.ible.ExEventBusIble;
import com.calmebex.moumou.main.chat.view.MMPointBugViewPager;
import com.calmebex.market.R;
import com.calmebex.market.account.message.activity.MessageCenterActivity;
import com.calmebex.market.account.model.MessageCount;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.presenter.KeywordSearchPresenter;
import com.calmebex.market.common.presenter.MerchandiseItemPresenter;
import com.calmebex.market.common.view.KeywordView;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.bean.newbean.ActivityData;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.detail.DetailTitleView;
import com.calmebex.market.detail.adapter.GenericFragmentPagerAdapter;
import com.calmebex.market.detail.adapter.SimilarAdapter;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.comments.CommentsFragment;
import com.calmebex.market.detail.comments.bean.UserMerdise;
import com.calmebex.market.detail.fragment.DescriptionTabsFragment;
import com.calmebex.market.detail.fragment.MerDetailFragment;
import com.calmebex.market.detail.fragment.RecommendFragment;
import com.calmebex.market.detail.model.MerCommentScoreModel;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.detail.model.MerSimilarityModel;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.DeSlideHorizontalListView;
import com.calmebex.moumou.MoumouManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Product detail screen with three tabs (detail, parameters, comments) in a ViewPager under a
 * custom title with a sliding indicator. It also owns the "more" popup, the share button, the
 * similar-items panel and the address bar. Fast mode changes the theme, tab colour, share content
 * and tracking, and turns off the message count.
 */
public class MerDetailActivity extends FNBaseActivity implements ExEventBusIble, Observer {

    public final static int REQUEST_CODE_SIMILAR = 3842;
    public final static int REQUEST_CODE_FOOTPRINT = 170;
    public final static int REQUEST_CODE_MESSAGE_CENTER = 174;
    public final static String KEY_MERCHANDISE_ID = "merchandiseId";
    public final static String KEY_FROM_TYPE = "fromType";

    public final static String KEY_SALE_TYPE = "saleType";
    public final static String KEY_REMARKS = "remarks";

    public static final int REQUEST_CODE_424 = 424;
    public static final int REQUEST_CODE_428 = 428;
    public static final int REQUEST_CODE_429 = 429;
    public static final int REQUEST_CODE_430 = 430;

    public final static String KEY_SCORE_CENTER = "score_center";
    public final static String KEY_DETAIL_FROM = "detailFrom";
    public final static String KEY_SECKILL = "seckill";
    public final static String KEY_IS_FAST = "isFast";

    public final static String KEY_IS_PUSH = "isPush";
    public final static String KEY_SEND_TYPE = "sendType";
    public final static String KEY_AREA_CODE = "areaCode";
    public final static String KEY_PROVINCE_NAME = "provinceName";
    public final static String KEY_CITY_NAME = "cityName";
    public final static String KEY_AREA_NAME = "areaName";
    public final static String KEY_SHARE_AREA_CODE = "shareAreaCode";
    public final static String KEY_IS_DELIVERY = "isDelivery";

    public final static int REQUEST_CODE_162 = 162;
    public final static int REQUEST_CODE_163 = 163;
    public final static int REQUEST_CODE_164 = 164;
    public final static int REQUEST_CODE_165 = 165;
    public final static int REQUEST_CODE_166 = 166;
    public final static int REQUEST_CODE_167 = 167;
    public final static int REQUEST_CODE_168 = 168;
    public final static int REQUEST_CODE_169 = 169;
    public final static int REQUEST_CODE_171 = 171;
    public final static int REQUEST_CODE_172 = 172;
    public final static int REQUEST_CODE_173 = 173;
    public final static int REQUEST_CODE_175 = 175;

    public final static int REQUEST_CODE_417 = 417;
    public final static int REQUEST_CODE_418 = 418;

    public boolean isActive = true;
    public boolean isResumed = false;
    private int similarHeight = 0;
    private String similarItemId;

    private MMPointBugViewPager detailViewPager;
    private TabLayout detailTabs;
    private DetailTitleView detailTitleView;
    private GenericFragmentPagerAdapter<BaseFragment> pagerAdapter;
    private MerDetailFragment detailFragment;
    private DescriptionTabsFragment paramFragment;
    private CommentsFragment commentFragment;
    private View backgroundView;
    private View navLeftButton;
    private View navRightButton;
    private FrameLayout noDataLayout;
    private PopupWindow morePopup;
    private ImageView shareButton;
    private TextView topMsgCountView;
    private TextView msgCountView;
    private TextView noDataView;
    private FrameLayout similarContentLayout;
    private RelativeLayout similarLayout;
    private TextView similarTitleView;
    private ImageButton similarCloseButton;
    private LinearLayout changeAddressLayout;
    private TextView changeAddressView;
    private KeywordSearchPresenter bigDataHelper;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private MerDetailModel merDetailModel;
    private MerCommentScoreModel commentScoreModel;
    private UserMerdise userMerdise;
    private boolean isFast = false;
    private boolean hasTouched = false;
    private boolean isFirstSimilar = true;
    private boolean isAddressBarShown = false;
    private boolean isSimilarShown = false;
    private boolean isCollectEnabled = false;
    private boolean isCollected = false;
    private View goCollectView;
    private ImageView goCollectIcon;
    private View goCollectLine;
    private int appColorRes = R.color.rtfn_color_deep_red;
    private int unreadCount = 0;
    private String merchandiseIdValue;

    private int tabWidth = 0;
    private int indicatorWidth = 0;
    private int indicatorHeight = 0;
    private int indicatorTop = 0;
    private int indicatorLeftMargin = 0;

    private ValueAnimator showSimilarAnimator;
    private ValueAnimator hideSimilarAnimator;
    private float similarTranslationLimit;
    private float bottomBarHeight;

    /**
     * Started through ActivityStack, unlike the other entry points.
     */
    public static void startDetail(Activity activity, String merchandiseId) {
        Intent intent = new Intent(activity, MerDetailActivity.class);
        intent.putExtra(KEY_MERCHANDISE_ID, merchandiseId);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    /**
     * Starts the caller's intent (which targets this activity) like startDetail.
     */
    public static void launchWithIntent(Activity activity, Intent intent) {
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    /**
     * Optional extras are added only when non-empty; seckill only when non-null.
     */
    public static void startWithSeckill(Activity activity, String merchandiseId, String fromType,
                                        String score_center, ActivityData seckill, String shareAreaCode) {
        Intent intent = new Intent(activity, MerDetailActivity.class);
        intent.putExtra(KEY_MERCHANDISE_ID, merchandiseId);
        intent.putExtra(KEY_FROM_TYPE, fromType);

        if (!Utils.isEmpty(score_center)) {
            intent.putExtra(KEY_SCORE_CENTER, score_center);
        }

        if (!Utils.isEmpty(shareAreaCode)) {
            intent.putExtra(KEY_SHARE_AREA_CODE, shareAreaCode);
        }
        if (seckill != null) {
            intent.putExtra(KEY_SECKILL, seckill);
        }
        activity.startActivity(intent);
    }

    /**
     * Always marks the start as coming from a push, along with the given area fields.
     */
    public static void startFromPush(Activity activity, String merchandiseId, String sendType, String areaCode, String provinceName, String cityName, String areaName) {
        Intent intent = new Intent(activity, MerDetailActivity.class);
        intent.putExtra(KEY_MERCHANDISE_ID, merchandiseId);

        intent.putExtra(KEY_IS_PUSH, true);

        intent.putExtra(KEY_SEND_TYPE, sendType);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        intent.putExtra(KEY_PROVINCE_NAME, provinceName);
        intent.putExtra(KEY_CITY_NAME, cityName);
        intent.putExtra(KEY_AREA_NAME, areaName);
        activity.startActivity(intent);
    }

    /**
     * Adds isFast to the caller's own intent, which must already target this activity.
     */
    public static void startFastDetail(Activity activity, Intent intent) {
        intent.putExtra(KEY_IS_FAST, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fast theme is set before super.onCreate because a theme only affects views created
        // after it is applied.
        isFast = getIntent().getBooleanExtra(KEY_IS_FAST, false);
        if (isFast) {
            setTheme(R.style.rtfn_DetailThemeFast);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_merchandise_detail;
    }

    @Override
    protected void initData() {
        // Kept for fast-mode tracking; the other tracking reads the extra again.
        merchandiseIdValue = getIntent().getStringExtra(KEY_MERCHANDISE_ID);
    }

    @Override
    protected void initViews() {
        tabWidth = Utils.dip2px(mContext, 60);
        indicatorWidth = Utils.dip2px(mContext, 30);
        indicatorHeight = Utils.dip2px(mContext, 2);
        indicatorTop = Utils.dip2px(mContext, 42);
        indicatorLeftMargin = Utils.dip2px(mContext, 15);
        detailTitleView = (DetailTitleView) findViewById(R.id.detailTitle);
        detailTitleView.setIndicator(indicatorWidth, indicatorHeight);
        detailTitleView.setIndicatorTop(indicatorTop);
        // The title view has no width before its first layout, so the indicator start is computed
        // then and the listener removes itself to run once. Example: tabWidth 60dp × 3 = 180dp. A
        // 360dp title gives leftDiff 90dp and offset 105dp. The 15dp margin centres the 30dp
        // indicator in a 60dp tab.
        detailTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int offsetWidth = tabWidth * 3;
                int leftDiff = (detailTitleView.getMeasuredWidth() - offsetWidth) / 2;
                int offset = leftDiff + indicatorLeftMargin;
                detailTitleView.setIndicatorLeft(offset);
                detailTitleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        pageId = "9";
        initNavButtons();

        noDataLayout = (FrameLayout) findViewById(R.id.fl_no_data);
        similarContentLayout = (FrameLayout) findViewById(R.id.fl_similarity_content);
        similarLayout = (RelativeLayout) findViewById(R.id.rl_mer_similar);
        similarTitleView = (TextView) findViewById(R.id.tv_similar_title);
        similarCloseButton = (ImageButton) findViewById(R.id.btn_similar_close);
        backgroundView = findViewById(R.id.view_background);
        backgroundView.setBackgroundColor(Color.BLACK);
        detailViewPager = (MMPointBugViewPager) findViewById(R.id.detail_viewpager);
        detailTabs = (TabLayout) findViewById(R.id.detail_tabs);

        detailFragment = new MerDetailFragment();
        paramFragment = new DescriptionTabsFragment();
        commentFragment = new CommentsFragment();
        // Must hold at least three entries, in the same order as the fragments added below. The
        // tab loop indexes it by tab position.
        String[] titles = getResources().getStringArray(R.array.rtfn_detail_title);
        pagerAdapter = new GenericFragmentPagerAdapter<>(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(detailFragment, titles[0]);
        pagerAdapter.addFragment(paramFragment, titles[1]);
        pagerAdapter.addFragment(commentFragment, titles[2]);
        detailViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every tab's fragment alive, so all three fragments
        // keep their state while the user switches tabs.
        detailViewPager.setOffscreenPageLimit(3);
        detailTabs.setupWithViewPager(detailViewPager);
        // Must be set before the loop below colours the selected tab.
        if (isFast) {
            appColorRes = R.color.rtfn_app_color_primary_fast;
        }
        // Initial colours are set by index, with tab 0 selected. The page-change listener that
        // recolours tabs is only attached in onStart.
        for (int i = 0; i < detailTabs.getTabCount(); i++) {
            TabLayout.Tab tab = detailTabs.getTabAt(i);
            View tabView = LayoutInflater.from(this).inflate(R.layout.rtfn_detail_custom_tab_item, null);
            TabHolder tabHolder = new TabHolder(tabView);
            tabHolder.titleView.setText(titles[i]);
            if (i == 0) {
                setTabSelectedColor(tabHolder.titleView);
            } else {
                setTabNormalColor(tabHolder.titleView);
            }
            tab.setCustomView(tabView);
            // updateTabColors casts each tab's tag back to TabHolder, so every tab needs one here.
            tab.setTag(tabHolder);
        }
    }

    @Override
    protected void initListeners() {
        if (isFast) {
            Track track = new Track(1);
            Map<String, String> remarks = new HashMap<>();
            remarks.put("kuaipei_flag", "1");
            track.setTrack_type("1").setPage_id("140").setPage_col("KP0006").setRemarks(remarks).setCol_pos_content(merchandiseIdValue);
            TrackUtils.onTrack(track);
        } else {
            // Fast mode never registers as an observer. That is why onRestart, onDestroy and the
            // event handler skip fast mode too.
            MessageCount.oneInstance().addObserver(this);
            MessageCount.oneInstance().asyncGetMessageCount();
        }
    }

    @Override
    protected void onStart() {
        if (detailViewPager != null) {
            // The listener is created once and re-attached on every start.
            if (pageChangeListener == null) {
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The indicator tracks the swipe. Position 1 with offset 0.5 at 60dp per
                        // tab moves it 90dp from its start.
                        detailTitleView.setOffset((int) (tabWidth * (position + positionOffset)));
                    }

                    @Override
                    public void onPageSelected(int position) {
                        updateTabColors(position);
                        // Parameter URLs are pushed each time tab 1 is entered, so they match the
                        // latest loaded merchandise.
                        if (position == 1) {
                            refreshParamFragment();
                        }

                        // Comments load here only when the detail fragment does not report the
                        // comments at top. This uses the models passed in through
                        // setCommentScoreModel and setUserMerdise.
                        if (position == 2 && !detailFragment.isCommentAtTop()) {
                            commentFragment.setCommentScore(commentScoreModel.getBody());
                            commentFragment.setMerdise(userMerdise);
                            commentFragment.showContent();
                            commentFragment.refreshData();
                        }

                        // Tab switches are tracked only once merchandise has loaded.
                        if (merDetailModel.getMerchandise() != null) {
                            if (isFast) {
                                Track track = new Track(1);
                                Map<String, String> remarks = new HashMap<>();
                                remarks.put("kuaipei_flag", "1");
                                track.setTrack_type("2").setPage_id("140").setRemarks(remarks).setCol_pos_content(merchandiseIdValue);
                                switch (position) {
                                    case 0:
                                        track.setPage_col("KP0008");
                                        break;
                                    case 1:
                                        track.setPage_col("KP0009");
                                        break;
                                    case 2:
                                        track.setPage_col("KP0010");
                                        break;
                                }
                                TrackUtils.onTrack(track);
                            } else {
                                Track track = new Track(1);
                                Map<String, String> remarks = new HashMap<>();
                                remarks.put("tab_name", pagerAdapter.getPageTitle(position).toString());
                                // Column position is 1-based, so tab index 2 is sent as "3".
                                track.setPage_col("3039")
                                        .setTrack_type("2")
                                        .setCol_pos_content(getIntent().getStringExtra(KEY_MERCHANDISE_ID))
                                        .setCol_position(String.valueOf((position + 1)))
                                        .setRemarks(remarks);
                                if (merDetailModel.getMerchandise().getChannelType() == 1) {
                                    track.setPage_id("66");
                                } else {
                                    track.setPage_id("9");
                                }
                                TrackUtils.onTrack(track);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
            }
            detailViewPager.setOnPageChangeListener(pageChangeListener);
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isFast) {
            MessageCount.oneInstance().asyncGetMessageCount();
        }
    }

    @Override
    protected void onResume() {
        if (detailFragment != null) {
            // A pending detail refresh runs before super.onResume.
            detailFragment.refreshIfPending();
        }
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Closes the popup before the window goes away.
        Utils.dismissPopup(morePopup);
        if (!isFast) {
            // Mirrors initData, where only non-fast mode registered.
            MessageCount.oneInstance().deleteObserver(this);
        }
        super.onDestroy();
    }

    /**
     * 刷新商品参数页面
     */
    public void refreshParamFragment() {
        // Does nothing until merchandise has loaded.
        Merchandise merchandise = merDetailModel.getMerchandise();
        if (merchandise != null) {
            paramFragment.setUrls(merchandise.getItDetailsUrl(),
                    merchandise.getItSpecificatUrl(),
                    merchandise.getItServiceUrl(), merchandise.isMall());
            paramFragment.selectPendingTab();
        }
    }

    private void updateTabColors(int position) {
        int tabCount = detailTabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            if (i == position) {
                TabHolder tabHolder = (TabHolder) detailTabs.getTabAt(i).getTag();
                setTabSelectedColor(tabHolder.titleView);
            } else {
                TabHolder tabHolder = (TabHolder) detailTabs.getTabAt(i).getTag();
                setTabNormalColor(tabHolder.titleView);
            }
        }
    }

    private void setTabSelectedColor(TextView view) {
        view.setTextColor(getResources().getColor(appColorRes));
    }

    private void setTabNormalColor(TextView view) {
        view.setTextColor(getResources().getColor(R.color.rtfn_color_light_grey));
    }

    /**
     * Holds the title view of a custom tab, stored as the tab's tag.
     */
    private class TabHolder {
        public TextView titleView;

        public TabHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tab_title);
        }
    }

    public void hideDetailTitle() {
        detailTitleView.hideTitle();
    }

    public void showDetailTitle() {
        detailTitleView.showTitle();
    }

    public void setCurrentPage(int page) {
        detailViewPager.setCurrentItem(page);
    }

    public void setPagingDisabled(boolean disabled) {
        detailViewPager.setDisableViewpager(disabled);
    }

    private void initNavButtons() {
        navLeftButton = findViewById(R.id.navBtnLeft);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        navRightButton = findViewById(R.id.navBtnRight);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFast) {
                    Track track = new Track(1);
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    track.setTrack_type("2").setPage_id("140").setPage_col("KP0011").setRemarks(remarks);
                    TrackUtils.onTrack(track);
                }
                // Toggle: a tap closes an open popup. The first tap builds the popup, later taps
                // reopen it.
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                } else if (morePopup == null) {
                    createMorePopup();
                    showMorePopup();
                } else {
                    showMorePopup();
                }
            }
        });
        topMsgCountView = (TextView) findViewById(R.id.tv_mer_top_msg_count_out);
        shareButton = (ImageView) findViewById(R.id.navBtnShare);
        noDataView = (TextView) findViewById(R.id.navTvNoData);
    }

    private void createMorePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_mer_comm, null);
        morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (!isFast) {
            View messageView = contentView.findViewById(R.id.go_message_center);
            messageView.setVisibility(View.VISIBLE);
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackMessageClick();
                    // When not logged in, login is started with this request code, and
                    // onActivityResult opens the message centre after a successful login.
                    if (Utils.checkLoginForResult(activity, REQUEST_CODE_MESSAGE_CENTER)) {
                        MessageCenterActivity.start(activity);
                    }
                    Utils.dismissPopup(morePopup);
                }
            });
            msgCountView = (TextView) contentView.findViewById(R.id.tv_mer_top_msg_count);
            contentView.findViewById(R.id.view_go_message_center_line).setVisibility(View.VISIBLE);
            // The collect row is wired only if collecting was enabled when the popup was first
            // built. After that, setCollectVisible and setCollected reach it only through the
            // views found here.
            if (isCollectEnabled) {
                goCollectView = contentView.findViewById(R.id.go_collect);
                goCollectIcon = (ImageView) contentView.findViewById(R.id.go_collect_icon);
                goCollectLine = contentView.findViewById(R.id.view_go_collect_line);
                goCollectView.setVisibility(View.VISIBLE);
                goCollectLine.setVisibility(View.VISIBLE);
                if (isCollected) {
                    goCollectIcon.setBackgroundResource(R.drawable.rtfn_icon_mer_top_collected);
                } else {
                    goCollectIcon.setBackgroundResource(R.drawable.rtfn_icon_mer_top_collect);
                }
                goCollectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Track track = new Track(1);
                        track.setTrack_type("2")
                                .setPage_id("66")
                                .setPage_col("223219");
                        TrackUtils.onTrack(track);
                        detailFragment.refreshBottomBar();
                    }
                });
            }

            View footprint = contentView.findViewById(R.id.go_footprint);
            footprint.setVisibility(View.VISIBLE);
            footprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackFootprintClick();
                    // Same login round-trip as the message centre, using REQUEST_CODE_FOOTPRINT.
                    if (Utils.checkLoginForResult(activity, REQUEST_CODE_FOOTPRINT)) {
                        startActivity(new Intent(MerDetailActivity.this, MerFootprintActivity.class));
                    }
                    Utils.dismissPopup(morePopup);
                }
            });
            contentView.findViewById(R.id.view_go_search_line).setVisibility(View.VISIBLE);
        }
        contentView.findViewById(R.id.go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackHomeClick();
                Intent intent = new Intent(MerDetailActivity.this, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                Utils.dismissPopup(morePopup);
            }
        });

        View searchView = contentView.findViewById(R.id.go_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackSearchClick();
                if (isFast) {
                    SearchActivity.startFastSearch(MerDetailActivity.this);
                } else {
                    startActivity(new Intent(MerDetailActivity.this, SearchActivity.class));
                }
                Utils.dismissPopup(morePopup);
            }
        });
    }

    public void setCollectVisible(boolean visible) {
        this.isCollectEnabled = visible;
        // Before the popup exists only the flag is stored; createMorePopup reads it.
        if (goCollectView != null) {
            if (visible) {
                goCollectView.setVisibility(View.VISIBLE);
                goCollectLine.setVisibility(View.VISIBLE);
            } else {
                goCollectView.setVisibility(View.GONE);
                goCollectLine.setVisibility(View.GONE);
            }
        }
    }

    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
        // Before the popup exists only the flag is stored; the icon is chosen when the popup is
        // built.
        if (goCollectView != null) {
            if (isCollected) {
                goCollectIcon.setBackgroundResource(R.drawable.rtfn_icon_mer_top_collected);
            } else {
                goCollectIcon.setBackgroundResource(R.drawable.rtfn_icon_mer_top_collect);
            }
        }
    }

    public boolean isFast() {
        return isFast;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof MessageCount) {
            // The badge total is chat unread plus the message-centre count. Example: 3 + 8 = 11
            // shows "9+". Only the top badge is updated here; the popup badge is refreshed in
            // showMorePopup.
            unreadCount = MoumouManager.getInstance().getUnreadCount() + ((MessageCount) observable).getMessageCount();
            showMsgCount(unreadCount, topMsgCountView);
        }
    }

    @Override
    public boolean onInitEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(Message2 message) {
        // Only events with what 2 are handled, and never in fast mode.
        if (message.what == 2 && !isFast) {
            if ("MSG_CENTER_REFRESH_MSG_COUNT".equals(message.action)) {
                MessageCount.oneInstance().asyncGetMessageCount();
            }

            if ("MSG_CENTER_CLEAR_MSG_COUNT".equals(message.action)) {
                // Clearing drops the message-centre part and keeps just the chat unread count.
                // Both badges are updated; the popup one is ignored if not built.
                unreadCount = MoumouManager.getInstance().getUnreadCount();
                showMsgCount(unreadCount, topMsgCountView);
                showMsgCount(unreadCount, msgCountView);
            }
        }
    }

    /**
     * A count of 0 or less hides the badge, 1 to 9 shows the digit in a circle, and above 9 shows
     * "9+" on a wide background. A null view (popup not built yet) and fast mode are ignored.
     */
    public void showMsgCount(int count, TextView numberView) {
        if (numberView == null || isFast) {
            return;
        }

        if (count > 0) {
            numberView.setVisibility(View.VISIBLE);
            if (count > 9) {
                numberView.setText("9+");
                numberView.setBackgroundResource(R.drawable.rtfn_mer_num_bg_wide_msg);
            } else {
                numberView.setText(String.valueOf(count));
                numberView.setBackgroundResource(R.drawable.rtfn_mer_num_bg_circle);
            }
        } else {
            numberView.setVisibility(View.GONE);
        }
    }

    private void showMorePopup() {
        if (morePopup != null) {
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            // A background drawable is set so outside touches dismiss the popup. On older platform
            // versions a PopupWindow without one ignores outside touches.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            // 获取导航按钮位于屏幕的位置
            int[] location = new int[2];
            navRightButton.getLocationOnScreen(location);
            // Left edge aligned with the button, top just below its middle. Example: button top 50
            // px, height 96 px, 12dp = 36 px at density 3 gives y = 50 + 48 + 36 = 134.
            morePopup.showAtLocation(navRightButton, Gravity.NO_GRAVITY, location[0],
                    location[1] + navRightButton.getHeight() / 2 + JsonConverter.getInstance().dip2px(activity, 12));
            // The popup badge is refreshed each time the popup opens.
            showMsgCount(unreadCount, msgCountView);
        }
    }

    public void bindShareButton(final Merchandise merchandise) {
        // Does nothing if the button or merchandise is missing. Clicks are ignored until the
        // merchandise has a product detail. Calling again replaces the listener.
        if (shareButton == null || merchandise == null) {
            return;
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MerchandiseDetail product = merchandise.getProductDetail();
                if (product != null) {
                    Intent shareIntent = new Intent(MerDetailActivity.this, ShareActivity.class);
                    // Fast mode shares the logo with a fixed title and the share text. Otherwise
                    // the share image is used, titled with the product name.
                    if (isFast) {
                        shareIntent.putExtra("url", merchandise.getShare_url());
                        shareIntent.putExtra("imageSource", merchandise.getShare_logo());
                        shareIntent.putExtra("title", getString(R.string.rtfn_share_fast_title));
                        shareIntent.putExtra("content", merchandise.getShare_info());
                        shareIntent.putExtra("isFast", true);
                    } else {
                        shareIntent.putExtra("url", merchandise.getShare_url());
                        shareIntent.putExtra("imageSource", merchandise.getShare_image_url());
                        shareIntent.putExtra("title", product.getItname());
                        shareIntent.putExtra("content", getString(R.string.rtfn_mer_content));
                    }
                    shareIntent.putExtra("isAddTitle", "1");
                    shareIntent.putExtra("smseq", product.getSm_seq());
                    shareIntent.putExtra("from", 1);
                    startActivity(shareIntent);
                    if (isFast) {
                        Track track = new Track(1);
                        Map<String, String> remarks = new HashMap<>();
                        remarks.put("kuaipei_flag", "1");
                        track.setTrack_type("2").setPage_id("140").setPage_col("KP0016").setRemarks(remarks);
                        TrackUtils.onTrack(track);
                    } else {
                        Track track = new Track(1);
                        track.setPage_id("9")
                                .setPage_col("3033")
                                .setTrack_type("2")
                                .setCol_pos_content(product.getSm_seq());
                        TrackUtils.onTrack(track);
                    }
                }
            }
        });
    }

    @Override
    public void trackBackClick() {
        if (isFast) {
            Track track = new Track(1);
            Map<String, String> remarks = new HashMap<>();
            remarks.put("kuaipei_flag", "1");
            track.setTrack_type("2").setPage_id("140").setPage_col("KP0007").setRemarks(remarks).setCol_pos_content(merchandiseIdValue);
            TrackUtils.onTrack(track);
        } else {
            Track track = new Track(1);
            track.setPage_col("7")
                    .setTrack_type("2")
                    .setPage_id("9")
                    .setCol_pos_content(merDetailModel != null ? merDetailModel.getSm_seqMain() : "");
            TrackUtils.onTrack(track);
        }
    }

    private void trackSearchClick() {
        if (isFast) {
            Track track = new Track(1);
            Map<String, String> remarks = new HashMap<>();
            remarks.put("kuaipei_flag", "1");
            track.setTrack_type("2").setPage_id("140").setPage_col("KP0012").setRemarks(remarks);
            TrackUtils.onTrack(track);
        } else {
            // In non-fast mode, search clicks are tracked only once merchandise has loaded.
            if (merDetailModel == null) {
                return;
            }

            if (merDetailModel.getMerchandise() == null) {
                return;
            }

            Track track = new Track(1);
            track.setPage_col("1001").setTrack_type("2").setCol_pos_content(getIntent().getStringExtra(KEY_MERCHANDISE_ID));
            if (merDetailModel.getMerchandise().getChannelType() == 1) {
                track.setPage_id("66");
            } else {
                track.setPage_id("9");
            }
            TrackUtils.onTrack(track);
        }
    }

    private void trackHomeClick() {
        if (isFast) {
            Track track = new Track(1);
            Map<String, String> remarks = new HashMap<>();
            remarks.put("kuaipei_flag", "1");
            track.setTrack_type("2").setPage_id("140").setPage_col("KP0013").setRemarks(remarks);
            TrackUtils.onTrack(track);
        } else {
            // In non-fast mode, home clicks are tracked only once merchandise has loaded.
            if (merDetailModel == null) {
                return;
            }

            if (merDetailModel.getMerchandise() == null) {
                return;
            }

            Track track = new Track(1);
            track.setPage_col("3015").setTrack_type("2").setCol_pos_content(getIntent().getStringExtra(KEY_MERCHANDISE_ID));
            if (merDetailModel.getMerchandise().getChannelType() == 1) {
                track.setPage_id("66");
            } else {
                track.setPage_id("9");
            }
            TrackUtils.onTrack(track);
        }
    }

    private void trackFootprintClick() {
        Track track = new Track(1);
        track.setPage_id("9").setPage_col("3044").setTrack_type("2").setCol_pos_content(getIntent().getStringExtra(KEY_MERCHANDISE_ID));
        TrackUtils.onTrack(track);
    }

    private void trackMessageClick() {
        Track track = new Track(1);
        track.setPage_id("9")
                .setPage_col("6119")
                .setTrack_type("2");
        TrackUtils.onTrack(track);
    }

    public void setMerDetailModel(MerDetailModel merDetailModel) {
        this.merDetailModel = merDetailModel;
    }

    public void setCommentScoreModel(MerCommentScoreModel commentScoreModel) {
        this.commentScoreModel = commentScoreModel;
    }

    public void setUserMerdise(UserMerdise userMerdise) {
        this.userMerdise = userMerdise;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the detail fragment first, including the codes handled below.
        detailFragment.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FOOTPRINT:
                // Reopens the target only after the login screen returned OK and the account is
                // now logged in.
                if (resultCode == RESULT_OK && FNApplication.getInstance().getAccountInfo().isLogin()) {
                    startActivity(new Intent(this, MerFootprintActivity.class));
                }
                break;
            case REQUEST_CODE_MESSAGE_CENTER:
                if (resultCode == RESULT_OK && FNApplication.getInstance().getAccountInfo().isLogin()) {
                    MessageCenterActivity.start(activity);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        if (merDetailModel != null) {
            // Keeps the last known main item seq; left unchanged when no model has been set.
            colPosContent = merDetailModel.getSm_seqMain();
        }
        super.onStop();
        isResumed = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded so showSimilarity does not auto-open the panel once the user has interacted.
        hasTouched = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void back() {
        // On tab 0 the detail fragment may consume Back to leave its second page; otherwise the
        // activity closes. On other tabs the parameter tab may step back inside its detail view;
        // otherwise the pager returns to tab 0 instead of closing. Unlike onBackPressed, this does
        // not close the similarity panel.
        if (detailViewPager == null) {
            super.back();
            return;
        }

        if (detailViewPager.getCurrentItem() == 0) {
            if (!handleDetailBack()) {
                super.back();
            }
        } else {
            if (!handleParamBack()) {
                detailViewPager.setCurrentItem(0, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the similarity panel first. Only when the panel is not showing does it walk
        // the tabs.
        if (similarContentLayout != null && similarContentLayout.isShown()) {
            hideSimilarAnim();
        } else if (detailViewPager == null) {
            super.onBackPressed();
        } else if (detailViewPager.getCurrentItem() == 0) {
            if (!handleDetailBack()) {
                super.onBackPressed();
            }
        } else {
            if (!handleParamBack()) {
                detailViewPager.setCurrentItem(0, true);
            }
        }
    }

    private boolean handleDetailBack() {
        boolean isHandled = false;
        if (detailFragment != null && detailFragment.isOnSecondPage()) {
            detailFragment.resetSecondPage();
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * Only tab 1 can consume Back. On tab 2 this returns false, so the caller jumps to tab 0.
     */
    private boolean handleParamBack() {
        boolean isHandled = false;
        if (detailViewPager != null && detailViewPager.getCurrentItem() == 1) {
            if (paramFragment != null && paramFragment.isDetailAttributeShown()) {
                paramFragment.goBackInDetail();
                isHandled = true;
            }
        }
        return isHandled;
    }

    public void showNoData(String itemId) {
        noDataLayout.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        RecommendFragment recommendFragment = RecommendFragment.newInstance(isFast);
        recommendFragment.setSmSeq(itemId);
        fragmentTransaction.add(R.id.fl_no_data, recommendFragment);
        // commitAllowingStateLoss lets this run even after state has been saved, where commit
        // would throw. The fragment may then be absent after a restore.
        fragmentTransaction.commitAllowingStateLoss();
        hideTitleAndShare();
    }

    private void hideTitleAndShare() {
        detailTitleView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    public void setAddressBarVisible(boolean visible) {
        if (visible) {
            // Views are looked up lazily on the first show. The hide branch checks
            // isAddressBarShown, so it never touches them before that.
            if (changeAddressLayout == null) {
                changeAddressLayout = (LinearLayout) findViewById(R.id.ll_mer_act_change_address);
                changeAddressView = (TextView) findViewById(R.id.tv_mer_act_change_address);
            }
            changeAddressLayout.setVisibility(View.VISIBLE);
            if (isFast) {
                changeAddressLayout.setBackgroundColor(Color.parseColor("#CCFF4D3B"));
                changeAddressView.setVisibility(View.GONE);
            } else {
                changeAddressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailFragment.openAddressSelect();
                    }
                });
            }
            if (isSimilarShown) {
                hideSimilarity();
                // Already reset by hideSimilarity when it ran; kept so the flag is false either
                // way.
                isSimilarShown = false;
            }
        } else if (isAddressBarShown) {
            changeAddressLayout.setVisibility(View.GONE);
            changeAddressView.setOnClickListener(null);
        }

        isAddressBarShown = visible;
    }

    public void showSimilarity(String itemId, MerSimilarityModel model) {
        // The address bar and the similarity panel never show together. While the bar is up this
        // call is ignored, and showing the bar hides the panel.
        if (isAddressBarShown) {
            return;
        }
        similarItemId = itemId;
        similarLayout.setVisibility(View.VISIBLE);
        detailFragment.addBottomPadding();
        paramFragment.addBottomPadding();
        // The content is rebuilt on every call, so a second call replaces the previous list.
        similarContentLayout.removeAllViews();
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSimilarAnim();
                return true;
            }
        });
        similarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSimilarAnim();
            }
        });
        similarTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimilarAnim();
            }
        });
        // Must exist before setSimilarAdapter, which hands it to the item presenter.
        bigDataHelper = new KeywordSearchPresenter(MerDetailActivity.this, createBigDataCallback());
        View popup = View.inflate(this, R.layout.rtfn_view_mer_similarity, null);
        com.calmebex.market.view.DeSlideHorizontalListView horizontalListView = (com.calmebex.market.view.DeSlideHorizontalListView) popup.findViewById(R.id.hl_rec_list);
        setSimilarAdapter(model.getSimilarItems(), horizontalListView);
        similarContentLayout.addView(popup);
        // UNSPECIFIED in both directions gives the panel's natural height, which the animators use
        // as the fully hidden offset.
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        similarHeight = popup.getMeasuredHeight();
        bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.rtfn_detail_bottom_bar_height);
        // Distance the content travels before the title bar starts to move. Example: 300 px panel,
        // 150 px bar gives 150.
        similarTranslationLimit = similarHeight - bottomBarHeight;
        // Auto-opens only for the first panel in this activity, and only if the user has not
        // touched the screen yet. Later calls leave it collapsed under its title.
        if (!hasTouched && isFirstSimilar) {
            showSimilarAnim();
            isFirstSimilar = false;
        }

        isSimilarShown = true;
    }

    /**
     * Hides at once without animation and resets both translations so the next show starts from
     * rest. Acts only while a panel is marked as shown.
     */
    public void hideSimilarity() {
        if (isSimilarShown) {
            detailFragment.removeBottomPadding();
            paramFragment.removeBottomPadding();
            similarLayout.setVisibility(View.GONE);
            similarLayout.setTranslationY(0);
            similarContentLayout.setVisibility(View.GONE);
            similarContentLayout.setTranslationY(0);
            similarCloseButton.setVisibility(View.GONE);
            backgroundView.setVisibility(View.GONE);
            isSimilarShown = false;
        }
    }

    private void showSimilarAnim() {
        // Skips when the content is already visible or a show is running, so repeated taps on the
        // title do not restart the slide.
        if (similarContentLayout.isShown() || (showSimilarAnimator != null && showSimilarAnimator.isRunning())) {
            return;
        }
        if (showSimilarAnimator == null) {
            // Built once and reused, so its range keeps the similarHeight and bottomBarHeight of
            // the first time it ran. The content slides over 400 ms from its own height below its
            // slot to bottomBarHeight above it.
            showSimilarAnimator = ValueAnimator.ofFloat(similarHeight, -bottomBarHeight);
            showSimilarAnimator.setDuration(400);
            showSimilarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    backgroundView.setVisibility(View.VISIBLE);
                    similarContentLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    similarCloseButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            showSimilarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float translation = (Float) animation.getAnimatedValue();
                    similarContentLayout.setTranslationY(translation);
                    // The title bar starts to rise only once the content has covered the
                    // bottom-bar gap. Example: height 300 px, bar 150 px, limit 150. At
                    // translation 150 the title offset is 0; at the end value -150 it is -300, so
                    // both finish lifted together.
                    if (translation <= similarTranslationLimit) {
                        similarLayout.setTranslationY(translation - similarTranslationLimit);
                    }
                    // Dims the backdrop from transparent to half black as the slide runs.
                    backgroundView.setAlpha(0.5f * animation.getAnimatedFraction());
                }
            });
        }
        showSimilarAnimator.start();
    }

    private void hideSimilarAnim() {
        // Skips while a hide is running or when nothing is visible. This keeps Back and backdrop
        // touches from starting a second slide-out.
        if ((hideSimilarAnimator != null && hideSimilarAnimator.isRunning()) || !similarContentLayout.isShown()) {
            return;
        }

        if (hideSimilarAnimator == null) {
            // Built once, like the show animator, with the same captured heights in reverse.
            hideSimilarAnimator = ValueAnimator.ofFloat(-bottomBarHeight, similarHeight);
            hideSimilarAnimator.setDuration(400);
            hideSimilarAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Views are hidden only at the end so the slide-out stays visible. This also
                    // makes isShown() false again for the guards and for onBackPressed.
                    similarCloseButton.setVisibility(View.GONE);
                    similarContentLayout.setVisibility(View.GONE);
                    backgroundView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            hideSimilarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float translation = (Float) animation.getAnimatedValue();
                    similarContentLayout.setTranslationY(translation);
                    // On the way down the title follows the content until it passes the limit,
                    // then is pinned at 0. The check avoids resetting it on every frame.
                    if (translation <= similarTranslationLimit) {
                        similarLayout.setTranslationY(translation - similarTranslationLimit);
                    } else {
                        if (similarLayout.getTranslationY() != 0) {
                            similarLayout.setTranslationY(0);
                        }
                    }
                    backgroundView.setAlpha((1f - animation.getAnimatedFraction()) * 0.5f);
                }
            });
        }
        hideSimilarAnimator.start();
    }

    private KeywordView createBigDataCallback() {
        return new KeywordView() {
            @Override
            public void initView() {
                // ignore
            }

            @Override
            public Intent createIntent() {
                // Items in the panel open another instance of this activity.
                return new Intent(MerDetailActivity.this, MerDetailActivity.class);
            }

            @Override
            public void bindData(Object commonBody) {
                //ignore
            }

            @Override
            public void showData(Object commonBody) {
                //ignore
            }

            @Override
            public void showMerchandises(List merchandises) {
                //ignore
            }


            @Override
            public void setProgressVisible(boolean visible) {
                //ignore
            }

            @Override
            public void showKeyword(String keyword) {
                //ignore
            }

            @Override
            public void loadItems() {
                //ignore
            }

            @Override
            public void appendMerchandises(List results) {
                //ignore
            }

            @Override
            public void setKeyword(String keyword) {
                //ignore
            }

            @Override
            public void setLoading(boolean visible) {
                //ignore
            }

            @Override
            public void resetItems() {
                //ignore
            }

            @Override
            public void clearItems() {
                //ignore
            }

            @Override
            public List<String> getItemIds() {
                // The presenter gets a single id, that of the item the panel was shown for.
                List<String> itemIds = new ArrayList<>();
                itemIds.add(similarItemId);
                return itemIds;
            }

            @Override
            public void startActivity(Intent intent) {
                // Extras are read from the intent before it is started and used for the click
                // tracking below.
                String itemPosition = intent.getStringExtra("position");
                String itemSmSeq = intent.getStringExtra(MerDetailActivity.KEY_MERCHANDISE_ID);
                String itemAbTest = intent.getStringExtra("abtest");
                startActivityForResult(intent, REQUEST_CODE_SIMILAR);
                Track track = new Track(1);
                track.setPage_col("TJMC0030")
                        .setTrack_type("2")
                        .setCol_pos_content(itemSmSeq)
                        .setCol_position(itemPosition);
                // The abtest remark is added only when the item carries one.
                if (!Utils.isEmpty(itemAbTest)) {
                    Map<String, String> abTest = new HashMap<>();
                    abTest.put("rmd", itemAbTest);
                    track.setAbtest(abTest);
                }
                if (merDetailModel.getMerchandise().getChannelType() == 1) {
                    track.setPage_id("66");
                } else {
                    track.setPage_id("9");
                }
                TrackUtils.onTrack(track);
            }
        };
    }

    private void setSimilarAdapter(List<com.calmebex.market.common.bean.newbean.Merchandise> merchandises, DeSlideHorizontalListView horizontalListView) {

        // An empty or missing list leaves the view without an adapter; the panel is still added.
        if (Utils.isEmpty(merchandises)) {
            return;
        }

        try {
            SimilarAdapter resultsViewAdapter = new SimilarAdapter(MerDetailActivity.this
                    , merchandises
                    , new MerchandiseItemPresenter(bigDataHelper, merchandises));

            horizontalListView.setAdapter(resultsViewAdapter);

            //设置横向listview 分割线大小
            float dividerWidth
                    = getResources().getDimension(R.dimen.rtfn_bigdata_divider_width);

            horizontalListView.setDividerWidth((int) dividerWidth);

            float beginx_scroll
                    = getResources().getDimension(R.dimen.rtfn_bigdata_beginx_scroll);

            horizontalListView.scrollTo(-(int) beginx_scroll);

            horizontalListView.setSlideEnabled(true);
            resultsViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDetail(MerchandiseDetail detail) {
        detailFragment.setDetail(detail);
    }

    public boolean isSelected() {
        return detailFragment.isSelected();
    }

    /**
     * Tab 0 asks the detail fragment, tab 1 is always at top, any other tab is not. Also false
     * when there is no pager.
     */
    public boolean isAtTop() {
        boolean isAtTop = false;
        if (detailViewPager != null) {
            switch (detailViewPager.getCurrentItem()) {
                case 0:
                    isAtTop = detailFragment.isOnSecondPageState();
                    break;
                case 1:
                    isAtTop = true;
                    break;
            }
        }
        return isAtTop;
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Show and hide do nothing here; retry brings back the default content.
        return new LoadingController.Callback() {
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
    }
}
