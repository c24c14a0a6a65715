/*
 * Row shown under a goods row that holds that goods' action buttons and refund notice. The
 * constructor copies the buttons, notice and ids out of the Goods and pre-builds one rounded,
 * stroked background per distinct background-and-edge colour pair. On bind, TextViews inside a
 * LinearLayout are added or reused to match the button count, and each background is looked up
 * with the same key. The adapter is its own click listener: the refund link opens the refund list
 * and sends a tracking event, and a type 8 button starts a refund for this goods through the
 * shared OrderDetailCallback.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.callback.OrderDetailCallback;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.OperationButton;
import com.rt.market.fresh.order.bean.RefundNotice;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

public class OperationAdapter extends BaseItemAdapter implements View.OnClickListener {

    private ArrayList<OperationButton> buttons;
    private RefundNotice refundNotice;
    private String goodId;
    private String orderId;
    /**
     * Sent as col_pos_content of the tracking event. OrderDetailAdapter2 fills it with the order
     * id.
     */
    private String trackPosition;

    private OrderDetailCallback callback;

    /**
     * Keyed by bgColor followed by edgeColor, e.g. "#FFFFFF" and "#FF0000" give "#FFFFFF#FF0000".
     * Buttons with the same pair share one drawable.
     */
    private Map<String, GradientDrawable> drawableCache = new HashMap<>();

    public OperationAdapter(Context context, Goods goods, String trackPosition, OrderDetailCallback callback) {
        super(context);
        // buttons must be assigned before buildDrawables runs, because that method tests the field
        // this.buttons for emptiness, not its argument.
        buttons = goods.btns;
        refundNotice = goods.notice;
        goodId = goods.goodId;
        orderId = goods.oId;
        this.trackPosition = trackPosition;
        drawableCache = buildDrawables(buttons);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_detail_mer_ope, parent, false);
        return new OperationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OperationHolder operationHolder = (OperationHolder) holder;

        //退款提示
        if (StringUtils2.isNull(refundNotice)) {
            operationHolder.returnInfoView.setVisibility(View.GONE);
            operationHolder.returnLinkView.setVisibility(View.GONE);
        } else {
            operationHolder.returnInfoView.setVisibility(View.VISIBLE);

            // The link is shown and made clickable only when there is click text. Its text is set
            // either way below.
            if (StringUtils2.isEmpty(refundNotice.clickContent)) {
                operationHolder.returnLinkView.setVisibility(View.GONE);
            } else {
                operationHolder.returnLinkView.setVisibility(View.VISIBLE);
                operationHolder.returnLinkView.setOnClickListener(this);
            }

            operationHolder.returnInfoView.setText(refundNotice.value);
            operationHolder.returnLinkView.setText(refundNotice.clickContent);
        }

        // With no buttons, every existing child is hidden rather than removed, so it can be reused
        // on a later bind.
        if (StringUtils2.isEmpty(buttons)) {
            int count = operationHolder.buttonLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                TextView textView = (TextView) operationHolder.buttonLayout.getChildAt(i);
                textView.setVisibility(View.GONE);
            }
        } else {
            // When the layout has no more children than there are buttons, new TextViews make up
            // the difference and every child is bound; e.g. 1 child and 3 buttons adds 2.
            // Otherwise the else branch binds the first buttons.size() children and hides the
            // rest; e.g. 3 children and 2 buttons hides the third.
            if (operationHolder.buttonLayout.getChildCount() <= buttons.size()) {
                //添加按钮布局
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ByteStreamSource.getInstance().dpToPx(mContext, 68)
                        , ByteStreamSource.getInstance().dpToPx(mContext, 30));
                // One LayoutParams object, 68x30dp with a 10dp left gap, is shared by every button
                // added in this pass.
                lp.setMargins(ByteStreamSource.getInstance().dpToPx(mContext, 10), 0, 0, 0);

                int dex = buttons.size() - operationHolder.buttonLayout.getChildCount();
                while (dex > 0) {
                    TextView textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                    operationHolder.buttonLayout.addView(textView, lp);
                    dex--;
                }

                int count = operationHolder.buttonLayout.getChildCount();

                for (int i = 0; i < count; i++) {
                    // Each button is bound inside its own try, so a bad value, such as a textColor
                    // that Color.parseColor rejects, only stops that one button. Text, tag,
                    // listener and background are already set by then, because the colour is
                    // applied last.
                    try {
                        OperationButton button = buttons.get(i);


                        TextView textView = (TextView) operationHolder.buttonLayout.getChildAt(i);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(button.value);
                        // The tag carries the OperationButton so onClick can read its type.
                        textView.setTag(button);
                        textView.setOnClickListener(this);
                        // A key missing from the cache yields null here, leaving the button with
                        // no background.
                        textView.setBackgroundDrawable(drawableCache.get(button.bgColor + button.edgeColor));
                        textView.setTextColor(Color.parseColor(button.textColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            } else {
                int count = operationHolder.buttonLayout.getChildCount();
                int size = buttons.size();
                for (int i = 0; i < count; i++) {
                    TextView textView = (TextView) operationHolder.buttonLayout.getChildAt(i);
                    try {
                        if (i < size) {
                            OperationButton button = buttons.get(i);
                            textView.setVisibility(View.VISIBLE);
                            // In this branch the colour is parsed first, so a bad colour leaves
                            // that child without its new text, tag and listener.
                            textView.setTextColor(Color.parseColor(button.textColor));
                            textView.setText(button.value);
                            textView.setTag(button);
                            textView.setOnClickListener(this);
                            textView.setBackgroundDrawable(drawableCache.get(button.bgColor + button.edgeColor));
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return BaseItemAdapter.TYPE_OPERATION;
    }

    class OperationHolder extends RecyclerView.ViewHolder {

        TextView returnInfoView;
        TextView returnLinkView;
        LinearLayout buttonLayout;

        public OperationHolder(View itemView) {
            super(itemView);
            returnInfoView = (TextView) itemView.findViewById(R.id.tv_odmo_return_info);
            returnLinkView = (TextView) itemView.findViewById(R.id.tv_odmo_return_link);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.ll_odmo_operation);
        }
    }

    /**
     * Builds the drawables for the cache, each with a 5dp corner radius and a 0.5dp stroke. One
     * try wraps the whole loop, so the first colour that fails to parse ends it and later buttons
     * get no entry. A repeated key overwrites an equal drawable built from the same colours.
     */
    private Map<String, GradientDrawable> buildDrawables(ArrayList<OperationButton> buttons) {
        Map<String, GradientDrawable> drawableMap = new HashMap<>();
        if (!StringUtils2.isEmpty(this.buttons)) {
            int edge = ByteStreamSource.getInstance().dpToPx(mContext, 0.5f);
            int radius = ByteStreamSource.getInstance().dpToPx(mContext, 5);

            try {
                for (OperationButton button : buttons) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(radius);
                    drawable.setStroke(edge, Color.parseColor(button.edgeColor));
                    drawable.setColor(Color.parseColor(button.bgColor));
                    drawableMap.put(button.bgColor + button.edgeColor, drawable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawableMap;
    }

    @Override
    public void onClick(View v) {
        // The refund link is recognised by its layout id. The buttons created in code have no id,
        // so every other click is treated as a button and its tag is cast to OperationButton.
        if (v.getId() == R.id.tv_odmo_return_link) {           //退款提示
            callback.openRefundList(orderId);
            trackClick("100127", String.valueOf(refundNotice.type));
        } else {
            OperationButton button = (OperationButton) v.getTag();
            // Only type 8 has an action: it passes this goods' id and order id to the callback.
            // Other types do nothing.
            switch (button.type) {
                case 8:
                    callback.onRefund(goodId, orderId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the fixed page id "23" and track type "2" with the given column and position, and
     * trackPosition as the position content.
     */
    private void trackClick(String pageColumn, String position) {
        Track track = new Track();
        track.setPage_id("23")
                .setPage_col(pageColumn)
                .setTrack_type("2")
                .setCol_position(position)
                .setCol_pos_content(trackPosition);
        TrackReporter.send(track);
    }
}
