package com.calmebex.market.widget.toast;

import com.calmebex.market.utils.ToastUtils;

/**
 * The older screens' toasts: an alert stays long, a plain message short.
 */
public class ToastHelper {

    public static void showAlert(String message) {
        ToastUtils.showLongToast(message);
    }

    public static void showToast(String message) {
        ToastUtils.showShortToast(message);
    }
}
