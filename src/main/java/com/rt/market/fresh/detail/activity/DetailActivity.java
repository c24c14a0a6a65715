/*
 * Reads its extras, builds the main fragment in initView, then in initData observes a
 * MerchandiseModel, shows a loading dialog and asks the model for the product. The model's
 * notification arrives in update, which closes the dialog and either binds the loaded Merchandise
 * to the fragment or shows a failure toast. The bottom bar's add button opens the add-to-cart
 * dialog for the loaded product. The cart count is refreshed on resume, after adding and after a
 * fly animation. Results from the spec and coupon pages refresh the fragment, and onDestroy stops
 * observing the model.
 */
package com.rt.market.fresh.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.CartQuantityManager;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.data.MerchandiseModel;
import com.rt.market.fresh.detail.fragment.DetailMainFragment;
import com.rt.market.fresh.search.anim.RefreshAnimationHelper;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import lib.core.bean.TitleBar;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 商品详情: loads the product by its number (extra "goodsNo"), shows it in the main fragment and
 * puts it into the cart from the bottom bar. A processing type given by the cart (extra
 * "serviceId") is chosen in advance.
 */
public class DetailActivity extends BaseActivity implements Observer {
    public static final String EXTRA_GOODS_NO = "goodsNo";
    public static final String EXTRA_SERVICE_ID = "serviceId";
    /** The request codes that the main view opens the spec and coupon pages with. */
    public static final int REQUEST_SPEC = 160;
    public static final int REQUEST_COUPON = 161;

    private String goodsNo;
    private String serviceId;
    private MerchandiseModel model;
    private Merchandise merchandise;
    private DetailMainFragment mainFragment;

    private View bottomBar;
    private ImageView cartIcon;
    private TextView cartNum;
    private SimpleDraweeView flyImage;
    private RefreshAnimationHelper flyHelper;

    public static void startDetail(Activity activity, String goodsNo) {
        startDetailWithProcess(activity, goodsNo, null);
    }

    /**
     * A null serviceId, as startDetail passes it, reads back as null in parseIntent, so no
     * processing type is chosen in advance.
     */
    public static void startDetailWithProcess(Activity activity, String goodsNo, String serviceId) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra(EXTRA_GOODS_NO, goodsNo);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        activity.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        goodsNo = intent.getStringExtra(EXTRA_GOODS_NO);
        serviceId = intent.getStringExtra(EXTRA_SERVICE_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fresh_detail;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle(getString(R.string.detail_title));
    }

    @Override
    protected void initView() {
        super.initView();
        bottomBar = findViewById(R.id.ll_detail_bottom);
        cartIcon = (ImageView) findViewById(R.id.iv_detail_cart);
        cartNum = (TextView) findViewById(R.id.tv_detail_cart_num);
        flyImage = (SimpleDraweeView) findViewById(R.id.sdv_detail_fly);
        findViewById(R.id.tv_detail_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });

        // The fragment is kept in a field so that update and onActivityResult can hand data to it.
        mainFragment = new DetailMainFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_detail_content, mainFragment).commit();
    }

    @Override
    protected void initData() {
        super.initData();
        // The model is created only once, so a repeated initData reuses it and does not register
        // this activity as an observer twice. The string passed in is the same one that onDestroy
        // unregisters with.
        if (model == null) {
            model = new MerchandiseModel(toString());
            model.addObserver(this);
        }
        LoadingDialogManager.getInstance().show(this, 0);
        model.fetchMerchandise(goodsNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCartNum(CartQuantityManager.getInstance().getQuantity());
    }

    @Override
    public void update(Observable observable, Object data) {
        LoadingDialogManager.getInstance().dismissForActivity(this, false);
        // The model reports "0" for success; any other value, null included, is treated as a
        // failed load.
        if ("0".equals(data)) {
            merchandise = model.getMerchandise(goodsNo);
            if (serviceId != null) {
                // The cart's processing type is chosen once, on the first load.
                merchandise.selectProcess(serviceId);
                serviceId = null;
            }
            mainFragment.bindData(merchandise);
        } else {
            ToastUtil.showShortToast(getString(R.string.detail_load_failed));
        }
    }

    private void addToCart() {
        // Until the first successful load merchandise is null, so taps on the add button do
        // nothing.
        if (merchandise == null) {
            return;
        }
        GlobalAddCartFragment.newInstance(GlobalAddCartFragment.OPTION_1, goodsNo, merchandise)
                .showDialog(getSupportFragmentManager(), new CartAddListenerAdapter() {
                    @Override
                    public void onAdded(boolean on) {
                        showCartNum(CartQuantityManager.getInstance().getQuantity());
                    }
                });
    }

    /** Flies the picture from the clone's place to the cart of the bottom bar. */
    public void flyToCart(ImageView clone, String imageUrl) {
        // Only a SimpleDraweeView clone is animated, by a helper created on first use and then
        // reused; the count is refreshed either way.
        if (clone instanceof SimpleDraweeView) {
            if (flyHelper == null) {
                flyHelper = new RefreshAnimationHelper();
            }
            flyHelper.startFly(bottomBar, flyImage, cartIcon, (SimpleDraweeView) clone, imageUrl);
        }
        showCartNum(CartQuantityManager.getInstance().getQuantity());
    }

    private void showCartNum(int quantity) {
        // A quantity of zero or less hides the badge; 42 shows "42" and 150 shows "99+".
        if (quantity > 0) {
            cartNum.setVisibility(View.VISIBLE);
            cartNum.setText(quantity > 99 ? "99+" : String.valueOf(quantity));
        } else {
            cartNum.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing. The coupon page ends with RESULT_OK and its list each
        // time finish is called.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SPEC) {
            // After the spec page, the fragment is refreshed with the product as the model now
            // holds it.
            mainFragment.refreshData(model.getMerchandise(goodsNo));
        } else if (requestCode == REQUEST_COUPON && data != null) {
            // The coupon page puts its list back under its EXTRA_COUPONS key. A missing extra
            // leaves the fragment's coupons as they were.
            ArrayList<CouponItem> coupons = (ArrayList<CouponItem>) data.getSerializableExtra(DetailCouponActivity.EXTRA_COUPONS);
            if (coupons != null) {
                mainFragment.updateCoupons(coupons);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // model is null if initData never ran, and then there is nothing to unregister.
        if (model != null) {
            model.unregisterObserver(this, toString());
        }
    }
}
