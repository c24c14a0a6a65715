/*
 * Renders the payment-method row of the order submission list from the order_pay part of a submit
 * response. setSubmit stores the pay info, and each getView inflates or reuses the row view
 * through a cached holder and then rebinds it. The row shows the pay name or a prompt string. Only
 * when is_pay is "1" does it show the arrow and forward taps to the adapter listener's
 * onPaymentClick.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.adapter.submitorder.SubmitOrderAdapter2;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitPayInfo;

import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 描述 支付菜单
 */

public class PayTypeRow extends BaseSubmitOrderRow {
    private SubmitPayInfo payInfo;
    private SubmitOrderAdapter2.SubmitOrderAdapterListener listener;

    public PayTypeRow(Context context, SubmitOrderAdapter2.SubmitOrderAdapterListener adapterListener) {
        super(context);
        this.listener = adapterListener;
    }

    /**
     * A null submit leaves the previously stored pay info in place.
     */
    public void setSubmit(FMNetSubmit submit) {
        if (submit != null) {
            this.payInfo = submit.order_pay;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PayTypeHolder holder;
        // A new view gets its child lookups cached in a holder stored as the view tag; a reused
        // view takes the holder back from the tag, so recycled rows skip findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_submit_pay_type_row, parent, false);
            holder = new PayTypeHolder();
            holder.payTypeContainer = convertView.findViewById(R.id.ll_pay_type);
            holder.payTypeText = convertView.findViewById(R.id.tv_pay_type);
            holder.payTypeArrow = convertView.findViewById(R.id.img_pay_type_right);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeHolder) convertView.getTag();
        }

        bindPayType(holder);

        return convertView;
    }

    @Override
    public int getViewType() {
        return Type.PAY_TYPE.getValue();
    }

    private void bindPayType(PayTypeHolder holder) {
        // Without pay info nothing is bound, so the view stays as inflated or as it was last
        // bound.
        if (payInfo == null) {
            return;
        }

        if (!StringUtils2.isEmpty(payInfo.pay_name)) {
            holder.payTypeText.setText(payInfo.pay_name);
        } else {
            holder.payTypeText.setText(R.string.submit_to_choose);
        }

        // 是否可编辑
        if ("1".equals(payInfo.is_pay)) {
            holder.payTypeArrow.setVisibility(View.VISIBLE);
            holder.payTypeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPaymentClick();
                    }
                }
            });
        } else {
            // The listener is cleared because the view may be recycled from a state in which it
            // was clickable.
            holder.payTypeArrow.setVisibility(View.GONE);
            holder.payTypeContainer.setOnClickListener(null);
        }
    }

    private class PayTypeHolder {
        private LinearLayout payTypeContainer;
        private TextView payTypeText;
        private ImageView payTypeArrow;
    }
}
