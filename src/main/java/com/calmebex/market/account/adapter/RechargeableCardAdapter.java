/*
 * Lists top-up card options and highlights the one whose skuId matches the selected id. Each row
 * shows a face value and a sale-price tip, both built from string resources, and carries its item
 * in the root view's tag so that the single shared click listener can tell which option was
 * tapped. setSelectedSkuId redraws the list so the highlight moves, and findItemBySkuId looks an
 * option up by its id.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetRechargeableInfo;

import java.text.DecimalFormat;
import java.util.List;

public class RechargeableCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<NetRechargeableInfo.Item> mData;
    /**
     * Compared with each item's skuId in getView; while it is null, no row is highlighted.
     */
    private String selectedSkuId;
    /**
     * One listener is shared by all rows. Rows pick it up only when they are bound, and setting it
     * does not redraw the list.
     */
    private View.OnClickListener clickListener;
    /**
     * Fixed at construction; when true, the sale-price tip is hidden on every row.
     */
    private boolean hideTip;

    public RechargeableCardAdapter(Context context, List<NetRechargeableInfo.Item> data,boolean hide) {
        this.mContext = context;
        this.mData = data;
        this.hideTip = hide;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RechargeableViewHolder holder;
        if (convertView == null) {
            holder = new RechargeableViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_rechargeable_call, null);
            holder.rootView = view.findViewById(R.id.root);

            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) holder.rootView.getLayoutParams();
            // When the root view has no layout params, new ones are supplied with full width and a
            // 51dp height.
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        JsonConverter.getInstance().dpToPx(mContext, 51.0F));
            } else {
                layoutParams.height = AbsListView.LayoutParams.MATCH_PARENT;
                layoutParams.width = JsonConverter.getInstance().dpToPx(mContext, 51.0F);
            }
            holder.rootView.setLayoutParams(layoutParams);

            holder.tipView = (TextView) view.findViewById(R.id.tv_tip);
            holder.valueView = (TextView) view.findViewById(R.id.tv_value);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RechargeableViewHolder) view.getTag();
        }
        holder.rootView.setBackgroundResource(R.drawable.rtfn_shape_button_border_recharge);
        if(hideTip){
            holder.tipView.setVisibility(View.GONE);
        }else {
            holder.tipView.setVisibility(View.VISIBLE);
        }
        NetRechargeableInfo.Item item = mData.get(position);
        if (item != null) {
            // The selected row gets the selector background and red texts. All other rows get the
            // border background, a grey tip and a black value.
            if (item.skuId.equals(selectedSkuId)) {
                holder.rootView.setBackgroundResource(R.drawable.rtfn_shape_button_selector_recharge);
                holder.tipView.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_deep_red));
                holder.valueView.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_deep_red));
            } else {
                holder.rootView.setBackgroundResource(R.drawable.rtfn_shape_button_border_recharge);
                holder.tipView.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_light_grey));
                holder.valueView.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
            }
            String face;
            try {
                // "0.##" keeps at most two decimals and drops trailing zeros: "50.00" becomes
                // "50", "49.5" stays "49.5". Text that cannot be parsed is shown unchanged.
                face = new DecimalFormat("0.##").format(Double.parseDouble(item.facePrice));
            } catch (NumberFormatException | NullPointerException e) {
                face = item.facePrice;
            }
            String mall;
            try {
                // The mall price is trimmed in the same way before it goes into the tip.
                mall = new DecimalFormat("0.##").format(Double.parseDouble(item.mallPrice));
            } catch (NumberFormatException | NullPointerException e) {
                mall = item.mallPrice;
            }
            // Both strings come from resource format patterns, each filled with its cleaned price.
            String valueStr = String.format(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_rechargeable_card_content_yuan), face);
            String tipStr = String.format(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_rechargeable_card_content_sale_tip), mall);
            holder.valueView.setText(valueStr);
            holder.tipView.setText(tipStr);
            // The item is stored under R.id.root so that the click listener can read it back from
            // the tapped view.
            holder.rootView.setTag(R.id.root, item);
            holder.rootView.setOnClickListener(clickListener);
        }
        return view;
    }

    public NetRechargeableInfo.Item findItemBySkuId(String skuId) {
        // Returns null when the data or the id is empty. Otherwise it scans the list in order and
        // returns the first item whose skuId matches, or null if none does.
        if (StringUtils2.getInstance().isEmpty(mData) || StringUtils2.getInstance().isEmpty(skuId)) {
            return null;
        }
        for (NetRechargeableInfo.Item item : mData) {
            if (item.skuId.equals(skuId)) {
                return item;
            }
        }
        return null;
    }
    public String getSelectedSkuId() {
        return selectedSkuId;
    }

    public void setSelectedSkuId(String selectedSkuId) {
        this.selectedSkuId = selectedSkuId;
        // Rebinds every row so that the previously selected one loses its highlight.
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Appends to the current list instead of replacing it. Empty input changes nothing and
     * triggers no redraw.
     */
    public void setData(List<NetRechargeableInfo.Item> data) {
        if (!StringUtils2.getInstance().isEmpty(data)) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public class RechargeableViewHolder {
        View rootView;
        TextView tipView;
        TextView valueView;
    }
}
