/*
 * Shows an item's service promises and its coupon restriction tips in a bottom-sheet style screen.
 * initData reads a ServicePromise list and one CustomPromise from the intent extras, and initViews
 * injects the annotated views. initListeners then builds the rows, so the containers exist before
 * they are filled. Each section stays hidden unless it has data, and every row comes from
 * createPromiseItem. All exits go through back so the slide-down animation plays.
 */
package com.calmebex.market.detail.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.bean.detail.CouponTip;
import com.calmebex.market.detail.bean.detail.CustomPromise;
import com.calmebex.market.detail.bean.detail.ServicePromise;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 类 名 称：MerServicePromiseActivity
 * 类 描 述：服务承诺页
 */
public class MerServicePromiseActivity extends FNBaseActivity {
    /**
     * Extra keys the launching screen must use for the promise list and the custom promise, read
     * back in initData.
     */
    public static final String SERVICE_PROMISE_KEY = "servicePromise";
    public static final String CUSTOM_PROMISE_KEY = "customPromise";
    private static final String TAG = MerServicePromiseActivity.class.getName();
    private ArrayList<ServicePromise> servicePromise;
    private CustomPromise customPromise;
    @ViewInject(R.id.tv_service_promise_title)
    private TextView titleView;
    @ViewInject(R.id.ll_service_promise_items)
    private LinearLayout promiseItemsLayout;
    @ViewInject(R.id.tv_warm_tips_title)
    private TextView warmTipsTitleView;
    @ViewInject(R.id.ll_service_coupon_disable)
    private LinearLayout couponDisableLayout;
    @ViewInject(R.id.tv_service_warm_tip)
    private TextView warmTipView;
    @ViewInject(R.id.tv_service_close)
    private TextView closeView;

    private boolean isFast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate creates the content view, so the isFast
        // extra is read first.
        isFast = getIntent().getBooleanExtra("isFast", false);
        if (isFast) {
            setTheme(R.style.rtfn_TranslucentThemeWithGradientFast);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_mer_service_promise;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        servicePromise = bundle.getParcelableArrayList(SERVICE_PROMISE_KEY);
        customPromise = bundle.getParcelable(CUSTOM_PROMISE_KEY);
    }

    @Override
    protected void initViews() {
        Utils.setStatusBarTransparent(this);
        ViewUtils.inject(this);
    }

    @Override
    protected void initListeners() {
        // Rows are built here, after initViews has injected the layouts they are added to.
        initView();
    }

    private void initView() {
        // The title and list appear when the list has at least one entry; entries with neither
        // logo nor content yield no row, so a list of blank entries shows an empty section.
        if (!Utils.isEmpty(servicePromise)) {
            titleView.setVisibility(View.VISIBLE);
            promiseItemsLayout.setVisibility(View.VISIBLE);
            for (ServicePromise v : servicePromise) {
                View view = createPromiseItem(v.getLogo(), v.getContent(), R.layout.rtfn_mer_service_promise_act_item);
                if (view != null) {
                    promiseItemsLayout.addView(view);
                }
            }
        }

        if (customPromise != null) {
            // The warm-tips title serves both the coupon tips and the plain warm tip, so it is
            // shown when either one has content.
            ArrayList<CouponTip> coupons = customPromise.getCouponTips();
            String warmTip = customPromise.getContent();
            if (!Utils.isEmpty(coupons)) {
                warmTipsTitleView.setVisibility(View.VISIBLE);
                couponDisableLayout.setVisibility(View.VISIBLE);
                for (CouponTip v : coupons) {
                    View view = createPromiseItem(v.getLogo(), v.getContent(), R.layout.rtfn_mer_service_promise_coupontips_item);
                    if (view != null) {
                        couponDisableLayout.addView(view);
                    }
                }
            }
            if (!TextUtils.isEmpty(warmTip)) {
                warmTipsTitleView.setVisibility(View.VISIBLE);
                warmTipView.setVisibility(View.VISIBLE);
                warmTipView.setText(warmTip);
            }

        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });


    }

    private View createPromiseItem(String logoUrl, String content, @LayoutRes int id) {
        View contentView = null;
        // Returns null when both logo and content are empty, and callers skip null. Otherwise it
        // inflates the given layout, which must contain iv_service_icon and tv_service_text. The
        // icon is set only for a non-empty logo; the text is set in every case, even when empty.
        if (!Utils.isEmpty(logoUrl) || !Utils.isEmpty(content)) {
            contentView = View.inflate(mContext, id, null);
            SimpleDraweeView iconView = (SimpleDraweeView) contentView.findViewById(R.id.iv_service_icon);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_service_text);
            if (!Utils.isEmpty(logoUrl)) {
                iconView.setImageURI(logoUrl);
            }
            contentTextView.setText(content);
        }
        return contentView;
    }

    @Override
    public void back() {
        super.back();
        // Follows super.back() so the screen slides down on every exit path.
        overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int y = (int) event.getY();
            // Same rule as the other sheet screens: with a 2340px screen and a 1119px offset,
            // presses at y 1 to 1220 close the screen.
            int height = Utils.getScreenHeight() - Utils.dip2px(mContext, 373);
            if (y > 0 && y < height) {
                back();
            }
        }
        return super.onTouchEvent(event);
    }
}
