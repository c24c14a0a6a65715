/*
 * Shows a list of coupons the user can claim, opened from one of three places: a store page, the
 * shopping cart or a product detail page. Each static start method records the source mode and
 * packs its extras. onCreate, initData, initViews and initListeners then branch on that mode to
 * read the extras, set the header, and either page the store's coupons from the server or show the
 * list passed in. Tapping a coupon stores the item and its position and sends a claim request once
 * the user is logged in. onSuccess dispatches request code 1 (store list) or 2 (claim) to update
 * the adapter. Closing goes through back(), which slides the page out downward.
 */
package com.calmebex.market.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.view.RecyclerItemDecoration;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.adapter.ReceiveCouponAdapter;
import com.calmebex.market.common.bean.NetGetCoupon;
import com.calmebex.market.common.bean.NetShopCoupon;
import com.calmebex.market.common.bean.ReceiveCouponItem;
import com.calmebex.market.common.request.MerchantRequests;
import com.calmebex.market.shopcart.bean.Coupon;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DisplayUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券领取页面.
 */
public class ReceiveCouponActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {
    /**
     * Source modes passed to the start methods. MODE_MALL and MODE_PRODUCT share their values with
     * the private constants below.
     */
    public static final int MODE_MERCHANT = 0;
    public static final int MODE_MALL = 1;
    public static final int MODE_PRODUCT = 2;

    /**
     * The class name prefixes every extra key below, so each key carries this class's name.
     */
    private static String TAG = ReceiveCouponActivity.class.getName();
    public static String EXTRA_MERCHANT_ID = TAG + "merchantId";
    public static String EXTRA_STORE_NAME = TAG + "storeName";
    public static String EXTRA_COUPON_LIST = TAG + "couponList";
    public static String EXTRA_IS_MALL = TAG + "is_mall";
    public static String EXTRA_IS_LOSE_EFFICACY = TAG + "is_lose_efficacy";
    public static String EXTRA_SM_SEQ = TAG + "sm_seq";
    public static String EXTRA_IS_MALL_MER = TAG + "is_mall_mer";
    public static String EXTRA_IS_FAST = TAG + "isFast";
    private static String EXTRA_SOURCE_MODE = TAG + "source_mode";
    /**
     * Equal to MODE_MALL (1) and MODE_PRODUCT (2). The switches in initData, initViews,
     * initListeners and elsewhere compare sourceMode against these, so either name selects the
     * same branch.
     */
    private static final int MODE_MALL_COUPON = 1;
    private static final int MODE_PRODUCT_COUPON = 2;
    /**
     * Request code for the login screen. onActivityResult acts only on a RESULT_OK that carries
     * this code.
     */
    private static final int REQUEST_CODE_LOGIN = 0xa1;
    /**
     * This is static. The start methods also carry it in the Intent, and onCreate restores it
     * from there.
     */
    private static int sourceMode;
    /**
     * One-based page of the store coupon list last requested. loadCoupons advances it and onError
     * rolls it back.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Page count from the last store list response. It is zero until the first response arrives,
     * so the loading checker asks for nothing more before then.
     */
    private int totalPage;
    /**
     * True while the latest store list request fetches a next page. The preloaded mall and product
     * lists are shown with its initial false value.
     */
    private boolean isLoadingMore = false;
    private FrameLayout loadingLayout;
    private ReceiveCouponAdapter adapter;
    /**
     * Last tapped coupon. receiveSelectedCoupon reads it, and handleReceiveResult updates the row
     * at clickedPosition.
     */
    private ReceiveCouponItem selectedItem;
    private int clickedPosition;
    private TextView titleText;
    private String merchant_id;
    private String storeName;
    private int is_mall;
    private String title;
    private int loseEfficacyType;
    private List<Coupon> couponList;
    private String smSeq;
    private List<com.calmebex.market.detail.bean.coupon.Coupon> detailCouponList;
    private boolean isMallMerchant = false;
    private boolean isFast = false;

