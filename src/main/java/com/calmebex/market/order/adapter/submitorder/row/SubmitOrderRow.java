/*
 * Defines the base type for rows in the order-submission list, each bound to SubmitOrderData
 * through BaseRow. It also defines PaymentState, a plain mutable holder for card used, vouchers,
 * score used and a payment note.
 */
package com.calmebex.market.order.adapter.submitorder.row;

import android.content.Context;

import com.calmebex.market.common.BaseRow;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderData;
import com.calmebex.market.order.bean.Amount;

import java.util.ArrayList;

public abstract class SubmitOrderRow extends BaseRow<SubmitOrderData> {
    public SubmitOrderRow(Context context, SubmitOrderData data) {
        super(context, data);
    }

    /**
     * The setters assign values directly with no checks, so the vouchers list is stored by
     * reference. Until set, useScore is 0 and the other fields are null.
     */
    public static final class PaymentState {
        private String cardUsed;
        private ArrayList<Amount.VoucherDiscount> vouchers;
        private int useScore;
        private String payNote;

        public String getCardUsed() {
            return cardUsed;
        }

        public void setCardUsed(String cardUsed) {
            this.cardUsed = cardUsed;
        }

        public ArrayList<Amount.VoucherDiscount> getVouchers() {
            return vouchers;
        }

        public void setVouchers(ArrayList<Amount.VoucherDiscount> vouchers) {
            this.vouchers = vouchers;
        }

        public int getUseScore() {
            return useScore;
        }

        public void setUseScore(int useScore) {
            this.useScore = useScore;
        }

        public String getPayNote() {
            return payNote;
        }

        public void setPayNote(String payNote) {
            this.payNote = payNote;
        }
    }
}
