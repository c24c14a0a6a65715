/*
 * An abstract CartCallback with no bodies, so concrete subclasses must implement all four methods.
 */
package com.calmebex.market.shopcart.callback;

public abstract class BaseCartCallback implements CartCallback {

}
