/*
 * Binds the header row of one order in the order list, driven by the OrderData item and the first
 * package in the order's package list. The row shows either the order id or the first package's
 * description. It also shows a status label coloured with the theme's primary colour, or light
 * grey for finished states. Taps on the row go to the item's callback with the order id and the
 * first package's number and status. A separate tap on the description can open the package's
 * store page in a web activity. Icon visibility, drawables and click state are reset on each bind
 * because rows are recycled.
 */
package com.calmebex.market.order.adapter.orderlist.footer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderlist.item.OrderData;
import com.calmebex.market.order.type.OrderType;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

public class OrderView extends BaseOrderAdapter {

    /**
     * The item is kept by the base class and read back through getModel in bindView, where it is
     * cast to OrderData.
     */
    public OrderView(Context context, com.lidroid.xutils.BitmapUtils bitmapUtils, OrderData item) {
        super(context, bitmapUtils, item);
    }

    @Override
    public View bindView(View convertView, int position, final Context context) {
        View rootView = null;
        HeaderViewHolder holder;
        // A fresh row is inflated with the Activity's inflater, so context must be an Activity;
        // the holder caches the four child views in the row's tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            rootView = ((Activity) context).getLayoutInflater().inflate(R.layout.rtfn_item_order_header, null);
            holder.rootLayout = (LinearLayout) rootView.findViewById(R.id.convertView);
            holder.orderIdView = (TextView) rootView.findViewById(R.id.tvOrderId);
            holder.priceView = (TextView) rootView.findViewById(R.id.tvOrderPrice);
            holder.userIconView = (ImageView) rootView.findViewById(R.id.tvOrderUserIcon);
            rootView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            rootView = convertView;
        }

        // Resolves the theme's rtfn_appColorPrimary attribute; its resourceId is used later as the
        // colour for statuses still in progress.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.rtfn_appColorPrimary, typedValue, true);
        // The user icon starts hidden on every bind and is shown again only by loadIcon when the
        // package has an icon URL.
        holder.userIconView.setVisibility(View.GONE);
        OrderData os = (OrderData) getModel();
        boolean isF = os.isFirst();
        // The first child of the row root is hidden for the first order in the list and shown for
        // every other order; both branches are needed because a recycled row may carry either
        // state.
        if (isF) {
            ViewGroup v = (ViewGroup) rootView;
            View firstChild = v.getChildAt(0);
            firstChild.setVisibility(View.GONE);
        } else {
            ViewGroup v = (ViewGroup) rootView;
            View firstChild = v.getChildAt(0);
            firstChild.setVisibility(View.VISIBLE);
        }

