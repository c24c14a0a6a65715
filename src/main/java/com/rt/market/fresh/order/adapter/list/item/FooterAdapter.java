/*
 * Footer row of one order in the order list. It shows the order total, an optional notice line and
 * a row of action buttons, and routes taps to the listener while reporting them to tracking.
 * Button backgrounds are built per order in createDrawables, keyed by background plus edge colour,
 * and looked up when buttons are bound. updateOrder swaps the order and rebuilds that map, so the
 * next bind shows the new buttons. Each button view carries its OperationButton as a tag, which
 * onClick reads back.
 */
package com.rt.market.fresh.order.adapter.list.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.Order;
import com.rt.market.fresh.order.listener.OrderItemListener;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

public class FooterAdapter extends ListItemAdapter implements View.OnClickListener {
    private Order order;
    private OrderItemListener listener;
    /**
     * List mode. MODE_REFUND switches the price text and the tracking page, and drops the click
     * position.
     */
    private int mType;
    /**
     * Rounded backgrounds keyed by bgColor + edgeColor, so buttons with the same pair share one
     * drawable; for example, "#FFFFFF" and "#FF6600" give the key "#FFFFFF#FF6600". The map is
     * rebuilt whenever the order changes.
     */
    private Map<String, GradientDrawable> drawables = new HashMap();

    public FooterAdapter(Context context, Order order, int mType, OrderItemListener listener) {
        super(context);
        this.listener = listener;
        this.order = order;
        this.mType = mType;
        this.drawables = createDrawables(order.btns);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_list_footer, parent, false);
        return new FooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterHolder viewHolder = (FooterHolder) holder;
        // The top area opens the order; onClick tells it apart from the buttons by its id.
        viewHolder.topView.setOnClickListener(this);
        if (StringUtils2.isEmpty(order.price)) {
            viewHolder.priceView.setVisibility(View.GONE);
        } else {
            String format = "";
            // Refund and normal lists use different format strings, and the result goes through
            // Html.fromHtml, so the format string can carry markup around the price.
            if (mType == ListItemAdapter.MODE_REFUND) {
                format = String.format(mContext.getString(R.string.order_list_price_refund), new Object[]{order.price});
            } else {
                format = String.format(mContext.getString(R.string.order_list_price), new Object[]{order.price});
            }
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(Html.fromHtml(format));
        }

