/*
 * An abstract CartCallback whose onStart does nothing, so concrete subclasses need only implement
 * the other three methods.
 */
package com.calmebex.market.shopcart.callback;

public abstract class DefaultCartCallback implements CartCallback {

    @Override
    public void onStart() {

    }

}
