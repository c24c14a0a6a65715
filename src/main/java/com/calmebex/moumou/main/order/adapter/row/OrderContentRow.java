/*
 * Binds one goods line of an order: the image and title of the first goods entry in the package,
 * the order id, and the order price formatted to two decimals and rendered as HTML through a
 * format string resource. The order is passed to the constructor while the package comes from the
 * row's OrderContentData; a RowClickListener set through setListener receives taps with the
 * position, package and order.
 */
package com.calmebex.moumou.main.order.adapter.row;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMGoods;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.data.OrderContentData;
import com.calmebex.moumou.main.order.adapter.data.RowData;
import com.calmebex.moumou.main.order.callback.RowClickListener;

public class OrderContentRow extends MMBaseOrderListRow {

    /**
     * Order shared by the row's click callback and its id and price text.
     */
    private MMOrder order;
    private RowClickListener listener;

    public OrderContentRow(Context context, OrderContentData item, MMOrder order) {
        super(context, item);
        this.order = order;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ContentHolder holder = new ContentHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_item_order_content, parent, false);
            holder.image = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.order_content_img);
            holder.title = (TextView) convertView.findViewById(AppResources.ViewIds.order_content_title);
            holder.orderId = (TextView) convertView.findViewById(AppResources.ViewIds.order_content_orderId);
            holder.price = (TextView) convertView.findViewById(AppResources.ViewIds.order_content_price);
            convertView.setTag(holder);
        }
        ContentHolder holder = (ContentHolder) convertView.getTag();
        RowData item = getItem();
        if (item != null && item instanceof OrderContentData) {
            OrderContentData data = (OrderContentData) item;
            final MMOrderPackage orderPackage = data.getOrderPackage();
            // The tap handler is attached only when both a package and a listener exist at bind
            // time, so setListener has to be called before getView for taps to be reported.
            if (orderPackage != null && listener != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOrderSelected(position, orderPackage, order);
                    }
                });
            }
            // Only the first goods entry is shown, even when the package holds several.
            MMGoods goods = (MMGoods) orderPackage.getGoods().get(0);
            holder.image.setImageURI(goods.getImg());
            holder.title.setText(goods.getTitle());
            String string1 = mContext.getResources().getString(AppResources.StringIds.mm_order_id);
            holder.orderId.setText(String.format(string1, order.getOrderId()));
            String string2 = mContext.getResources().getString(AppResources.StringIds.mm_order_price);
            String price = formatPrice(order.getOrderPrice());
            // The price string is inserted into the resource format and the result parsed with
            // Html.fromHtml, so markup in the resource is rendered.
            holder.price.setText(Html.fromHtml(String.format(string2, price)));
        }
        return convertView;
    }

    // Pads or truncates the price to exactly two decimal places.
    private String formatPrice(String price) {
        // Worked cases: "" gives "0.00", "12" gives "12.00", "12." gives "12.00", "12.5" gives
        // "12.50", and "12.345" is cut, not rounded, to "12.34"; a value that already has two
        // decimals is returned as it is.
        if (price.equals("")) {
            price = "0.00";
        } else {
            int index = price.lastIndexOf(".");
            if (index == -1) {
                price += ".00";
            } else {
                if (index == price.length() - 1) {
                    price += "00";
                } else {
                    String append = price.substring(index + 1);
                    if (append.length() == 1) {
                        price += "0";
                    } else {
                        if (append.length() > 2) {
                            // index + 3 keeps the dot and the first two digits after it.
                            price = price.substring(0, index + 3);
                        }
                    }
                }
            }
        }
        return price;
    }

    public void setListener(RowClickListener listener) {
        this.listener = listener;
    }

    class ContentHolder {
        SimpleDraweeView image;
        TextView title;
        TextView price;
        TextView orderId;
    }
}
