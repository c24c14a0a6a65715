/*
 * Renders one saved delivery address as a row in the multi-type address list and forwards taps on
 * the row and on its edit area to the shared listener. The click handlers are attached once, when
 * the holder is created, and read the AddressInfo from the view tag. onBindViewHolder sets that
 * tag on each bind, so a tap reports the address currently shown. Each text field is hidden when
 * its source string is empty, and a check mark marks the address whose id matches the one stored
 * in the session.
 */
package com.rt.market.fresh.address.adapter.home.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem;
import com.rt.market.fresh.address.adapter.home.item.BaseSelectItem.AddressItemListener;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.HomeAddressAddressItem;
import com.rt.market.fresh.common.AppSession;

import lib.core.util.StringUtils;
import lib.res.R;

public class AddressItem2 extends HomeAddressItemBase {

    /**
     * The bean this row draws; BaseSelectItem.setData creates one wrapper per TYPE_ADDRESS bean.
     */
    HomeAddressAddressItem addressItem;
    private AddressItemListener listener;

    public AddressItem2(Context context, HomeAddressAddressItem addressItem, AddressItemListener listener){
        super(context);
        this.listener = listener;
        this.addressItem = addressItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_home_select_address_address, parent, false);
        final AddressHolder holder = new AddressHolder(rootView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressClick((AddressInfo) v.getTag());
                }
            }
        });
        holder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressEditClick((AddressInfo) v.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is drawn when the bean or its AddressInfo is null, so the holder's views stay as
        // they were.
        if (addressItem != null && addressItem.addressInfo != null) {
            AddressHolder addrHolder = (AddressHolder) holder;
            if (!StringUtils.isEmpty(addressItem.addressInfo.name)) {
                addrHolder.nameText.setVisibility(View.VISIBLE);
                addrHolder.nameText.setText(addressItem.addressInfo.name);
            } else {
                addrHolder.nameText.setVisibility(View.GONE);
            }

            // Visibility follows the raw cellPhone, but the text shown is the masked form in
            // maskCellPhone.
            if (!StringUtils.isEmpty(addressItem.addressInfo.cellPhone)) {
                addrHolder.cellPhoneText.setVisibility(View.VISIBLE);
                addrHolder.cellPhoneText.setText(addressItem.addressInfo.maskCellPhone);
            } else {
                addrHolder.cellPhoneText.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(addressItem.addressInfo.addrType)) {
                addrHolder.addressTagText.setVisibility(View.VISIBLE);
                // The type is shown in brackets, so a value of Home reads [Home].
                addrHolder.addressTagText.setText("[" + addressItem.addressInfo.addrType + "]");
            } else {
                addrHolder.addressTagText.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(addressItem.addressInfo.addr)) {
                addrHolder.addressText.setVisibility(View.VISIBLE);
                // Shown only when addr is set; the text is addrMap followed directly by addr, with
                // no separator.
                addrHolder.addressText.setText(addressItem.addressInfo.addrMap + addressItem.addressInfo.addr);
            } else {
                addrHolder.addressText.setVisibility(View.GONE);
            }

            // The edit area gets its own tag because its click handler receives that view, not the
            // row.
            addrHolder.itemView.setTag(addressItem.addressInfo);
            addrHolder.editLayout.setTag(addressItem.addressInfo);

            // The check icon shows only when the session holds an address id equal to this
            // address's addrId. INVISIBLE keeps the icon's space, so the row text does not shift.
            if (!StringUtils.isEmpty(AppSession.getInstance().loadAddressId())) {
                addrHolder.checkIcon.setVisibility(AppSession.getInstance().loadAddressId().equals(addressItem.addressInfo.addrId) ? View.VISIBLE : View.INVISIBLE);
            } else {
                addrHolder.checkIcon.setVisibility(View.INVISIBLE);
            }

            // hasDivider comes from the bean, so which rows get a separator is set per bean.
            addrHolder.divider.setVisibility(addressItem.hasDivider ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getViewType() {
        // Matches the constant BaseSelectItem.setData uses to create this wrapper.
        return BaseSelectItem.TYPE_ADDRESS;
    }

    private class AddressHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView cellPhoneText;
        private TextView addressTagText;
        private TextView addressText;
        private ImageView checkIcon;
        private View divider;
        private LinearLayout editLayout;

        public AddressHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            cellPhoneText = (TextView) view.findViewById(R.id.tv_cellphone);
            addressTagText = (TextView) view.findViewById(R.id.tv_address_tag);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            editLayout = (LinearLayout) view.findViewById(R.id.layout_edit);
        }
    }
}
