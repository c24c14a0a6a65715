/*
 * Shows a product's picture, name, price and spec and lets the user enter a phone number to be
 * told when the item is back in stock. Callers use one of the two start methods, which pack the
 * goods data into a bundle; initData reads it back, initViews fills the views, and initListeners
 * sends the init request that may prefill the phone. The confirm button stays disabled while the
 * phone field is empty. Submitting sends a second request, and onSuccess closes the page with
 * RESULT_OK once a body comes back. Both requests go to the same endpoint and are told apart by
 * request code and action string.
 */
package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.api.NoticeArrivalApi;
import com.calmebex.market.detail.bean.noticeArrivalorDecline.NetNoticeInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class ArrivalNoticeActivity
        extends FNBaseActivity
        implements TextWatcher, View.OnClickListener, ExNetIble {

    private static final String TAG = ArrivalNoticeActivity.class.getName();

    /**
     * These request codes come back in onInitNet, onSuccess and onError, so the two values must
     * stay distinct.
     */
    private static final int REQUEST_INIT = 1; // 请求到货通知初始页面数据
    private static final int REQUEST_SUBMIT = 2;  // 请求到货通知

    /**
     * Bundle keys shared by the start methods and initData; changing one side only would leave the
     * matching field unset.
     */
    private final static String KEY_GOODS_PIC = "goods_pic";
    private final static String KEY_GOODS_NAME = "goods_name";
    private final static String KEY_GOODS_PRICE = "goods_price";
    private final static String KEY_GOODS_SPEC = "goods_spec";
    private final static String KEY_GOODS_SEQ = "goods_seq";
    private final static String KEY_GOODS_URL = "goods_url";
    private final static String KEY_SM_PRICE = "smPrice";
    private final static String KEY_IT_TYPE = "itType";

    /**
     * These defaults survive only when the activity has no intent; getStringExtra returns null for
     * an absent key, so a missing extra leaves the field null rather than empty.
     */
    private String goodsPic = "", mName = "", mPrice = "", goodsSpec = "", goodsSeq = "", goodsUrl = "", smPrice = "";
    private int itType = 0;

    private ClearEditText phoneEdit;
    private TextView confirmButton; //确认按钮

    private BitmapUtils bitmapUtils;

    /**
     * Packs the goods data under the KEY_ constants and hands it to ActivityStack; this overload
     * passes no request code.
     */
    public static void start(Activity context, String goodsPic, String goodsName, String goodsPrice,
                             String goodsSpec, String goodsSeq, String goodsUrl, String smPrice, int itType) {
        Bundle data = new Bundle();
        data.putString(KEY_GOODS_PIC, goodsPic);
        data.putString(KEY_GOODS_NAME, goodsName);
        data.putString(KEY_GOODS_PRICE, goodsPrice);
        data.putString(KEY_GOODS_SPEC, goodsSpec);
        data.putString(KEY_GOODS_SEQ, goodsSeq);
        data.putString(KEY_GOODS_URL, goodsUrl);
        data.putString(KEY_SM_PRICE, smPrice);
        data.putInt(KEY_IT_TYPE, itType);
        ActivityStack.getInstance().startActivityWithBundle(context, ArrivalNoticeActivity.class, data);
    }
    /**
     * Same bundle as the other overload plus a request code, so the caller can be handed the
     * result this page sets: RESULT_OK after a successful submit or RESULT_CANCELED from the back
     * arrow.
     */
    public static void start(Activity context, String goodsPic, String goodsName, String goodsPrice,
                             String goodsSpec, String goodsSeq, String goodsUrl, String smPrice, int itType, int requestCode) {
        Bundle data = new Bundle();
        data.putString(KEY_GOODS_PIC, goodsPic);
        data.putString(KEY_GOODS_NAME, goodsName);
        data.putString(KEY_GOODS_PRICE, goodsPrice);
        data.putString(KEY_GOODS_SPEC, goodsSpec);
        data.putString(KEY_GOODS_SEQ, goodsSeq);
        data.putString(KEY_GOODS_URL, goodsUrl);
        data.putString(KEY_SM_PRICE, smPrice);
        data.putInt(KEY_IT_TYPE, itType);
        ActivityStack.getInstance().startActivityForResultWithBundle(context, ArrivalNoticeActivity.class, data, requestCode);
    }

    /**
     * Retry reloads the page through showDefaultContent; hide and show do nothing here, while the
     * requests use the progress dialog.
     */
    @Override
    public LoadingController.Callback getLoadingState() {

        return new LoadingController.Callback() {

            @Override
            public void onRetry() { //点击重试，重新加载页面

                showDefaultContent();
            }

            @Override
            public void hide() {
            }

            @Override
            public void show() {
            }
        };
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navBar) {
        super.setupNavigationBar(navBar);

        showNavigationBar();

        navBar.setTitle(com.calmebex.market.R.string.rtfn_arrival_notice_title);

        // Setting RESULT_CANCELED before back() gives a caller waiting for a result a definite
        // cancel when the user leaves without submitting.
        navBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                back();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.calmebex.market.R.layout.rtfn_activity_arrival_notice;
    }

    @Override
    protected void initData() { //加载数据前，初始化一些数据
        super.initData();

        setCallbacks(this, null, null); //网络访问回调到 this

        Intent intent = getIntent(); //接收启动时传入的数据
        if (intent != null) { //intent中 put(key,value) 类型

            goodsPic = intent.getStringExtra(KEY_GOODS_PIC);
            mName = intent.getStringExtra(KEY_GOODS_NAME);
            mPrice = intent.getStringExtra(KEY_GOODS_PRICE);
            goodsSpec = intent.getStringExtra(KEY_GOODS_SPEC);
            goodsSeq = intent.getStringExtra(KEY_GOODS_SEQ);
            goodsUrl = intent.getStringExtra(KEY_GOODS_URL);
            smPrice = intent.getStringExtra(KEY_SM_PRICE);
            // 0 is used when no itType extra was given, matching the field default.
            itType = intent.getIntExtra(KEY_IT_TYPE, 0);
        }
    }

    @Override
    protected void initViews() { //加载页面的初始数据

        super.initViews();

        // Created here and released in onDestroy.
        bitmapUtils = Utils.createBitmapUtils(activity, TAG);

        ImageView imgGoodsPic = (ImageView) findViewById(com.calmebex.market.R.id.img_goods_pic);
        // The picture is only loaded when a URL string was passed; otherwise the layout's own
        // image stays.
        if (!StringUtils2.getInstance().isEmpty(goodsPic)) {
            bitmapUtils.display(imgGoodsPic, goodsPic);
        }

        TextView tvGoodsName = (TextView) findViewById(com.calmebex.market.R.id.tv_goods_name);
        if (!StringUtils2.getInstance().isEmpty(mName)) {
            tvGoodsName.setText(mName);
        }

        TextView tvGoodsPrice = (TextView) findViewById(com.calmebex.market.R.id.tv_goods_price);
        // The price is prefixed with ￥ and split at the first dot: for mPrice "12.50" the string
        // is "￥12.50", indexOf(".") is 3, so "￥12" gets 16dp and ".50" gets 12dp. A price with no
        // dot gets no spans and keeps the view's own size.
        String priceStr = "￥" + mPrice;
        SpannableString spannableString = new SpannableString(priceStr);
        //把价格的点设置不同的style
        if (priceStr.contains(".")) {
            spannableString.setSpan(new AbsoluteSizeSpan(JsonConverter.getInstance().dip2px(activity, 16)), 0, priceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(JsonConverter.getInstance().dip2px(activity, 12)), priceStr.indexOf("."), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvGoodsPrice.setText(spannableString);

        TextView tvGoodsSpace = (TextView) findViewById(com.calmebex.market.R.id.tv_goods_spec);
        if (!StringUtils2.getInstance().isEmpty(goodsSpec)) {
            // The spec is put into a string resource and parsed as HTML, so markup in that
            // resource styles the text.
            tvGoodsSpace.setText(Html.fromHtml(String.format(getString(com.calmebex.market.R.string.rtfn_arrival_notice_spec), goodsSpec)));
        }

        TextView noticeTip = (TextView) findViewById(com.calmebex.market.R.id.notice_tip);
        noticeTip.setText(Html.fromHtml(getString(com.calmebex.market.R.string.rtfn_arrival_notice_tip)));

        phoneEdit = (ClearEditText) findViewById(com.calmebex.market.R.id.cet_cellphone);
        // The activity itself watches the field; afterTextChanged keeps the confirm button's state
        // in step with it.
        phoneEdit.addTextChangedListener(this);

        confirmButton = (TextView) findViewById(com.calmebex.market.R.id.tv_confirm);
        // Stays disabled until afterTextChanged sees at least one character, including a number
        // prefilled by the init request.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() { //初始化加载数据
        super.initListeners();

        // Dismissed in onSuccess or onError through dismissIfSameContext.
        ProgressDialogUtils.showLoading(activity);

        // The "init" action asks for the page's starting data, which may carry a phone to prefill.
        Map<String, String> reqParam = NoticeArrivalApi.getInstance().requestDefaultInfo("init");
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.noticeArrivalordecline,
                reqParam, REQUEST_INIT, true, NetNoticeInfo.class);
    }

    @Override
    public void onClick(View v) { //点击事件

        switch (v.getId()) {
            case com.calmebex.market.R.id.tv_confirm: //点击确定按钮，提交手机号以及商品信息

                // The trimmed text decides whether to submit and is also what gets sent.
                String phone = phoneEdit.getText().toString().trim();

                // Whitespace-only input passes the button's enable check but stops here, so no
                // request or tracking event is sent.
                if (phone.length() > 0) {
                    ProgressDialogUtils.showLoading(activity);

                    // The "arrival" action sends the phone together with the goods fields and
                    // itType read in initData.
                    Map<String, String> reqParam = NoticeArrivalApi.getInstance().requestArrivalNotice(phone, "arrival", goodsSeq, mName,
                            goodsUrl, smPrice, itType);
                    request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.noticeArrivalordecline,
                            reqParam, REQUEST_SUBMIT, true, NetNoticeInfo.class);

                    // Tracking is recorded as soon as the submit request is issued, before its
                    // outcome is known, with goodsSeq as the content value.
                    Track track = new Track(1);
                    track.setPage_col("6196").setPage_id("117").setTrack_type("2").setCol_pos_content(goodsSeq);
                    TrackUtils.onTrack(track);

                }
                break;
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) { //初始化网络封装参数，返回请求参数

        // Both codes get a fresh parameter map from ApiRequestManager; any other code yields null.
        Map<String, String> reqParams = null;
        switch (requestCode) {
            case REQUEST_INIT://请求到货通知初始页面数据
                reqParams = ApiRequestManager.getInstance().newParams();
                break;
            case REQUEST_SUBMIT://请求到货通知
                reqParams = ApiRequestManager.getInstance().newParams();
                break;
        }
        return reqParams;
    }

    @Override
    public void onSuccess(int requestCode, Object returnObject, boolean isCache, String tag) { //网络请求成功

        // Dismissed before the empty check so the dialog closes even when nothing usable came
        // back.
        ProgressDialogUtils.dismissIfSameContext(activity);

        if (StringUtils2.getInstance().isEmptyObject(returnObject))
            return;

        switch (requestCode) {

            case REQUEST_INIT: //请求到货通知数据

                if (returnObject instanceof NetNoticeInfo) {

                    NetNoticeInfo netNoticeInfo = (NetNoticeInfo) returnObject;

                    // When handleResponseError returns true the response counts as handled and the
                    // phone field is left alone.
                    if (handleResponseError(requestCode, netNoticeInfo)) //接口返回状态码
                        break;

                    if (netNoticeInfo.body != null) {
                        NetNoticeInfo body = netNoticeInfo.body;
                        if (body.phone != null) { //默认预填的手机号码
                            // Because this activity is the field's TextWatcher, setText triggers
                            // afterTextChanged and enables the confirm button for a non-empty
                            // number.
                            phoneEdit.setText(body.phone);
                        }
                    }
                }
                break;
            case REQUEST_SUBMIT: //请求到货通知
                if (returnObject instanceof NetNoticeInfo) {

                    NetNoticeInfo netNoticeInfo = (NetNoticeInfo) returnObject;

                    if (handleResponseError(requestCode, netNoticeInfo)) //接口返回状态码
                        break;

                    // Without a body the page stays open and no result is set, even though the
                    // request itself succeeded.
                    if (netNoticeInfo.body != null) {
                        NetNoticeInfo body = netNoticeInfo.body;

                        if (!StringUtils2.getInstance().isEmpty(body.successMessage))
                            ToastManager.getInstance().showShort(activity, body.successMessage); //提示消息

                        // RESULT_OK is set before back() so the caller receives it.
                        setResult(Activity.RESULT_OK);
                        back();//网络请求成功后，直接返回上一页
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int requestCode, int statusCode, String message, String tag) {
        // An error only closes the dialog and shows the message; the page and the typed phone
        // stay, so the user can submit again.
        ProgressDialogUtils.dismissIfSameContext(activity);
        if (!StringUtils2.getInstance().isEmpty(message))
            ToastManager.getInstance().showShort(activity, message); //提示消息
    }

    @Override
    protected void onDestroy() {
        // The bitmap loader is released before super.onDestroy and the reference dropped so it is
        // not used afterwards.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Counts the raw length, spaces included; the trimmed check in onClick is what decides
        // whether anything is sent.
        int phoneLength = phoneEdit.getText().toString().length(); //输入的手机号码位数

        if (phoneLength > 0)
            confirmButton.setEnabled(true); //可点击
        else
            confirmButton.setEnabled(false);
    }
}
