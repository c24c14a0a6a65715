/*
 * Shows payment channels in a RecyclerView, with one channel checked as given by selectedPayCode.
 * A channel with a desc text is shown as unavailable: greyed name, hidden check icon and taps
 * ignored. If it was the selected channel, the selection is reset to PaymentCode.UNKNOWN while it
 * binds. Taps on enabled rows go to OnPaymentSelectedListener, and setSelectedPayCode moves the
 * check and rebinds every row.
 */
package com.rt.market.fresh.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.fresh.payment.factory.PaymentCode;
import com.rt.market.fresh.order.bean.PaymentInfo;

import java.util.ArrayList;

import lib.core.util.StringUtils2;
import lib.resources.R;

/**
 * @des 展示支付渠道列表
 */
public class PaymentTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<PaymentInfo> mList;
    /**
     * Changed by setSelectedPayCode and also inside onBindViewHolder.
     */
    private int selectedPayCode;
    private OnPaymentSelectedListener listener;

    public PaymentTypeAdapter(Context context, ArrayList<PaymentInfo> list, int selectedPayCode, OnPaymentSelectedListener listener) {
        this.mContext = context;
        this.mList = list;
        this.selectedPayCode = selectedPayCode;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is set once per holder and reads the holder's fields at tap time, so it
        // follows whatever item was last bound to it.
        final PaymentViewHolder holder = new PaymentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_pay_list, parent, false));
        holder.payTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enable and payInfo are set in onBindViewHolder; a fresh holder has false and
                // null, so it ignores taps until bound.
                if (listener != null && holder.enable) {
                    listener.onPaymentSelected(holder.payInfo);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PaymentViewHolder holder = (PaymentViewHolder) viewHolder;
        PaymentInfo paymentInfo = mList.get(position);
        // A null entry skips binding, so a recycled holder keeps what it showed before.
        if (paymentInfo != null) {
            if (!StringUtils2.isEmpty(paymentInfo.logo)) {
                holder.logoView.setImageURI(paymentInfo.logo);
            } else {
                // The cast picks the String overload of setImageURI, clearing the logo left by a
                // recycled row.
                holder.logoView.setImageURI((String) null);
            }

            holder.nameText.setText(paymentInfo.name);
            // A non-empty desc marks the channel as unavailable; its notice is then not shown.
            if (!StringUtils2.isEmpty(paymentInfo.desc)) {
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_light_grey));
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(paymentInfo.desc);
                holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_main));
                holder.checkIcon.setVisibility(View.GONE);
                // 选择状况调整
                if (selectedPayCode == paymentInfo.pay_code) {
                    selectedPayCode = PaymentCode.UNKNOWN.getValue();
                }
                holder.enable = false;
            } else {
                if (!StringUtils2.isEmpty(paymentInfo.notice)) {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(paymentInfo.notice);
                    holder.descText.setTextColor(mContext.getResources().getColor(R.color.color_medium_grey));
                } else {
                    holder.descText.setVisibility(View.GONE);
                }
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_black));
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.enable = true;
            }
            // For an unavailable row the icon is already hidden, so this choice only shows on
            // enabled rows.
            if (selectedPayCode == paymentInfo.pay_code) {
                holder.checkIcon.setImageResource(R.drawable.icon_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.icon_unchecked);
            }
            holder.payInfo = paymentInfo;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old check clears and the new one shows. A
     * code that matches an unavailable row is reset to UNKNOWN when that row binds.
     */
    public void setSelectedPayCode(int payCode) {
        this.selectedPayCode = payCode;
        notifyDataSetChanged();
    }

    private class PaymentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout payTypeLayout;
        private SimpleDraweeView logoView;
        private TextView nameText;
        private TextView descText;
        private ImageView checkIcon;
        private PaymentInfo payInfo;
        /**
         * True only for rows without a desc; the click handler checks it.
         */
        private boolean enable;

        public PaymentViewHolder(View itemView) {
            super(itemView);
            payTypeLayout = (LinearLayout) itemView.findViewById(R.id.ll_pay_type);
            logoView = (SimpleDraweeView) itemView.findViewById(R.id.img_pay_type);
            nameText = (TextView) itemView.findViewById(R.id.tv_pay_type);
            descText = (TextView) itemView.findViewById(R.id.tv_pay_tip);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_select);
        }
    }

    public interface OnPaymentSelectedListener {
        void onPaymentSelected(PaymentInfo paymentInfo);
    }
}
