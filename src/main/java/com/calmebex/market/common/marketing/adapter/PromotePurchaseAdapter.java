/*
 * Shows a list of PromotePurchaseInfo entries as rows with name, price, optional previous price,
 * spec, description, image, a check box and a quantity control. Data arrives through setData,
 * which replaces the list and refreshes every row; listeners and maxQty are held in fields and
 * applied to rows as they are bound. Rows whose isFill is 0 cannot be selected and hide the
 * quantity control, while other rows take their checked state, quantity and stock limit from the
 * item. Clicks on a row's layout reach the adapter itself, which maps the tagged position back to
 * the item.
 */
package com.calmebex.market.common.marketing.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.marketing.bean.PromotePurchaseInfo;
import com.calmebex.market.shopcart.view.ShopcartNumControl;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class PromotePurchaseAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Starts empty so getItemCount returns 0 before setData is first called.
     */
    ArrayList<PromotePurchaseInfo> list = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    private OnPromoteItemClickListener listener;
    private ShopcartNumControl.NumControlClickListener numControlListener;
    private View.OnClickListener checkClickListener;
    /**
     * Only compared with zero: a value of 0 or less disables the plus button on every row, while a
     * positive value does not cap the quantity here.
     */
    private int maxQty=10;;

    public PromotePurchaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.rtfn_item_promote_list, parent, false);
        return new PromoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PromoteViewHolder) {
            PromotePurchaseInfo info = list.get(position);
            PromoteViewHolder giftHolder = (PromoteViewHolder) holder;
            giftHolder.nameView.setText(info.sm_name);
            //价格
            Utils.setPriceTextDefault(giftHolder.priceView, info.sm_price, 2);
            if (!Utils.isEmpty(info.pre_price)) {
                giftHolder.prePriceView.setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(giftHolder.prePriceView, info.pre_price, 5);
            } else {
                giftHolder.prePriceView.setVisibility(View.GONE);
            }
            //商品填充状态不同，样式也不同
            if(info.isFill==0){
                //不可选
                giftHolder.checkBox.setEnabled(false);
                // Unselectable rows are forced unchecked so a recycled holder cannot keep the
                // check state of an earlier row.
                giftHolder.checkBox.setChecked(false);
                giftHolder.numControl.setVisibility(View.GONE);
            }else{
                //可选
                giftHolder.checkBox.setEnabled(true);
                giftHolder.checkBox.setChecked(info.isChecked);
                giftHolder.numControl.setVisibility(View.VISIBLE);
                // Quantity is bounded below by 1 and above by the item's stock.
                giftHolder.numControl.setNum(info.qty);
                giftHolder.numControl.setMinlimit(1);
                giftHolder.numControl.setMaxLimitUpdateButton(info.stock, false);
                // Listeners are attached only if already set when the row binds; one set later
                // reaches existing rows only once they are bound again, for example after setData.
                if(numControlListener!=null){
                    giftHolder.numControl.setNumControlBtnClickListener(numControlListener);
                }
                if(checkClickListener!=null){
                    giftHolder.checkBox.setOnClickListener(checkClickListener);
                }
            }
            //规格
            if (!Utils.isEmpty(info.spec)) {
                giftHolder.specView.setVisibility(View.VISIBLE);
                giftHolder.specView.setText(info.spec);
            } else {
                giftHolder.specView.setVisibility(View.GONE);
            }
            //描述
            if (!Utils.isEmpty(info.title)) {
                giftHolder.descView.setVisibility(View.VISIBLE);
                giftHolder.descView.setText(info.title);
            } else {
                giftHolder.descView.setVisibility(View.GONE);
            }
            //图片
            Object urlTag = giftHolder.imageView.getTag();
            // The image is requested again only when the view's tag differs from imageUrl.
            if (urlTag == null || !urlTag.equals(info.imageUrl)) {
                giftHolder.imageView.setImageURI(Uri.parse(info.imageUrl));
                giftHolder.imageView.setTag(info.imageUrl);
            }
            // The layout's tag holds the adapter position that onClick reads back, while the
            // quantity control and check box carry the item itself so their listeners can reach
            // it.
            giftHolder.imageView.setTag(position);
            giftHolder.itemLayout.setTag(position);
            giftHolder.numControl.setTag(info);
            giftHolder.checkBox.setTag(info);
            // The adapter itself handles clicks on the row layout and the quantity control, but
            // onClick acts only on the ll_item id.
            giftHolder.itemLayout.setOnClickListener(this);
            giftHolder.numControl.setOnClickListener(this);

            //默认配置
            giftHolder.numControl.updatePlusButtonState(true, false, false);
            giftHolder.numControl.updateMinButton(true, false);
            giftHolder.numControl.updateMinButton(true, false);
            // The plus button is first enabled, then turned off when maxQty is 0 or less or the
            // quantity has reached stock; for example qty 5 with stock 5 disables it, while qty 4
            // keeps it enabled.
            if (maxQty <= 0 || info.qty >= info.stock) {
                giftHolder.numControl.updatePlusButtonState(false, false, false);
            }

            //根据数量限制最小按钮
            if (giftHolder.numControl.getNum() <= 1) {
                giftHolder.numControl.updateMinButton(false, false);
                info.qty = 1;
                giftHolder.numControl.setNum(1);
            }
            if(giftHolder.numControl.getNum()<=0){
                giftHolder.numControl.updateMinButton(false, false);
            }
        }
    }

    public void setMaxQty(int maxQty){
        this.maxQty=maxQty;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show on the next refresh;
     * notifyDataSetChanged rebinds all rows.
     */
    public void setData(ArrayList<PromotePurchaseInfo> data) {
        this.list = data;
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // With no listener registered, every click is ignored.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.ll_item:
                    // The tag is the Integer position stored during binding; the item is then
                    // looked up again in the current list.
                    int position = (Integer) v.getTag();
                    listener.onItemClick(position, list.get(position));
                    break;
                default:
                    break;
            }
        }

    }


    private class PromoteViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout itemLayout;
        private SimpleDraweeView imageView;
        private TextView nameView;
        private TextView specView;
        private TextView priceView;
        private TextView prePriceView;
        private TextView descView;
        private ShopcartNumControl numControl;
        private CheckBox checkBox;

        public PromoteViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_img);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            specView = (TextView) view.findViewById(R.id.tv_spec);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            prePriceView = (TextView) view.findViewById(R.id.tv_pre_price);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            numControl = (ShopcartNumControl) view.findViewById(R.id.nc_control);
            checkBox=(CheckBox)view.findViewById(R.id.cb_check);
        }
    }

    public void setOnItemClickListener(OnPromoteItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stored only; it is applied to the quantity controls of selectable rows as they are bound.
     */
    public void setNumControlBtnClickListener(ShopcartNumControl.NumControlClickListener listener) {
        this.numControlListener = listener;
    }

    /**
     * Stored only; it is attached to the check boxes of selectable rows on their next bind.
     */
    public void setOnCheckClickListener(View.OnClickListener listener){
        this.checkClickListener = listener;
    }

    public interface OnPromoteItemClickListener {
        void onItemClick(int position, PromotePurchaseInfo info);
    }
}
