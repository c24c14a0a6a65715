/*
 * Opens the shopping cart screen, optionally with a voucher ID, and shows a CartFragment in the
 * layout's cart_content container. The start helpers put the ID in the "voucherId" extra,
 * parseIntent reads it, and initView passes it to the fragment, so parseIntent must run before
 * initView.
 */
package com.rt.market.fresh.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.shopcart.cart.CartFragment;

import lib.core.bean.TitleBar;
import lib.res.R;

public class CartActivity extends BaseActivity {

    private CartFragment cartFragment;
    private String voucherId;

    /**
     * Passes an empty string, not null, so the fragment always gets a non-null ticket ID when
     * started this way.
     */
    public static void start(Context context) {
        startWithVoucher(context, "");
    }

    public static void startWithVoucher(Context context, String voucherId) {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("voucherId", voucherId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initView() {
        super.initView();

        cartFragment = new CartFragment();
        // voucherId is set in parseIntent; if initView ran first, the fragment would get null
        // here.
        cartFragment.setTicket_id(voucherId);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.cart_content, cartFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void parseIntent(Bundle state, Intent intent) {
        super.parseIntent(state, intent);

        voucherId = intent.getStringExtra("voucherId");
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        // Hides the base title bar entirely after the base setup has run.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
