/*
 * Binds saved delivery addresses (Consignee) into a RecyclerView for CommonAddressFragment, one
 * row per address, on top of HeaderFooterAdapter with zero headers and footers. The caller hands
 * in the list and the preselected position through setConsignees, which rebinds every row. The row
 * at that position is drawn in the primary color with a red pin and the others in grey. Taps on a
 * row's address text reach the registered OnConsigneeClickListener with the consignee and its
 * position.
 */
package com.calmebex.market.detail.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class ConsigneeAdapter extends HeaderFooterAdapter {

    private LayoutInflater mInflater;
    private List<Consignee> consignees;
    /**
     * Null until setOnConsigneeClickListener is called; clicks are ignored while it is null.
     */
    private OnConsigneeClickListener clickListener;
    /**
     * Colors and paddings are resolved once in the constructor so binding does not look up
     * resources for every row.
     */
    private int mediumGreyColor = 0;
    private int primaryColor = 0;
    /**
     * Position of the highlighted row; -1 matches no position, so no row is highlighted.
     */
    private int selectedIndex = -1;
    private int leftPadding = 0;
    private int bottomPadding = 0;

    /**
     * Every content row reports TYPE_ITEM, so one layout and one holder class serve all rows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public interface OnConsigneeClickListener {

        void onConsigneeClick(Consignee consignee, int index);
    }

    public ConsigneeAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        mediumGreyColor = context.getResources().getColor(R.color.rtfn_color_medium_grey);
        primaryColor = context.getResources().getColor(R.color.rtfn_app_color_primary);
        // 12dp left inset for every row; the 25dp bottom space goes only on the last row.
        leftPadding = Utils.dip2px(context, 12);
        bottomPadding = Utils.dip2px(context, 25);
    }

    @Override
    protected int getContentViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    protected int getFooterViewType(int position) {
        return TYPE_FOOTER;
    }

    @Override
    protected int getHeaderViewType(int position) {
        return TYPE_HEADER;
    }

    @Override
    protected int getHeaderCount() {
        // No header or footer rows are declared, so the header and footer create hooks below
        // return null and their bind hooks do nothing.
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        // Zero rows until setConsignees supplies a list, so a fresh adapter shows nothing.
        return consignees == null ? 0 : consignees.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(
            ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(
            ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rtfn_item_mer_common_address, parent, false);
        return new ConsigneeViewHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ConsigneeViewHolder viewHolder = (ConsigneeViewHolder) holder;
        // position indexes the consignee list directly because there are no header rows in front.
        final Consignee consignee = consignees.get(position);
        viewHolder.addressView.setText(Utils.formatConsignee(consignee));

        // Both branches set color and icon because holders are recycled; setting only one would
        // carry a previous row's highlight into this row.
        if (selectedIndex == position) {
            viewHolder.addressView.setTextColor(primaryColor);
            viewHolder.iconView.setImageResource(R.drawable.rtfn_icon_loacl_address_red);
        } else {
            viewHolder.addressView.setTextColor(mediumGreyColor);
            viewHolder.iconView.setImageResource(R.drawable.rtfn_icon_loacl_address_gray);
        }

        // The listener sits on the address text, not the whole row, so taps in the row padding do
        // nothing. consignee and position are captured at bind time; setConsignees rebinds every
        // row, so they stay current.
        viewHolder.addressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConsigneeClick(consignee, position);
                }
            }
        });

        // Padding is set in both branches because of recycling. With three addresses, only
        // position 2 gets the 25dp bottom space.
        if (position == consignees.size() - 1) {
            holder.itemView.setPadding(leftPadding, 0, 0, bottomPadding);
        } else {
            holder.itemView.setPadding(leftPadding, 0, 0, 0);
        }
    }

    @SuppressWarnings("unused")
    private String formatAddress(Consignee consignee) {

        StringBuilder builder = new StringBuilder();

        if (!Utils.isEmpty(consignee.getProvince())) {
            builder.append(consignee.getProvince());
        }
        if (!Utils.isEmpty(consignee.getCity())) {
            builder.append(consignee.getCity());
        }
        if (!Utils.isEmpty(consignee.getArea())) {
            builder.append(consignee.getArea());
        }
        if (!Utils.isEmpty(consignee.getTown())) {
            builder.append(consignee.getTown());
        }
        if (!Utils.isEmpty(consignee.getAddr())) {
            builder.append(consignee.getAddr());
        }

        return builder.toString();
    }

    /**
     * Keeps the caller's list reference and rebinds all rows; selectedIndex should be a list
     * position or -1.
     */
    public void setConsignees(List<Consignee> consignees, int selectedIndex) {
        this.consignees = consignees;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setOnConsigneeClickListener(OnConsigneeClickListener listener) {
        clickListener = listener;
    }

    static class ConsigneeViewHolder extends RecyclerView.ViewHolder {

        public TextView addressView;
        public ImageView iconView;

        public ConsigneeViewHolder(View v) {
            super(v);
            addressView = (TextView) v.findViewById(R.id.tv_address_common_address);
            iconView = (ImageView) v.findViewById(R.id.iv_icon_common_address);
        }
    }
}
