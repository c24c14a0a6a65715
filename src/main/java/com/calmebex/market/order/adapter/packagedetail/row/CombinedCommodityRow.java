/*
 * Renders one combined commodity of a package as a list row, showing its name, an optional
 * specification and the quantity. getView inflates the combos-line layout once, caches its views
 * in a holder stored as the view's tag, and reuses that holder on later binds. The same layout is
 * used by the divider row, which shows only the line; this row does the reverse, showing the
 * content container and hiding the line.
 */
package com.calmebex.market.order.adapter.packagedetail.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.utils.Utils;

/**
 * Combined commodity row for package detail page
 */
public class CombinedCommodityRow extends BasePackageDetailRow {
    private Commodity commodity;

    /**
     * Constructor
     *
     * @param context context
     * @param commodity commodity
     */
    public CombinedCommodityRow(Context context, Commodity commodity) {
        super(context);
        this.commodity = commodity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CombinedCommodityViewHolder holder;
        // A null convertView means there is no view to reuse, so the layout is inflated and its
        // holder attached as the tag. Otherwise the tag is cast back, which assumes the reused
        // view was inflated by this class.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.rtfn_layout_package_detail_combos_line,
                    parent, false);
            holder = new CombinedCommodityViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CombinedCommodityViewHolder) convertView.getTag();
        }

        // Both visibilities are set on every bind so the result does not depend on the state a
        // reused view was left in.
        holder.container.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.GONE);

        if (null != this.commodity) {
            // Name
            if (!Utils.isEmpty(this.commodity.getSm_name())) {
                holder.nameView.setText(this.commodity.getSm_name());
            } else {
                holder.nameView.setText("");
            }
            // Specification
            if (!Utils.isEmpty(this.commodity.getSpecificate())) {
                holder.specView.setVisibility(View.VISIBLE);
                holder.specView.setText(this.commodity.getSpecificate());
            } else {
                holder.specView.setVisibility(View.GONE);
            }

            // Quantity
            if (!Utils.isEmpty(this.commodity.getQty())) {
                // The quantity is turned into a string and passed as the argument of the quantity
                // template; a quantity of 2 is passed as "2".
                holder.numberView.setText(mContext.getResources().getString(R.string.rtfn_mer_number,
                        this.commodity.getQty() + ""));
            } else {
                holder.numberView.setText("");
            }
        }
        return convertView;
    }

    @Override
    public int getItemType() {
        return BasePackageDetailRow.Type.COMBINED_COMMODITY.getValue();
    }

    /**
     * Combined commodity row view holder class
     */
    private class CombinedCommodityViewHolder {
        /**
         * The LinearLayout to be used to show combined commodity row
         */
        private LinearLayout container;

        /**
         * The TextView to show commodity name
         */
        private TextView nameView;

        /**
         * The TextView to show commodity specification
         */
        private TextView specView;

        /**
         * The TextView to show commodity quantity
         */
        private TextView numberView;

        /**
         * The split line between two commodity rows
         */
        private View divider;

        /**
         * Constructor
         *
         * @param convertView convertView
         */
        CombinedCommodityViewHolder(View convertView) {
            // Each view is looked up once per inflated layout, so later binds go through these
            // references instead of calling findViewById again.
            this.container = (LinearLayout) convertView.findViewById(R.id.v_combos);
            this.nameView = (TextView) convertView.findViewById(R.id.tv_combo_name);
            this.specView = (TextView) convertView.findViewById(R.id.tv_combo_spec);
            this.numberView = (TextView) convertView.findViewById(R.id.tv_combo_num);
            this.divider = convertView.findViewById(R.id.v_line);
        }
    }
}
