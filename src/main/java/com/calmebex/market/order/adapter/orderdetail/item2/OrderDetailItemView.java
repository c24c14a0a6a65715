/*
 * Renders the empty-state view of an order list: an icon, a tip text and an action button whose
 * content depends on the model's order type. bindView inflates the layout through the Activity's
 * inflater, so the bind context must be an Activity, and gives the button a rounded background in
 * the theme's primary colour once per inflated view. For the ALL type it separates a filtered
 * search from a plain empty list and shows the button only when neither hideAction nor isFast is
 * set; tapping the button opens SeckillActivity.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.common.secKill.activity.SeckillActivity;
import com.calmebex.market.order.adapter.orderdetail.item.OrderDetailData;
import com.calmebex.market.order.adapter.orderlist.footer.BaseOrderAdapter;
import com.calmebex.market.order.adapter.orderlist.item.OrderListItem;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;

public class OrderDetailItemView extends BaseOrderAdapter {
    /**
     * When true, the ALL-type button is hidden and its text is set to an empty string.
     */
    private boolean isFast;
    /**
     * When true, the ALL-type button is hidden while its normal text is kept.
     */
    private boolean hideAction = false;
    public OrderDetailItemView(Context context, final BitmapUtils imageLoader, OrderListItem model, boolean ishideAction,boolean isFast) {
        super(context, imageLoader, model);
        this.hideAction = ishideAction;
        this.isFast = isFast;
    }

    @Override
    public View bindView(View v, int position, Context context) {
        EmptyOrderHolder holder;
        if (v == null) {
            holder = new EmptyOrderHolder();
            // Casting to Activity throws ClassCastException for any other context.
            LayoutInflater inf=((Activity) context).getLayoutInflater();
            v = inf.inflate(R.layout.rtfn_view_orderlist_empty, null);
            holder.icon = (ImageView) v.findViewById(R.id.iv_no_order);
            holder.tipText = (TextView) v.findViewById(R.id.tv_no_order);
            holder.actionButton = (Button) v.findViewById(R.id.btn_no_order);
            // Resolves the theme attribute rtfn_appColorPrimary to a colour resource; passing true
            // follows references so resourceId names the final colour.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.rtfn_appColorPrimary, typedValue, true);
            // A 2dp corner radius in pixels; the drawable is built only at inflation and stays
            // with the recycled view.
            int radius = Utils.dip2px(context, 2.0F);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(context.getResources().getColor(typedValue.resourceId));
            gradientDrawable.setCornerRadius(radius);
            holder.actionButton.setBackgroundDrawable(gradientDrawable);
            v.setTag(holder);
        } else {
            holder = (EmptyOrderHolder) v.getTag();
        }
        // The constructor takes an OrderListItem, but the instance passed in must be an
        // OrderDetailData for this cast to succeed.
        OrderDetailData model = (OrderDetailData) getModel();
        if (model != null) {
            switch (model.getOrderType()) {
                case ALL:
                    // Selectable models push the icon down with a 50dp top margin, centred
                    // horizontally.
                    if (model.isSelectable()) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        params.setMargins(0, JsonConverter.getInstance().dip2px(context, 50.0F), 0, 0);
                        holder.icon.setLayoutParams(params);
                    }
                    if (model.isExpanded()) {// 筛选时候
                        holder.icon.setImageResource(R.drawable.rtfn_icon_fn_empty);
                        holder.tipText.setText(R.string.rtfn_my_order_on_order_search);
                        holder.actionButton.setVisibility(View.GONE);
                    } else {
                        holder.icon.setImageResource(R.drawable.rtfn_icon_allorders);
                        holder.tipText.setText(R.string.rtfn_my_order_on_order_all_lineone);
                        if(hideAction || isFast){
                            holder.actionButton.setVisibility(View.GONE);
                        }else{
                            holder.actionButton.setVisibility(View.VISIBLE);
                        }
                        holder.actionButton.setText(isFast? "" :getContext().getString(R.string.rtfn_my_order_on_order_empty_btn_text));
                    }
                    break;
                // The waiting-for-payment, waiting-for-shipment and waiting-for-receipt types each
                // show their own icon and tip and hide the button.
                case WAIT_FOR_PAY:
                    holder.icon.setImageResource(R.drawable.rtfn_icon_payment);
                    holder.tipText.setText(R.string.rtfn_my_order_on_order_need_pay);
                    holder.actionButton.setVisibility(View.GONE);
                    break;
                case WAIT_FOR_SEND:
                    holder.icon.setImageResource(R.drawable.rtfn_icon_shipments);
                    holder.tipText.setText(R.string.rtfn_my_order_on_order_wait_send);
                    holder.actionButton.setVisibility(View.GONE);
                    break;
                case WAIT_FOR_TAKE:
                    holder.icon.setImageResource(R.drawable.rtfn_icon_goodsreceipt);
                    holder.tipText.setText(R.string.rtfn_my_order_on_order_wait_take);
                    holder.actionButton.setVisibility(View.GONE);
                    break;
                default:

            }
        }
        // Attached on every bind, even when the button is hidden; a tap starts SeckillActivity
        // from the bound context.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(getContext(), SeckillActivity.class));
            }
        });
        return v;
    }

    private class EmptyOrderHolder {
        private ImageView icon;
        private TextView tipText;
        private Button actionButton;
    }
}
