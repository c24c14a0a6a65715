/*
 * Renders the footer row of one order in an order list: a price line, tags, a pay-state button and
 * a row of operation buttons built from the first package's operation list. bindView reads the
 * FooterData model and stores its order in a field. It then takes one of two paths: a pay-button
 * layout when the first package is waiting for payment, and a list of operation buttons otherwise.
 * addOperationButton creates each button and wires its click to a listener callback, an activity
 * launch, a dialer intent or tracking events. The return flow runs in a fixed order: confirmReturn
 * sends the request, then a dialog may lead on to cancelReturn, which opens a result page.
 */
package com.calmebex.market.order.adapter.orderlist.footer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.account.comment.activity.MeCommentListActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.DsOperationBar;
import com.calmebex.market.common.bean.newbean.Order;
import com.calmebex.market.common.bean.newbean.PreSell;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderlist.item.FooterData;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.NetConfirmReturningInfo;
import com.calmebex.market.order.bean.NetOrderReturnedInfo;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 底部按钮部分
 */
public class FooterView extends BaseOrderAdapter {

    /**
     * Tracking calls in the click handlers run only when this is non-empty, and it is sent as the
     * "tag_name" remark.
     */
    private String tagName;//标签的tagName,用于埋点
    /**
     * Passed as the last argument to the MeCommentListActivity launchers; it is 1 and nothing in
     * this class reassigns it.
     */
    private int type = 1;
    /**
     * Set once in the constructor and read by the type 1 return handler and by openOrderOperation;
     * inside bindView a local of the same name hides it.
     */
    DsList dsList;
    /**
     * Padding in pixels for the pay button in the can_pay 2 and 0 cases, converted once here so
     * each bind reuses it.
     */
    private final int paddingHorizontal;
    private final int paddingVertical;


    /**
     * Reassigned on every bindView call; the click handlers read this field when tapped, so they
     * see the order from the latest bind on this instance.
     */
    private Order order;

    /**
     * Replaced with getModel() at each bind; the comment buttons check its isFast() at click time.
     */
    private FooterData orderListAdapter;

    /**
     * Stores the package list and tag name and converts the 5dp and 2dp paddings to pixels using
     * the context's density.
     */
    public FooterView(Context context, com.lidroid.xutils.BitmapUtils imageLoader, FooterData orderListAdapter, DsList dsList, String tagName) {
        super(context, imageLoader, orderListAdapter);
        this.dsList = dsList;
        paddingHorizontal = dpToPx(5);
        paddingVertical = dpToPx(2);
        this.tagName = tagName;
    }

    @Override
    public View bindView(View convertView, int position, Context context) {
        OrderFooterHolder orderFooterHolder;
        if (null == convertView) {
            orderFooterHolder = new OrderFooterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_footer, null);
            orderFooterHolder.llConvert = (LinearLayout) convertView.findViewById(R.id.convertView);
            orderFooterHolder.llContent = (LinearLayout) convertView.findViewById(R.id.iof_ll_content);
            orderFooterHolder.tvOrderTime = (TextView) convertView.findViewById(R.id.tvOrderTime);
            orderFooterHolder.tvTags = (TextView) convertView.findViewById(R.id.iof_tv_tags);
            orderFooterHolder.btnAction = (TextView) convertView.findViewById(R.id.btnAction);
            orderFooterHolder.rlFinalPayment = (RelativeLayout) convertView.findViewById(R.id.rl_order_list_final_payment);
            orderFooterHolder.tvFinalPayment = (TextView) convertView.findViewById(R.id.tv_order_list_final_payment);
            // The holder is stored as the tag so that a recycled convertView reaches the else
            // branch and skips the findViewById calls.
            convertView.setTag(orderFooterHolder);
        } else {
            orderFooterHolder = (OrderFooterHolder) convertView.getTag();
        }
        orderListAdapter = (FooterData) getModel();
        // These three views are hidden first because a recycled row may still show them from
        // another order; each later branch shows only what it needs.
        orderFooterHolder.btnAction.setVisibility(View.GONE);
        orderFooterHolder.rlFinalPayment.setVisibility(View.GONE);
        orderFooterHolder.llContent.setVisibility(View.GONE);

