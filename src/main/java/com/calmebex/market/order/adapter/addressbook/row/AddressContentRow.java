/*
 * Represents one saved address in the address book list: it creates its own view holder, binds the
 * consignee's name, phone numbers, formatted address and delivery tag, and forwards clicks to the
 * AddressActionListener. The click handlers are attached once when the holder is created. They
 * read the address from the holder, which bindViewHolder sets as its last step, so a recycled
 * holder reports the address it currently shows. Whether the address is checked is worked out
 * again from selectedAddrId on each bind. Addresses outside delivery, or ones that need an update,
 * are dimmed and cannot be selected, but they can still be edited or long-pressed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.MTag;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.adapter.addressbook.AddressBookAdapter;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

public class AddressContentRow extends BaseAddressBookRow {
    private AddressBookBaseActivity.SelectableConsignee addressItem;

    private boolean fastMode;

    private AddressBookAdapter.AddressActionListener listener;

    /**
     * The selection goes into the base class field, so a later setSelectedAddrId on this row
     * replaces it before the next bind.
     */
    public AddressContentRow(Context context, AddressBookBaseActivity.SelectableConsignee addressItem,
                             String selectedAddrId, boolean showCheck, boolean fastMode,
                             AddressBookAdapter.AddressActionListener listener) {
        super(context);
        this.mContext = context;
        this.selectedAddrId = selectedAddrId;
        this.showCheck = showCheck;
        this.listener = listener;
        this.addressItem = addressItem;
        this.fastMode = fastMode;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_address_book_row, parent, false);

        AddressViewHolder viewHolder = new AddressViewHolder(view);

        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when the click happens, not captured at creation, so it matches the address
                // the holder was last bound to.
                AddressBookBaseActivity.SelectableConsignee gAddressItem = viewHolder.getAddressItem();

                if (listener != null)
                    listener.onAddressEditClick(gAddressItem);
            }
        });

        viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AddressBookBaseActivity.SelectableConsignee gAddressItem = viewHolder.getAddressItem();
                // The checked default address is not passed to the long-click listener; returning
                // false leaves the event unconsumed.
                if (gAddressItem.checked && gAddressItem.consignee.getIs_default() == 1) {
                    return false;
                } else if (listener != null) {
                    listener.onAddressLongClick(gAddressItem);
                    return true;
                }
                // The long click is consumed even when no listener is set.
                return true;
            }
        });


        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // enable is set in bindViewHolder; a disabled address ignores taps entirely,
                // including the tracking call.
                if (viewHolder.enable) {
                    AddressBookBaseActivity.SelectableConsignee gAddressItem = viewHolder.getAddressItem();

                    // A tracking event is recorded before the listener hears about the selection.
                    Track track = new Track(1);
                    track.setPage_id("25").setPage_col("5047").setTrack_type("2");
                    TrackUtils.onTrack(track);

                    if (listener != null)
                        listener.onAddressSelected(gAddressItem);
                }
            }
        });

        // The update link, shown for addresses that need updating, leads to the same edit callback
        // as the edit button.
        viewHolder.updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookBaseActivity.SelectableConsignee gAddressItem = viewHolder.getAddressItem();

                if (listener != null)
                    listener.onAddressEditClick(gAddressItem);
            }
        });

        return viewHolder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fast mode uses a different check drawable. The icon is set on every bind because holders
        // are recycled.
        if (!fastMode) {
            ((AddressViewHolder) holder).checkIcon.setImageResource(R.drawable.rtfn_payment_list_check);
        } else {
            ((AddressViewHolder) holder).checkIcon.setImageResource(R.drawable.rtfn_payment_list_check_fast);
        }
        ((AddressViewHolder) holder).nameView.setText(addressItem.consignee.getName());
        // A delivery description is shown as a single tag through AppCleaner; without one the tag
        // view is hidden.
        if (!Utils.isEmpty(addressItem.consignee.getDeliveryDescribe())) {
            ((AddressViewHolder) holder).tagsView.setVisibility(View.VISIBLE);
            MTag deliveryTag = new MTag();
            deliveryTag.setName(addressItem.consignee.getDeliveryDescribe());
            AppCleaner.applyTagsBeforeText(mContext, ((AddressViewHolder) holder).tagsView,
                    java.util.Collections.singletonList(deliveryTag), "");
        } else {
            ((AddressViewHolder) holder).tagsView.setVisibility(View.GONE);
        }

        // checked is written back to the consignee item, so the check icon below and the
        // long-click handler both use this comparison. A null selectedAddrId leaves every row
        // unchecked.
        if (selectedAddrId != null && selectedAddrId.equals(addressItem.consignee.getAddrId())) {
            addressItem.checked = true;
        } else {
            addressItem.checked = false;
        }
        // For the default address a prefix string goes in front of the formatted address, and only
        // the prefix is coloured. Example: a prefix of length 4 colours characters 0 to 3, in the
        // fast-mode or the normal primary colour.
        if (addressItem.consignee.getIs_default() == 1) {
            String prefix = mContext.getString(R.string.rtfn_default_address_tag);
            String addressText = prefix + Utils.formatConsignee(addressItem.consignee);
            SpannableString spannable = new SpannableString(addressText);
            if (fastMode) {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rtfn_app_color_primary)), 0, prefix.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            ((AddressViewHolder) holder).addressView.setText(spannable);
        } else {
            ((AddressViewHolder) holder).addressView.setText(Utils.formatConsignee(addressItem.consignee));
        }
        // Without a second masked number only the first one is shown; otherwise both appear, on
        // separate lines.
        if (StringUtils.isEmpty(addressItem.consignee.getMask_tel())) {
            ((AddressViewHolder) holder).phoneView.setText(addressItem.consignee.getMask_telphone());
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(addressItem.consignee.getMask_telphone())
                    .append("\n")
                    .append(addressItem.consignee.getMask_tel());
            ((AddressViewHolder) holder).phoneView.setText(builder.toString());
        }

        ((AddressViewHolder) holder).checkIcon.setVisibility(showCheck && addressItem.checked ? View.VISIBLE : View.GONE);
        // Delivery type "0" or isNeedUpdate "1" dims the text to 40% and blocks selection. The
        // else branch restores full opacity and enable, because the holder may have been dimmed
        // for an earlier address.
        if ("0".equals(addressItem.consignee.getDeliveryType()) || "1".equals(addressItem.consignee.getIsNeedUpdate())) {
            ((AddressViewHolder) holder).nameView.setAlpha(0.4f);
            ((AddressViewHolder) holder).phoneView.setAlpha(0.4f);
            ((AddressViewHolder) holder).addressView.setAlpha(0.4f);
            ((AddressViewHolder) holder).enable = false;
        } else {
            ((AddressViewHolder) holder).nameView.setAlpha(1.0f);
            ((AddressViewHolder) holder).phoneView.setAlpha(1.0f);
            ((AddressViewHolder) holder).addressView.setAlpha(1.0f);
            ((AddressViewHolder) holder).enable = true;
        }
        // The out-of-range message shows only for delivery type "0" when its text is not empty.
        if ("0".equals(addressItem.consignee.getDeliveryType()) && !Utils.isEmpty(addressItem.consignee.deliveryDescribeNo)) {
            ((AddressViewHolder) holder).outOfRangeView.setVisibility(View.VISIBLE);
            ((AddressViewHolder) holder).outOfRangeView.setText(addressItem.consignee.deliveryDescribeNo);
        } else {
            ((AddressViewHolder) holder).outOfRangeView.setVisibility(View.GONE);
        }
        // An address that needs updating shows the update layout in place of the edit button.
        if ("1".equals(addressItem.consignee.getIsNeedUpdate())) {
            ((AddressViewHolder) holder).editView.setVisibility(View.GONE);
            ((AddressViewHolder) holder).updateLayout.setVisibility(View.VISIBLE);
        } else {
            ((AddressViewHolder) holder).editView.setVisibility(View.VISIBLE);
            ((AddressViewHolder) holder).updateLayout.setVisibility(View.GONE);
        }

        ((AddressViewHolder) holder).setAddressItem(addressItem);
    }

    @Override
    public int getItemType() {
        return Type.CONTENT.getValue();
    }

    /**
     * Caches the row's views. The address item is replaced on every bind, so the handlers always
     * read the current one.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private AddressBookBaseActivity.SelectableConsignee addressItem;
        private ImageView checkIcon;
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private TextView editView;

        private LinearLayout updateLayout;
        // 超出配送范围文案
        private TextView outOfRangeView;

        private TextView tagsView;

        private boolean enable;

        public AddressViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            checkIcon = (ImageView) itemView.findViewById(R.id.selected);
            editView = (TextView) itemView.findViewById(R.id.edit);
            nameView = (TextView) itemView.findViewById(R.id.account);
            phoneView = (TextView) itemView.findViewById(R.id.cellphone);
            addressView = (TextView) itemView.findViewById(R.id.address);
            updateLayout = (LinearLayout) itemView.findViewById(R.id.ll_address_update);
            outOfRangeView = (TextView) itemView.findViewById(R.id.out_of_range);
            tagsView = (TextView) itemView.findViewById(R.id.tv_tags);
            enable = true;
        }

        public void setAddressItem(AddressBookBaseActivity.SelectableConsignee addressItem) {
            this.addressItem = addressItem;
        }

        public AddressBookBaseActivity.SelectableConsignee getAddressItem() {
            return addressItem;
        }
    }
}
