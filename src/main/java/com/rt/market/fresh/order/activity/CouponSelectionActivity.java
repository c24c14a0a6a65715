/*
 * Lets the user pick coupons for one store and returns the chosen coupon IDs to the screen that
 * opened it. start() launches it for a result with the already selected IDs and the store ID, and
 * parseIntent reads them back. initData calls loadData, which requests the voucher list. On
 * success the response is kept in voucherData, a two-page ViewPager is built with an available
 * page and an unavailable page, and the two radio tabs get their counts. Tabs and pager stay in
 * step both ways through selectTab, and finishWithResult hands the chosen list back with
 * RESULT_OK.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.order.adapter.FragmentListPagerAdapter;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.order.checkout.VoucherRequests;
import com.rt.market.fresh.order.coupon.AvailableCouponFragment;
import com.rt.market.fresh.order.coupon.UnavailableCouponFragment;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 优惠券选择Activity
 */
public class CouponSelectionActivity extends FMBaseAccountActivity implements View.OnClickListener {

    /**
     * 选择的优惠券参数Key
     */
    public static final String SELECTED_VOUCHER = "selected_voucher";

    /**
     * 店铺ID参数Key
     */
    public static final String STORE_ID = "store_id";

    /**
     * 优惠券信息参数Key
     */
    public static final String COUPON_INFO = "coupon_info";

    /**
     * 开始优惠券选择Activity
     *
     * @param activity
     * @param selectedVoucher
     * @param storeId
     * @param requestCode
     */
    public static void start(Activity activity, ArrayList<String> selectedVoucher, String storeId, int requestCode) {
        // The caller gets the outcome in its onActivityResult under requestCode; a null list or
        // store ID is passed through as is.
        Intent intent = new Intent(activity, CouponSelectionActivity.class);
        intent.putExtra(SELECTED_VOUCHER, selectedVoucher);
        intent.putExtra(STORE_ID, storeId);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * 已选优惠券ID
     */
    private ArrayList<String> selectedVouchers;

    /**
     * 店铺ID
     */
    private String storeId;

    /**
     * 可用优惠券标签
     */
    private RadioButton availableRadio;

    /**
     * 不可用优惠券标签
     */
    private RadioButton unavailableRadio;

    /**
     * 页面容器
     */
    private ViewPager couponPager;

    /**
     * 优惠券数据
     */
    private FMNetVoucherList voucherData;

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // Either value may be null if the launcher left it out; both go unchanged into the voucher
        // request and the available-coupons page.
        selectedVouchers = intent.getStringArrayListExtra(SELECTED_VOUCHER);
        storeId = intent.getStringExtra(STORE_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_selection;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        //设置标题
        titleBar.setTitle(R.string.coupon_selection);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        super.initView();
        availableRadio = (RadioButton) findViewById(R.id.rb_available);
        availableRadio.setOnClickListener(this);
        unavailableRadio = (RadioButton) findViewById(R.id.rb_unavailable);
        unavailableRadio.setOnClickListener(this);
        couponPager = (ViewPager) findViewById(R.id.vp_coupon_list);
        // Swipes keep the tabs in sync: page 0 checks the available tab and any other page checks
        // the unavailable one.
        couponPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position == 0 ? availableRadio : unavailableRadio);
            }
        });
        // Shows zero counts until the voucher list arrives, so the tabs have text before the
        // request finishes.
        updateTabTitles("0", "0");
    }

    @Override
    protected void initData() {
        super.initData();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // Checks the tab directly and moves the pager; if the page actually changes,
        // onPageSelected checks the same tab again.
        if (v.getId() == R.id.rb_available) {
            selectTab(availableRadio);
            couponPager.setCurrentItem(0);
        } else if (v.getId() == R.id.rb_unavailable) {
            selectTab(unavailableRadio);
            couponPager.setCurrentItem(1);
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The loading dialog is shown when the request starts and dismissed when the response
        // finishes, so it covers both success and failure.
        VoucherRequests.getInstance().requestVoucherList(storeId, selectedVouchers, new SimpleHttpListener() {

            @Override
            public void onSucceed(int requestCode, Object resultObj) {
                // The result is cast to FMNetVoucherList; handleVoucherList is a helper inside
                // this anonymous listener, not an override.
                handleVoucherList(requestCode, (FMNetVoucherList) resultObj);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                LoadingDialogManager.getInstance().show(CouponSelectionActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                LoadingDialogManager.getInstance().dismissForActivity(CouponSelectionActivity.this, false);
            }

            public void handleVoucherList(int requestCode, FMNetVoucherList resultObj) {
                super.onSucceed(requestCode, resultObj);
                // A null result leaves the pager without an adapter and the tabs at their earlier
                // counts.
                if (resultObj != null) {
                    voucherData = resultObj;
                    setupPager();
                    updateTabTitles(resultObj.ableUseCount, resultObj.disableUseCount);
                }
            }

            @Override
            public void onFailed(int requestCode, int errorCode, String failDesc) {
                super.onFailed(requestCode, errorCode, failDesc);
                // Only error code 1000 with a description shows a toast; other failures get just
                // the superclass handling.
                if (errorCode == 1000 && failDesc != null) {
                    ToastUtil.showShortToast(failDesc);
                }
            }
        });
    }

    /**
     * 设置页面Adapter
     */
    private void setupPager() {
        // A new adapter is built each time a list arrives; both pages get the same voucherData,
        // and the available page also gets the selected IDs and the store ID.
        FragmentManager fragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(AvailableCouponFragment.newInstance(selectedVouchers, voucherData, storeId));
        fragments.add(UnavailableCouponFragment.newInstance(voucherData));
        // The adapter is attached before its fragments are set, so notifyDataSetChanged is what
        // makes the pager show the two pages.
        FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(fragmentManager);
        couponPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();
        // A limit of 2 keeps both pages created while the user swipes.
        couponPager.setOffscreenPageLimit(2);
        couponPager.setCurrentItem(0);
        selectTab(availableRadio);
    }

    /**
     * 更新标签标题
     *
     * @param validText
     * @param invalidText
     */
    public void updateTabTitles(String validText, String invalidText) {
        // Each string resource is a format pattern with one placeholder, filled with the count
        // text such as "3".
        availableRadio.setText(String.format(getString(R.string.coupon_selection_available), validText));
        unavailableRadio.setText(String.format(getString(R.string.coupon_selection_unavailable), invalidText));
    }

    /**
     * 选中标签
     *
     * @param selectedTab
     */
    private void selectTab(RadioButton selectedTab) {
        // Both tabs are cleared first so that only the given tab ends up checked, whether the
        // change came from a click or a swipe.
        availableRadio.setChecked(false);
        unavailableRadio.setChecked(false);
        selectedTab.setChecked(true);
    }

    /**
     * 以结果返回
     *
     * @param selectedVoucherSet
     */
    public void finishWithResult(ArrayList<String> selectedVoucherSet) {
        // Returns the selection under the same key start() used for input, so callers read it with
        // SELECTED_VOUCHER.
        Intent intent = new Intent();
        intent.putExtra(SELECTED_VOUCHER, selectedVoucherSet);
        setResult(RESULT_OK, intent);
        finish();
    }
}
