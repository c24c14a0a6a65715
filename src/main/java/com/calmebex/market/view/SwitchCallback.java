package com.calmebex.market.view;

/**
 * Told by the cart query whether a switch of the order form (e.g. separate payment) is on and
 * whether it is shown.
 */
public interface SwitchCallback {
    void onCheckedChanged(boolean checked);

    void onVisibleChanged(boolean visible);
}
