/*
 * Shows one store in the list. onBindViewHolder fills in its name, optional distance, address and
 * phone, and hides the divider when the adapter has cleared showDivider. Tapping the row opens
 * DistributionScopeActivity with the store's code.
 */
package com.rt.market.fresh.center.store.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.address.activity.DistributionScopeActivity;
import com.rt.market.fresh.address.bean.Store;
import lib.core.util.StringUtils2;
import lib.res.R;

public class StoreItem extends BaseStoreItem {

    private Store store;
    /**
     * Defaults to true; the adapter turns it off only for the first store of a freshly set list.
     */
    private boolean showDivider = true;

    public StoreItem(Context context, Store store) {
        super(context);
        this.store = store;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_store_item, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ViewHolder vhc = (ViewHolder) vh;
        vhc.tvName.setText(store.storeTypeName);
        // Each branch sets both visibility and text, because a recycled holder may still show a
        // previous store's distance.
        if (StringUtils2.isEmpty(store.distance)) {
            vhc.tvDistance.setVisibility(View.GONE);
            vhc.tvDistance.setText("");
        } else {
            vhc.tvDistance.setVisibility(View.VISIBLE);
            vhc.tvDistance.setText(store.distance);
        }
        // Address and phone are inserted into string resources and parsed as HTML, so any markup
        // in the resource formats the text around the values.
        vhc.tvAddress.setText(Html.fromHtml(mContext.getString(R.string.store_address, store.storeAddr)));
        vhc.tvPhone.setText(Html.fromHtml(mContext.getString(R.string.store_phone, store.storePhone)));
        // Visibility is set on every bind in both cases, for the same recycled-holder reason.
        vhc.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // Each bind installs a new click listener in place of any earlier one, so a recycled row
        // opens the store it now shows.
        vhc.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DistributionScopeActivity.start(mContext, store.storeCode);
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_STORE;
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvDistance;
        private TextView tvAddress;
        private TextView tvPhone;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_si_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_si_address);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_si_phone);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_si_distance);
            divider = itemView.findViewById(R.id.v_si_divider);
        }
    }

}
