/*
 * Shows the delivery-address section and passes taps to the listener's onAddressClick. setSubmit
 * keeps the response's consignee_info. getView inflates the layout once, keeps the holder in a
 * field and calls refresh. refresh picks the texts and the click arguments from consignee_type.
 * highlight marks the name in the main colour through the same refresh, and the mark stays until a
 * saved address (type "1") is shown.
 */
package com.rt.market.fresh.order.adapter.submitorder.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.order.adapter.submitorder.SubmitOrderAdapter2.SubmitOrderAdapterListener;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.SubmitConsigneeInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * 确认订单 Row
 * 1.收货人信息
 */
public class SubmitAddressRow extends BaseSubmitOrderRow {

    private static final String TYPE_NONE = "0";
    private static final String TYPE_NEW = "1";
    private static final String TYPE_CHOOSE = "2";
    /**
     * This flag survives rebinds. Only a refresh that shows a saved address clears it.
     */
    private boolean highlighted = false;
    private SubmitConsigneeInfo consignee;
    private SubmitOrderAdapterListener callback;
    /**
     * The holder from the latest getView. highlight and refresh write through it, so getView must
     * have run before highlight is called.
     */
    private ConsigneeHolder holder;

    public SubmitAddressRow(Context context, SubmitOrderAdapterListener listener) {
        super(context);
        callback = listener;
    }

    public void setSubmit(FMNetSubmit submit) {
        if (submit != null) {
            this.consignee = submit.consignee_info;
        }
    }

    /**
     * The name is recoloured at once, without waiting for the list to redraw.
     */
    public void highlight() {
        highlighted = true;
        refresh();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_submit_consignee_row, container,
                                                false);

            holder = new ConsigneeHolder();

            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_consignee);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_consignee_name);
            holder.telView = (TextView) convertView.findViewById(R.id.tv_consignee_tel);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_consignee_address);

            convertView.setTag(holder);
        } else {
            holder = (ConsigneeHolder) convertView.getTag();
        }

        refresh();
        return convertView;
    }

    @Override
    public int getViewType() {
        return BaseSubmitOrderRow.Type.CONSIGNEE.getValue();
    }

    private void refresh() {
        // 刷新显示
        if (consignee != null) {
            // Type "0" gives a prompt to add an address, with click (true, "1"). Type "1" shows
            // the saved address, with click (false, "3", its AddressInfo). Type "2" gives a prompt
            // to choose, with click (false, "2"). Any other type leaves texts and click as they
            // were.
            final String consignee_type = consignee.consignee_type;
            // 收货人信息 0 - 无
            if (TYPE_NONE.equals(consignee_type)) {
                holder.nameView.setText(R.string.submit_new_address);
                // Fake bold is set in every branch, because the paint belongs to a recycled view.
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.telView.setVisibility(View.GONE);
                holder.addressView.setVisibility(View.GONE);
                bindClick(true, TYPE_NEW, null);

                // 收货人信息 1 - 已有收货地址
            } else if (TYPE_NEW.equals(consignee_type)) {
                // A saved address clears the highlight, so the name below turns black.
                highlighted = false;

                holder.nameView.setText(consignee.name);
                holder.nameView.getPaint().setFakeBoldText(true);
                holder.telView.setVisibility(View.VISIBLE);
                holder.telView.setText(consignee.cellPhone);
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(consignee.consignee_desc);
                holder.addressView.setTextColor(
                        mContext.getResources().getColor(R.color.color_medium_grey));

                // Copies the shown consignee into an AddressInfo, so the listener receives the
                // address that is on screen.
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.addrId = consignee.addrId;
                addressInfo.name = consignee.name;
                addressInfo.addr = consignee.consignee_desc;
                addressInfo.cellPhone = consignee.cellPhone;
                bindClick(false, "3", addressInfo);

                // 收货人信息 2 - 需选择收货地址
            } else if (TYPE_CHOOSE.equals(consignee_type)) {
                holder.nameView.setText(R.string.submit_choose_address);
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.telView.setVisibility(View.GONE);
                if (!StringUtils2.isEmpty(consignee.consignee_desc)) {
                    holder.addressView.setVisibility(View.VISIBLE);
                    holder.addressView.setText(consignee.consignee_desc);
                    holder.addressView.setTextColor(
                            mContext.getResources().getColor(R.color.color_medium_grey));
                } else {
                    holder.addressView.setVisibility(View.GONE);
                }
                bindClick(false, TYPE_CHOOSE, null);
            }
        }

        // The colour is applied on every refresh, even when consignee is null.
        if (highlighted) {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_main));
        } else {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_black));
        }
    }

    /**
     * Each refresh replaces the listener. The arguments are captured as final, so a tap reports
     * the state from that refresh.
     */
    private void bindClick(final boolean isNew, final String clickType,
            final AddressInfo addressInfo) {
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddressClick(isNew, clickType, addressInfo);
                }
            }
        });
    }

    /**
     * Holds the views of one inflated consignee row. The row keeps it in a field so highlight can
     * reuse it.
     */
    private class ConsigneeHolder {
        private LinearLayout layout;

        private TextView nameView;
        private TextView telView;
        private TextView addressView;
    }

}
