/*
 * Keeps PromotionalActivity's cart badge in step with the count the cart manager reports, writing
 * straight into the activity's cartCountText.
 */
package com.calmebex.market.home.activity;

import android.view.View;

import com.calmebex.market.utils.CartManager;
import com.calmebex.market.utils.Utils;

/**
 * The cart's count changed: PromotionalActivity's cart button shows it (hidden at zero).
 */
class CartChangeCallback implements CartManager.CartCallback {

    private final PromotionalActivity activity;

    CartChangeCallback(PromotionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addToCartCallSuccess(String resultCode, String response, String hint, boolean changePrice, int cartCount) {
        // A count of zero, or any negative count, takes the else branch and hides the badge rather
        // than showing 0.
        if (cartCount > 0) {
            activity.cartCountText.setVisibility(View.VISIBLE);
            activity.cartCountText.setText(Utils.formatBadgeCount(cartCount));
        } else {
            activity.cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * A failed call leaves the badge showing whatever count it last had.
     */
    @Override
    public void addToCartCallFail(String resultCode, String response, String hint) {
        //失败,不进行任何的处理
    }
}
