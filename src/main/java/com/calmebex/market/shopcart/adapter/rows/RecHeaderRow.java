/*
 * Renders a single header line above the cart's recommendation list, showing the given keywords
 * or, when they are null or empty, a localized fallback title. The text is fixed at construction,
 * and each getView call only binds it into an inflated or recycled view.
 */
package com.calmebex.market.shopcart.adapter.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;

public class RecHeaderRow extends ShopCartBaseRow {
    private Context context;
    private String keywords;

    public RecHeaderRow(Context context, String keywords) {
        super(context);
        this.context = context;
        // StringUtils.isEmpty treats null and "" alike, so either one yields the resource title.
        if (StringUtils.isEmpty(keywords)) {
            this.keywords = context.getResources().getString(R.string.rtfn_title_guess_you_like);
        } else {
            this.keywords = keywords;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecHeaderHolder holder;
        // A null convertView means there is nothing to recycle; the holder is cached in the view's
        // tag so findViewById runs once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rtfn_cart_reclist_header, parent, false);

            holder = new RecHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecHeaderHolder) convertView.getTag();
        }

        holder.headerText.setText(keywords);
        return convertView;
    }

    @Override
    public int getViewType() {
        return Type.REC_MER_TITLE.getValue();
    }

    class RecHeaderHolder {
        TextView headerText;

        public RecHeaderHolder(View itemView) {
            headerText = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }
}
