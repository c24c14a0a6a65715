/*
 * Renders the operation-button row of an order detail screen: bindView rebuilds one styled
 * TextView button per DsOperationBar in the row's OperationRowData, and addOperationButton
 * attaches a click handler chosen by the bar's numeric type. The handlers fan out to tracking
 * events, the row's action listener, phone dialing, comment screens, recharge screens, web pages
 * and customer-service chat. Several handlers start a request chain: handleReturnConfirm leads to
 * showReturnConfirmDialog, then openReturnDetail, or to showContactDialog, then openOrderService.
 * The input dialog leads to submitOrderOperation, and openExchangeUrl opens a web page. The dsList
 * and orderDetail fields are refreshed on every bind and later read by the chat and click
 * handlers, so bindView must run before any button is clicked.
 */
package com.calmebex.market.order.adapter.orderdetail.item2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.account.comment.activity.MeCommentListActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.AddressItem;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.DsOperationBar;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.common.bean.newbean.OrderMerchandise;
import com.calmebex.market.common.bean.newbean.RechargeInfo;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderdetail.item.OperationRowData;
import com.calmebex.market.order.api.ContactUpdateApi;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.ExChangeUrl;
import com.calmebex.market.order.bean.NetConfirmReturningInfo;
import com.calmebex.market.order.bean.NetOrderReturnedInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.MoumouHelper;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单操作区
 */
public class OperationRow extends OrderDetailBaseAdapter {

    /**
     * Set once in the constructor; bindView shows the divider only for rows that have buttons
     * and hides it otherwise.
     */
    private boolean showDividerLine;
    /**
     * Refreshed from the model on each bindView; openOrderService and the contact-service click
     * read it later, so it reflects the most recent bind rather than the button's own row if the
     * row object is rebound.
     */
    private DsList dsList;
    /**
     * Refreshed on each bindView together with dsList and passed to the chat helper in
     * openOrderService.
     */
    private OrderDetail orderDetail;

    /**
     * The divider flag is fixed for the row's lifetime; the model is handed to the base row and
     * read back through getModel().
     */
    public OperationRow(Context context, OperationRowData item, boolean showDividerLine) {
        super(context, item);

        this.showDividerLine = showDividerLine;
    }


