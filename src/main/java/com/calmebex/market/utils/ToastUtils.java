/*
 * Shows toasts through the application context, so callers do not need an Activity. The string
 * variants skip null or empty messages, while the resource-id variants show whatever id they are
 * given. showErrorIfApiFailed turns a failed BaseModel into a long toast. The order and payment
 * toasts inflate a custom layout and show it centred on screen.
 */
package com.calmebex.market.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.location.BaseModel;

public class ToastUtils {

    public static void showShortToast(String msg) {
        if(msg != null && msg.length() > 0)
        {
            Toast.makeText(FNApplication.getContext(), msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void showShortToastRes(int msg) {
        Toast.makeText(FNApplication.getContext(), msg, Toast.LENGTH_SHORT)
                .show();
    }

    public static void showLongToast(String msg) {
        if(msg != null && msg.length() > 0)
        {
            Toast.makeText(FNApplication.getContext(), msg, Toast.LENGTH_LONG)
                    .show();
        }
    }

    public static void showLongToastRes(int msg) {
        Toast.makeText(FNApplication.getContext(), msg, Toast.LENGTH_LONG)
                .show();
    }

    /**
     *
     * @return True : has api error
     *         False : no error or error code is -8
     */
    public static boolean showErrorIfApiFailed(Object model) {
        // instanceof is already false for null, so a null or non-BaseModel argument returns false.
        if (model != null && model instanceof BaseModel) {
            BaseModel base = (BaseModel) model;
            // Codes 0 and −8 count as no error. Any other code returns true, even when the
            // description is empty and showLongToast therefore shows nothing.
            if (base.getErrorCode() != 0 && base.getErrorCode() != -8) {
                ToastUtils.showLongToast(base.getErrorDesc());
                return true;
            }
        }
        return false;
    }

    public static void showSubmitOrderSuccessToast(){
        View v = LayoutInflater.from(FNApplication.getContext())
                .inflate(R.layout.rtfn_item_submit_order_popup_ok_toast, null);

        // The toast is built with null text and then gets the inflated layout as its view, centred
        // with no offset.
        Toast badgePopup = Toast.makeText(FNApplication.getContext(), null, Toast.LENGTH_LONG);
        badgePopup.setGravity(Gravity.CENTER, 0, 0);
        badgePopup.setView(v);
        badgePopup.show();
    }

    public static void showSubmitOrderFailToast(){
        View v = LayoutInflater.from(FNApplication.getContext())
                .inflate(R.layout.rtfn_item_submit_order_popup_fail_toast, null);

        Toast badgePopup = Toast.makeText(FNApplication.getContext(), null, Toast.LENGTH_LONG);
        badgePopup.setGravity(Gravity.CENTER, 0, 0);
        badgePopup.setView(v);
        badgePopup.show();
    }

    public static void showPaymentCancelledToast(){
        // Reuses the failure layout and replaces its tvMessage text with the cancellation message.
        View v = LayoutInflater.from(FNApplication.getContext())
                .inflate(R.layout.rtfn_item_submit_order_popup_fail_toast, null);
        ((TextView)v.findViewById(R.id.tvMessage)).setText("支付动作已取消。");
        Toast badgePopup = Toast.makeText(FNApplication.getContext(), null, Toast.LENGTH_LONG);
        badgePopup.setGravity(Gravity.CENTER, 0, 0);
        badgePopup.setView(v);
        badgePopup.show();
    }
}
