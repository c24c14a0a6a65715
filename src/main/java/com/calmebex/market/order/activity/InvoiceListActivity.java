/*
 * Lists the electronic invoices of one order and saves a chosen invoice as a PDF on external
 * storage. The order id comes in through the launch bundle in initData; initViews shows a loading
 * dialog and sends the list request, and its result returns through onSuccess or onError.
 * onSuccess checks the response with handleResponseError before building the adapter, whose row
 * clicks reach onClick. The downloadInfo field marks a download in flight: onClick refuses a
 * second one while it is set, the HTTP callback posts a message to mHandler, and handleResult or
 * showDownloadFailed clears it.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.DownloadManager;
import com.torsano.lib.core.app.FileUtils;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.order.adapter.InvoiceListAdapter;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.NetInvoiceInfo;
import com.calmebex.market.order.bean.NetInvoiceList;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电子发票列表页
 */
public class InvoiceListActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    public static final String TAG = InvoiceListActivity.class.getName();

    /**
     * Bundle key built from TAG, so start and initData read and write the same key.
     */
    public static final String EXTRA_ORDER_ID = TAG + "_order_id";                 // 订单id

    /**
     * Request tag given to request in init and matched in onInitNet, onSuccess and
     * handleResponseError.
     */
    private static final int REQUEST_INVOICE_LIST = 1;      // 电子发票列表

    /**
     * Values of Message.what that the download callback posts to mHandler and handleResult
     * dispatches on.
     */
    private static final int MSG_DOWNLOAD_SUCCESS = 1001;   // 下载成功
    private static final int MSG_DOWNLOAD_FAILED = 1002;    // 下载失败

    /**
     * 界面跳转方法
     * @param activity 跳出页，一般为父页
     * @param orderId  订单id
     */
    public static void start(Activity activity, String orderId) {
        // The order id travels in a Bundle to the new page, where initData reads it back under
        // EXTRA_ORDER_ID.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORDER_ID, orderId);
        ActivityStack.getInstance().startActivityWithBundle(activity, InvoiceListActivity.class, bundle);
    }

    // 传入参数
    private String orderId;         // 订单id

    // 业务类
    private InvoiceListAdapter invoiceAdapter;          // 列表适配器
    /**
     * Null means no download is running; set in downloadInvoice and read in handleResult for the
     * saved file path.
     */
    private DownloadManager.DownloadInfo downloadInfo; // 文件下载

    @Override
    public LoadingController.Callback getLoadingState() {
        // Retry reloads through showDefaultContent; show and hide do nothing, and loading is shown
        // with ProgressDialogUtils instead.
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }
        };
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_invoice_title_detail);
    }

    @Override
    protected int getLayoutId() {
        // 配置layout布局
        return R.layout.rtfn_activity_detail_invoice;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes this activity, which implements ExNetIble, to the base class; onInitNet,
        // onSuccess and onError below are that interface's methods.
        setCallbacks(this, null, null);

        // 加载页面needDate（传入参数）
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent or extra, orderId stays null and init builds its request
            // parameters from null.
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);       // 订单id
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // 上传埋点Track
        Track track = new Track(2);
        track.setEventID("44");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The loading dialog opened here is closed by fadeOut in onSuccess or onError, whichever
        // the request ends with.
        ProgressDialogUtils.showLoading(mActivity);
        init();
    }

    @Override
    protected void handleResult(int msgWhat, Message msg) {
        super.handleResult(msgWhat, msg);

        switch (msgWhat) {
            case MSG_DOWNLOAD_SUCCESS: {
                // saveFilePath now holds the path reported by the download's onSuccess, which may
                // differ from the one requested.
                File file = new File(downloadInfo.saveFilePath);
                if (file.exists()) {
                    ProgressDialogUtils.fadeOut();
                    // Clearing downloadInfo is what lets onClick accept the next download tap.
                    downloadInfo = null;

                    // 弹出dialog显示目录
                    String format = ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_invoice_warn_tip);
                    // The single format argument is the absolute path, so the dialog tells the
                    // user where the PDF was saved.
                    String tip = String.format(format, file.getAbsolutePath());
                    // Any exception while building or showing the dialog is printed and dropped,
                    // and the page keeps running.
                    try {
                        new MaterialDialog.Builder(mActivity)
                                          .content(tip)
                                          .positiveText(R.string.rtfn_invoice_warn_success)
                                          .positiveColorRes(R.color.rtfn_color_blue_009688)
                                          .negativeColorRes(R.color.rtfn_color_blue_009688)
                                          .callback(new MaterialDialog.ButtonCallback() {
                                              @Override
                                              public void onPositive(MaterialDialog dialog) {
                                                  dialog.dismiss();
                                              }
                                          }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A success message with no file on disk is treated as a failure, which also
                    // clears downloadInfo.
                    showDownloadFailed();
                }
                break;
            }
            case MSG_DOWNLOAD_FAILED: {
                showDownloadFailed();
                break;
            }
        }
    }

    // 提取信息内容属性
    @ViewInject(R.id.adi_tv_tip)
    private TextView tipText;
    @ViewInject(R.id.adi_lv_content)
    private ListView contentListView;
    @ViewInject(R.id.adi_rl_empty)
    private RelativeLayout emptyLayout;

    @Override
    public Map<String, String> onInitNet(int tag) {
        // Unknown tags return null; the invoice list request gets a fresh parameter map from
        // ApiRequestManager.
        Map<String, String> maps = null;
        switch (tag) {
            case REQUEST_INVOICE_LIST://电子发票列表
                HashMap<String, String> params = ApiRequestManager.getInstance().newParams();
                maps = params;
                break;
        }
        return maps;
    }

    @Override
    public void onSuccess(int tag, Object object, boolean showMSG, String requestUrl) {
        ProgressDialogUtils.fadeOut();
        // 处理各类Api接口
        if (!StringUtils2.getInstance().isNull(object)) {
            switch (tag) {
                case REQUEST_INVOICE_LIST:
                    if (object instanceof NetInvoiceList) {
                        NetInvoiceList netInvoice = (NetInvoiceList) object;
                        // handleResponseError returns true after showing its own error UI, so only
                        // responses with errorCode 0 reach the list.
                        if (!handleResponseError(tag, netInvoice)) {
                            // An empty body or list returns quietly: no list is shown and the
                            // empty layout is not made visible here.
                            if (netInvoice.body == null || StringUtils2.getInstance().isEmpty(netInvoice.body.invoiceList)) {
                                return;
                            } else {
                                showInvoiceList(netInvoice.body.invoiceList);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onError(int tag, int errorCode, String message, String dataError) {
        ProgressDialogUtils.fadeOut();
    }

    @Override
    public boolean handleResponseError(int tag, ApiResponse netResult) {
        // Every error path returns true and only errorCode 0 returns false. Code 1000 on the list
        // request shows the empty layout with the server's description as its text; any other code
        // shows that description as a toast.
        if (netResult == null || netResult.errorCode != 0) {
            if (netResult == null) {
                LogManager.getInstance().e("isError ====> 操作失败：net == null");
            } else {
                LogManager.getInstance().e("isError ====> 操作失败：status:{" + netResult.errorCode + "}/message:{" + netResult.errorDesc + "}");
                if (netResult.errorCode == 1000) {
                    switch (tag) {
                        case REQUEST_INVOICE_LIST:
                            emptyLayout.setVisibility(View.VISIBLE);
                            tipText.setText(netResult.errorDesc);
                            break;
                    }
                } else {
                    ToastManager.getInstance().showShort(mContext, netResult.errorDesc);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 下载
            case R.id.iil_tv_down:
                // The cast assumes the tapped view's tag holds the NetInvoiceInfo of its row.
                NetInvoiceInfo invoiceInfo = (NetInvoiceInfo) v.getTag();
                // A tap with no tag, or while downloadInfo is still set, shows the "downloading"
                // tip instead of starting a second download.
                if (invoiceInfo != null && downloadInfo == null) {
                    ProgressDialogUtils.showDialog(mActivity, false);
                    downloadInvoice(invoiceInfo.binvnr, invoiceInfo.inv_url);
                } else {
                    showTip(R.string.rtfn_invoice_tip_down_fail_of_downing);
                }
                break;
        }
    }

    // 加载初始化
    private void init() {
        // Parameters carry only the order id; the last argument gives the class the response is
        // parsed into.
        Map<String, String> params = OrderRequestApi.getInstance().buildOrderIdOnlyParams(orderId);
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.orderGetdzinvoicelist, params, REQUEST_INVOICE_LIST, true, NetInvoiceList.class);
    }

    // 显示发票内容
    private void showInvoiceList(List<NetInvoiceInfo> invoiceList) {
        if (!StringUtils2.getInstance().isEmpty(invoiceList)) {
            contentListView.setVisibility(View.VISIBLE);

            // 初始化列表
            invoiceAdapter = new InvoiceListAdapter(mActivity, invoiceList);
            invoiceAdapter.setItemClickListener(this);
            contentListView.setAdapter(invoiceAdapter);
        }
    }

    // 下载
    private void downloadInvoice(final String invoiceNum, String url) {
        // A missing number or URL fails before downloadInfo is created, so it stays null and later
        // taps are accepted.
        if (StringUtils2.getInstance().isEmpty(invoiceNum) || StringUtils2.getInstance().isEmpty(url)) {
            showDownloadFailed();
            return;
        }

        // The file is written to external storage, so an unmounted card or too little space fails
        // at once.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !FileUtils.getInstance().isSpaceAvailable()) {
            showDownloadFailed();
            return;
        }
        downloadInfo = new DownloadManager.DownloadInfo();
        downloadInfo.name = invoiceNum;
        downloadInfo.saveName = invoiceNum;
        downloadInfo.overwrite = true;
        downloadInfo.downloadUrl = url;
        downloadInfo.ext = ".pdf";
        // For invoice number "A1" the target is the directory returned for "Download_FN" plus
        // "/A1.pdf"; overwrite is set, so a repeat download replaces it.
        downloadInfo.saveFilePath = DownloadManager.getInstance().getExternalDownloadDir("Download_FN")
                + "/" + downloadInfo.saveName + downloadInfo.ext;
        // In xUtils the two true flags turn on resume and auto-rename, which is why onSuccess
        // takes the final path from the response.
        new HttpUtils().download(url, downloadInfo.saveFilePath,
                true, true, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        LogManager.getInstance().e(TAG + " ====> onInit current = " + current + " / total = " + total);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogManager.getInstance().e(TAG + " ====> onError message = " + msg);
                        // Results go to mHandler as messages, and handleResult does the dialog and
                        // toast work.
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponse) {
                        LogManager.getInstance().e(TAG + " ====> onSuccess fileName = " + fileResponse.result.getPath());
                        // Replaces the planned path with the one the download wrote, for
                        // handleResult's exists check and dialog.
                        downloadInfo.saveFilePath = fileResponse.result.getPath();
                        mHandler.sendEmptyMessage(MSG_DOWNLOAD_SUCCESS);
                    }
                });
    }

    // 显示提示内容
    private void showDownloadFailed() {
        ProgressDialogUtils.fadeOut();
        // Called for bad input, missing storage, HTTP failure and a missing file alike, so every
        // failure shows the same storage tip.
        showTip(R.string.rtfn_invoice_tip_down_fail_of_sd);
        // A failed download releases the in-flight marker; the tip shown for a tap during a
        // download keeps it.
        downloadInfo = null;
    }

    // 显示提示内容
    private void showTip(int id) {
        // Fades the dialog again because onClick calls showTip directly for a refused tap; a
        // second fadeOut after showDownloadFailed's is harmless.
        ProgressDialogUtils.fadeOut();
        ToastManager.getInstance().show(mContext, id);
    }
}
