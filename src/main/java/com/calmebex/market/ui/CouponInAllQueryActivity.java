/*
 * Sums up a user's coupon holdings in five tiles, and each tile leads to its own query screen.
 * Each onResume sends a CouponInfoRequest. When a 200 response differs from the stored CouponInfo,
 * it is kept and showCouponInfo redraws the counts and the new-voucher tip. The first load after
 * onCreate also calls AccountHelper.refresh. All navigation goes through startTargetActivity,
 * which starts nothing unless Utils.isAllowed passes.
 */
package com.calmebex.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.utils.WebInterface;
import com.wellavia.datamodel.valuebean.bean.CouponInfo;
import com.wellavia.datamodel.valuebean.request.coupon.CouponInfoRequest;
import com.wellavia.net.RequestManager;
import com.wellavia.session.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券总界面
 *
 */
public class CouponInAllQueryActivity extends CalmebexActivityWithCreate implements
        View.OnClickListener {
    /**
     * Display cap. A count of 9999 is formatted as a number, while 10000 or more shows
     * text_coupon_max.
     */
    private static final int MAX_AMOUNT = 10000;
    private FrameLayout rootLayout;
    private FrameLayout shoppingGoldLayout;
    private FrameLayout voucherLayout;
    private FrameLayout couponLayout;
    private FrameLayout shopRedLayout;
    private TextView shoppingGoldAmount;
    private TextView voucherAmount;
    private TextView couponAmount;
    private TextView shopRedAmount;
    private TextView couponAvailableTips;
    /**
     * The last info shown. It stays null until the first 200 response and is read by isInfoChanged
     * and the coupon tile's click.
     */
    CouponInfo couponInfo;
    private LinearLayout availableCouponsLinear;
    private TextView availableCouponsAmount;
    private FrameLayout availableCouponsLayout;
    /**
     * One map reused across clicks. The coupon tile overwrites the same key on each click.
     */
    private Map<String, Object> extras;
    /**
     * True from onCreate until the first loadCouponInfo, so AccountHelper.refresh runs once per
     * creation.
     */
    private boolean firstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupon_query);
        setTitle(getString(R.string.coupon_query));
        getTitleBar().getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
        //去充值按钮
        getRightButton().getTextView().setText(getString(R.string.coupon_query_title_recharge));
        getRightButton().setVisibility(View.VISIBLE);
        pageId = "73";
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through startTargetActivity with no extras, so the same Utils.isAllowed
                // check applies.
                startTargetActivity(CouponAddActivity.class, null);
            }
        });
        initView();
        extras = new HashMap<String, Object>();
        firstLoad = true;
    }

    public void initView() {
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        shoppingGoldLayout = (FrameLayout) findViewById(R.id.fl_shopping_gold);
        voucherLayout = (FrameLayout) findViewById(R.id.fl_voucher);
        couponLayout = (FrameLayout) findViewById(R.id.fl_coupon);
        shopRedLayout = (FrameLayout) findViewById(R.id.fl_shopred);
        shoppingGoldAmount = (TextView) findViewById(R.id.tv_shopping_glod_amount);
        voucherAmount = (TextView) findViewById(R.id.tv_voucher_amount);
        couponAmount = (TextView) findViewById(R.id.tv_coupon_amount);
        shopRedAmount = (TextView) findViewById(R.id.tv_shopred_amount);
        couponAvailableTips = (TextView) findViewById(R.id.tv_coupon_available_tips);
        availableCouponsLinear = (LinearLayout) findViewById(R.id.available_coupons_linear);
        availableCouponsAmount = (TextView) findViewById(R.id.available_coupons_amount);
        availableCouponsLayout = (FrameLayout) findViewById(R.id.available_coupons);
        availableCouponsLayout.setOnClickListener(this);
        shoppingGoldLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        shopRedLayout.setOnClickListener(this);
        ViewSetupUtils.setupViews(rootLayout, this);
    }

    private void loadCouponInfo() {
        final CouponInfoRequest couponTask = new CouponInfoRequest(UserSession.getAccessToken());
        // Caching is switched off for this request, so each resume asks again.
        couponTask.setCacheable(false);
        if (firstLoad) {
            AccountHelper.refresh(this);
            firstLoad = false;
        }
        RequestManager.getInstance().send(couponTask, new AbstractDataListener<CouponInfo>() {

            @Override
            public void handleResponse(final CouponInfo newCouponInfo, final int status) {

                // Views are changed only inside runOnUiThread, which allows the response to arrive
                // on any thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A status other than 200 changes nothing on screen.
                        if (status == 200) {
                            // Skips redrawing when the new info equals the stored one. The first
                            // response is always drawn because couponInfo is still null.
                            if (isInfoChanged(newCouponInfo)) {
                                couponInfo = newCouponInfo;
                                showCouponInfo(newCouponInfo);
                            }

                        }
                    }
                });

            }

            @Override
            public void handleResponse(final Error error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error only the load layer is dismissed, and the counts last drawn
                        // stay.
                        dismissLoadLayer();

                    }
                });

            }
        });
    }

    private boolean isInfoChanged(CouponInfo newCouponInfo) {
        // Relies on CouponInfo.equals to decide whether anything changed.
        return couponInfo == null || !couponInfo.equals(newCouponInfo);
    }

    private void showCouponInfo(CouponInfo couponInfo) {
        if (couponInfo != null) {
            // Three cases. A quantity of 5 is formatted, its row shown and the spacer hidden. A
            // quantity of 10000 or more shows the max text in the row. A quantity of 0 or less
            // hides the row and shows the spacer.
            int voucherQty = couponInfo.getCanReceive().getVoucherQty();
            if (voucherQty > 0 && voucherQty < MAX_AMOUNT) {
                //有数量并且小于最大数量
                availableCouponsAmount.setText(String.format(getString(R.string.text_shopping_gold), voucherQty));
                availableCouponsLinear.setVisibility(View.VISIBLE);
                findViewById(R.id.space_linear).setVisibility(View.GONE);
            } else if (voucherQty >= MAX_AMOUNT) {
                //达到最大数量
                availableCouponsAmount.setText(R.string.text_coupon_max);
                availableCouponsLinear.setVisibility(View.VISIBLE);
                findViewById(R.id.space_linear).setVisibility(View.GONE);
            } else {
                availableCouponsLinear.setVisibility(View.GONE);
                findViewById(R.id.space_linear).setVisibility(View.VISIBLE);
            }

            // Each of the four counts below follows the same rule. For example, cashPoint 250 is
            // formatted into its string, while 15000 shows text_coupon_max.
            int cashPoint = couponInfo.getCashPoint();
            if (cashPoint >= MAX_AMOUNT) {
                shoppingGoldAmount.setText(R.string.text_coupon_max);
            } else {
                shoppingGoldAmount.setText(String.format(getString(R.string.text_shopping_gold), cashPoint));
            }
            int couponPoint = couponInfo.getCouponPoint();
            if (couponPoint >= MAX_AMOUNT) {
                voucherAmount.setText(R.string.text_coupon_max);
            } else {
                voucherAmount.setText(String.format(getString(R.string.text_voucher), couponPoint));
            }
            int voucherCount = couponInfo.getVoucherPoint();
            if (voucherCount >= MAX_AMOUNT) {
                couponAmount.setText(R.string.text_coupon_max);
            } else {
                couponAmount.setText(String.format(getString(R.string.text_coupon), voucherCount));
            }
            int shopredCount = couponInfo.getRedEnvelopeCount();
            if (shopredCount >= MAX_AMOUNT) {
                shopRedAmount.setText(R.string.text_coupon_max);
            } else {
                shopRedAmount.setText(String.format(getString(R.string.text_shopred), shopredCount));
            }
            //有新的优惠券需要提示
            if (couponInfo.getIsNewVoucher() != 0) {
                showNewVoucherTips();
            } else {
                hideNewVoucherTips();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.available_coupons:
                WebInterface.openCouponAdd(this, 2);
                break;
            case R.id.fl_shopping_gold:
                startTargetActivity(CouponBuyQueryActivity.class, null);
                break;
            case R.id.fl_voucher:
                startTargetActivity(CouponDiYongQueryActivity.class, null);
                break;
            case R.id.fl_coupon:
                // 跳优惠券查询界面，并传递isNewVoucher参数
                int isNewVoucher = 0;
                if (couponInfo != null) {
                    isNewVoucher = couponInfo.getIsNewVoucher();
                }
                extras.put("EXTRA_POINT_TYPE", isNewVoucher);
                startTargetActivity(CouponYouhuiQueryActivity.class, extras);

                break;
            case R.id.fl_shopred:
                startTargetActivity(CouponShopRedQueryActivity.class, null);
                break;
            default:
                break;
        }

    }

    /**
     * 跳转至各券查询界面
     */
    private void startTargetActivity(Class<? extends Activity> cls, Map<String, Object> extras) {
        // When not allowed, no intent is built and nothing starts.
        if (Utils.isAllowed(this)) {
            Intent intent = new Intent(this, cls);
            if (extras != null) {
                for (Map.Entry<String, Object> next : extras.entrySet()) {
                    // Dispatches on the value's runtime simple class name. An Integer 1 becomes an
                    // int extra that the target reads with getIntExtra, and any type other than
                    // String, Integer or Boolean is skipped.
                    switch (next.getValue().getClass().getSimpleName()) {
                        case "String":
                            intent.putExtra(next.getKey(), (String) next.getValue());
                            break;
                        case "Integer":
                            intent.putExtra(next.getKey(), ((Integer) next.getValue()).intValue());
                            break;
                        case "Boolean":
                            intent.putExtra(next.getKey(), ((Boolean) next.getValue()).booleanValue());
                            break;
                        default:
                            break;
                    }
                }
            }
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so returning from a query or recharge screen fetches the counts
        // again.
        loadCouponInfo();
    }

    @Override
    public void onPause() {
        // The tip is hidden whenever the screen pauses or is destroyed.
        hideNewVoucherTips();
        super.onPause();
    }

    public void onDestroy() {
        hideNewVoucherTips();
        super.onDestroy();
    }

    final void showNewVoucherTips() {
        // Visibility is checked first, so it is set only when it actually changes.
        if (couponAvailableTips.getVisibility() != View.VISIBLE) {
            couponAvailableTips.setVisibility(View.VISIBLE);
        }
    }

    private void hideNewVoucherTips() {
        if (couponAvailableTips.getVisibility() == View.VISIBLE) {
            couponAvailableTips.setVisibility(View.GONE);
        }
    }
}
