/*
 * Screen where the user asks to be told when a product's price falls to a target they choose. The
 * starting intent supplies the image, name, current price, seq, share url, spec text and type.
 * initViews fills the views from those values, and initListeners shows the price and sends an init
 * request whose reply can prefill the phone field. The submit click checks the target price and
 * phone, then sends a decline request. Both requests return through onSuccess, told apart by
 * REQUEST_INIT or REQUEST_SUBMIT. Two text watchers keep the target price in range and switch the
 * button background.
 */
package com.calmebex.market.detail.activity;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.bean.noticeArrivalorDecline.NetNoticeInfo;
import com.calmebex.market.detail.api.NoticeArrivalApi;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;

public class PriceNoticeActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    /**
     * Flags given to request() and switched on in onInitNet and onSuccess to tell the initial load
     * from the submit.
     */
    private static final int REQUEST_INIT = 1;
    private static final int REQUEST_SUBMIT = 2;
    /**
     * Extra keys read in initData; all are read as strings except EXTRA_IT_TYPE, an int that
     * defaults to 1 when the extra is absent.
     */
    public static final String EXTRA_GOODS_IMAGE = "goods_image";
    public static final String EXTRA_GOODS_PRICE = "goods_price";
    public static final String EXTRA_GOODS_NAME = "goods_name";
    public static final String EXTRA_SM_SEQ = "sm_seq";
    public static final String EXTRA_SHARE_URL = "share_url";
    public static final String EXTRA_COLOR_SIZE = "color_size";
    public static final String EXTRA_IT_TYPE = "itType";
    /**
     * Passed to Utils.createBitmapUtils as the tag for this screen's image loader.
     */
    private static final String TAG = PriceNoticeActivity.class.getName();

    private BitmapUtils bitmapUtils;
    private TextView goodsNameView;  //商品名称
    private TextView goodsPriceView;  //商品价格
    private TextView ruleView; //规格描述

    private EditText prePriceEdit;  //预期价格
    private TextView mTip;
    private ClearEditText phoneEdit;  //电话号码
    private TextView commitView;//确认按钮
    private ImageView goodsPicView;  //商品图片
    private String goodsImage;//商品图片链接
    private String goodsName;//商品名称
    private String goodsPrice;//当前价格
    private String smSeq; //商品seq
    private String shareUrl; //分享url
    private String colorSize; //规格描述
    private int itType;

    @Override
    public LoadingController.Callback getLoadingState() {
        // A retry from the loading controller only calls showDefaultContent; show and hide do
        // nothing here.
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
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        bar.setTitle(R.string.rtfn_price_notice_title);
        bar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_CANCELED is set before back() so the caller sees a cancel when the back
                // arrow is used.
                setResult(RESULT_CANCELED);
                back();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_price_notice;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);

        Intent intent = getIntent();
        // With no intent, every string field stays null and itType stays 0 from the field default,
        // not the extra's default of 1.
        if (intent != null) {
            goodsImage = intent.getStringExtra(EXTRA_GOODS_IMAGE);
            goodsName = intent.getStringExtra(EXTRA_GOODS_NAME);
            goodsPrice = intent.getStringExtra(EXTRA_GOODS_PRICE);
            smSeq = intent.getStringExtra(EXTRA_SM_SEQ);
            shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
            colorSize = intent.getStringExtra(EXTRA_COLOR_SIZE);
            itType = intent.getIntExtra(EXTRA_IT_TYPE, 1);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        bitmapUtils = Utils.createBitmapUtils(mActivity,TAG);
        goodsPicView = (ImageView) findViewById(R.id.img_goods_pic);
        // The image, name and spec are only set when non-empty, so the layout's own content stays
        // otherwise.
        if (!StringUtils2.getInstance().isEmpty(goodsImage)) {
            bitmapUtils.display(goodsPicView, goodsImage);
        }
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        if (!StringUtils2.getInstance().isEmpty(goodsName)) {
            goodsNameView.setText(goodsName);
        }
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        ruleView = (TextView) findViewById(R.id.tv_goods_rule);
        if (!StringUtils2.getInstance().isEmpty(colorSize)) {
            ruleView.setText(Html.fromHtml(String.format(getString(R.string.rtfn_arrival_notice_spec), colorSize)));
        }
        prePriceEdit = (EditText) findViewById(R.id.et_pre_price);
        // The watcher is attached before setText, so the starting price also passes through it;
        // for example "99.999" becomes "99.99".
        prePriceEdit.addTextChangedListener(prePriceWatcher);
        prePriceEdit.setText(goodsPrice);
        mTip = (TextView) findViewById(R.id.notice_tip);
        mTip.setText(Html.fromHtml(getString(R.string.rtfn_price_notice_tip)));
        phoneEdit = (ClearEditText) findViewById(R.id.cet_cellphone);
        // Numeric keyboard only; the format itself is checked with Utils.isPhoneNumber on submit.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.addTextChangedListener(phoneWatcher);
        commitView = (TextView) findViewById(R.id.tv_commit);
        // The button starts with the inactive background and phoneWatcher swaps it. The click
        // listener is set either way, so onClick still runs when the field is empty.
        commitView.setBackgroundResource(R.drawable.rtfn_feedback_commit_not);
        commitView.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setPriceText(goodsPriceView, goodsPrice);
        // The loading dialog is closed in onSuccess or onError when the init request returns.
        ProgressDialogUtils.showLoading(mActivity);
        Map<String, String> map = NoticeArrivalApi.getInstance().requestDefaultInfo("init");
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.noticeArrivalordecline, map, REQUEST_INIT, true, NetNoticeInfo.class);
    }

    /**
     * Shows price prefixed with ￥. With a decimal point, the whole part from index 1 to the dot is
     * drawn at 16sp and the dot plus decimals at 12sp; the symbol gets no size span. For "12.50",
     * "￥12.50" gets 16sp on indices 1–3 ("12") and 12sp on 3–6 (".50"). A null or empty price
     * leaves the view unchanged.
     */
    private void setPriceText(TextView textview, String price) {
        if (!StringUtils.isEmpty(price)) {
            String priceStr = "￥" + price;
            if (!price.contains(".")) {
                textview.setText(priceStr);
            } else {
                SpannableString span = new SpannableString(priceStr);
                span.setSpan(new AbsoluteSizeSpan(Utils.sp2px(textview.getContext(), 16)), 1, priceStr.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(Utils.sp2px(textview.getContext(), 12)), priceStr.indexOf("."), priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textview.setText(span);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                String prePrice = prePriceEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                Double cPrice = Utils.parseDoubleSafe(goodsPrice);
                Double pPrice = Utils.parseDoubleSafe(prePrice);
                // The three checks below are written so at most one toast shows: empty price, then
                // empty phone with a price, then a malformed phone with both filled.
                if (prePriceEdit.length() == 0) {
                    ToastUtils.showShortToast(mContext.getResources().getString(R.string.rtfn_price_notice_price_empty));
                }
                if (phone.length() == 0 && prePriceEdit.length() != 0) {
                    ToastUtils.showShortToast(mContext.getResources().getString(R.string.rtfn_price_notice_number_empty));
                }
                if (!Utils.isPhoneNumber(phone) && phone.length() != 0 && prePriceEdit.length() != 0) {
                    ToastUtils.showShortToast(mContext.getResources().getString(R.string.rtfn_price_notice_number_format_error));
                }
                // Sends only when the target is above zero and not above the current price, and
                // the phone is valid. For example, current "100" with target "80" is sent, while
                // target "0" sends nothing and shows no toast.
                if(( pPrice<= cPrice && pPrice > 0) && Utils.isPhoneNumber(phone)) {
                    ProgressDialogUtils.showLoading(mActivity);
                    Map<String, String> map = NoticeArrivalApi.getInstance().requestPriceDeclineNotice(phone, "decline", prePrice, smSeq, goodsName, shareUrl, goodsPrice, itType);
                    request(FNConstants.ApiConfig.getInstance().wirelessAPI.noticeArrivalordecline, map, REQUEST_SUBMIT, true, NetNoticeInfo.class);
                    // The tracking event holds the desired price and sms_status "1", with smSeq as
                    // content. It fires right after the request is queued, without waiting for the
                    // reply.
                    ArrayMap<String, String> map1 = new ArrayMap<>();
                    map1.put("desired_price",prePrice);
                    map1.put("sms_status","1");
                    Track track = new Track(1);
                    track.setPage_id("95").setPage_col("3042").setTrack_type("2").setCol_pos_content(smSeq).setRemarks(map1);
                    TrackUtils.onTrack(track);
                }
                break;
        }
    }

    /**
     * Reformats the target price as it is typed. Each setText here runs this watcher again on the
     * new text.
     */
    TextWatcher prePriceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence.toString().contains(".")) {
                // Keeps at most two decimals: "12.345" has its dot at index 2 and 6-1-2 = 3 > 2,
                // so it is cut to subSequence(0, 5) = "12.34" and the cursor moves to the end.
                if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                    charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                    prePriceEdit.setText(charSequence);
                    prePriceEdit.setSelection(charSequence.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the dot.
            if (charSequence.toString().trim().equals(".")) {
                charSequence = "0" + charSequence;
                prePriceEdit.setText(charSequence);
                prePriceEdit.setSelection(2);
            }

            // A leading zero not followed by a dot collapses to "0", so "05" becomes "0" while
            // "0.5" is kept.
            if (charSequence.toString().startsWith("0")
                    && charSequence.toString().trim().length() > 1) {
                if (!charSequence.toString().substring(1, 2).equals(".")) {
                    prePriceEdit.setText(charSequence.subSequence(0, 1));
                    prePriceEdit.setSelection(1);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A target above the current price, or below zero, is replaced by the current price
            // through String.valueOf(double). With current "99", typing "150" gives "99.0".
            Double cPrice = Utils.parseDoubleSafe(goodsPrice);
            Double pPrice = Utils.parseDoubleSafe(editable.toString());
            if (pPrice > cPrice || pPrice < 0) {
                String eProce = String.valueOf(cPrice);
                prePriceEdit.setText(eProce);
            }
        }
    };


    /**
     * Only afterTextChanged acts; it uses the active button background whenever the phone field
     * holds any text.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (phoneEdit.getText().toString().length() > 0) {
                commitView.setBackgroundResource(R.drawable.rtfn_feedback_commit);
            } else {
                commitView.setBackgroundResource(R.drawable.rtfn_feedback_commit_not);
            }
        }

    };

    @Override
    public Map<String, String> onInitNet(int netFlag) {
        HashMap<String, String> map = null;
        // Both known flags get a fresh parameter map from ApiRequestManager.newParams; any other
        // flag gets null.
        switch (netFlag) {
            case REQUEST_INIT:
            case REQUEST_SUBMIT:
                map = ApiRequestManager.getInstance().newParams();
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(int netFlag, Object netObj, boolean flag, String order) {
        // The dialog is dismissed first, so it also closes when netObj is null and the method
        // returns early.
        ProgressDialogUtils.dismissIfSameContext(mActivity);
        if (StringUtils2.getInstance().isNull(netObj)) {
            return;
        }
        switch (netFlag) {
            case REQUEST_INIT:
                if (netObj instanceof NetNoticeInfo) {
                    NetNoticeInfo netNoticeInfo = (NetNoticeInfo) netObj;
                    // The phone is prefilled only when handleResponseError returns false and the
                    // body carries a phone.
                    if (!handleResponseError(netFlag, netNoticeInfo)) {
                        if (netNoticeInfo.body != null && netNoticeInfo.body.phone != null) {
                            phoneEdit.setText(netNoticeInfo.body.phone);
                        }
                    }
                }
                break;

            case REQUEST_SUBMIT:
                if (netObj instanceof NetNoticeInfo) {
                    NetNoticeInfo netNoticeInfo = (NetNoticeInfo) netObj;
                    if (!handleResponseError(netFlag, netNoticeInfo)) {
                        // RESULT_OK and finish happen only with a non-null body; a null body
                        // leaves the screen open with no message.
                        if (netNoticeInfo.body != null) {
                            // The success message is optional; without it the screen still closes
                            // with RESULT_OK.
                            if (!StringUtils2.getInstance().isEmpty(netNoticeInfo.body.successMessage)) {
                                ToastUtils.showShortToast(netNoticeInfo.body.successMessage);
                            }
                            setResult(RESULT_OK);
                            mActivity.finish();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onError(int netFlag, int order, String errorMsg, String errorCode) {
        // Any failed request only closes the dialog here, using dismiss() rather than the context
        // check used in onSuccess.
        ProgressDialogUtils.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The image loader is released and cleared before super.onDestroy.
        Utils.releaseBitmapUtils(bitmapUtils);
        bitmapUtils = null;
        super.onDestroy();
    }
}
