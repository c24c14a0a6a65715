/*
 * Renders the pickup section shown above the saved addresses: a tip area with help and edit
 * actions and, when a store is known, a pickup item with the store address, contact name, masked
 * phone and a check mark. Each of its four clickable views calls one AddressActionListener method,
 * and the tip area and the edit icon share onPickupEditClick. updatePickup and setSelectedAddrId
 * only store values, and bindViewHolder reads them, so changes show on the next bind. Pickup
 * counts as selected when selectedAddrId equals "market".
 */
package com.calmebex.market.order.adapter.addressbook.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.order.adapter.addressbook.AddressBookAdapter;
import com.calmebex.market.order.bean.Storelist;
import com.calmebex.market.utils.Utils;

public class PickupHeaderRow extends BaseAddressBookRow {
    private Storelist store;
    private String mName;
    private String mPhone;

    private String deliveryMode;

    private AddressBookAdapter.AddressActionListener listener;

    private String pickupHint;

    public PickupHeaderRow(Context context, String selectedAddrId, String deliveryMode, Storelist store,
                           String mName, String mPhone, String pickupHint,
                           AddressBookAdapter.AddressActionListener listener) {
        super(context);
        this.mContext = context;
        this.selectedAddrId = selectedAddrId;
        this.deliveryMode = deliveryMode;
        this.store = store;
        this.mName = mName;
        this.mPhone = mPhone;
        this.pickupHint = pickupHint;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_address_pickup, parent, false);

        PickupHeaderViewHolder holder = new PickupHeaderViewHolder(view);
        // Handlers are attached once per holder, and each calls the listener only when one was
        // given.
        holder.helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPickupHelpClick();
            }
        });
        // The tip area and the edit icon lead to the same edit callback.
        holder.pickupTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPickupEditClick();
            }
        });
        holder.pickupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPickupItemClick();
            }
        });
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPickupEditClick();
            }
        });

        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Without a store, only the tip area stays visible; the divider and the pickup item are
        // hidden.
        if (store != null) {
            ((PickupHeaderViewHolder) holder).dividerView.setVisibility(View.VISIBLE);
            ((PickupHeaderViewHolder) holder).pickupItemView.setVisibility(View.VISIBLE);

            // The literal id "market" marks pickup as the current choice. It shows the check mark
            // and switches the label to the change-address text.
            if ("market".equals(selectedAddrId)) {
                ((PickupHeaderViewHolder) holder).checkedIcon.setVisibility(View.VISIBLE);
                ((PickupHeaderViewHolder) holder).chooseView.setText(R.string.rtfn_change_pickup_address);

            } else {
                ((PickupHeaderViewHolder) holder).checkedIcon.setVisibility(View.GONE);
                ((PickupHeaderViewHolder) holder).chooseView.setText(R.string.rtfn_choose_pickup_address);
            }
            ((PickupHeaderViewHolder) holder).hintView.setText(pickupHint);
            // Contact and phone are set only when both are non-empty. Otherwise both views are
            // cleared.
            if (mName != null && mName.length() > 0 && mPhone != null && mPhone.length() > 0) {
                ((PickupHeaderViewHolder) holder).contactView.setText(mName);
                ((PickupHeaderViewHolder) holder).telephoneView.setText(Utils.maskPhoneSegment(mPhone));
            } else {
                ((PickupHeaderViewHolder) holder).contactView.setText("");
                ((PickupHeaderViewHolder) holder).telephoneView.setText("");
            }

            // The span runs from 0 to the prefix length, so only the prefix is coloured and the
            // store text after it keeps its default colour.
            String prefix = mContext.getString(R.string.rtfn_recommend_pick_address_tag);
            String addressText = prefix + buildStoreText(store);
            SpannableString spannable = new SpannableString(addressText);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rtfn_color_deep_purple)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ((PickupHeaderViewHolder) holder).addressView.setText(spannable);
        } else {
            ((PickupHeaderViewHolder) holder).dividerView.setVisibility(View.GONE);
            ((PickupHeaderViewHolder) holder).pickupItemView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemType() {
        return Type.HEADER.getValue();
    }


    /**
     * Called from AddressBookAdapter.updatePickup. A null store here hides the pickup item on the
     * next bind.
     */
    public void updatePickup(Storelist store, String mName, String mPhone) {
        this.store = store;
        this.mName = mName;
        this.mPhone = mPhone;
    }

    /**
     * 构造自提文案
     */
    private String buildStoreText(Storelist store) {
        // The text is built as type name, a space, store name, then the address template filled
        // with province, county, district and street address.
        StringBuilder tmpSb = new StringBuilder();
        tmpSb.delete(0, tmpSb.length()).append(store.getStoreTypeName()).append(" ")
                .append(store.getStoreName())
                .append(String.format(mContext.getString(R.string.rtfn_address_detail), store.getProvince(), store.getCounty(), store.getDistrict(), store.getStoreAddr()));

        // Opening hours are added only inside the phone check, so a store that has hours but no
        // phone shows neither.
        if (!StringUtils.isEmpty(store.getStorePhone())) {
            tmpSb.append(String.format(mContext.getString(R.string.rtfn_telephone_detail), store.getStorePhone()));
            if (!StringUtils.isEmpty(store.getStoreHours())) {
                tmpSb.append(String.format(mContext.getString(R.string.rtfn_store_hours), store.getStoreHours()));
            }
        }
        return tmpSb.toString();
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    static class PickupHeaderViewHolder extends RecyclerView.ViewHolder {
        private View pickupTipView;
        private TextView chooseView;
        private ImageView helpView;
        private View dividerView;
        private View pickupItemView;
        private ImageView checkedIcon;
        private TextView contactView;
        private TextView telephoneView;
        private TextView addressView;
        private ImageView editIcon;
        private TextView hintView;

        public PickupHeaderViewHolder(View itemView) {
            super(itemView);

            pickupTipView = itemView.findViewById(R.id.v_pickup_tip);
            chooseView = (TextView) itemView.findViewById(R.id.tv_choose_pick_address);
            helpView = (ImageView) itemView.findViewById(R.id.img_help);
            dividerView = itemView.findViewById(R.id.v_line);
            pickupItemView = itemView.findViewById(R.id.v_pickup_item);
            checkedIcon = (ImageView) itemView.findViewById(R.id.selected);
            contactView = (TextView) itemView.findViewById(R.id.contact);
            telephoneView = (TextView) itemView.findViewById(R.id.telephone);
            addressView = (TextView) itemView.findViewById(R.id.address);
            editIcon = (ImageView) itemView.findViewById(R.id.edit);
            hintView = (TextView) itemView.findViewById(R.id.tv_pick_address_hint);
        }
    }
}
