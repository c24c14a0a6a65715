/*
 * Handles the two payment list buttons when the payment of an existing order is changed. A click
 * reads the selected pay code and records a click event whose column id depends on the button and
 * on whether the code is PAY_HUODAOFUKUAN. A PAY_HUODAOFUKUAN code sends an order modification
 * through modifyOrder. Any other code starts the payment flow directly. Either way a pay result
 * event is then logged through the older tracking utility.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.view.View;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.news.TrackUtils;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.unused.helper.AccountHelper;
import com.wellavia.datamodel.valuebean.type.order.PayCode;

public class PayListForModifyOrderActivity extends PayListActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 选择支付方式和立即支付两种情况
     */
    @Override
    public void onClick(final View v) {
        // This is read before the switch, so selectedPayment must already be set for any click on
        // this listener, even one on an id that no case handles.
        final int pay_code = selectedPayment.getPay_code();
        switch (v.getId()) {
            case R.id.right:
                // pageCol is an inherited field, and it is set first so the click event carries
                // the column chosen by button and pay code.
                Track t = new Track(1);
                if (pay_code == PayCode.PAY_HUODAOFUKUAN.getValue()) {//货到付款埋点
                    pageCol = "5027";
                } else {
                    pageCol = "5025";
                }
                t.setPage_id(pageId).setTrack_type("2");
                t.setPage_col(pageCol);
                TrackUtils.onTrack(t);
                // 选择支付方式的情况
                if (pay_code == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    AccountHelper.prepare(this, false);
                    // This differs from the pay case only in the listener class given to
                    // modifyOrder and in the column ids.
                    modifyOrder(orderId, pay_code, new ModifyOrderRightPayListener(this, pay_code));
                    // Result "2" marks the modifyOrder path and "1" marks the startPaymentFlow
                    // path, and both pass the order id as page content.
                    trackPayResult("2", orderId);
                } else {
                    startPaymentFlow(pay_code, orderId, null);
                    trackPayResult("1", orderId);
                }
                break;
            case R.id.pay:
                Track track = new Track(1);
                if (pay_code == PayCode.PAY_HUODAOFUKUAN.getValue()) {//货到付款埋点
                    pageCol = "5028";
                } else {
                    pageCol = "5026";
                }
                track.setPage_id(pageId).setTrack_type("2");
                track.setPage_col(pageCol);
                TrackUtils.onTrack(track);
                // 立即支付的情况
                if (pay_code == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    AccountHelper.prepare(this, false);
                    modifyOrder(orderId, pay_code, new ModifyOrderPayPayListener(this, pay_code));
                    trackPayResult("2", orderId);
                } else {
                    startPaymentFlow(pay_code, orderId, null);
                    trackPayResult("1", orderId);
                }
                break;
        }
    }

    /**
     * 返回选择的支付方式的结果
     */
    @Override
    protected void returnPaymentResult(SubmitOrderPayment submitOrderPayment) {
        // The payment passed in is not read here, and only the pay button is refreshed.
        updatePayButton();
    }

    /**
     * 支付埋点
     */
    private void trackPayResult(String result, String pageContent) {
        TrackObject mTrackObject = new TrackObject();
        // The tag id is fixed at 4012, and the track type is "1".
        mTrackObject.setTagName("4012").//埋点ID
                setPageContent(pageContent).//pageContent
                setResult(result).
                        setTrackType("1");//埋点类型
        com.calmebex.market.track.olds.TrackUtils.trackEvent(mTrackObject);
    }

}
