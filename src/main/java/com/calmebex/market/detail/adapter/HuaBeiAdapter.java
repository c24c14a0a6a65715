/*
 * Fills a RecyclerView with one row per HuaBeiInfo instalment option, showing the formatted total
 * with its period, a charge description and an optional interest-free tag. It uses the
 * HeaderFooterAdapter hooks but reports zero headers and zero footers, so every position that
 * reaches binding is a content row. Data arrive through setHuaBeiInfos, which replaces the list
 * and redraws everything; until then the adapter reports no items.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.detail.bean.detail.HuaBeiInfo;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class HuaBeiAdapter extends HeaderFooterAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<HuaBeiInfo> huaBeiInfos;
    /**
     * Left and bottom padding in pixels, converted once from 12dp and 25dp in the constructor so
     * that binding does no unit conversion.
     */
    private int leftPadding = 0;
    private int bottomPadding = 0;

    public HuaBeiAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        leftPadding = Utils.dip2px(context, 12);
        bottomPadding = Utils.dip2px(context,25);
    }

    @Override
    protected int getHeaderViewType(int position) {
        return TYPE_HEADER;
    }

    @Override
    protected int getFooterViewType(int position) {
        return TYPE_FOOTER;
    }

    @Override
    protected int getContentViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * No header or footer rows are produced, so the header and footer create and bind methods
     * below are never reached and their null holders are never used.
     */
    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        // A null list counts as empty, which keeps the RecyclerView at zero rows before
        // setHuaBeiInfos is first called.
        return huaBeiInfos == null ? 0 : huaBeiInfos.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rtfn_item_mer_huabei, parent, false);
        return new HuaBeiHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Only the last row gets the extra bottom padding. Every other row has its bottom reset to
        // 0 because holders are recycled and could otherwise carry the last-row padding to another
        // position.
        if (position == huaBeiInfos.size() - 1) {
            viewHolder.itemView.setPadding(leftPadding, 0, 0, bottomPadding);
        } else {
            viewHolder.itemView.setPadding(leftPadding, 0, 0, 0);
        }

        HuaBeiHolder holder = (HuaBeiHolder) viewHolder;
        HuaBeiInfo info = huaBeiInfos.get(position);

        // Fills a string resource with the formatted total and the period. The currency symbol is
        // then located in the finished text rather than assumed at a fixed offset.
        String priceAndPeriodStr = mContext.getString(R.string.rtfn_mer_huaBei_detail_item_price, Utils.formatCurrency(info.getDescTotal(), true, true), info.getPeriod());
        SpannableString priceAndPeriodSpan = new SpannableString(priceAndPeriodStr);
        int index = priceAndPeriodStr.indexOf("￥");
        // The span is set only when the symbol is found after index 0, and it shrinks that single
        // character to 10dp. A symbol at the very start, or no symbol at all, leaves the text
        // unstyled.
        if (index > 0) {
            priceAndPeriodSpan.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 10)), index, index + 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.priceView.setText(priceAndPeriodSpan);
        holder.chargeView.setText(info.getDescItem());
        // Non-interest-free options hide the tag explicitly, because a recycled holder may still
        // show the tag from a previous row.
        if (info.isFreeOfInterest()) {
            holder.tagView.setVisibility(View.VISIBLE);
            AppCleaner.applyColoredBorderText(mContext, holder.tagView, info.getTagTitle(),
                info.getTagFontColor(), info.getTagBorderColor(), info.getTagBackgroundColor());
        } else {
            holder.tagView.setVisibility(View.GONE);

        }
    }

    /**
     * Stores the given list reference as it is and triggers a full redraw; passing null empties
     * the view.
     */
    public void setHuaBeiInfos(List<HuaBeiInfo> huaBeiInfos) {
        this.huaBeiInfos = huaBeiInfos;
        notifyDataSetChanged();
    }

    private static class HuaBeiHolder extends RecyclerView.ViewHolder {
        public TextView priceView;
        public TextView chargeView;
        public TextView tagView;

        public HuaBeiHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_mer_huaBei_price);
            chargeView = (TextView) itemView.findViewById(R.id.tv_mer_huaBei_charge);
            tagView = (TextView) itemView.findViewById(R.id.tv_mer_huaBei_tag);
        }
    }

}
