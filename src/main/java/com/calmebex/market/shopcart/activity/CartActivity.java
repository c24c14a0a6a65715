/*
 * Hosts the shopping cart screen. The two static starters launch it with an "isFastDelivery" extra
 * that chooses the fast-delivery cart or the normal cart. readIntentExtras copies that flag and a
 * "fromType" string. initViews then places a CartFragment built from the flag into the layout's
 * container. Every resume sends a tracking event, and activity results are passed on to the
 * fragment.
 */
package com.calmebex.market.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.shopcart.a.CartFragment;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

public class CartActivity extends FNBaseActivity implements View.OnClickListener {

    private boolean firstResume = true;

    private CartFragment cartFragment;

    /**
     * Filled from the "isFastDelivery" extra in readIntentExtras and passed to
     * CartFragment.newInstance, so it must be read before addCartFragment runs.
     */
    private boolean isFastDelivery = false;// 是否是快送进入购物车

    public static void startCart(Context context) {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("isFastDelivery", false);// 普通购物车
        context.startActivity(intent);
    }
    public static void startFastDeliveryCart(Context context) {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("isFastDelivery", true);// 进入快送购物车
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_cart_activity;
    }

    @Override
    protected void readIntentExtras() {
        String fromType = getIntent().getStringExtra("fromType");
        // fromType goes into a static field of CartFragment, so every fragment instance shares the
        // last value written. Here it stays null when the extra is absent, unlike in onNewIntent.
        CartFragment.fromType = fromType;
        isFastDelivery = getIntent().getBooleanExtra("isFastDelivery", false);
    }

    @Override
    protected void initViews() {

        addCartFragment();
        pageId="21";
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    private void addCartFragment() {
        // The fragment is built from the flag that readIntentExtras has already read.
        cartFragment = CartFragment.newInstance(isFastDelivery, true);
        cartFragment.hidden = false;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in R.id.cart_content rather than stacking a
        // second cart on top.
        transaction.replace(R.id.cart_content, cartFragment);
        transaction.commit();
        cartFragment.setLeftVisible();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cartFragment!=null&&!firstResume) {
            firstResume = false;
        }
        // 埋点
        Track track = new Track(2);
        track.setEventID("12");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String fromType = intent.getStringExtra("fromType");
        // A missing fromType defaults to "1" here. The value only reaches CartFragment when a
        // fragment already exists.
        if (fromType == null) {
            fromType = "1";
        }
        pageId = "21";
        if(cartFragment!=null){
            CartFragment.fromType = fromType;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results delivered to the activity are forwarded to the fragment. Nothing happens if the
        // fragment has not been created yet.
        if (cartFragment != null) {
            cartFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
