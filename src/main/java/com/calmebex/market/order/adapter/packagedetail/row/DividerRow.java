package com.calmebex.market.order.adapter.packagedetail.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calmebex.market.R;

/**
 * Divider row for package detail page
 */
public class DividerRow extends BasePackageDetailRow {

    /**
     * Constructor
     *
     * @param context context
     */
    public DividerRow(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DividerViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.rtfn_layout_package_detail_combos_line,
                    parent, false);
            holder = new DividerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DividerViewHolder) convertView.getTag();
        }

        // Shares the combined commodity layout but hides the commodity block and shows only the
        // line, the reverse of CombinedCommodityRow. Both visibilities are set on every bind.
        holder.container.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public int getItemType() {
        // Value 8, the last Type. The adapter adds one of these after each shop cart entry.
        return BasePackageDetailRow.Type.Line.getValue();
    }

    /**
     * Divider row view holder class
     */
    private class DividerViewHolder {
        /**
         * The LinearLayout to be used to show combined commodity row
         */
        private LinearLayout container;

        /**
         * The split line between two commodity rows
         */
        private View divider;

        /**
         * Constructor
         *
         * @param convertView convertView
         */
        DividerViewHolder(View convertView) {
            this.container = (LinearLayout) convertView.findViewById(R.id.v_combos);
            this.divider = convertView.findViewById(R.id.v_line);
        }
    }
}
