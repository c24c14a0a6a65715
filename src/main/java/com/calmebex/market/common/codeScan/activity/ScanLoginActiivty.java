/*
 * Confirms or rejects a login tied to a scanned QR code. initData reads the code and a page type
 * from the launching Intent. initViews uses that type to show either the login and cancel buttons
 * or the expired panel with a rescan button. onClick sends a RequestScanLoginInfo through
 * ScanLoginManager carrying the code and an operation type. Only the login request's reply reaches
 * LoginResultCallback, which closes the page, opens the home screen, or switches this same page
 * into the expired state.
 */
package com.calmebex.market.common.codeScan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.codeScan.api.ScanLoginManager;
import com.calmebex.market.common.codeScan.bean.NetScanLoginInfo;
import com.calmebex.market.common.codeScan.bean.RequestScanLoginInfo;
import com.calmebex.market.common.codeScan.bean.ScanLoginInfo;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

/**
 * 描述：扫二维码登录首页
 *
 */
public class ScanLoginActiivty extends CalmebexActivityWithCreate implements View.OnClickListener {
    /**
     * Used as the prefix of the error log written in onError.
     */
    public static final String TAG = ScanLoginActiivty.class.getName();

    public static final int TYPE_LOGIN = 0;// 具体登录页面
    public static final int TYPE_EXPIRED = 1;// 二维码失效，扫描则无效展示
    public static final String PAGE_TYPE = "PAGE_TYPE";
    /**
     * Intent extra key for the scanned code string that login and cancel requests send back.
     */
    public static final String QR_CODE_KEY = "QR_CODE";

    private LinearLayout loginLayout;
    private LinearLayout expireLayout;
    private TextView loginButton;
    private TextView cancelButton;
    private TextView rescanButton;
    /**
     * Defaults to TYPE_LOGIN, the same fallback initData uses when the PAGE_TYPE extra is absent.
     */
    private int pageType = TYPE_LOGIN;
    private String qrCode;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_scan_login;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // qrCode stays null when the launcher sets no extra; a login tap then sends nothing.
        qrCode = intent.getStringExtra(QR_CODE_KEY);
        pageType = intent.getIntExtra(PAGE_TYPE, TYPE_LOGIN);
    }

    @Override
    protected void initViews() {
        expireLayout = (LinearLayout) findViewById(R.id.layout_expire);
        loginLayout = (LinearLayout) findViewById(R.id.layout_login_btn);
        loginButton = (TextView) findViewById(R.id.btn_login);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        rescanButton = (TextView) findViewById(R.id.btn_rescan);
        loginButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rescanButton.setOnClickListener(this);
        // Only the two known types toggle visibility; any other value leaves the layout as it was
        // inflated.
        switch (pageType) {
            case TYPE_LOGIN:
                expireLayout.setVisibility(View.GONE);
                rescanButton.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_EXPIRED:
                expireLayout.setVisibility(View.VISIBLE);
                rescanButton.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void setupNavigationBar(FNNavigationBar fnNavigationBar) {
        super.setupNavigationBar(fnNavigationBar);
        showNavigationBar();
        setTitle(R.string.rtfn_scan_login_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The loading dialog shown here stays up until LoginResultCallback dismisses it on
                // success or error.
                if (!Utils.isEmpty(qrCode)) {
                    RequestScanLoginInfo requestData = new RequestScanLoginInfo();
                    requestData.qrCode = qrCode;
                    // Login sends operation type "1"; onSuccess checks the same value in the reply
                    // body to decide whether to open the home screen.
                    requestData.operationType = "1";
                    ProgressDialogUtils.showLoading(this);
                    ScanLoginManager.getInstance().createRequest(requestData, new LoginResultCallback());
                }
                break;
            case R.id.btn_cancel:
                // Cancel passes a null callback, so no reply is handled: the dialog is shown and
                // dismissed at once and the page closes without waiting.
                RequestScanLoginInfo requestData = new RequestScanLoginInfo();
                requestData.qrCode = qrCode;
                requestData.operationType = "2";
                ProgressDialogUtils.showLoading(this);
                ScanLoginManager.getInstance().createRequest(requestData, null);
                ProgressDialogUtils.fadeOut();
                finish();
                break;
            case R.id.btn_rescan:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result of the login request only; cancel requests never get here.
     */
    private class LoginResultCallback implements RequestCallback {
        @Override
        public void onSuccess(int requestCode, ApiResponse response, boolean isRefresh, String queryKeywords) {
            // The dialog is dismissed before any branch, so it never stays on screen after a
            // reply.
            ProgressDialogUtils.fadeOut();
            if (response.isOperationSuccessful()) {
                // A successful reply of any other type only dismisses the dialog and leaves the
                // page open.
                if (response instanceof NetScanLoginInfo) {
                    NetScanLoginInfo loginResult = (NetScanLoginInfo) response;
                    ScanLoginInfo info = loginResult.getBody();
                    // A body with type "1" shows the success toast, closes this page and opens
                    // MainActivity at FLAG_HOME; any other type just closes the page.
                    if ("1".equals(info.operationType)) {
                        ToastManager.getInstance().show(ScanLoginActiivty.this, R.string.rtfn_scan_login_toast_success);
                        finish();
                        Intent intent = new Intent(ScanLoginActiivty.this, MainActivity.class);
                        intent.putExtra("flag", MainActivity.FLAG_HOME);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
            } else {
                // Error code 4002 turns the open page into the same expired view TYPE_EXPIRED
                // gives at start, so the user can rescan without reopening; other errors toast the
                // server's errorDesc and keep the login buttons.
                if (response.errorCode == 4002) {
                    loginLayout.setVisibility(View.GONE);
                    expireLayout.setVisibility(View.VISIBLE);
                    rescanButton.setVisibility(View.VISIBLE);
                } else {
                    ToastManager.getInstance().showShort(ScanLoginActiivty.this, response.errorDesc);
                }
            }
        }

        @Override
        public void onError(int requestCode, int errorCode, String message, String queryKeywords) {
            // Request failures only log and dismiss the dialog; the buttons stay, so login can be
            // tapped again.
            LogManager.getInstance().e(TAG + " ====> 操作失败：message == " + message);
            ProgressDialogUtils.fadeOut();
        }
    }
}
