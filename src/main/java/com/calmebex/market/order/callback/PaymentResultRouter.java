/*
 * Chooses where the user goes after a payment attempt, using the "activity", "order_admin_info"
 * and "order_id" entries of the map and the mode's success and cancel flags. A successful payment
 * that has order info or an order id opens the admin order success screen. Every other case
 * refreshes the cart, opens the order detail or order list, finishes the activity and shows a
 * toast. If the map holds no activity, nothing happens.
 */
package com.calmebex.market.order.callback;

import android.app.Activity;

import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.order.activity.AdminOrderSuccessActivity;
import com.calmebex.market.order.activity.OrderListActivity;
import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.payment.handler.PaymentMode;

import java.util.Map;

final class PaymentResultRouter {
    public void onPaymentResult(PaymentMode paymentMode, Map<String, Object> map) {
        Activity activity = (Activity) map.get("activity");
        OrderAdminInfo orderAdminInfo = (OrderAdminInfo) map.get("order_admin_info");
        String orderId = (String) map.get("order_id");
        if (activity != null) {
            // Order info takes priority over the id. For example, success with info null and id
            // "A1" takes the second branch. Success with neither value falls through to
            // finishPayment, which still shows the success toast.
            if (paymentMode.isSuccess() && orderAdminInfo != null) {
                ToastUtils.showSubmitOrderSuccessToast();
                openAdminSuccessWithInfo(activity, orderAdminInfo);
            } else if (paymentMode.isSuccess() && orderAdminInfo == null && orderId != null) {
                ToastUtils.showSubmitOrderSuccessToast();
                openAdminSuccessWithId(activity, orderId);
            } else {
                // In the two success branches above the current activity is not finished; only
                // this path finishes it.
                finishPayment(paymentMode, activity, orderAdminInfo, map);
            }
        }
    }

    private void finishPayment(PaymentMode paymentMode, Activity activity, OrderAdminInfo orderAdminInfo, Map<String, Object> map) {
        if (activity != null) {
            // The cart refresh runs for every outcome that reaches this path, whether the payment
            // succeeded, was cancelled or failed.
            BridgeProvider.getInstance().notifyCartRefresh();
            map.containsKey("pre_sale_type");
            // Activities other than PaymentBaseActivity get no navigation; they are only finished
            // and shown a toast.
            if (activity instanceof PaymentBaseActivity) {
                if (((PaymentBaseActivity) activity).isFast()) {
                    String orderId;
                    if (orderAdminInfo != null) {
                        // The order id comes from the info when present, otherwise from the map;
                        // if neither has one, null is passed on as is.
                        orderId = orderAdminInfo.getOrderId();
                    } else {
                        orderId = (String) map.get("order_id");
                    }
                    MainFastMatchActivity.launchOrderDetail(activity, orderId);
                } else {
                    String orderId;
                    if (orderAdminInfo != null) {
                        orderId = orderAdminInfo.getOrderId();
                    } else {
                        orderId = (String) map.get("order_id");
                    }
                    OrderListActivity.startWithOrderId(activity, orderId, true);
                }
            }
            // The activity is finished after the next screen is started, so the user lands on that
            // screen rather than on the previous one.
            activity.finish();
            // Success is checked before cancellation, so a mode reporting both shows the success
            // toast.
            if (paymentMode.isSuccess()) {
                ToastUtils.showSubmitOrderSuccessToast();
            } else if (paymentMode.isCancelled()) {
                ToastUtils.showPaymentCancelledToast();
            } else {
                ToastUtils.showSubmitOrderFailToast();
            }
        }
    }

    private void openAdminSuccessWithInfo(Activity activity, OrderAdminInfo orderAdminInfo) {
        // The fast flag is false unless the activity is a PaymentBaseActivity reporting isFast.
        boolean isFast = activity instanceof PaymentBaseActivity ? ((PaymentBaseActivity) activity).isFast() : false;
        AdminOrderSuccessActivity.startWithOrderInfo(activity, orderAdminInfo, 2, isFast);
    }

    private void openAdminSuccessWithId(Activity activity, String orderId) {
        boolean isFast = activity instanceof PaymentBaseActivity ? ((PaymentBaseActivity) activity).isFast() : false;
        AdminOrderSuccessActivity.startWithOrderId(activity, orderId, 2, isFast);
    }
}
