/*
 * Opens the invoice plugin for one order. launch puts the order id into the extras, and initData
 * reads it back and registers this activity for network callbacks. initListeners shows loading and
 * either requests the invoice list, if the plugin manager reports ready, or toasts a download
 * failure and closes. On success the response is passed as a string to the plugin's openInvoice
 * with the order id and this screen closes. Any error also closes it.
 */
package com.calmebex.market.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.torsano.lib.core.utils.ActivityUtil;
import com.torsano.lib.core.utils.LogUtil;
import com.torsano.lib.core.utils.ToastUtil;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.plugin.PluginManager;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.Map;

/**
 * 发票列表 Activity
 */
public class PluginInvoiceListActivity extends FNBaseActivity implements ExNetIble {

  public static final String TAG = PluginInvoiceListActivity.class.getName();
  /**
   * The key is prefixed with the class name so it does not collide with other extras.
   */
  public static final String EXTRA_ORDER_ID = TAG + "_order_id";
  private final static int REQUEST_INVOICE_LIST = 0x1;
  private String orderId;

  /**
   * 启动此发票 activity
   *
   * @param activity 启动 activity 的对象
   * @param orderId 订单号
   */
  public static void launch(Activity activity, String orderId) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_ORDER_ID, orderId);
    ActivityUtil.getInstance().start(activity, PluginInvoiceListActivity.class, bundle);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_weixin;
  }

  @Override protected void initData() {
    super.initData();
    // Registers this activity's onInitNet, onSuccess and onError for requests before initListeners
    // issues one.
    setCallbacks(this, null, null);
    Intent intent = getIntent();
    if (intent != null) {
      orderId = intent.getStringExtra(EXTRA_ORDER_ID);
    }
  }

  @Override protected void initViews() {
    super.initViews();
  }

  @Override protected void initListeners() {
    super.initListeners();

    //显示loading
    ProgressDialogUtils.showLoading(mActivity);

    //检查是否可以直接进入发票plugin
    if (PluginManager.getInstance().isReady()) {
      init();
    } else {
      finishWithDownloadError();
    }
  }

  @Override protected void handleResult(int what, Message msg) {
    super.handleResult(what, msg);
  }

  /**
   * Only REQUEST_INVOICE_LIST gets base params; any other tag gets null.
   */
  @Override public Map<String, String> onInitNet(int tag) {
    Map<String, String> params = null;
    switch (tag) {
      case REQUEST_INVOICE_LIST: //查询电子发票列表
        params = AccountApi.getInstance().buildBaseParams();
        break;
    }
    return params;
  }

  @Override public void onSuccess(int tag, Object message, boolean isNetData, String msg) {
    ProgressDialogUtils.dismiss();
    switch (tag) {
      case REQUEST_INVOICE_LIST:
        // message is used as a string and passed to the plugin unchanged.
        PluginManager.getInstance().openInvoice(mActivity, orderId, message.toString());
        finish();
        break;
    }
  }

  @Override public void onError(int tag, int statusCode, String message, String reUrl) {
    ProgressDialogUtils.dismiss();
    // Only status code -2 gets the net_error toast, but every error is logged and closes the
    // screen.
    if (statusCode == -2) {
      ToastUtil.getInstance().show(mContext, R.string.net_error);
    }
    LogUtil.getInstance().e("Exception " + TAG + "=e{" + statusCode + "}/message{" + message + "}/what{" + tag + "}");
    finish();
  }

  private void init() {
    ProgressDialogUtils.showLoading(mActivity); //显示loading
    // The parameters for the list request are built from the order id, which is null if the extra
    // was missing.
    Map<String, String> params = OrderRequestApi.getInstance().buildOgSeqParams(this.orderId);
    //添加查询发票列表
    request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderGetdzinvoicelist, params,
        REQUEST_INVOICE_LIST, true, null);
  }

  private void finishWithDownloadError() {
    ProgressDialogUtils.dismiss();
    ToastUtil.getInstance().show(mContext, R.string.invoice_tip_down_fail);
    finish();
  }
}
