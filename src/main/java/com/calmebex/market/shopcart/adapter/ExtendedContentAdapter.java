/*
 * Shows one checkbox per extended-warranty type inside the nested grid built by ExtendedAdapter.
 * Each box is labelled with the type's description and price and starts checked when is_check is
 * 1. A click reports the type and the box's new state to the listener shared with the outer
 * adapter. There are no header or footer rows, and every content row has the LIST type.
 */
package com.calmebex.market.shopcart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.shopcart.bean.ExtendedWarrantyList;

import java.util.ArrayList;

public class ExtendedContentAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    /**
     * Type list of one warranty, passed in by ExtendedAdapter.
     */
    private ArrayList<ExtendedWarrantyList.ExtendedWarrantyTypeBean> extended_warranty_type;

    /**
     * Shared with ExtendedAdapter; may be null, in which case clicks are not reported.
     */
    private ExtendedAdapter.WarrantyCheckListener listener;

    public ExtendedContentAdapter(ArrayList<ExtendedWarrantyList.ExtendedWarrantyTypeBean> extended_warranty_type, ExtendedAdapter.WarrantyCheckListener listener) {
        this.extended_warranty_type = extended_warranty_type;
        this.listener = listener;
    }

    public enum ViewType {
        Header(0), Footer(1), LIST(2);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int value) {
            for (ViewType mtype : ViewType.values()) {
                if (mtype.value == value)
                    return mtype;
            }
            return null;
        }
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.LIST.value;
    }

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
        // An empty list gives zero rows.
        return StringUtils2.getInstance().isEmpty(extended_warranty_type) ? 0 : extended_warranty_type.size();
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
        // Every content row uses the same checkbox layout.
        View v = View.inflate(parent.getContext(), R.layout.rtfn_extended_item_content_item, null);
        return new CheckHolder(v);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder h, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder h, int position) {

    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder h, final int position) {
        if (!StringUtils2.getInstance().isEmpty(extended_warranty_type)) {
            final ExtendedWarrantyList.ExtendedWarrantyTypeBean typeBean = extended_warranty_type.get(position);
            // A null entry is not bound.
            if (typeBean != null) {
                final CheckHolder holder = (CheckHolder) h;

                // Example: desc "1 year" and price 99 give the label "1 year ￥99".
                String text = typeBean.getDesc() + " ￥" + typeBean.getPrice();

                holder.checkBox.setText(text);

                // Only 1 counts as checked; both branches set the state because recycled holders
                // keep the last one.
                if (typeBean.getIs_check() == 1) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // The listener is replaced on each bind so a recycled holder reports its current
                // type.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // CheckBox toggles itself before calling the click listener, so
                            // isChecked gives the state after the click; the bean's is_check is
                            // not changed here.
                            listener.onWarrantyTypeChecked(typeBean, holder.checkBox.isChecked() ? true : false);
                        }
                    }
                });

            }
        }
    }

    class CheckHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public CheckHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.btn_extended);
        }
    }
}
