/*
 * Renders the header row of one package or shop from a PackageItem: a select-all checkbox, the
 * shop name, and optional coupon, freight and weight texts. A checkbox tap reports
 * updatePackageItem with 1 or 0, and a coupon tap asks the listener for showPromotion with the
 * package id and shop name. When packageItem is null, bind leaves the row untouched.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.shopcart.bean.PackageItem;
import com.rt.market.fresh.shopcart.listener.CartView;
import lib.core.util.StringUtils2;
import lib.res.R;

public class PackageItemAdapter extends BaseShopcartAdapter {

    private PackageItem packageItem;
    private CartView listener;

    /**
     * Holds one PackageItem; the position passed to bind is not used.
     */
    public PackageItemAdapter(Context context, PackageItem packageItem, CartView listener) {
        super(context);
        this.packageItem = packageItem;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with mContext from the base adapter rather than the parent's context, and not
        // attached to the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_item_package, parent, false);
        PackageViewHolder holder = new PackageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PackageViewHolder viewHolder = (PackageViewHolder) holder;

        if (packageItem != null) {
            // Only all_selected_status 1 counts as checked; every other value shows the box
            // unchecked.
            viewHolder.checkBox.setChecked(packageItem.all_selected_status == 1 ? true : false );
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The box has already toggled when onClick runs, so the new state is sent,
                        // 1 for checked and 0 for unchecked.
                        listener.updatePackageItem(viewHolder.checkBox.isChecked() ? 1 : 0, packageItem);
                    }
                }
            });

            viewHolder.nameText.setText(packageItem.shopName);

            // Without coupons, the right-margin view takes the place of the coupon text and the
            // divider.
            if (StringUtils2.isEmpty(packageItem.coupons)){
                viewHolder.couponText.setVisibility(View.GONE);
                viewHolder.splitView.setVisibility(View.GONE);
                viewHolder.rightMarginView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.couponText.setVisibility(View.VISIBLE);
                viewHolder.rightMarginView.setVisibility(View.GONE);
                // The divider is shown only when coupons and at least one of freight or weight are
                // present; e.g. coupons set, freight empty, weight "2kg" shows it.
                if (StringUtils2.isEmpty(packageItem.freight) && StringUtils2.isEmpty(packageItem.totalWeight)) {
                    viewHolder.splitView.setVisibility(View.GONE);
                } else {
                    viewHolder.splitView.setVisibility(View.VISIBLE);
                }
                viewHolder.couponText.setText(packageItem.coupons);

                // The click listener is set only when the coupon text is visible.
                viewHolder.couponText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.showPromotion(packageItem.package_id, packageItem.shopName);
                        }
                    }
                });
            }

            if (StringUtils2.isEmpty(packageItem.freight)) {
                viewHolder.freightText.setVisibility(View.GONE);
            } else {
                viewHolder.freightText.setVisibility(View.VISIBLE);
                viewHolder.freightText.setText(packageItem.freight);
            }

            if (StringUtils2.isEmpty(packageItem.totalWeight)) {
                viewHolder.weightText.setVisibility(View.GONE);
            } else {
                viewHolder.weightText.setVisibility(View.VISIBLE);
                viewHolder.weightText.setText(packageItem.totalWeight);
            }

        }

    }

    @Override
    public int getViewType() {
        // A constant type id for the package header row, distinct from the other adapters here.
        return 12;
    }

    private class PackageViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView nameText;
        private LinearLayout pkgInfoLayout;
        private TextView freightText;
        private TextView weightText;
        private LinearLayout couponLayout;
        private TextView couponText;
        private View splitView;
        private View rightMarginView;

        public PackageViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox)itemView.findViewById(R.id.cb_check);
            nameText = (TextView)itemView.findViewById(R.id.txt_name);
            pkgInfoLayout = (LinearLayout)itemView.findViewById(R.id.ll_pkg_info);
            freightText = (TextView)itemView.findViewById(R.id.txt_freight);
            weightText = (TextView)itemView.findViewById(R.id.txt_weight);
            couponLayout = (LinearLayout)itemView.findViewById(R.id.ll_coupon);
            couponText = (TextView)itemView.findViewById(R.id.txt_coupon);
            splitView = itemView.findViewById(R.id.split);
            rightMarginView = itemView.findViewById(R.id.v_right_margin);
        }
    }

}
