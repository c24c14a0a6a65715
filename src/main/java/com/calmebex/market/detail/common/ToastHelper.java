/*
 * Builds two confirmation dialogs: a plain message dialog and a phone-verification dialog with
 * phone and code fields, an error strip (crossTip) and a button that requests an SMS code. The
 * code request goes through GetPhoneMsgModel, which calls back into update as an Observer. On
 * success, update starts a 60-second TimerController countdown, and its ticks and completion
 * restyle the request button through handleButtonStatus. Edits in either field also restyle the
 * button and hide the error strip. showPhoneDialog must run before intiPhoneDgView,
 * getEditPhoneNumber or getVerCode, because they use the views it inflates.
 */
package com.calmebex.market.detail.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.detail.model.GetPhoneMsgModel;
import com.calmebex.market.detail.view.timerview.helper.TimerController;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.ClearEditText;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

public class ToastHelper implements Observer {
    private MaterialDialog phoneDialog;
    private ClearEditText phoneEdit, verEdit;
    private TextView getAuthCode, crossTipContent;
    private View crossTip;
    private TimerController runnableHelper;
    private Context context;
    private String phoneNumber = "";
    /**
     * Full number given to intiPhoneDgView; the field shows only its masked form, so any field
     * text containing "*" is resolved back to this value.
     */
    private String registPhone = "";
    private GetPhoneMsgModel getPhoneMsgModel = new GetPhoneMsgModel();

    public ToastHelper(Context context) {
        this.context = context;
        // Both timer callbacks read phoneEdit and getAuthCode, so they depend on showPhoneDialog
        // having inflated those views.
        getPhoneMsgModel.addObserver(this);
        runnableHelper = new TimerController();
        runnableHelper.setListener(new TimerController.TimerListener() {
            @Override
            public void onRefresh() {
                handleButtonStatus(phoneEdit);
            }

            @Override
            public void onTimerConplete() {
                handleButtonStatus(phoneEdit);
            }
        });
    }

    /**
     * Nothing is shown when msg is empty. With autoDismiss off, a button closes the dialog only
     * when the listener's onPoClick or onNeClick returns true; with a null listener the buttons do
     * nothing.
     */
    public void showToastDialog(String msg, String cool, String hot, final AddShopHelper.OnCLickListener onCLickListener) {
        if (Utils.isEmpty(msg))
            return;
        new MaterialDialog.Builder(context)
                .content(msg)
                .contentColor(context.getResources().getColor(R.color.rtfn_color_black))
                .backgroundColor(context.getResources().getColor(R.color.rtfn_color_white_ffffff))
                .positiveText(hot)
                .negativeText(cool)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (onCLickListener != null) {
                            if (onCLickListener.onPoClick()) {
                                dialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if (onCLickListener != null) {
                            if (onCLickListener.onNeClick()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }).show();
    }

    public void showPhoneDialog(String cool, String hot, final AddShopHelper.OnCLickListener onCLickListener) {
        // Views are re-inflated and the fields reassigned on every call, so the helper methods
        // always act on the most recent dialog.
        View view = View.inflate(context, R.layout.rtfn_diaglog_detail_booking_msg, null);
        phoneEdit = (ClearEditText) view.findViewById(R.id.phone_number);
        verEdit = (ClearEditText) view.findViewById(R.id.phone_msg);
        getAuthCode = (TextView) view.findViewById(R.id.get_msg);
        crossTip = view.findViewById(R.id.crossTip);
        crossTipContent = (TextView) view.findViewById(R.id.crossTipContent);

        phoneDialog = new MaterialDialog.Builder(context)
                .customView(view, false)
                .backgroundColor(context.getResources().getColor(R.color.rtfn_color_white_ffffff))
                .positiveText(hot)
                .negativeText(cool)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (onCLickListener != null) {
                            // Checks run in order (empty phone, length not 11, empty code), and
                            // the first failure is shown in crossTip; for example "1380013800" has
                            // 10 characters and gets the format message. Masked text of 11
                            // characters passes the length check. The dialog stays open whatever
                            // onPoClick returns; dissMissPhoneDialog closes it.
                            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                                crossTip.setVisibility(View.VISIBLE);
                                crossTipContent.setText("手机号码不能为空");
                            } else if (phoneEdit.getText().toString().length() != 11) {
                                crossTip.setVisibility(View.VISIBLE);
                                crossTipContent.setText("手机号码格式错误");
                            } else if (StringUtils.isEmpty(verEdit.getText().toString())) {
                                crossTip.setVisibility(View.VISIBLE);
                                crossTipContent.setText("验证码不能为空");
                            } else {
                                crossTip.setVisibility(View.GONE);
                                if (onCLickListener.onPoClick()) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if (onCLickListener != null) {
                            if (onCLickListener.onNeClick()) {
                                dialog.dismiss();
                            }
                        }
                    }
                }).show();
        // Must run after phoneDialog has been assigned above, since it registers listeners on it.
        registPhoneViewEvent();
    }

    public void intiPhoneDgView(String phone) {
        // registPhone has to be set before setText, because setText fires the text watcher, which
        // keeps the masked text only if it equals the mask of registPhone; otherwise the field
        // would be cleared.
        this.registPhone = phone;
        phoneEdit.setText(Utils.maskPhoneMiddle(phone));
    }

