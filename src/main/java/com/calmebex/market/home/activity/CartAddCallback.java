package com.calmebex.market.home.activity;

import com.calmebex.market.utils.CartManager;

/**
 * Result of PromotionalActivity's add to the cart: once the cart holds goods, the tapped picture
 * flies to the cart button.
 */
class CartAddCallback implements CartManager.CartCallback {

    private final PromotionalActivity activity;

    CartAddCallback(PromotionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addToCartCallSuccess(String resultCode, String response, String hint, boolean changePrice, int cartCount) {
        if (cartCount > 0) {
            activity.startAddToCartAnimation(activity.animatedView, activity.startLocation);
        }
    }

    @Override
    public void addToCartCallFail(String resultCode, String response, String hint) {
        // 不处理
    }
}
