/*
 * Lists the user's coupons inside a CouponTabFragment and lets the user narrow them by category
 * through a collapsible grid of filters opened from the title. The starting coupon type comes from
 * the intent, and launch sets it to the all-types value. It is read in initData and handed to the
 * fragment in initListeners. updateCouponList takes each loaded coupon list: it fills the filter
 * grid and the bottom-bar link once and updates the fragment's tab counts. Choosing a filter
 * rebuilds the fragment's pages for that filter and flips the grid closed, and returning from the
 * bottom-bar web page refreshes the not-used tab.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.CouponFilterAdapter;
import com.calmebex.market.account.bean.CouponFilterBean;
import com.calmebex.market.account.bean.NetCouponList;
import com.calmebex.market.account.fragment.CouponTabFragment;
import com.calmebex.market.account.view.MeasureItemGridLayoutManager;
import com.calmebex.market.account.view.RecyclerGridItemDecoration;
import com.calmebex.market.anim.effect.ViewAnimHelper;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

import java.util.ArrayList;

/**
 * 优惠劵查询
 */
public class CouponQueryActivity extends FNBaseActivity implements
        View.OnClickListener, CouponFilterAdapter.OnFilterSelectedListener {

    public static final String TAG = CouponQueryActivity.class.getName();

    /**
     * The key is built from the class name so it cannot clash with extra keys used by other
     * activities.
     */
    public static final String EXTRA_FILTER_ID = "INTENT_FILTER_ID" + TAG;

    private TextView tvDefaultRightPart;
    private ImageView ivArrow;
    private TextView tvTitlePart;
    private TextView tvLeft;

    private LinearLayout llFilter;
    private RecyclerView rvFilter;
    private LinearLayout llContent;
    private FrameLayout flBottomBar;

    private CouponFilterAdapter filterAdapter;
    private CouponTabFragment couponListFragment;

    /**
     * REQUEST_CODE_FIRST is the code used when the bottom-bar web page is opened. onActivityResult
     * handles both codes the same way.
     */
    private static final int REQUEST_CODE_FIRST = 0;
    private static final int REQUEST_CODE_SECOND = 1;

    /**
     * isExpand records whether the filter panel is open. expandHeight caches the grid's measured
     * height, and 0 means it has not been measured yet.
     */
    private boolean isExpand = false;
    private int expandHeight = 0;

    private int couponType;
    /**
     * Taken from the first coupon list that carries a ref, and used as the address of the
     * bottom-bar web page.
     */
    private String refUrl;

    public static void launch(Activity activity) {
        launchWithType(activity, FNConstants.APP.CouponType.All.value);
    }

    public static void launchWithType(Activity activity, int couponType) {
        Intent intent = new Intent(activity, CouponQueryActivity.class);
        intent.putExtra(CouponQueryActivity.EXTRA_FILTER_ID, couponType);
        ActivityStack.getInstance().startIntent(activity, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_coupon_query;
    }

    @Override
    protected void initData() {
        // Falls back to the all-types value when the intent has no filter id, which is the same
        // value launch passes.
        couponType = getIntent().getIntExtra(CouponQueryActivity.EXTRA_FILTER_ID,
                FNConstants.APP.CouponType.All.value);

    }

    @Override
    protected void initViews() {
        tvDefaultRightPart = (TextView) findViewById(R.id.tv_default_right_m);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow_m);
        tvTitlePart = (TextView) findViewById(R.id.tv_title_m);
        tvLeft = (TextView) findViewById(R.id.tv_left_m);

        tvDefaultRightPart.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
        tvTitlePart.setOnClickListener(this);
        tvLeft.setOnClickListener(this);

        llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        rvFilter = (RecyclerView) findViewById(R.id.rv_filter);
        filterAdapter = new CouponFilterAdapter(mContext);
        filterAdapter.setOnFilterSelectedListener(this);
        // 手动计算每个item的宽度
        MeasureItemGridLayoutManager gridLayoutManager = new MeasureItemGridLayoutManager(mContext, 4);
        ((android.support.v7.widget.SimpleItemAnimator) rvFilter.getItemAnimator()).setSupportsChangeAnimations(false);
        rvFilter.setLayoutManager(gridLayoutManager);
        rvFilter.addItemDecoration(new RecyclerGridItemDecoration(mContext, 10, 6, 10, 10));
        rvFilter.setAdapter(filterAdapter);
        llFilter.setOnClickListener(this);
        // The panel starts hidden, and toggleFilter shows it only once filters exist.
        llFilter.setVisibility(View.GONE);

        llContent = (LinearLayout) findViewById(R.id.ll_content);
        flBottomBar = (FrameLayout) findViewById(R.id.fl_bottom_bar);
        flBottomBar.setOnClickListener(this);


    }

    @Override
    protected void initListeners() {
        // Relies on couponType having already been read from the intent in initData.
        showCouponFragment(couponType);
    }

    private void showCouponFragment(int couponType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call creates a new fragment and replaces whatever the content container held. The
        // field always points to the latest fragment, which updateCouponList, onActivityResult and
        // onFilterSelected all use.
        couponListFragment = new CouponTabFragment(String.valueOf(couponType));
        transaction.replace(R.id.ll_content, couponListFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Track track = new Track(1);
        track.setPage_id("116").setPage_col("6211").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    /**
     * 更新优惠劵列表数据
     *
     * @param listData 优惠劵列表数据实体类
     */
    public void updateCouponList(NetCouponList listData) {
        // Filters are set only while the adapter has none, so later reloads cannot reset the grid
        // or its selection. A null or empty classify list leaves the grid empty, and toggleFilter
        // then does nothing.
        ArrayList<CouponFilterBean> classifyList = listData.getClassifyList();
        if (classifyList != null && classifyList.size() > 0) {
            if (!filterAdapter.hasFilters()) {
                filterAdapter.setFilters(classifyList, String.valueOf(couponType));
            }

        }

        // Only the first non-empty ref is kept, so later lists cannot change where the bottom bar
        // leads.
        if (StringUtils2.getInstance().isEmpty(refUrl)) {
            refUrl = listData.getRef();
        }

        // 更新tabs
        couponListFragment.updateTabTitles(listData.getUsableCount(),
                listData.getUsedCount(), listData.getExpiredCount());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_m:
            case R.id.tv_left:
                back();
                break;
            case R.id.tv_title_m:
            case R.id.iv_arrow_m:
                toggleFilter();
                Track trackTitle = new Track(1);
                trackTitle.setPage_id("116").setPage_col("6186")
                        .setTrack_type("2");
                TrackUtils.onTrack(trackTitle);
                break;
            case R.id.tv_default_right_m:
            case R.id.tv_default_right:
                CardCouponsRechargeNewActivity.launch(
                        activity, 1);
                Track trackRight = new Track(1);
                trackRight.setPage_id("116").setPage_col("6188")
                        .setTrack_type("2");
                TrackUtils.onTrack(trackRight);
                break;
            case R.id.fl_bottom_bar:
                // The page is opened for a result so the list can be refreshed when it closes.
                // refUrl is still null if no list has been loaded yet.
                AppWebActivity.startForResult(activity,refUrl,REQUEST_CODE_FIRST);
                Track trackBottom = new Track(1);
                trackBottom.setPage_id("116").setPage_col("6191")
                        .setTrack_type("2");
                TrackUtils.onTrack(trackBottom);
                break;
            case R.id.ll_filter:
                toggleFilter();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes refresh the not-used tab, whatever the result code, but only while
        // the activity is still valid.
        if (StringUtils2.getInstance().isActivityValid(this)) {
            if (requestCode == REQUEST_CODE_FIRST) {
                couponListFragment.refreshPage(FNConstants.APP.CouponTabStatus.NOT_USED.value);
            } else if (requestCode == REQUEST_CODE_SECOND) {
                couponListFragment.refreshPage(FNConstants.APP.CouponTabStatus.NOT_USED.value);
            }
        }
    }

    /**
     * 展开 filter列表并切换箭头指向
     */
    private void toggleFilter() {
        // Does nothing until updateCouponList has supplied filters, so title taps made before the
        // data arrives are ignored.
        if (filterAdapter.hasFilters()) {
            // 需要自动计算高度
            if (isExpand) {
                ViewAnimHelper.collapseHeight(rvFilter, expandHeight);
                ViewAnimHelper.rotateUp(ivArrow, 200);
                llFilter.setVisibility(View.GONE);
            } else {
                // The height is measured once, on the first expansion, and reused for every later
                // expand and collapse, so the grid keeps that height from then on.
                if (expandHeight == 0) {
                    expandHeight = ViewAnimHelper.measureSize(rvFilter, ViewAnimHelper.MODE_HEIGHT);
                }
                ViewAnimHelper.expandHeight(rvFilter, expandHeight);
                ViewAnimHelper.rotateDown(ivArrow, 200);
                llFilter.setVisibility(View.VISIBLE);
            }

            // The flag is flipped after the animations start, so the next call runs the opposite
            // branch.
            isExpand = !isExpand;


        }
    }

    @Override
    public void onFilterSelected(CouponFilterBean bean) {
        Track track = new Track(1);
        track.setPage_id("116").setPage_col("6187")
                .setTrack_type("2").setCol_pos_content(bean.getFilterName());
        TrackUtils.onTrack(track);
        // The filter id rebuilds the fragment's pages and the filter name becomes the title.
        // toggleFilter then flips the panel, which closes it when the choice was made from the
        // open grid.
        couponListFragment.setupPages(bean.getFilterId());
        tvTitlePart.setText(bean.getFilterName());
        toggleFilter();
    }
}
