/*
 * Recharges a card code entered together with a picture captcha, in two server steps. validate
 * sends both values, and when the server returns errorCode 0 the inherited confirmation dialog
 * appears; its confirm button calls onConfirm, which sends the recharge request. The confirm
 * button is enabled only while both fields hold non-blank text, and the inherited textWatcher
 * rechecks this on every edit. A new captcha image is loaded in loadData, when the image is
 * tapped, after a failed or rejected validation, and after every recharge outcome, and the results
 * go to the base class's result dialogs.
 */
package com.rt.market.fresh.center.coupon2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rt.market.fresh.account.api.CaptchaApi;
import com.rt.market.fresh.account.bean.PicCaptchaBean;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.center.api.CardRechargeService;
import com.rt.market.fresh.center.bean.RechargeResponse;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;

import lib.core.request.ParsedListener;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

public class RechargeBindFragment extends RechargeBaseFragment implements View.OnClickListener {

    private Button confirmButton;
    private EditText codeInput;
    private EditText picCodeInput;
    private ImageView captchaImage;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recharger_bind;
    }

    @Override
    protected void initView(View mainView) {
        super.initView(mainView);
        confirmButton = (Button) mainView.findViewById(R.id.btn_ok);
        codeInput = (EditText) mainView.findViewById(R.id.et_code);
        picCodeInput = (EditText) mainView.findViewById(R.id.et_pic_code);
        captchaImage = (ImageView) mainView.findViewById(R.id.img_piccode);
        // Runs once before the listeners are attached, so the button starts disabled while the
        // fields are empty.
        updateButtonState();

        confirmButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        codeInput.addTextChangedListener(textWatcher);
        picCodeInput.addTextChangedListener(textWatcher);

        // The base class's card dialog formats its price with this, so it is assigned before any
        // request can finish.
        dialogHelper = new PriceFormatter(getActivity());
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshCaptcha();
    }

    @Override
    public void updateButtonState() {
        if (StringUtils2.isEmpty(codeInput.getText().toString().trim())) {
            confirmButton.setEnabled(false);
        } else if (StringUtils2.isEmpty(picCodeInput.getText().toString().trim())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    private void refreshCaptcha() {

        // The argument 12 is passed through as given. On success, the captcha URL is fetched as a
        // bitmap under request id 1000 and shown. A null bean or a failed request leaves the
        // previous image in place.
        CaptchaApi.getInstance().getPicCaptcha(12,new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestId, Object result) {
                handlePicCaptcha(requestId,(PicCaptchaBean) result);
            }
            public void handlePicCaptcha(int requestId, PicCaptchaBean bean) {
                super.onSucceed(requestId, bean);
                if(StringUtils2.isNull(bean)) {
                    return;
                }
                String picUrl = bean.captchaUrl;
                ImageLoader.ImageLoadRequest imageLoadRequest = new ImageLoader.ImageLoadRequest(picUrl);
                imageLoadRequest.setReturnBitmap(true);
                imageLoadRequest.setRequestId(1000);
                imageLoadRequest.setListener(new ParsedListener() {

                    @Override
                    public void onSucceed(int requestId, Bitmap result) {
                        super.onSucceed(requestId, result);
                        captchaImage.setImageBitmap(result);
                    }
                });
                imageLoadRequest.build().execute();
            }


            @Override
            public void onFailed(int requestId, int failCode, String fail) {
                super.onFailed(requestId, failCode, fail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_piccode) {
            refreshCaptcha();
        } else if (id == R.id.btn_ok) {
            validate();
        }
    }

    @Override
    public void validate() {
        // Both inputs are trimmed. onConfirm reads the two fields again and sends them with the
        // same fixed extra arguments.
        CardRechargeService.getInstance().validateCard(codeInput.getText().toString().trim(),
                picCodeInput.getText().toString().trim(), 1, "",1, validateCallback);
    }

    @Override
    public void onConfirm() {
        CardRechargeService.getInstance().recharge(codeInput.getText().toString().trim(), picCodeInput.getText().toString().trim(), 1, "",1, bindCallback);
    }

    SimpleHttpListener bindCallback = new SimpleHttpListener() {
        @Override
        public void onSucceed(int requestId, Object result) {
            handleRecharge(requestId, (RechargeResponse) result);
        }

        public void handleRecharge(int requestId, RechargeResponse response) {
            // After a successful recharge both fields are cleared. setText triggers textWatcher,
            // so the confirm button is disabled again.
            super.onSucceed(requestId, response);
            showRechargeResult(response);
            refreshCaptcha();
            picCodeInput.setText("");
            codeInput.setText("");
        }

        @Override
        public void onRequestStart(int requestId) {
            super.onRequestStart(requestId);
            LoadingDialogManager.getInstance().show(RechargeBindFragment.this, 0);
        }

        @Override
        public void onFailed(int requestId, int errorCode, String message) {
            super.onFailed(requestId, errorCode, message);
            // The card code is kept so the user can retry. Only the captcha is reloaded and
            // cleared, and focus moves to the captcha field.
            ToastUtil.showLongToast(message);
            refreshCaptcha();
            picCodeInput.setText("");
            picCodeInput.requestFocus();

        }

        @Override
        public void onResponseFinish(int requestId) {
            super.onResponseFinish(requestId);
            LoadingDialogManager.getInstance().dismissForFragment(RechargeBindFragment.this, false);
        }
    };
    SimpleHttpListener validateCallback = new SimpleHttpListener() {

        @Override
        public void onRequestStart(int requestId) {
            LoadingDialogManager.getInstance().show(RechargeBindFragment.this, 0);
            super.onRequestStart(requestId);
        }

        @Override
        public void onSucceed(int requestId, Object result) {
            super.onSucceed(requestId, result);
            // The validation result arrives as a raw JSON string and is parsed here. errorCode 0
            // shows errorDesc as the confirmation message; any other code shows it as a toast and
            // resets the captcha, as onFailed does.
            FMResponse fmresponse = ByteStreamSource.getInstance().fromJson((String) result, FMResponse.class);
            if (fmresponse.errorCode == 0) {
                showConfirmDialog( fmresponse.errorDesc);
            } else {
                ToastUtil.showLongToast( fmresponse.errorDesc);
                refreshCaptcha();
                picCodeInput.setText("");
                picCodeInput.requestFocus();
            }

        }

        @Override
        public void onFailed(int requestId, int errorCode, String message) {

            super.onFailed(requestId, errorCode, message);
            ToastUtil.showLongToast(message);
            refreshCaptcha();
            picCodeInput.setText("");
            picCodeInput.requestFocus();
        }

        @Override
        public void onResponseFinish(int requestId) {
            super.onResponseFinish(requestId);
            LoadingDialogManager.getInstance().dismissForFragment(RechargeBindFragment.this, false);
        }
    };
}
