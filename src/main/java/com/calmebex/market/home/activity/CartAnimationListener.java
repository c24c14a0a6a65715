package com.calmebex.market.home.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The flying picture of PromotionalActivity's add to the cart: shown while it flies, hidden when
 * it lands (the animation set does not keep its end state).
 */
class CartAnimationListener implements Animation.AnimationListener {

    private final PromotionalActivity activity;
    private final View view;

    CartAnimationListener(PromotionalActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
        if (activity.productImage != null) {
            activity.productImage.setImageBitmap(null);
            activity.productImage = null;
        }
    }
}