    /**
     * 从店铺入口出发.
     */
    public static void startMerchant(Activity context, String merchantId, String storeName) {
        sourceMode = MODE_MERCHANT;
        Intent intent = new Intent(context, ReceiveCouponActivity.class);
        intent.putExtra(EXTRA_SOURCE_MODE, sourceMode);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        intent.putExtra(EXTRA_STORE_NAME, storeName);
        context.startActivity(intent);
    }

    /**
     * 从购物车入口出发.
     */
    public static void startMall(Activity context, String merchantId, String storeName, int isMall, int loseEfficacyType, ArrayList<Coupon> couponList, boolean isFast) {
        sourceMode = MODE_MALL;
        Intent intent = new Intent(context, ReceiveCouponActivity.class);
        intent.putExtra(EXTRA_SOURCE_MODE, sourceMode);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        intent.putExtra(EXTRA_STORE_NAME, storeName);
        intent.putExtra(EXTRA_IS_MALL, isMall);
        intent.putExtra(EXTRA_IS_LOSE_EFFICACY, loseEfficacyType);
        intent.putExtra(EXTRA_COUPON_LIST, couponList);
        intent.putExtra(EXTRA_IS_FAST, isFast);
        context.startActivity(intent);
    }

    /**
     * 从商品详情入口出发.
     */
    public static void startDetail(Activity context, ArrayList<com.calmebex.market.detail.bean.coupon.Coupon> couponList, String merchantId, String smSeq, boolean isMallMerchant, boolean isFast) {
        sourceMode = MODE_PRODUCT;
        Intent intent = new Intent(context, ReceiveCouponActivity.class);
        intent.putExtra(EXTRA_SOURCE_MODE, sourceMode);
        intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
        intent.putExtra(EXTRA_SM_SEQ, smSeq);
        intent.putExtra(EXTRA_COUPON_LIST, couponList);
        intent.putExtra(EXTRA_IS_MALL_MER, isMallMerchant);
        intent.putExtra(EXTRA_IS_FAST, isFast);
        // 175 is the request code returned to the caller. back() sets RESULT_OK for this mode
        // only, because only this entry starts the page for a result.
        context.startActivityForResult(intent, 175);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Falls back to the static value when the Intent lacks the extra.
        sourceMode = getIntent().getIntExtra(EXTRA_SOURCE_MODE, sourceMode);
        isFast = getIntent().getBooleanExtra(EXTRA_IS_FAST, false);
        // The theme has to be set before super.onCreate builds the views, so the fast variant is
        // chosen here rather than in initViews.
        if (isFast && (sourceMode == MODE_PRODUCT || sourceMode == MODE_MALL)) {
            setTheme(R.style.rtfn_TranslucentThemeWithGradientFast);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_receive_coupon;
    }


    @Override
    protected void initData() {
        // Passes this activity, which implements ExNetIble, as the callback whose onSuccess and
        // onError handle request codes 1 and 2.
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        switch (sourceMode) {
            case MODE_MERCHANT:
                merchant_id = intent.getStringExtra(EXTRA_MERCHANT_ID);
                storeName = intent.getStringExtra(EXTRA_STORE_NAME);
                break;
            case MODE_MALL_COUPON:
                is_mall = intent.getIntExtra(EXTRA_IS_MALL, 0);
                loseEfficacyType = intent.getIntExtra(EXTRA_IS_LOSE_EFFICACY, 0);
                title = intent.getStringExtra(EXTRA_STORE_NAME);
                merchant_id = intent.getStringExtra(EXTRA_MERCHANT_ID);
                // In mall mode, a store with is_mall 0 gets the merchant id -1.
                if (is_mall == 0) {
                    merchant_id = "-1";
                }
                // Unchecked cast. The extra must be the ArrayList<Coupon> that startMall put in.
                couponList = (List<Coupon>) intent.getSerializableExtra(EXTRA_COUPON_LIST);
                break;
            case MODE_PRODUCT_COUPON:
                merchant_id = intent.getStringExtra(EXTRA_MERCHANT_ID);
                smSeq = intent.getStringExtra(EXTRA_SM_SEQ);
                detailCouponList = (List<com.calmebex.market.detail.bean.coupon.Coupon>) intent.getSerializableExtra(EXTRA_COUPON_LIST);
                isMallMerchant = intent.getBooleanExtra(EXTRA_IS_MALL_MER, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        Utils.setStatusBarTransparent(this);
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fl_content);
        contentLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_coupon_title)).setText(R.string.rtfn_coupon_receive_title);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rl_shop_title);
        titleText = (TextView) findViewById(R.id.pkg_title_text);
        ImageView titleIcon = (ImageView) findViewById(R.id.pkg_title_img);
        titleLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_coupon);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new RecyclerItemDecoration(mContext, 10));
        adapter = new ReceiveCouponAdapter(mActivity);
        adapter.setClickListener(new CouponItemClickHandler());
        recyclerView.setAdapter(adapter);
        loadingLayout = (FrameLayout) findViewById(R.id.layout_loading);
        ((TextView) findViewById(R.id.tv_coupon_bottom_close)).setOnClickListener(this);
        // Only merchant mode pages from the server, so it alone installs a loading checker. The
        // other modes show a fixed list.
        switch (sourceMode) {
            case MODE_MERCHANT:
                adapter.setLoadingChecker(new ReceiveCouponAdapter.LoadingChecker() {
                    @Override
                    public boolean isLoading() {
                        // Example: with totalPage 3 and currentPage 1, the check requests page 2
                        // and reports loading. Once currentPage reaches 3, it returns false.
                        if (currentPage < totalPage) {
                            loadCoupons(true, merchant_id, storeName);
                            return true;
                        }
                        return false;
                    }
                });
                titleIcon.setImageResource(R.drawable.rtfn_icon_shoppingcart_shop_fill);
                titleText.setText(storeName);
                break;
            case MODE_MALL_COUPON:
                // loseEfficacyType 1 takes precedence over is_mall when the header icon is picked.
                if (loseEfficacyType == 1) {
                    titleIcon.setImageResource(R.drawable.rtfn_shopcart_icon_lose_efficacy);
                } else if (is_mall == 1) {
                    titleIcon.setImageResource(R.drawable.rtfn_icon_shoppingcart_shop_fill);
                } else {
                    titleIcon.setImageResource(R.drawable.rtfn_icon_shoppingcart_proprietary);
                }
                titleText.setText(title);
                break;
            case MODE_PRODUCT_COUPON:
                // The product entry has no store header, so the title row is hidden.
                titleLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        switch (sourceMode) {
            case MODE_MERCHANT:
                // Merchant mode fetches page 1 here. Mall and product modes convert the list they
                // were started with.
                loadCoupons(false, merchant_id, storeName);
                break;
            case MODE_MALL_COUPON:
                adapter.updateItems(isLoadingMore, DisplayUtils.toCouponItems(MODE_MALL_COUPON, couponList));
                break;
            case MODE_PRODUCT_COUPON:
                adapter.updateItems(isLoadingMore, DisplayUtils.toCouponItems(MODE_PRODUCT_COUPON, detailCouponList));
                break;
            default:
                break;
        }
    }

    /**
     * 拉取商店优惠券列表
     */
    private void loadCoupons(boolean isLoadingMore, String merchantId, String storeName) {
        // Stored in the field so onError and handleShopCoupons can tell a next-page fetch from the
        // first load.
        this.isLoadingMore = isLoadingMore;
        if (isLoadingMore) {
            // The page advances before the request is sent. onError rolls it back if the request
            // fails.
            currentPage++;
        }
        // The loading overlay stays up until onSuccess or onError hides it.
        showDialog();
        Map<String, String> params = MerchantRequests.getInstance().buildStoreSearchParams(
                merchantId, storeName, currentPage, pageSize);
        // Request code 1 marks a store coupon page, which onSuccess parses as NetShopCoupon.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.mallCoupons, params,
                1, true, NetShopCoupon.class);
    }

    /**
     * 发起领取优惠券请求.
     */
    private void receiveCoupon(String vaSeq, String status, String source, boolean isMall, String merchantId, String smSeq) {
        showDialog();
        Map<String, String> params = MerchantRequests.getInstance().buildMerchandiseParams(vaSeq, status, source, isMall, merchantId, smSeq);
        // Request code 2 marks a claim, whose NetGetCoupon body onSuccess hands to
        // handleReceiveResult.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.couponGet, params,
                2, true, NetGetCoupon.class);
    }

    /**
     * 按入口来源领取所选优惠券.
     */
    private void receiveSelectedCoupon() {
        // Requires selectedItem, which the click handler sets. Only mall mode sends isMall true.
        // Only product mode sends the merchant id and smSeq; the other modes pass null for both.
        switch (sourceMode) {
            case MODE_MERCHANT:
                receiveCoupon(selectedItem.vaSeq, selectedItem.status, selectedItem.source, false, null, null);
                break;
            case MODE_MALL_COUPON:
                receiveCoupon(selectedItem.vaSeq, selectedItem.status, selectedItem.source, true, null, null);
                break;
            case MODE_PRODUCT_COUPON:
                receiveCoupon(selectedItem.vaSeq, selectedItem.status, selectedItem.source, false, merchant_id, smSeq);
                break;

            default:
                break;
        }

    }

    @Override
    public void back() {
        // Pairs with startDetail's startActivityForResult. The other modes set no result.
        if (sourceMode == MODE_PRODUCT) {
            setResult(RESULT_OK);
        }
        super.back();
        // Runs after finishing, so the page leaves by sliding down and the page below gets no
        // enter animation.
        overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the first press of Back is handled, so holding the key does not call back()
        // repeatedly. Repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the content frame or the bottom close label closes the page through back().
            case R.id.fl_content:
            case R.id.tv_coupon_bottom_close:
                back();
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> onInitNet(int requestCode) {
        // No parameters come from here. loadCoupons and receiveCoupon pass their own maps to
        // request().
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object obj, boolean isCache, String url) {
        // The overlay is hidden first, even when obj is null.
        hideLoading();
        if (obj != null) {
            ApiResponse response = (ApiResponse) obj;
            // On a failed operation, the server's errorDesc is shown if it is non-empty, and the
            // adapter is left unchanged.
            if (response.isOperationSuccessful()) {
                switch (requestCode) {
                    case 1:
                        if (obj instanceof NetShopCoupon) {
                            handleShopCoupons((((NetShopCoupon) obj).getBody()));
                        }
                        break;
                    case 2:
                        if (obj instanceof NetGetCoupon) {
                            handleReceiveResult(((NetGetCoupon) obj).getBody());
                        }
                        break;
                }
            } else {
                if (!StringUtils2.getInstance().isEmpty(response.errorDesc)) {
                    ToastManager.getInstance().showShort(mContext, response.errorDesc);
                }
            }
        }

    }

    @Override
    public void onError(int requestCode, int errCode, String erroMsg, String url) {
        hideLoading();
        // Undoes the increment made by loadCoupons. Example: a request moves currentPage from 2 to
        // 3, a failure sets it back to 2, and the next load asks for page 3 again.
        if (requestCode == 1 && isLoadingMore) {
            currentPage--;
        }
        if (!StringUtils2.getInstance().isEmpty(erroMsg)) {
            ToastManager.getInstance().showShort(mContext, erroMsg);
        }
    }

    private void handleReceiveResult(NetGetCoupon body) {
        String msg = "";
        switch (sourceMode) {
            case MODE_MERCHANT:
            case MODE_MALL_COUPON:
            case MODE_PRODUCT_COUPON:
                // Code 7 opens the phone-binding dialog instead of a tip. Any other code shows the
                // server's tips text, if there is any.
                if (body.getCode() == 7) {
                    onNeedBindPhone();
                } else {
                    msg = body.getTips();
                }
                break;
            default:
                break;
        }

        if (!StringUtils2.getInstance().isEmpty(msg)) {
            ToastManager.getInstance().showShort(mContext, msg);
        }
        // Code 0 writes the returned status into the tapped row and redraws the list.
        if (body.getCode() == 0 && adapter != null) {
            adapter.putStatus(clickedPosition, body.getStatus());
            adapter.notifyDataSetChanged();
        }
    }

    private void handleShopCoupons(NetShopCoupon body) {
        // Stored for the loading checker. The header title is replaced by the store name the
        // server returns.
        totalPage = body.getTotalPage();
        titleText.setText(body.getStoreName());
        adapter.updateItems(isLoadingMore, DisplayUtils.toCouponItems(MODE_MERCHANT, body.getCouponList()));
    }

    private void showDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Static so it can be called with any context. The cast means that context must be an
     * Activity, and the dialog is skipped while that Activity is finishing.
     */
    public static void showBindPhoneDialog(final Context context) {
        if (!((Activity) context).isFinishing()) {
            new MaterialDialog.Builder(context)
                    .theme(Theme.LIGHT)
                    .content(context.getResources().getString(R.string.rtfn_coupon_bind_phone_msg))
                    .positiveText(context.getResources().getString(R.string.rtfn_coupon_bind_phone_msg_bind))
                    .negativeText(context.getResources().getString(R.string.rtfn_coupon_bind_phone_msg_out))
                    .positiveColorRes(R.color.rtfn_color_blue_009688)
                    .negativeColorRes(R.color.rtfn_color_blue_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Nothing happens unless the user is logged in. The password check
                            // then picks the screen: BindPhoneNewActivity when a password exists,
                            // BindPhoneActivity when not, each opened with typePhoneBind 0.
                            if (Utils.checkLoginOrRedirect(context)) {
                                Utils.checkPasswordSet(context, new Utils.PasswordCheckCallback() {
                                    @Override
                                    public void onBegin() {

                                    }

                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFail() {

                                    }

                                    @Override
                                    public void onHasPassword() {
                                        Intent intent = new Intent(context, BindPhoneNewActivity.class);
                                        intent.putExtra("typePhoneBind", 0);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onNoPassword() {
                                        Intent intent = new Intent(context, BindPhoneActivity.class);
                                        intent.putExtra("typePhoneBind", 0);
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        }
                    })
                    .show();
        }
    }

    private void onNeedBindPhone() {
        showBindPhoneDialog(mActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only product mode claims automatically after a successful login, and only if the account
        // now reports logged in. The other modes wait for another tap.
        if (resultCode == FNBaseActivity.RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
            if (sourceMode == ReceiveCouponActivity.MODE_PRODUCT_COUPON && FNApplication.getInstance().getAccountInfo().isLogin()) {
                receiveSelectedCoupon();
            }
        }
    }


    private class CouponItemClickHandler implements ReceiveCouponAdapter.OnCouponClickListener {

        @Override
        public void onCouponClick(ReceiveCouponItem item, int position) {
            // Only product-mode taps are tracked. The fast and normal variants send different page
            // and column ids, and the normal one picks its page id from isMallMerchant.
            if (sourceMode == ReceiveCouponActivity.MODE_PRODUCT_COUPON) {
                if (isFast) {
                    Track track = new Track(1);
                    Map<String, String> hit = new HashMap<>();
                    hit.put("kuaipei_flag", "1");
                    track.setTrack_type("2").setPage_id("140").setPage_col("KP0026").setRemarks(hit).setCol_pos_content(smSeq);
                    TrackUtils.onTrack(track);
                } else {
                    Track track = new Track(1);
                    track.setPage_col("3079").setTrack_type("2").setCol_pos_content(smSeq);
                    if (isMallMerchant) {
                        track.setPage_id("66");
                    } else {
                        track.setPage_id("9");
                    }

                    TrackUtils.onTrack(track);
                }
            }
            // Saved before the login check so onActivityResult can resume the claim after login.
            selectedItem = item;
            clickedPosition = position;
            if (FNApplication.getInstance().getAccountInfo().isLogin()) {
                receiveSelectedCoupon();
            } else {
                // Mall mode uses the login screen with a message. The other modes start
                // LoginActivity through the activity stack. Both use REQUEST_CODE_LOGIN.
                if (sourceMode == ReceiveCouponActivity.MODE_MALL_COUPON) {
                    LoginActivity.startForResultWithMessage(ReceiveCouponActivity.this, REQUEST_CODE_LOGIN);
                } else {
                    ActivityStack.getInstance().startActivityForResult(ReceiveCouponActivity.this, LoginActivity.class, REQUEST_CODE_LOGIN);
                }

            }
        }
    }
}