    /**
     * Uses the view-holder pattern: a fresh view is inflated and its holder stored as the tag,
     * while a recycled view reuses its tag. Buttons are then rebuilt from scratch for the current
     * model, and the same view is returned.
     */
    @Override
    public View bindView(View view, int layoutResId, final Context context) {
        OperationViewHolder holder;
        // A null view means nothing to recycle, so the layout is inflated with no parent and the
        // two child views are looked up once.
        if (view == null) {
            holder = new OperationViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.rtfn_item_order_detail_operation_info, null);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.iodpi_ll_content);
            holder.divider = view.findViewById(R.id.iodoi_v_line);
            view.setTag(holder);
        }else {
            holder = (OperationViewHolder) view.getTag();
        }
        // The model is cast to OperationRowData, so this row only works with that model type; a
        // different model would throw ClassCastException here.
        final OperationRowData data = (OperationRowData) getModel();
        dsList = data.getDsList();
        orderDetail = data.getOrderDetail();

        // bind data
        if (data != null) {
            List<DsOperationBar> operationLists = data.getOperationList();
            // With no order detail the button handlers receive an empty order id instead of null.
            final String orderId = data.getOrderDetail() != null ? data.getOrderDetail().getOrderId() : "";
            // A recycled view still holds the previous row's buttons; without this clear, each
            // rebind would append a second set.
            if (holder.contentLayout.getChildCount() > 0) {
                holder.contentLayout.removeAllViews();
            }
            // The divider is hidden first so that a recycled view whose earlier row had buttons
            // does not keep it visible when the current row has none.
            holder.divider.setVisibility(View.GONE);
            if (!StringUtils2.getInstance().isEmpty(operationLists) && operationLists.size() > 0) {
                if (showDividerLine) {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // Buttons are added left to right in list order, one per bar, each styled and
                // wired independently.
                for (final DsOperationBar bar : operationLists) {
                    addOperationButton(holder, orderId, bar,data);
                }
            }
        }
        return view;
    }

    /**
     * 动态添加button
     */
    private void addOperationButton(OperationViewHolder holder, final String orderId, final DsOperationBar bar, final OperationRowData data) {
        // Builds one button: a centered 14dp label, 27dp high, width from getButtonWidth and 10dp
        // left margin, with a white rounded background. The outline and text take the bar's color
        // or a medium grey default. A click handler is attached only when the type matches one of
        // the checks below; for any other type the button is shown but does nothing.
        TextView operationBtn = new TextView(getContext());
        operationBtn.setText(bar.getTitle());
        operationBtn.setGravity(Gravity.CENTER);
        operationBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.height = JsonConverter.getInstance().dip2px(getContext(), 27);
        // Every button in a row gets the same width, so a long title may be clipped rather than
        // widen the button.
        lps.width = getButtonWidth();
        lps.setMargins(JsonConverter.getInstance().dip2px(getContext(), 10), 0, 0, 0);
        operationBtn.setLayoutParams(lps);
        int strokeWidth = JsonConverter.getInstance().dip2px(getContext(), 0.5f);
        int roundRadius = JsonConverter.getInstance().dip2px(getContext(), 2);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, which would abort binding the
        // row.
        int strokeColor = StringUtils2.getInstance().isEmpty(bar.getColor()) ? context.getResources().getColor(R.color.rtfn_color_medium_grey) : Color.parseColor(bar.getColor());
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setCornerRadius(roundRadius);
        gdDefault.setStroke(strokeWidth, strokeColor);
        gdDefault.setColor(Color.WHITE);
        operationBtn.setBackgroundDrawable(gdDefault);
        operationBtn.setTextColor(StringUtils2.getInstance().isEmpty(bar.getColor()) ? context.getResources().getColor(R.color.rtfn_color_medium_grey) : Color.parseColor(bar.getColor()));
        // 取消订单
        if (bar.getType() == 3) {
            // Type 3 hands the ds type, order id, sub-order id and fdl_seq of the row's DsList to
            // the listener's onAddressItemUpdate; the work itself happens in the listener.
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getModel().getActionListener().onAddressItemUpdate(data.getDsList().getDs_type(), data.getOrderDetail().getOrderId(), data.getDsList().getSubOrdersId(), data.getDsList().getFdl_seq());
                }
            });
        }
        // 申请售后
        if (bar.getType() == 1) {
            // Type 1 starts the after-sales flow in handleReturnConfirm with the ds number as a
            // string, then records a tracking event. The request is asynchronous, so the event is
            // sent before the server answers.
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later steps cast the context to Activity to start screens and show dialogs,
                    // so nothing happens when the row was created with a non-Activity context.
                    if (getContext() instanceof Activity) {
                        handleReturnConfirm(orderId, String.valueOf(data.getDsList().getDs_no()));
                        Track track = new Track(1);
                        track.setPage_id("41").setPage_col("223109").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                }
            });
        }
        // 联系客服
        if (bar.getType() == 11) {
            // Type 11 sends one tracking event whose column depends on whether the ds type is 4,
            // and a second event with position "2" for type 4 or "1" otherwise. It then opens
            // customer-service chat, using the bar's content as the chat URL.
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof Activity) {
                        if (data.getDsList().getDs_type() == 4) {
                            Track track = new Track(1);
                            track.setPage_col("4035").setPage_id("41").setTrack_type("2").setCol_pos_content(bar.getContent());
                            TrackUtils.onTrack(track);
                        } else {
                            Track track = new Track(1);
                            track.setPage_col("6086").setPage_id("41").setTrack_type("2").setCol_pos_content(bar.getContent());
                            TrackUtils.onTrack(track);
                        }

                        // Reads the field refreshed in bindView rather than the data captured for
                        // this button; both are the same object unless the row was rebound
                        // afterwards.
                        String position = dsList.getDs_type() == 4 ? "2" : "1";
                        Track track = new Track(1);
                        track.setPage_id("41").setPage_col("223108").setTrack_type("2").setCol_position(position);
                        TrackUtils.onTrack(track);

                        openOrderService(bar.getContent());
                    }
                }
            });
        }

        // 补开发票
        if (bar.getType() == 2) {
            // Type 2 passes the ds number, order id and sub-order id to the listener's
            // onCommandSuccess.
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getModel().getActionListener().onCommandSuccess(data.getDsList().getDs_no(), data.getOrderDetail().getOrderId(), data.getDsList().getSubOrdersId());
                }
            });
        }

        // 电话号码
        if (bar.getType() == 4) {
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof Activity) {
                        // Type 4 dials bar.getPhone() along one of two paths: at once when
                        // checkCallPhonePermission returns true, or later from the callback's
                        // onPositive. Both paths send the same two tracking events. Negative does
                        // nothing.
                        boolean canCall = DialogHelper.getInstance().checkCallPhonePermission(context, new DialogHelper.DialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Track track1 = new Track(1);
                                track1.setPage_col("6086").setPage_id("41").setTrack_type("2");
                                TrackUtils.onTrack(track1);

                                Track track2 = new Track(1);
                                track2.setPage_id("41").setPage_col("223108").setTrack_type("2").setCol_position("1");
                                TrackUtils.onTrack(track2);

                                Activity activity = (Activity) getContext();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bar.getPhone()));
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // does not place the call; the resolveActivity check skips devices
                                // with no app for tel: URIs, where startActivity would throw
                                // ActivityNotFoundException.
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        });
                        // The immediate path when the check returns true; it repeats the
                        // onPositive body, so the two must be changed together.
                        if (canCall) {
                            Track track1 = new Track(1);
                            track1.setPage_col("6086").setPage_id("41").setTrack_type("2");
                            TrackUtils.onTrack(track1);

                            Track track2 = new Track(1);
                            track2.setPage_id("41").setPage_col("223108").setTrack_type("2").setCol_position("1");
                            TrackUtils.onTrack(track2);

                            Activity activity = (Activity) getContext();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bar.getPhone()));
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }

                        }
                    }
                }
            });
        }

        // 通用拨打电话
        if (bar.getType() == 12) {
            // Type 12 dials the same way as type 4, immediately or through onPositive, but sends
            // no tracking events.
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof Activity) {
                        boolean canCall = DialogHelper.getInstance().checkCallPhonePermission(context, new DialogHelper.DialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                Activity activity = (Activity) getContext();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bar.getPhone()));
                                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {

                            }
                        });
                        // The immediate path when checkCallPhonePermission returns true; it
                        // repeats the onPositive body.
                        if (canCall) {
                            Activity activity = (Activity) getContext();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bar.getPhone()));
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }

        // 去评论
        if (bar.getType() == 5) {
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof Activity) {
                        // Type 5 opens the comment list through startFast for fast orders and
                        // through startFromOrder otherwise, passing null for both middle arguments
                        // and 2 as the last.
                        if (data.isFast()) {
                            MeCommentListActivity.startFast((Activity) getContext(), null, null, 2);
                        } else {
                            MeCommentListActivity.startFromOrder((Activity) getContext(), null, null, 2);
                        }
                    }
                }
            });
        }

        // 编辑评论
        if (bar.getType() == 6) {
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof Activity) {
                        // Type 6 picks between the fast and regular comment-editing entry points
                        // in the same way as type 5.
                        if (data.isFast()) {
                            MeCommentListActivity.startFastEd((Activity) getContext());
                        } else {
                            MeCommentListActivity.startEd((Activity) getContext());
                        }
                    }
                }
            });
        }

        // 充值缴费
        if (bar.getType() == 20) {
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 20 records its tracking event before the Activity check, so the event
                    // is sent even when nothing else happens.
                    Track track = new Track(1);
                    track.setPage_id("41").setPage_col("6236").setTrack_type("2");
                    TrackUtils.onTrack(track);

                    if (getContext() instanceof Activity) {
                        OrderDetail order = data.getOrderDetail();
                        RechargeInfo info = order.getRechargeInfo();
                        // A null recharge info ends the click silently.
                        if (info != null) {
                            // When recharging is allowed, recharge type "1" opens the call-cost
                            // screen and "2" the data-cost screen, both for the info's phone. Any
                            // other type opens nothing.
                            if (info.getIsRecharge() == 1) {
                                if ("1".equals(info.getRechargeType())) {
                                    RechargeableCardActivity.launchCallCost((Activity) getContext(), info.getPhone());
                                }

                                if ("2".equals(info.getRechargeType())) {
                                    RechargeableCardActivity.launchDataCost((Activity) getContext(), info.getPhone());
                                }
                            } else {
                                if (!StringUtils2.getInstance().isEmpty(order.getDsList())) {
                                    ((DsList) order.getDsList().get(0)).getOversea();
                                }
                                // When recharging is not allowed, the listener's onStatusUpdate
                                // receives the order id and 0.
                                getModel().getActionListener().onStatusUpdate(order.getOrderId(), 0);
                            }
                        }
                    }
                }
            });
        }

        // 去写日志
        if (bar.getType() == 22) {
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getContext() instanceof Activity) {
                        // Type 22 only forwards the order id to the listener's onShowMessage.
                        getModel().getActionListener().onShowMessage(orderId);
                    }
                }
            });
        }

        // 填写收货人信息
        if (bar.getType() == 23) {
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Track track = new Track(1);
                    track.setPage_id("41").setPage_col("6235").setTrack_type("2");
                    TrackUtils.onTrack(track);

                    // Type 23 records a tracking event, then opens the recipient dialog with the
                    // order detail used to prefill it and the ds number used when submitting.
                    showInputDialog(orderId, data.getOrderDetail(),data.getDsList().getDs_no());
                }
            });
        }

        // Type 24 requests the exchange page for this order and ds number and opens it in a web
        // screen.
        if (bar.getType() == 24){
            //换货
            operationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExchangeUrl(orderId,String.valueOf(data.getDsList().getDs_no()));
                }
            });
        }
        // The button is added even when no handler matched its type.
        holder.contentLayout.addView(operationBtn);
    }
    /**
     * 收货人信息输入弹窗
     */
    private void showInputDialog(final String orderId, OrderDetail orderDetail, final int dsNo) {
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Because the dialog is not cancelable, back presses and outside taps do not close it.
        // Only the cancel button or a successful submit dismisses it.
        new MaterialDialog.Builder(context)
                .customView(R.layout.rtfn_dlg_order_details_input, false)
                .showListener(new DialogInterface.OnShowListener() {
                    EditText nameEdit; // 收货人
                    EditText phoneEdit;// 收货电话
                    MaterialDialog dialog;

                    @Override
                    public void onShow(final DialogInterface dialogInterface) {
                        // Views are looked up once the dialog is shown, since its custom view
                        // exists only then; the edits are kept in listener fields for the confirm
                        // handler.
                        if (dialogInterface instanceof MaterialDialog) {
                            dialog = (MaterialDialog) dialogInterface;
                            View v = dialog.getCustomView();
                            nameEdit = (EditText) v.findViewById(R.id.et_contact_order);
                            phoneEdit = (EditText) v.findViewById(R.id.et_password_order);

                            final TextView cancelView = (TextView) v.findViewById(R.id.tv_cancel_order);
                            final TextView confirmView = (TextView) v.findViewById(R.id.tv_confirm_submit);
                            // Prefills name and phone from the order's consignee when one exists;
                            // otherwise both fields start empty.
                            AddressItem addressItem = orderDetail.getConsignee();
                            if (addressItem != null) {
                                String cellPhone = addressItem.getCellPhone();
                                String name = addressItem.getName();
                                nameEdit.setText(name);
                                phoneEdit.setText(cellPhone);
                            }

                            cancelView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                }
                            });

                            confirmView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the fields' current text as typed, unchecked, and
                                    // passes the dialog along so it is closed only on success.
                                    submitOrderOperation(nameEdit.getText().toString(),phoneEdit.getText().toString(),orderId,dialogInterface,dsNo);
                                }
                            });
                        }
                    }
                })
                .cancelable(false)
                .show();
    }
    /**
     * 更新联系人信息
     */
    private void submitOrderOperation(String recipient, String phone, String orderId, final DialogInterface dialogInterface,int dsNo) {
        // Sends recipient, phone, order id and ds number in one request. A successful response
        // closes the dialog; a failed one leaves it open so the user can correct the input.
        ContactUpdateApi.getInstance().sendContactUpdate(recipient, phone, orderId,dsNo, new RequestCallback() {
            @Override
            public void onSuccess(int actionType, ApiResponse response, boolean fromCache, String extraInfo) {
                if (response != null && response.isOperationSuccessful()) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }

                    // Even a successful response shows its error description as a toast when an
                    // error code is present.
                    if (!Utils.isEmpty(response.errorCode)) {
                        ToastUtils.showShortToast(response.errorDesc);
                    }
                }else {
                    // A failed response with no error code gives no feedback; the dialog simply
                    // stays open.
                    if (response != null && !Utils.isEmpty(response.errorCode)) {
                        ToastUtils.showShortToast(response.errorDesc);
                    }
                }
            }

            // Network errors leave the dialog open and show the error message.
            @Override
            public void onError(int actionType, int statusCode, String errorMsg, String extraInfo) {
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }


    /**
     * Shows a loading indicator, requests the exchange URL for the order and ds number, and closes
     * the indicator on every outcome. On success it opens the URL in a closable web screen with
     * request code 101, the code used by every web-screen launch here; a failure shows the error
     * text.
     */
    private void openExchangeUrl(final String orderId, String dsNo) {
        ProgressDialogUtils.showLoading(getContext());
        OrderRequestApi.getInstance().sendSubOrder(orderId, dsNo, new RequestCallback() {
            @Override
            public void onSuccess(int actionType, ApiResponse response, boolean fromCache, String extraInfo) {
                ProgressDialogUtils.fadeOut();
                if (response.isOperationSuccessful()) {
                    // The response itself is cast to ExChangeUrl, so the API must return that
                    // subtype for this call; otherwise a ClassCastException is thrown after the
                    // indicator closes.
                    ExChangeUrl exChangeUrl = (ExChangeUrl) ((ExChangeUrl)response).getBody();
                    AppWebActivity.startForResultClosable((Activity) getContext(), exChangeUrl.exchangeH5Url, 101);
                }else {
                    ToastUtils.showShortToast(response.errorDesc);
                }
            }

            @Override
            public void onError(int actionType, int statusCode, String errorMsg, String extraInfo) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }

    /**
     * 获取按钮的宽度
     */
    private int getButtonWidth() {
        // Takes the smaller of 83dp and a quarter of the screen width minus 15dp. Example: on a
        // 1080-pixel screen where dip2px gives 249 for 83 and 45 for 15, 1080/4 − 45 = 225 is
        // smaller, so each button is 225 pixels wide.
        int defaultWidth = JsonConverter.getInstance().dip2px(getContext(), 83);
        int screenWidthDiv2 = Utils.getScreenWidth() / 4 - JsonConverter.getInstance().dip2px(getContext(), 15);
        return defaultWidth >= screenWidthDiv2 ? screenWidthDiv2 : defaultWidth;
    }


    /**
     * Holds the views found at inflation so recycled rows skip the findViewById lookups.
     */
    protected class OperationViewHolder {
        LinearLayout contentLayout;
        View divider;//分割线
    }

    /**
     * 申请售后
     */
    private void handleReturnConfirm(final String orderId, final String dsNo) {
        // The server's error code decides the next step: 2000 shows a return confirmation whose
        // positive button opens the return details; 2001 and 3001 offer customer-service chat with
        // the body's chatUrl; 3000 opens the body's cancelH5Url in a closable web screen. For any
        // other code, only the loading indicator is closed.
        ProgressDialogUtils.showLoading(getContext());
        OrderRequestApi.getInstance().sendPackage(orderId, dsNo, new RequestCallback() {
            @Override
            public void onSuccess(int actionType, ApiResponse response, boolean fromCache, String extraInfo) {
                ProgressDialogUtils.fadeOut();
                switch (response.errorCode) {
                    case 2000:
                        showReturnConfirmDialog(response.errorDesc,orderId,dsNo);
                        break;
                    case 2001:
                        showContactDialog(response.errorDesc,
                                ((NetConfirmReturningInfo) ((NetConfirmReturningInfo)response).getBody()).chatUrl);
                        break;
                    case 3000:
                        // Here the response must be a NetConfirmReturningInfo; the body cast
                        // supplies the URL.
                        AppWebActivity.startForResultClosable((Activity)getContext(),
                                ((NetConfirmReturningInfo) ((NetConfirmReturningInfo)response).getBody()).cancelH5Url, 101);
                        break;
                    case 3001:
                        showContactDialog(response.errorDesc, ((NetConfirmReturningInfo) ((NetConfirmReturningInfo)response).getBody()).chatUrl);
                        break;
                }
            }

            @Override
            public void onError(int actionType, int statusCode, String errorMsg, String extraInfo) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }

    /**
     * 跳转退货明细页面
     */
    private void openReturnDetail(final String orderId, String dsNo) {
        // Opens the return-details page after the user confirms in showReturnConfirmDialog. The
        // loading indicator closes on every outcome; success opens cancelDetailUrl in a
        // non-closable web screen with request code 101, and failure shows the error text.
        ProgressDialogUtils.showLoading(getContext());
        OrderRequestApi.getInstance().sendPackageAction(orderId, dsNo, new RequestCallback() {
            @Override
            public void onSuccess(int actionType, ApiResponse response, boolean fromCache, String extraInfo) {
                ProgressDialogUtils.fadeOut();
                // On success the response must be a NetOrderReturnedInfo for the casts to hold.
                if (response.isOperationSuccessful()) {
                    AppWebActivity.startForResult((Activity)getContext(),
                            ((NetOrderReturnedInfo) ((NetOrderReturnedInfo)response).getBody()).cancelDetailUrl, 101);
                } else {
                    ToastUtils.showShortToast(response.errorDesc);
                }
            }

            @Override
            public void onError(int actionType, int statusCode, String errorMsg, String extraInfo) {
                ProgressDialogUtils.fadeOut();
                ToastUtils.showShortToast(errorMsg);
            }
        });
    }

    /**
     * 申请退货提示弹窗
     */
    private void showReturnConfirmDialog(String content, final String orderId, final String dsNo) {
        // Shows the server's message with a return button (positive), which closes the dialog and
        // requests the return details, and a close button (negative). The dialog can also be
        // dismissed by back press or an outside tap, which starts nothing.
        new MaterialDialog.Builder(getContext())
                .content((CharSequence) content)
                .cancelable(true)
                .positiveText(R.string.rtfn_my_order_detail_return_pkg)
                .negativeText(R.string.rtfn_close)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Runs after dismissing, so the loading indicator from openReturnDetail
                        // appears once the dialog is gone.
                        openReturnDetail(orderId, dsNo);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * 联系客服提示弹窗
     */
    private void showContactDialog(String content, final String chatUrl) {
        // Shows the server's message with close as the positive button and contact as the negative
        // one, so opening chat hangs on onNegative, not onPositive.
        new MaterialDialog.Builder(getContext())
                .content((CharSequence) content)
                .cancelable(true)
                .positiveText(R.string.rtfn_close)
                .negativeText(R.string.rtfn_my_order_detail_contact)
                .callback(new MaterialDialog.ButtonCallback() {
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

                        // Chat opens with the URL from the return-check response, not with a bar's
                        // content.
                        openOrderService(chatUrl);
                    }
                })
                .show();
    }

    /**
     * 打开客服聊天
     */
    private void openOrderService(String chatUrl) {
        // Opens chat with request code 101, the given URL and the order detail and ds list stored
        // by the last bindView. It casts the context to Activity, so a non-Activity context throws
        // ClassCastException.
        MoumouHelper.openChatWithOrderDetail((Activity) getContext(), 101, chatUrl, orderDetail, dsList);
    }

    /**
     * 计算商品总价格
     */
    private String calculateTotalPrice(ArrayList<OrderMerchandise> merchandises) {
        // Empty or missing input returns "0.00" without entering the loop.
        if (Utils.isEmpty(merchandises)) {
            return "0.00";
        }
        // The float literal 0.0f is widened to a double, so the sum is kept in double precision.
        double totalPrice = 0.0f;
        for (OrderMerchandise merchandise : merchandises) {
            // Each price is parsed from its string form; a non-numeric price throws
            // NumberFormatException and a null price NullPointerException, ending the whole sum.
            totalPrice += Double.valueOf(merchandise.getPrice());
        }

        // Rounds to two decimals using the default locale, e.g. prices "12.5" and "3" give
        // "15.50"; locales with a comma separator give "15,50".
        return String.format("%.2f", totalPrice);
    }
}
