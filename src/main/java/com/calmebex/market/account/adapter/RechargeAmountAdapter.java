/*
 * Lays out recharge amount options as tappable tiles. Each tile shows an item's goodsName and is
 * styled as selected when its skuId equals selectedSkuId. Items only build up through setData. The
 * selection is changed from outside with setSelectedSkuId, which refreshes every row, and
 * findItemBySkuId maps a stored id back to its item. Clicks go to one shared View.OnClickListener,
 * which receives the tile view carrying its item under the R.id.root tag.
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

import java.util.ArrayList;
import java.util.List;

/** 话费充值 适配器
 */
public class RechargeAmountAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty, so getCount returns 0 until data arrives.
     */
    private List<NetRechargeableInfo.Item> mData;

    /**
     * Null until set; while null, no tile is drawn as selected.
     */
    private String selectedSkuId;

    public RechargeAmountAdapter(Context mContext) {
        this.mContext = mContext;
        mData = new ArrayList<>();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder;
        if (convertView == null) {
            holder = new RechargeViewHolder();
            // Inflated without a parent, so the root may come back with no layout params; the
            // lines below handle that case.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_rechargeable_call, null);
            holder.rootView = convertView.findViewById(R.id.root);
            holder.tipText = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);

            AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams) holder.rootView.getLayoutParams();
            // With no params, the tile gets new AbsListView.LayoutParams: full width, and 51dp
            // converted to pixels for height.
            if( linearParams == null ) {
                // 宽度铺满，高度为51dp
                linearParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        JsonConverter.getInstance().dipToPx(mContext, 51.0F));
            } else {
                linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.width = JsonConverter.getInstance().dipToPx(mContext, 51.0F);
            }
            holder.rootView.setLayoutParams(linearParams);

            convertView.setTag(holder);
        } else
            holder = (RechargeViewHolder) convertView.getTag();

        // 默认状态
        holder.rootView.setBackgroundResource(R.drawable.rtfn_shape_button_border_recharge);
        // The default styling is applied first so a recycled row never keeps the previous item's
        // look; a null item keeps only these defaults.
        holder.tipText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_line));
        holder.valueText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_line));

        NetRechargeableInfo.Item item = mData.get(position);
        if (item != null) {
            // equals is called on item.skuId, so each item needs a non-null skuId; a null
            // selectedSkuId matches no item.
            if (item.skuId.equals(selectedSkuId)) {
                holder.rootView.setBackgroundResource(R.drawable.rtfn_shape_button_selector_recharge);
                holder.tipText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_deep_red));
                holder.valueText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_deep_red));
            } else {
                holder.rootView.setBackgroundResource(R.drawable.rtfn_shape_button_border_recharge);
                holder.tipText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_light_grey));
                holder.valueText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
            }

            holder.valueText.setText(item.goodsName);

            // The item is stored on the view under R.id.root so the shared click listener can tell
            // which tile was tapped.
            holder.rootView.setTag(R.id.root, item);
            // itemClickListener is read at bind time, so a listener set later only reaches rows
            // bound after that.
            holder.rootView.setOnClickListener(itemClickListener);
        }

        return convertView;
    }

    /**
     * Linear search that returns the first item with an equal skuId. It returns null when nothing
     * matches, or when StringUtils2 reports either the list or the id empty.
     */
    public NetRechargeableInfo.Item findItemBySkuId(String skuId) {
        if (StringUtils2.getInstance().isEmpty(mData) || StringUtils2.getInstance().isEmpty(skuId))
            return null;

        NetRechargeableInfo.Item item = null;
        for(NetRechargeableInfo.Item _item : mData) {
            if (_item.skuId.equals(skuId)) {
                item = _item;
                break;
            }
        }
        return item;
    }

    public String getSelectedSkuId() {
        return selectedSkuId;
    }

    /**
     * notifyDataSetChanged makes every visible tile restyle against the new id.
     */
    public void setSelectedSkuId(String skuId) {
        selectedSkuId = skuId;
        notifyDataSetChanged();
    }

    private View.OnClickListener itemClickListener;

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Appends to the items already held instead of replacing them, so passing the same list twice
     * shows each amount twice. Input that StringUtils2 reports empty is ignored and no refresh
     * happens.
     */
    public void setData(List<NetRechargeableInfo.Item> data) {
        if (!StringUtils2.getInstance().isEmpty(data)) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }


    public class RechargeViewHolder {
        View rootView;
        TextView tipText;
        TextView valueText;
    }

}