        if (orderListAdapter != null) {
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's primary color attribute into a resource id, which is used later
            // as the border and text color of the can_pay 1 button.
            context.getTheme().resolveAttribute(R.attr.rtfn_appColorPrimary, typedValue, true);
            order = orderListAdapter.getOrder();

            if (order != null) {
                // Assumes the order has at least one package; an empty list makes get(0) throw
                // here, before the later size check.
                DsList dsList = order.getDsList().get(0);

                //尾款的显示
                if (order.getPreSell() != null && order.getPreSell().size() > 0) {
                    if (order.getPayBar() != null && !Utils.isEmpty(order.getPayBar().getBottom_pay_bar1())) {
                        orderFooterHolder.rlFinalPayment.setVisibility(View.VISIBLE);
                        orderFooterHolder.tvFinalPayment.setText(order.getPayBar().getBottom_pay_bar1());
                    }
                }

                //计算价格、判断goodNum
                if (dsList.getStatus() == DsList.PackageStatus.WAITING_FOR_PAY.getVal()) {
                    String strOrderMsg = ResourceUtils.getInstance().getString2(context, R.string.rtfn_my_order_operation_total);
                    // The default amount is totalPay formatted to two decimals, for example
                    // "128.5" becomes "128.50"; Double.parseDouble throws if totalPay is null or
                    // not numeric.
                    String strHasPayMoney = new DecimalFormat("0.00").format(Double.parseDouble(order.getTotalPay()));
                    orderFooterHolder.tvFinalPayment.setVisibility(View.GONE);
                    // For a presale order with preType 0, the status of the first PreSell entry
                    // picks both the label and the amount shown.
                    if (!StringUtils2.getInstance().isEmpty(order.getPreSell())) {
                        PreSell preSell = order.getPreSell().get(0);
                        if (order.getPreType() == 0) {
                            strHasPayMoney = new DecimalFormat("0.00").format(Double.parseDouble(preSell.getPrice()));
                            switch (preSell.getStatus()) {
                                // Status 1 shows the deposit label with the first entry's price.
                                case 1:
                                    strOrderMsg = ResourceUtils.getInstance().getString2(context, R.string.rtfn_my_order_operation_ding_money);
                                    break;
                                // Statuses 2 and 3 show the final-payment label with the price of
                                // the second PreSell entry, so the list must hold at least two
                                // entries.
                                case 2:
                                case 3:
                                    strOrderMsg = ResourceUtils.getInstance().getString2(context, R.string.rtfn_my_order_operation_wei_money);
                                    preSell = order.getPreSell().get(1);
                                    strHasPayMoney = new DecimalFormat("0.00").format(Double.parseDouble(preSell.getPrice()));
                                    break;
                                // Status 4 keeps the total label and uses totalPay again in place
                                // of the presale price; any other status keeps the first entry's
                                // price with the total label.
                                case 4:
                                    strHasPayMoney = new DecimalFormat("0.00").format(Double.parseDouble(order.getTotalPay()));
                                    break;
                            }
                        }
                    }

                    //隐藏商品合计
                    int orderNum = order.getGoodsCount();
                    if (orderNum > 0) {
                        String goodsNum = String.format(context.getString(R.string.rtfn_my_order_goods_count), orderNum + "");
                        setPriceText(orderFooterHolder.tvOrderTime, strOrderMsg, strHasPayMoney + "\u2002");
                    } else {
                        setPriceText(orderFooterHolder.tvOrderTime, strOrderMsg, strHasPayMoney + "\u2002");
                    }
                    // The tags view is cleared first, so applyTagsBeforeText puts the order tags
                    // in front of an empty string rather than text left from a recycled row.
                    orderFooterHolder.tvTags.setText("");
                    AppCleaner.applyTagsBeforeText(context, orderFooterHolder.tvTags,
                            order.getTags(), orderFooterHolder.tvTags.getText().toString());

                    if (null != order.getDsList() && order.getDsList().size() > 0) {
                        // Hidden and disabled by default; only the can_pay 1 branch enables it
                        // again, so with can_pay 2 the button shows but does not respond to taps.
                        orderFooterHolder.btnAction.setVisibility(View.GONE);
                        orderFooterHolder.btnAction.setEnabled(false);

                        // The label is go_pay unless the pay code equals PayCode.PAY_ALI_HUA_BEI
                        // and hb_percent is exactly "100", in which case it is go_hb. The check
                        // needs payment, staging details and a non-empty hb_percent all present.
                        String paybuttontxt = getContext().getString(R.string.rtfn_my_order_operation_go_pay);
                        if (order.getPayment() != null
                                && order.getStagingDetails() != null
                                && !StringUtils.isEmpty(order.getStagingDetails().getHb_percent())) {
                            if (order.getPayment().getPay_code() == PayCode.PAY_ALI_HUA_BEI.getValue() &&
                                    order.getStagingDetails().getHb_percent().equals("100")) {
                                paybuttontxt = getContext().getString(R.string.rtfn_my_order_operation_go_hb);
                            } else {
                                paybuttontxt = getContext().getString(R.string.rtfn_my_order_operation_go_pay);
                            }
                        }
                        // can_pay 1 draws an outlined button of fixed size (27dp high,
                        // getItemWidth() wide) in the theme color that hands the order to the
                        // listener. can_pay 2 draws a filled button, and can_pay 0 shows the
                        // bottom_pay_bar1 text as a plain label. Any other value, or a null pay
                        // bar, leaves the button hidden.
                        if (order.getPayBar() != null && order.getPayBar().getCan_pay() == 1) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) orderFooterHolder.btnAction.getLayoutParams();
                            // This changes the existing RelativeLayout params in place, so the
                            // size stays on this view until a later bind sets it again.
                            layoutParams.height = JsonConverter.getInstance().dp2px(getContext(), 27f);
                            layoutParams.width = getItemWidth();
                            orderFooterHolder.btnAction.setLayoutParams(layoutParams);
                            orderFooterHolder.btnAction.setText(paybuttontxt);
                            int borderWidth = JsonConverter.getInstance().dp2px(getContext(), 0.5f);//边框宽度
                            int borderCorners = JsonConverter.getInstance().dp2px(getContext(), 2f);//边框圆角弧度
                            // The border is a white rounded rectangle with a 0.5dp stroke and 2dp
                            // corners in the theme color, matching the operation buttons built in
                            // addOperationButton.
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setCornerRadius(borderCorners);
                            gradientDrawable.setStroke(borderWidth, context.getResources().getColor(typedValue.resourceId));
                            gradientDrawable.setColor(Color.WHITE);
                            orderFooterHolder.btnAction.setBackgroundDrawable(gradientDrawable);
                            orderFooterHolder.btnAction.setTextColor(context.getResources().getColor(typedValue.resourceId));
                            orderFooterHolder.btnAction.setVisibility(View.VISIBLE);
                            orderFooterHolder.btnAction.setEnabled(true);
                            orderFooterHolder.btnAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the order field when tapped, not the order that was
                                    // current when this listener was attached.
                                    getModel().getListener().onOrderLoaded(order);
                                }
                            });
                            // The pay-bar text is parsed as HTML here, so markup in
                            // bottom_pay_bar1 is rendered rather than shown as text.
                            orderFooterHolder.tvFinalPayment.setText(Html.fromHtml(order.getPayBar().getBottom_pay_bar1()));
                            orderFooterHolder.tvFinalPayment.setVisibility(View.VISIBLE);
                        } else if (order.getPayBar() != null && order.getPayBar().getCan_pay() == 2) {
                            orderFooterHolder.btnAction.setVisibility(View.VISIBLE);
                            // No click listener is set in this branch, and the button stays
                            // disabled from the reset above.
                            orderFooterHolder.btnAction.setBackgroundResource(R.drawable.rtfn_bk_btn_enable);
                            orderFooterHolder.btnAction.setTextColor(Color.WHITE);
                            orderFooterHolder.btnAction.setText(paybuttontxt);
                            orderFooterHolder.btnAction.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            orderFooterHolder.tvFinalPayment.setVisibility(View.VISIBLE);
                            orderFooterHolder.tvFinalPayment.setText(Html.fromHtml(order.getPayBar().getBottom_pay_bar1()));
                        } else if (order.getPayBar() != null && order.getPayBar().getCan_pay() == 0) {
                            // Wrap-content size with a transparent background and dark text make
                            // the button look like a plain label.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) orderFooterHolder.btnAction.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            orderFooterHolder.btnAction.setLayoutParams(layoutParams);
                            orderFooterHolder.btnAction.setVisibility(View.VISIBLE);
                            orderFooterHolder.btnAction.setBackgroundColor(0x00000000);
                            orderFooterHolder.btnAction.setTextColor(0xff3c3c3c);
                            // The label is visible only when bottom_pay_bar1 has text; an empty
                            // value hides the button after it was made visible just above.
                            if (order.getPayBar() != null && !StringUtils2.getInstance().isEmpty(order.getPayBar().getBottom_pay_bar1())) {
                                orderFooterHolder.btnAction.setVisibility(View.VISIBLE);
                                orderFooterHolder.btnAction.setText(order.getPayBar().getBottom_pay_bar1());
                            } else {
                                orderFooterHolder.btnAction.setVisibility(View.GONE);
                            }
                            orderFooterHolder.btnAction.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                            // Clears any listener left on a recycled view, so the label does
                            // nothing when tapped.
                            orderFooterHolder.btnAction.setOnClickListener(null);
                        }
                    }

                } else {
                    // Outside the waiting-for-pay state, both text views are cleared first, and
                    // the price line is drawn only when the order has a non-empty OgNo.
                    orderFooterHolder.tvOrderTime.setText("");
                    orderFooterHolder.tvTags.setText("");
                    if (!StringUtils2.getInstance().isEmpty(order.getOgNo())) {
                        String strOrderMsg = ResourceUtils.getInstance().getString2(context, R.string.rtfn_my_order_operation_total);
                        String strHasPayMoney = new DecimalFormat("0.00").format(Double.parseDouble(order.getTotalPay()));
                        setPriceText(orderFooterHolder.tvOrderTime, strOrderMsg, strHasPayMoney + "\u2002");
                    }
                    if (!StringUtils2.getInstance().isEmpty(order.getDsList()) && order.getDsList().size() > 0) {
                        DsList bean = order.getDsList().get(0);
                        List<DsOperationBar> dsOperationBarList = bean.getOperationList();
                        // One button is added for each operation entry of the first package, in
                        // list order; a null operation list would throw in the for loop.
                        orderFooterHolder.llContent.setVisibility(View.VISIBLE);
                        if (orderFooterHolder.llContent.getChildCount() > 0) {
                            // A recycled row still holds the buttons of its previous order, so
                            // they must be removed before adding new ones, or the buttons would
                            // pile up.
                            orderFooterHolder.llContent.removeAllViews();
                        }
                        for (DsOperationBar dsOperationBar : dsOperationBarList) {
                            addOperationButton(orderFooterHolder, order.getOrderId(), dsOperationBar, bean);
                        }
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * 处理价格
     */
    private void setPriceText(TextView tv_content, String amountMsg, String result) {

        String money = ResourceUtils.getInstance().getString2(context, R.string.rtfn_rmb);
        String msg = amountMsg + money + result;
        SpannableString ss = new SpannableString(msg);

        ss.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 12)), 0, amountMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 10)), amountMsg.length(), amountMsg.length() + money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 14)), amountMsg.length() + money.length(), amountMsg.length() + money.length() + result.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(Utils.dip2px(context, 10)), msg.length() - 3, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(ss);
    }

    /**
     * Returns the smaller of a fixed 83dp and a quarter of the screen width minus 15dp. For
     * example, at a density of 3 with getScreenWidth() returning 1080, the minimum is 249px and
     * the maximum is 270 - 45 = 225px. Since 249 >= 225, the result is 225px; on wider screens the
     * 83dp value wins.
     */
    private int getItemWidth() {
        int btn_min_width = JsonConverter.getInstance().dp2px(getContext(), 83);
        int btn_max_width = Utils.getScreenWidth() / 4 - JsonConverter.getInstance().dp2px(getContext(), 15);
        if (btn_min_width >= btn_max_width) {
            return btn_max_width;
        } else {
            return btn_min_width;
        }
    }

    /**
     * 动态添加底部操作栏
     */
    private void addOperationButton(OrderFooterHolder orderFooterHolder, final String orderId, final DsOperationBar operationBar, final DsList list) {

        TextView tvIoitBtn = new TextView(getContext());
        tvIoitBtn.setText(operationBar.getTitle());
        tvIoitBtn.setGravity(Gravity.CENTER);
        tvIoitBtn.setBackgroundResource(R.color.rtfn_white);
        tvIoitBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = JsonConverter.getInstance().dp2px(getContext(), 27f);
        layoutParams.width = getItemWidth();
        layoutParams.setMargins(JsonConverter.getInstance().dp2px(getContext(), 10f), 0, 0, 0);
        tvIoitBtn.setLayoutParams(layoutParams);
        int borderWidth = JsonConverter.getInstance().dp2px(getContext(), 0.5f);//边框宽度
        int borderCorners = JsonConverter.getInstance().dp2px(getContext(), 2f);//边框圆角弧度
        // An empty color falls back to medium grey; any other value goes through Color.parseColor,
        // which throws IllegalArgumentException if the string cannot be parsed.
        int borderColor = StringUtils2.getInstance().isEmpty(operationBar.getColor()) ? context.getResources().getColor(R.color.rtfn_color_medium_grey) : Color.parseColor(operationBar.getColor());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(borderCorners);
        gradientDrawable.setStroke(borderWidth, borderColor);
        gradientDrawable.setColor(Color.WHITE);
        tvIoitBtn.setBackgroundDrawable(gradientDrawable);
        tvIoitBtn.setTextColor(StringUtils2.getInstance().isEmpty(operationBar.getColor()) ? context.getResources().getColor(R.color.rtfn_color_medium_grey) : Color.parseColor(operationBar.getColor()));


        // Type 3 reports the first package's ds type, the order id, the sub-order id and this
        // package's fdl_seq to the listener's onAddressItemUpdate.
        if (operationBar.getType() == 3) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils2.getInstance().isEmpty(order.getDsList()) && order.getDsList().size() > 0) {
                        getModel().getListener().onAddressItemUpdate(order.getDsList().get(0).getDs_type(), order.getOrderId(), order.getDsList().get(0).getSubOrdersId(), list.getFdl_seq());
                    }
                }
            });
        }
        // Type 1 starts the return flow in confirmReturn. It uses the ds_no of the dsList field
        // set in the constructor, and only when the context is an Activity.
        if (operationBar.getType() == 1) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        confirmReturn(orderId, String.valueOf(dsList.getDs_no()));
                    }
                }
            });
        }

        // Type 11 always uses grey text, overriding the color picked above. A tap sends one
        // tracking event chosen by whether ds_type is 4 and a second event whose position is "2"
        // for ds_type 4 and "1" otherwise, then opens the entry's content through
        // openOrderOperation.
        if (operationBar.getType() == 11) {
            tvIoitBtn.setTextColor(
                    ResourceUtils.getInstance().getResources2(context).getColor(
                            R.color.rtfn_color_medium_grey));
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        if (list.getDs_type() == 4) {
                            Track track = new Track(1);
                            track.setPage_col("4035")
                                    .setPage_id("40")
                                    .setTrack_type("2")
                                    .setCol_pos_content(operationBar.getContent());
                            TrackUtils.onTrack(track);
                        } else {
                            Track track = new Track(1);
                            track.setPage_col("6086")
                                    .setPage_id("40")
                                    .setTrack_type("2")
                                    .setCol_pos_content(operationBar.getContent());
                            TrackUtils.onTrack(track);
                        }
                        String position;
                        if(list.getDs_type() == 4){
                            position="2";
                        }else{
                            position="1";
                        }
                        Track track = new Track(1);
                        track.setPage_id("40").setPage_col("223121")
                                .setTrack_type("2")
                                .setCol_position(position);
                        TrackUtils.onTrack(track);
                        openOrderOperation(operationBar.getContent());
                    }
                }
            });
        }

        //直接拨打电话
        if (operationBar.getType() == 12) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        if (DialogHelper.getInstance().checkCallPhonePermission(context, new DialogHelper.DialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                Activity activity = (Activity) getContext();
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + operationBar.getPhone()));
                                // resolveActivity returns null when no app handles the dial
                                // intent; starting it without this check would throw
                                // ActivityNotFoundException.
                                if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(callIntent);
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        })) {
                            Activity activity = (Activity) getContext();
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + operationBar.getPhone()));
                            if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(callIntent);
                            }
                        }
                    }
                }
            });
        }
        // Type 2 sends two tracking events, but only when tagName is set. It then passes the first
        // package's ds_no, the order id and the sub-order id to onMerchandiseListClick.
        if (operationBar.getType() == 2) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils2.getInstance().isEmpty(tagName)) {
                        Map<String, String> remarksMap = new HashMap<>();
                        remarksMap.put("tag_name", tagName);

                        Track track = new Track(1);
                        track.setPage_id("40").setPage_col("6019").setTrack_type("2").setRemarks(remarksMap);
                        TrackUtils.onTrack(track);
                        Track track2 = new Track(1);
                        track2.setPage_id("40").setPage_col("223119")
                                .setTrack_type("2");
                        TrackUtils.onTrack(track2);
                    }

                    if (!StringUtils2.getInstance().isEmpty(order.getDsList()) && order.getDsList().size() > 0) {
                        getModel().getListener().onMerchandiseListClick(order.getDsList().get(0).getDs_no(), order.getOrderId(), order.getDsList().get(0).getSubOrdersId());
                    }
                }
            });
        }
        // Type 4 dials in the same two ways as type 12, but sends two fixed tracking events just
        // before each dial attempt.
        if (operationBar.getType() == 4) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        if (DialogHelper.getInstance().checkCallPhonePermission(context, new DialogHelper.DialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog materialDialog) {
                                Track track = new Track(1);
                                track.setPage_col("6086").setPage_id("40").setTrack_type("2");
                                TrackUtils.onTrack(track);
                                Track track2 = new Track(1);
                                track2.setPage_id("40").setPage_col("223121")
                                        .setTrack_type("2")
                                        .setCol_position("1");
                                TrackUtils.onTrack(track2);

                                Activity activity = (Activity) getContext();
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + operationBar.getPhone()));
                                if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(callIntent);
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        })) {
                            Track track = new Track(1);
                            track.setPage_col("6086").setPage_id("40").setTrack_type("2");
                            TrackUtils.onTrack(track);
                            Track track2 = new Track(1);
                            track2.setPage_id("40").setPage_col("223121")
                                    .setTrack_type("2")
                                    .setCol_position("1");
                            TrackUtils.onTrack(track2);

                            Activity activity = (Activity) getContext();
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + operationBar.getPhone()));
                            if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(callIntent);
                            }
                        }

                    }
                }
            });
        }
        //前往评价
        if (operationBar.getType() == 5) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        if (!StringUtils2.getInstance().isEmpty(tagName)) {
                            Map<String, String> remarksMap = new HashMap<>();
                            remarksMap.put("tag_name", tagName);

                            Track track = new Track(1);
                            track.setPage_id("40").setPage_col("6238").setTrack_type("2").setRemarks(remarksMap);
                            TrackUtils.onTrack(track);

                            Track track2 = new Track(1);
                            track2.setPage_id("40").setPage_col("223122")
                                    .setTrack_type("2")
                                    .setCol_position("1");
                            TrackUtils.onTrack(track2);
                        }
                        // isFast on the current model chooses between the startFast and
                        // startFromOrder entry points; both get the same arguments.
                        if (orderListAdapter.isFast()) {
                            MeCommentListActivity.startFast((Activity) getContext(),
                                    order.getDsList().get(0).getSubOrdersId(),
                                    order.getOg_seq(), type);
                        } else {
                            MeCommentListActivity.startFromOrder((Activity) getContext(),
                                    order.getDsList().get(0).getSubOrdersId(),
                                    order.getOg_seq(), type);
                        }
                    }
                }
            });
        }
        //查看评价
        if (operationBar.getType() == 6) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        if (!StringUtils2.getInstance().isEmpty(tagName)) {
                            Track track = new Track(1);
                            track.setPage_id("40").setPage_col("223122")
                                    .setTrack_type("2")
                                    .setCol_position("2");
                            TrackUtils.onTrack(track);
                        }
                        if (orderListAdapter.isFast()) {
                            MeCommentListActivity.startFastEd((Activity) getContext());
                        } else {
                            MeCommentListActivity.startEd((Activity) getContext());
                        }
                    }
                }
            });
        }
        // Type 20 sends tracking events when tagName is set. A virtual order (isVirtual == 1)
        // opens RechargeableCardActivity with an empty argument; any other order calls
        // onStatusUpdate with its id and 0. Nothing happens when the context is not an Activity or
        // the order field is null.
        if (operationBar.getType() == 20) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils2.getInstance().isEmpty(tagName)) {
                        Map<String, String> remarksMap = new HashMap<>();
                        remarksMap.put("tag_name", tagName);

                        Track track = new Track(1);
                        track.setPage_id("40").setPage_col("6237").setTrack_type("2").setRemarks(remarksMap);
                        TrackUtils.onTrack(track);
                        Track track2 = new Track(1);
                        track2.setPage_id("40").setPage_col("223118")
                                .setTrack_type("2");
                        TrackUtils.onTrack(track2);
                    }

                    if (getContext() instanceof Activity && order != null) {
                        if (order.getIsVirtual() == 1) {
                            RechargeableCardActivity.launchCallCost((Activity) getContext(), "");
                        } else {
                            if (!StringUtils2.getInstance().isEmpty(order.getDsList())) {
                                order.getDsList().get(0).getOversea();
                            }
                            getModel().getListener().onStatusUpdate(order.getOrderId(), 0);
                        }
                    }
                }
            });
        }
        // Type 21 passes OgNo when it is non-empty and the order id otherwise, together with -1
        // and this package's status, to onOrderUpdate.
        if (operationBar.getType() == 21) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderIdReal = order.getOrderId();
                    if (!StringUtils2.getInstance().isEmpty(order.getOgNo())) {
                        orderIdReal = order.getOgNo();
                    }
                    getModel().getListener().onOrderUpdate(orderIdReal, -1, list.getStatus());
                }
            });
        }
        // Type 22 uses the orderId argument captured when the button was built, not the order
        // field.
        if (operationBar.getType() == 22) {
            tvIoitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getModel().getListener().onShowMessage(orderId);
                }
            });
        }
        // The button is added after its listener is set, so the buttons appear in the order of the
        // operation list.
        orderFooterHolder.llContent.addView(tvIoitBtn);
    }

    private void openOrderOperation(String url) {
        // The cast needs an Activity context; the type 11 and type 1 paths check this before they
        // get here, but the contact dialog path does not. The dsList field set in the constructor
        // is passed along with the current order.
        MoumouHelper.openChatWithOrder((Activity) getContext(), url, order, dsList);
    }


    /**
     * Shows a loading indicator, then sends the return request. The response's errorCode picks the
     * next step: 2000 asks for confirmation, 2001 and 3001 offer a contact dialog using chatUrl,
     * and 3000 opens cancelH5Url in AppWebActivity for a result with request code 101. Any other
     * code only hides the indicator.
     */
    private void confirmReturn(final String orderId, final String ds_no) {
        ProgressDialogUtils.showLoading(getContext());
        OrderRequestApi.getInstance().sendPackage(orderId, ds_no, new RequestCallback() {
            @Override
            public void onSuccess(int i, ApiResponse apiResponse, boolean b, String s) {
                ProgressDialogUtils.fadeOut();
                NetConfirmReturningInfo body;
                switch (apiResponse.errorCode) {
                    case 2000:
                        showReturnConfirmDialog(apiResponse.errorDesc, orderId, ds_no);
                        break;
                    case 2001:
                        // The cast assumes that for these codes the response object is a
                        // NetConfirmReturningInfo; a different type would throw
                        // ClassCastException.
                        body = (NetConfirmReturningInfo) ((NetConfirmReturningInfo) apiResponse).getBody();
                        showContactDialog(apiResponse.errorDesc, body.chatUrl);
                        break;
                    case 3000:
                        body = (NetConfirmReturningInfo) ((NetConfirmReturningInfo) apiResponse).getBody();
                        AppWebActivity.startForResult((Activity) getContext(), body.cancelH5Url, 101);
                        break;
                    case 3001:
                        body = (NetConfirmReturningInfo) ((NetConfirmReturningInfo) apiResponse).getBody();
                        showContactDialog(apiResponse.errorDesc, body.chatUrl);
                        break;
                }

            }


            @Override
            public void onError(int i, int i1, String s, String s1) {
                // A failed request also hides the indicator and then shows the error message in a
                // toast.
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(s);
            }
        });
    }

    /**
     * A cancelable dialog showing the server message. The positive button dismisses it and moves
     * on to cancelReturn with the same order id and ds_no; the negative button only dismisses it.
     */
    private void showReturnConfirmDialog(String msg, final String orderId, final String ds_no) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .content(msg)
                .cancelable(true)
                .positiveText(R.string.rtfn_my_order_detail_return_pkg)
                .negativeText(R.string.rtfn_close);

        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (dialog != null) {
                    dialog.dismiss();
                }
                cancelReturn(orderId, ds_no);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).show();
    }


    /**
     * The positive button here only closes the dialog, while the negative one is the contact
     * action that dismisses it and opens the given scheme through openOrderOperation.
     */
    private void showContactDialog(String msg, final String scheme) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .content(msg)
                .cancelable(true)
                .positiveText(R.string.rtfn_close)
                .negativeText(R.string.rtfn_my_order_detail_contact);

        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                if (dialog != null) {
                    dialog.dismiss();
                }

                openOrderOperation(scheme);
            }
        }).show();
    }


    /**
     * The second step of the return flow: it shows a loading indicator and sends the package
     * action. On success it opens cancelDetailUrl in AppWebActivity; otherwise errorDesc is shown
     * as a toast. The indicator is hidden on every path.
     */
    private void cancelReturn(final String orderId, final String ds_no) {
        ProgressDialogUtils.showLoading(getContext());
        OrderRequestApi.getInstance().sendPackageAction(orderId, ds_no, new RequestCallback() {
            @Override
            public void onSuccess(int i, ApiResponse apiResponse, boolean b, String s) {
                ProgressDialogUtils.fadeOut();
                if (apiResponse.isOperationSuccessful()) {
                    NetOrderReturnedInfo body = (NetOrderReturnedInfo) ((NetOrderReturnedInfo) apiResponse).getBody();
                    AppWebActivity.launch(getContext(), body.cancelDetailUrl);
                } else {
                    ToastUtils.showShortToast(apiResponse.errorDesc);
                }

            }


            @Override
            public void onError(int i, int i1, String s, String s1) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(s);
            }
        });
    }

    /**
     * Holds the child views found once at inflation and stored as the row's tag, so later binds of
     * a recycled row reuse them without looking them up again.
     */
    protected class OrderFooterHolder {
        LinearLayout llContent;
        LinearLayout llConvert;
        TextView tvOrderTime;
        TextView tvTags;
        TextView btnAction;
        RelativeLayout rlFinalPayment;
        TextView tvFinalPayment;
    }
}