        if (os == null) {
            holder.orderIdView.setText("");
            holder.priceView.setText("");
        } else {
            final Order order = os.getOrder();
            // The first package decides the row's status colour, label and click payload.
            final DsList firstDs = order.getDsList().get(0);
            // Row taps send the order id, together with the first package's number and status, to
            // the item's callback; the call is skipped when Utils.isEmpty reports that package as
            // empty.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!Utils.isEmpty(firstDs))
                        getModel().getListener().onOrderUpdate(order.getOrderId(), firstDs.getDs_no(), firstDs.getStatus());
                }
            });

            // Cleared on every bind so the store arrow and link from a previously bound order do
            // not linger.
            holder.orderIdView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.orderIdView.setOnClickListener(null);
            holder.orderIdView.setClickable(false);

            // Orders awaiting payment show the order id and a fixed waiting-for-payment label in
            // the theme colour. The wait-id string is used when a presell value is present, and an
            // empty order id leaves the id text blank.
            if (firstDs.getStatus() == DsList.PackageStatus.WAITING_FOR_PAY.getVal()) {
                if (!Utils.isEmpty(order.getPreSell())) {
                    holder.orderIdView.setText(StringUtils.isEmpty(order.getOrderId()) ? "" : FNApplication.getContext().getString(R.string.rtfn_my_order_header_order_wait_id, order.getOrderId()));
                } else {
                    holder.orderIdView.setText(StringUtils.isEmpty(order.getOrderId()) ? "" : FNApplication.getContext().getString(R.string.rtfn_my_order_header_order_id, order.getOrderId()));
                }
                int color = context.getResources().getColor(typedValue.resourceId);
                holder.priceView.setTextColor(color);
                holder.priceView.setText(R.string.rtfn_order_waiting_for_payment);
            } else {
                if (!Utils.isEmpty(order.getDsList()) && order.getDsList().get(0) != null) {
                    final DsList packageDs = order.getDsList().get(0);
                    int status = packageDs.getStatus();
                    // Finished states (trade success or cancel, recharge success or failure) grey
                    // the status label; any other status keeps the theme colour.
                    if (status == DsList.PackageStatus.TRADE_SUCCESS.getVal() || status == DsList.PackageStatus.TRADE_CANCEL.getVal() || status == DsList.PackageStatus.RECHARGE_SUCCESS.getVal() || status == DsList.PackageStatus.RECHARGE_FAILED.getVal()) {
                        int color = context.getResources().getColor(R.color.rtfn_color_light_grey);
                        holder.priceView.setTextColor(color);
                    } else {
                        int color = context.getResources().getColor(typedValue.resourceId);
                        holder.priceView.setTextColor(color);
                    }
                    holder.priceView.setText(packageDs.getStatus_name());

                    // When the order type maps to WAIT_FOR_PAY, the id text shows the order id and
                    // no store link or icon is set up.
                    if (OrderType.fromValue(order.getOrderType()) == OrderType.WAIT_FOR_PAY) {
                        holder.orderIdView.setText(StringUtils.isEmpty(order.getOrderId()) ? "" : FNApplication.getContext().getString(R.string.rtfn_my_order_header_order_id, order.getOrderId()));
                    } else {
                        // A store link is offered only for non-virtual orders (isVirtual not 1)
                        // with a non-empty store URL; it adds a right arrow and makes the id text
                        // clickable.
                        if (!StringUtils2.isEmpty(packageDs.getStore_url()) && order.getIsVirtual() != 1) {
                            Drawable rightDrawable = ResourceUtils.getInstance().getResources(context).getDrawable(R.drawable.rtfn_view_order_icon_rightarrow);
                            holder.orderIdView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                            holder.orderIdView.setClickable(true);
                            holder.orderIdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tap is ignored unless the store URL passes Utils.isUrl
                                    // and the context is an Activity, which the web activity
                                    // launch needs; a track event is sent before the page opens.
                                    if (Utils.isUrl(packageDs.getStore_url()) && context instanceof Activity) {
                                        Track track = new Track(1);
                                        track.setPage_id("40").setPage_col("223116").setTrack_type("2");
                                        TrackUtils.onTrack(track);
                                        AppWebActivity.startWithContent((Activity) context, packageDs.getStore_url());
                                    }
                                }
                            });
                        } else {
                            holder.orderIdView.setClickable(false);
                        }
                        // Outside WAIT_FOR_PAY, the id text shows the package description instead
                        // of the order id.
                        holder.orderIdView.setText(packageDs.getDs_desc());
                        loadIcon(holder.userIconView, packageDs);
                    }
                }
            }
        }
        return rootView;
    }

    /**
     * Shows the package icon through getRequestHelper when its URL is non-empty, and otherwise
     * hides the icon view.
     */
    private void loadIcon(ImageView tv_message, DsList packageDs) {
        if (!StringUtils2.isEmpty(packageDs.getDs_icon())) {
            tv_message.setVisibility(View.VISIBLE);
            getRequestHelper().display(tv_message, packageDs.getDs_icon());
        } else {
            tv_message.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views after inflation and is stored as the row view's tag.
     */
    protected class HeaderViewHolder {

        LinearLayout rootLayout;
        TextView orderIdView;
        TextView priceView;
        ImageView userIconView;

    }

}