    private void registPhoneViewEvent() {
        phoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // Stopping and clearing the started flag lets the next dialog start with the
                // initial request label.
                runnableHelper.stop();
                runnableHelper.setStarted(false);
            }
        });
        phoneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                runnableHelper.stop();
                runnableHelper.setStarted(false);
            }
        });
        getAuthCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String phoneNumberStr;
                // Masked text stands for the stored registPhone, so the real number is sent
                // instead of the asterisks.
                if (phoneEdit.getText().toString().trim().contains("*")) {
                    phoneNumberStr = registPhone;
                } else {
                    phoneNumberStr = phoneEdit.getText().toString().trim();
                }
                // A request is made only when no countdown is running and the number passes
                // isPhoneNumber; the outcome arrives later in update.
                if (!runnableHelper.isRunning() && StringUtils2.getInstance().isPhoneNumber(phoneNumberStr)) {
                    getPhoneMsgModel.asyncMsg(phoneNumberStr);
                }
            }
        });
        phoneEdit.addTextChangedListener(textWatcher);
        verEdit.addTextChangedListener(textWatcher);
    }

    public String getEditPhoneNumber() {
        // Resolves the number the same way as the request button does.
        if (phoneEdit.getText().toString().trim().contains("*")) {
            return registPhone;
        } else {
            return phoneEdit.getText().toString().trim();
        }
    }

    public String getVerCode() {
        return verEdit.getText().toString().trim();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phoneNumber = phoneEdit.getText().toString().trim();
            // Once the user edits masked text, it no longer matches the mask, so the field is
            // cleared and a full number must be typed. The setText("") fires this watcher again;
            // that pass finds no "*" and goes straight on.
            if (phoneNumber.contains("*") && !phoneNumber.equals(Utils.maskPhoneMiddle(registPhone))) {
                phoneEdit.setText("");
                phoneNumber = "";
            }
            StringUtils2.getInstance().isPhoneNumber(phoneEdit.getText().toString().trim());
            StringUtils2.getInstance().isPhoneNumber(verEdit.getText().toString().trim());
            // Any edit hides a previous error message.
            crossTip.setVisibility(View.GONE);
            handleButtonStatus(phoneEdit);
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to its own model's notifications.
        if (getPhoneMsgModel == observable) {
            getPhoneMsgModel = (GetPhoneMsgModel) observable;
            // A nonzero error code shows errorDesc in the strip. Zero restarts the countdown: any
            // earlier run is stopped, then it ticks every second from 60.
            if (getPhoneMsgModel.getErrorCode() != 0) {
                showErrorMsg(getPhoneMsgModel.getErrorDesc());
            } else {
                runnableHelper.stop();
                runnableHelper.setInterval(1);
                runnableHelper.setRemainingSeconds(60.0);
                runnableHelper.start();
            }
        }
    }

    /**
     * Detaches from the model; the constructor's registration stays until this is called.
     */
    public void removeObserver() {
        getPhoneMsgModel.deleteObserver(this);
    }

    /**
     * Picks one of three looks for the request button. If the timer was never started, it shows
     * the request label, with a background depending on whether the phone field has text. While
     * running, it shows the remaining seconds padded to two digits (5 becomes "05") in red. If
     * started but no longer running, it shows the third label in grey.
     */
    private void handleButtonStatus(EditText phoneMsg) {
        // True when the trimmed phone text is non-empty.
        final boolean isEdit = StringUtils2.getInstance().isEmpty(phoneMsg.getText().toString().trim()) ? false : true;
        if (!runnableHelper.isStarted()) {
            getAuthCode.setText(context.getString(R.string.rtfn_mer_booking_msg_titile1));
            getAuthCode.setTextColor(context.getResources().getColor(R.color.rtfn_color_white_ffffff));
            getAuthCode.setBackgroundDrawable(isEdit ? context.getResources().getDrawable(R.drawable.rtfn_mer_booking_msg)
                    : context.getResources().getDrawable(R.drawable.rtfn_corner2_nostoke_888));
        } else if (runnableHelper.isRunning()) {
            getAuthCode.setText(String.format(context.getString(R.string.rtfn_mer_booking_msg_titile2), new DecimalFormat("00").format(runnableHelper.getFormat().getSeconds())));
            getAuthCode.setTextColor(context.getResources().getColor(R.color.rtfn_color_red_db384c));
            getAuthCode.setBackgroundDrawable(null);
        } else if (runnableHelper.isStarted()) {
            getAuthCode.setText(context.getString(R.string.rtfn_mer_booking_msg_titile3));
            getAuthCode.setTextColor(context.getResources().getColor(R.color.rtfn_color_light_grey));
            getAuthCode.setBackgroundDrawable(null);
        } else {
            getAuthCode.setText(context.getString(R.string.rtfn_mer_booking_msg_titile1));
            getAuthCode.setTextColor(context.getResources().getColor(R.color.rtfn_color_white_ffffff));
            getAuthCode.setBackgroundDrawable(isEdit ? context.getResources().getDrawable(R.drawable.rtfn_mer_booking_msg)
                    : context.getResources().getDrawable(R.drawable.rtfn_corner2_nostoke_888));
        }
    }

    public void showErrorMsg(String msg) {
        // Does nothing before showPhoneDialog has inflated the strip.
        if (crossTip != null) {
            crossTip.setVisibility(View.VISIBLE);
            crossTipContent.setText(msg);
        }
    }

    public void dissMissPhoneDialog() {
        // Dismissing fires the dismiss listener, which also stops the countdown.
        if (phoneDialog != null && phoneDialog.isShowing()) {
            phoneDialog.dismiss();
        }
    }
}