        // The notice view's grandparent is cast to the footer's RelativeLayout, and its params are
        // cast to LinearLayout.LayoutParams. Both casts need that exact nesting in
        // adapter_order_list_footer.
        final RelativeLayout root = (RelativeLayout) viewHolder.timeView.getParent().getParent();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        // Height follows the notice: 43dp without it and 60dp with it. It is set on every bind
        // because a reused holder may have the other height.
        if (StringUtils2.isEmpty(order.notice)) {
            viewHolder.timeView.setVisibility(View.GONE);
            layoutParams.height = ByteStreamSource.getInstance().dp2px(mContext, 43);
        } else {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setText(order.notice);
            layoutParams.height = ByteStreamSource.getInstance().dp2px(mContext, 60);
        }
        root.setLayoutParams(layoutParams);
        // After this clear the container has no children. The branch below therefore runs whenever
        // the order has buttons, and creates a TextView for each one.
        viewHolder.buttonContainer.removeAllViews();
        ArrayList<OperationButton> operationButtons = order.btns;
        if (!StringUtils2.isEmpty(operationButtons)) {
            if (viewHolder.buttonContainer.getChildCount() <= operationButtons.size()) {
                // All buttons share one params object: 68dp by 30dp with a 10dp left margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ByteStreamSource.getInstance().dp2px(mContext, 68), ByteStreamSource.getInstance().dp2px(mContext, 30));
                lp.setMargins(ByteStreamSource.getInstance().dp2px(mContext, 10), 0, 0, 0);
                // Counts down, adding one TextView per missing child. With 3 buttons and 0
                // children, i goes 3, 2, 1, three views are added, and the loop stops at 0.
                int i = operationButtons.size() - viewHolder.buttonContainer.getChildCount();
                while (true) {
                    int remaining = i - 1;
                    if (i <= 0) {
                        break;
                    }
                    TextView button = new TextView(mContext);
                    button.setGravity(Gravity.CENTER);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    viewHolder.buttonContainer.addView(button, lp);
                    i = remaining;
                }
                int size = viewHolder.buttonContainer.getChildCount();
                i = 0;
                while (i < size) {
                    // An exception skips the rest of that button's binding, and the loop goes on
                    // with the next button.
                    try {
                        OperationButton btn = operationButtons.get(i);
                        TextView button = (TextView) viewHolder.buttonContainer.getChildAt(i);
                        button.setVisibility(View.VISIBLE);
                        button.setTextColor(Color.parseColor(btn.textColor));
                        button.setText(btn.value);
                        button.setTag(btn);
                        button.setOnClickListener(this);
                        // Uses the same key as createDrawables; a colour pair that has no entry in
                        // the map yields null here.
                        button.setBackgroundDrawable(this.drawables.get(btn.bgColor + btn.edgeColor));
                        i++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        i++;
                    }
                }
                return;
            }
            int size = viewHolder.buttonContainer.getChildCount();
            int showSize = operationButtons.size();
            for (int i = 0; i < size; i++) {
                TextView button = (TextView) viewHolder.buttonContainer.getChildAt(i);
                try {
                    if (i < showSize) {
                        OperationButton oButton = operationButtons.get(i);
                        button.setVisibility(View.VISIBLE);
                        button.setTextColor(Color.parseColor(oButton.textColor));
                        button.setText(oButton.value);
                        button.setTag(oButton);
                        button.setOnClickListener(this);
                        button.setBackgroundDrawable(this.drawables.get(oButton.bgColor + oButton.edgeColor));
                    } else {
                        button.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        int size = viewHolder.buttonContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            ((TextView) viewHolder.buttonContainer.getChildAt(i)).setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        return TYPE_FOOTER;
    }

    /**
     * OrderListAdapter2.refreshOrderStatus calls this and then notifyDataSetChanged, which redraws
     * the footer with the new order and backgrounds.
     */
    public void updateOrder(Order order) {
        this.order = order;
        this.drawables = createDrawables(order.btns);
    }

    public String getOrderId() {
        return order.orderId;
    }

    /**
     * Each drawable has a 0.5dp stroke in edgeColor, a bgColor fill and a 5dp corner radius. The
     * try surrounds the whole loop, so the first colour that Color.parseColor rejects ends it and
     * later buttons get no drawable. A null or empty list gives an empty map.
     */
    private Map<String, GradientDrawable> createDrawables(ArrayList<OperationButton> btns) {
        Map<String, GradientDrawable> drawables = new HashMap();
        if (!StringUtils2.isEmpty(btns)) {
            int strokeWidth = ByteStreamSource.getInstance().dp2px(mContext, 0.5f);
            int roundRadius = ByteStreamSource.getInstance().dp2px(mContext, 5);
            try {
                Iterator it = btns.iterator();
                while (it.hasNext()) {
                    OperationButton btn = (OperationButton) it.next();
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius((float) roundRadius);
                    drawable.setStroke(strokeWidth, Color.parseColor(btn.edgeColor));
                    drawable.setColor(Color.parseColor(btn.bgColor));
                    drawables.put(btn.bgColor + btn.edgeColor, drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawables;
    }

    @Override
    public void onClick(View v) {
        // Only the top area has this id; any other view reaching here is a button carrying its
        // OperationButton as tag.
        if (v.getId() == R.id.v_olf_top) {
            this.listener.onOrderClick(order.orderId);
            return;
        }
        OperationButton button = (OperationButton) v.getTag();
        // Button types are 1 pay, 2 cancel, 3 buy again and 4 call the store (href holds the
        // number). Other types are ignored. The tracked positions are pay 2, cancel 1, link 3 and confirm 4.
        switch (button.type) {
            case 1:
                this.listener.onPayOrder(order);
                trackClick(String.valueOf(2));
                return;
            case 2:
                this.listener.onCancel(order);
                trackClick(String.valueOf(1));
                return;
            case 3:
                this.listener.onBuyAgain(order.orderId);
                trackClick(String.valueOf(4));
                return;
            case 4:
                this.listener.onCallStore(button.href);
                trackClick(String.valueOf(3));
                return;
            default:
                return;
        }
    }

    /**
     * Sends a click event with track type 2 and the order id as content. Page id and column depend
     * on the mode: 24 and 100131 in refund mode, 22 and 100125 otherwise. The position is set only
     * outside refund mode.
     */
    private void trackClick(String position) {
        Track track = new Track();
        String pageId = mType == ListItemAdapter.MODE_REFUND ? "24" : "22";
        String pageCol;
        if (mType == ListItemAdapter.MODE_REFUND) {
            pageCol = "100131";
        } else {
            pageCol = "100125";
        }
        track.setPage_id(pageId)
                .setPage_col(pageCol)
                .setTrack_type("2")
                .setCol_pos_content(order.orderId);
        if (mType != MODE_REFUND) {
            track.setCol_position(position);
        }
        TrackReporter.send(track);
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        LinearLayout buttonContainer;
        TextView priceView;
        TextView timeView;
        View topView;

        public FooterHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.v_olf_top);
            priceView = (TextView) itemView.findViewById(R.id.tv_olf_order_price);
            timeView = (TextView) itemView.findViewById(R.id.tv_olf_order_time);
            buttonContainer = (LinearLayout) itemView.findViewById(R.id.ll_olf_operation);
        }
    }
}
