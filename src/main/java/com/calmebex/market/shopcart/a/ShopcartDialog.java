/*
 * Runs an add-to-cart flow inside a non-cancelable dialog fragment built by create or its
 * wrappers. onCreate resolves the product and asks ShopcartUtils for a mode. Depending on it, the
 * item is added directly, or login, product detail or specification selection is opened, or
 * details are first loaded through MerDetailModel. Results come back through update, which
 * observes both models, and through onActivityResult for the screens started. Each path ends in
 * dismissSafely, and listener receives onSuccess, onError, onProgress or onStart. setMerchandise,
 * setFast, setCacheKey and setFromType must run before onCreate, which reads those fields.
 */
package com.calmebex.market.shopcart.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.model.MerDetailModel;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.shopcart.ShopcartUtils;
import com.calmebex.market.shopcart.callback.CartCallback;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 加入购物车的弹出框
 */
public class ShopcartDialog<T extends CartCallback> extends BaseFragment implements Observer {

    /**
     * Mode from ShopcartUtils.resolveMode that adds the item straight away.
     */
    private static final int DEFAULT_MODE = 3;

    public static final String FROM_TYPE_KEY = "fromType";

    public static final int SOURCE_TYPE_13 = 13;
    public static final int SOURCE_TYPE_14 = 14;
    public static final int SOURCE_TYPE_15 = 15;
    public static final int SOURCE_TYPE_16 = 16;
    public static final int SOURCE_TYPE_20 = 20;
    public static final int SOURCE_TYPE_17 = 17;
    public static final int SOURCE_TYPE_18 = 18;
    public static final int SOURCE_TYPE_19 = 19;
    public static final int SOURCE_TYPE_21 = 21;

    /**
     * Further mode values compared in onCreate's switch: FLAG_2 opens login and FLAG_4 loads
     * details first.
     */
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;

    public static final int SOURCE_TYPE_1 = 1;
    public static final int SOURCE_TYPE_2 = 2;
    public static final int SOURCE_TYPE_3 = 3;
    public static final int SOURCE_TYPE_4 = 4;
    public static final int SOURCE_TYPE_5 = 5;
    public static final int SOURCE_TYPE_6 = 6;
    public static final int SOURCE_TYPE_7 = 7;
    public static final int SOURCE_TYPE_8 = 8;
    public static final int SOURCE_TYPE_9 = 9;
    public static final int SOURCE_TYPE_10 = 10;
    public static final int SOURCE_TYPE_11 = 11;
    public static final int SOURCE_TYPE_12 = 12;

    /**
     * Defaults to 1, but create always overwrites it with the requested type.
     */
    private int sourceType = 1;
    private String sm_seqMain = "";// 商品id号
    private String campaign_seq = "";
    /**
     * Cleared in onDestroyView so that dismissSafely does nothing once the view is gone.
     */
    private boolean canDismiss = true;
    private boolean fromScoreCenter = false;
    private boolean isHuaBeiFree = false;
    private boolean isFast = false;


    /**
     * Every listener call below is behind a null check, so the dialog also works when shown
     * without a listener.
     */
    protected T listener;

    /**
     * One model per dialog. onCreate registers this dialog as its observer and onDestroyView
     * removes it.
     */
    ShopcartModel shopcartModel = new ShopcartModel();
    MerDetailModel merDetailModel;
    /**
     * A non-empty value suppresses the error toast once in update's detail branch; it is then
     * cleared.
     */
    String pendingMsg = null;

    private Merchandise merchandise;

    public Merchandise getMerchandise() {
        return merchandise;
    }

    /**
     * Also replaces campaign_seq with the merchandise's own, overriding the campaign passed to
     * create. merchandise must be non-null.
     */
    public void setMerchandise(Merchandise merchandise) {
        this.merchandise = merchandise;
        this.campaign_seq = merchandise.getCampaign_seq();
    }

    public static ShopcartDialog newInstance(int sourceType, String sm_seqMan) {
        return create(sourceType, sm_seqMan, "");
    }

    public static ShopcartDialog newInstanceWithOptions(int sourceType, String sm_seqMan, String campaign_seq,
                                                        boolean fromScoreCenter, boolean isHuaBeiFree) {
        ShopcartDialog cartDialog = create(sourceType, sm_seqMan, campaign_seq);
        if (cartDialog == null) {
            return null;
        }
        cartDialog.fromScoreCenter = fromScoreCenter;
        cartDialog.isHuaBeiFree = isHuaBeiFree;
        return cartDialog;
    }

    /**
     * Returns a dialog only for source types 1 to 21 and null for any other value.
     * newInstanceWithOptions checks for null; callers of newInstance and create must do so
     * themselves.
     */
    public static ShopcartDialog create(int sourceType, String sm_seqMan, String campaign_seq) {
        ShopcartDialog dialog = null;
        switch (sourceType) {
            case SOURCE_TYPE_1:
            case SOURCE_TYPE_2:
            case SOURCE_TYPE_3:
            case SOURCE_TYPE_4:
            case SOURCE_TYPE_5:
            case SOURCE_TYPE_6:
            case SOURCE_TYPE_7:
            case SOURCE_TYPE_8:
            case SOURCE_TYPE_9:
            case SOURCE_TYPE_10:
            case SOURCE_TYPE_11:
            case SOURCE_TYPE_12:
            case SOURCE_TYPE_13:
            case SOURCE_TYPE_14:
            case SOURCE_TYPE_15:
            case SOURCE_TYPE_16:
            case SOURCE_TYPE_17:
            case SOURCE_TYPE_18:
            case SOURCE_TYPE_19:
            case SOURCE_TYPE_20:
            case SOURCE_TYPE_21:
                dialog = new ShopcartDialog();
                dialog.sourceType = sourceType;
                dialog.sm_seqMain = sm_seqMan;
                dialog.campaign_seq = campaign_seq;
                break;
        }
        return dialog;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    private String fromType;


    /**
     * @param fm FragmentManager
     * @param l  回调方法
     */
    public void showWithListener(FragmentManager fm, T l) {
        // The listener is stored even when fm is null or destroyed, in which case nothing is
        // shown.
        this.listener = l;
        if (fm != null && !fm.isDestroyed()) {
            show(fm, "NotUsed");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(true);
        // isFast must already be set here; a setFast call after onCreate does not reach
        // shopcartModel.
        shopcartModel.setFast(isFast);
        shopcartModel.addObserver(this);
        Object item = null;
        // Types 10, 12 and 16 to 20 use the product passed to setMerchandise. Every other type
        // resolves it from sm_seqMain and cacheKey, and drops any merchandise set earlier.
        switch (sourceType) {
            case SOURCE_TYPE_16:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_17:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_18:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_19:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_20:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_12:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_10:
                item = getMerchandise();
                break;
            default:
                item = ShopcartUtils.resolveItem(sourceType, sm_seqMain, cacheKey);
                if (isHuaBeiFree && item instanceof com.calmebex.market.detail.bean.detail.Merchandise) {
                    huaBeiPeriod = ((com.calmebex.market.detail.bean.detail.Merchandise) item).getPeriodHuaBeiSelected();
                }
                merchandise = null;
                break;
        }

        int loginMode = ShopcartUtils.resolveMode(item);
        if (isHuaBeiFree && !FNApplication.getInstance().getAccountInfo().isLogin()) {//花呗免息特权，未登录时引导至登录页面
            loginMode = FLAG_2;
        }

        // 类型判断，询问用户下一步操作
        switch (loginMode) {
            // The SOURCE_TYPE labels in this switch are compared with the mode value, not with
            // sourceType.
            case FLAG_2:
                gotoLogin();
                break;
            case DEFAULT_MODE:
                addToCart(item);
                break;
            case FLAG_4:
            // Mode 5 takes the same path as FLAG_4. A detail-bean item with currOP 3 sends no
            // request here and just closes the dialog.
            case SOURCE_TYPE_5:
                if (item instanceof com.calmebex.market.detail.bean.detail.Merchandise) {
                    if (((com.calmebex.market.detail.bean.detail.Merchandise) item).getCurrOP() == 3) {
                        dismissSafely();
                        break;
                    }
                }
                // 显示等待
                loadMerDetail();
                break;
            case SOURCE_TYPE_6:
                gotoMerDetail();
                break;
            case SOURCE_TYPE_7:
                gotoSpecification();
                break;
            case SOURCE_TYPE_8:
                ToastUtils.showShortToast(ShopcartUtils.getErrorDesc(item));// show error,add to cart anyway
                addToCart(item);// 直接添加到购物车
                break;
            default:
                // add items
                addToCart(item);
                break;
        }

        // Back presses and outside touches cannot close the dialog. Only the dismissSafely calls
        // do, so each branch above has to lead to one.
        setCancelable(false);
        int style = STYLE_NO_TITLE;
        int theme = R.style.rtfn_AddShopcartFragment;

        setStyle(style, theme);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_add_shopcart;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onDestroyView() {
        // Set before unregistering so that dismissSafely calls from late callbacks are skipped.
        canDismiss = false;
        shopcartModel.deleteObserver(this);
        if (merDetailModel != null) merDetailModel.deleteObserverAndCancel(this, this);
        // Closes the progress dialog only when it was shown for this context.
        ProgressDialogUtils.dismissIfSameContext(getContext());
        super.onDestroyView();
    }


    /**
     * 添加到商品的动作
     *
     * @param item 商品资源
     */
    private void addToCart(Object item) {
        // A false return from asyncAdd is handled at once: the error is toasted unless the code is
        // -8, and the dialog closes. On true, the outcome arrives later in update.
        showProgress();
        if (!shopcartModel
                .asyncAdd(item, fromType, campaign_seq, fromScoreCenter, isHuaBeiFree)) {
            if (shopcartModel.getErrorCode() != -8) {
                ToastUtils.showShortToast(shopcartModel.getErrorDesc());
            }
            dismissSafely();
        }
    }

    private void dismissSafely() {
        // Skips once the view is destroyed, and swallows any exception dismiss throws, such as one
        // after the host state has been saved.
        try {
            if (canDismiss) dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转登录页面
     */
    private void gotoLogin() {
        // Request code 1; onActivityResult resolves the mode again after a successful login.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
    }

    /**
     * 跳转商详页面
     */
    private void gotoMerDetail() {
        Intent intent = new Intent(getActivity(), MerDetailActivity.class);
        intent.putExtra("merchandiseId", sm_seqMain);
        // Request code 2; on RESULT_OK the item is added, otherwise the dialog closes.
        startActivityForResult(intent, 2);
    }

    /**
     * Key that ShopcartUtils.resolveItem uses to look up fetched product details. loadMerDetail
     * replaces it with this dialog's toString(), so update looks items up with the same key that
     * was handed to the model.
     */
    private String cacheKey;

    /**
     * 加载商详信息
     */
    private void loadMerDetail() {
        // The model is created and subscribed only on the first call. Later calls reuse it and
        // just request sm_seqMain again.
        showProgress();
        if (merDetailModel == null) {
            merDetailModel = new MerDetailModel();
            cacheKey = toString();
            merDetailModel.setCacheKey(cacheKey);
            if (isFast) {
                merDetailModel.setFast(true);
            }
            merDetailModel.addObserver(this);
        }
        merDetailModel.asyncSelected(sm_seqMain);
    }

    /**
     * 跳转规格选择商品
     */
    private void gotoSpecification() {

        Object item;
        // Only types 10 and 12 use setMerchandise's product here, unlike onCreate, which also uses
        // it for types 16 to 20.
        switch (sourceType) {
            case SOURCE_TYPE_10:
            case SOURCE_TYPE_12:
                item = getMerchandise();
                break;
            default:
                item = ShopcartUtils.resolveItem(sourceType, sm_seqMain, cacheKey);
                break;
        }

        Intent intent = new Intent(getActivity(), SpecificationActivity.class);
        intent.putExtra("sm_seqMain", sm_seqMain);
        intent.putExtra("saleType",
                ShopcartUtils.resolveSaleType(item));
        intent.putExtra("modelSource", sourceType);
        intent.putExtra("isFast", isFast);
        if (!StringUtils.isEmpty(campaign_seq)) {
            intent.putExtra("campaign_seq", campaign_seq);
        }
        // Request code 3; on RESULT_OK the listener gets onSuccess(false), and the dialog closes
        // either way.
        SpecificationActivity.startForResult(this, intent, 3);
    }

    private String huaBeiPeriod;

    /**
     * 跳转提交订单
     */
    private void gotoSubmitOrder() {
        Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
        // 0 when there is no cart info; otherwise the model's own value when it is 3, else the
        // cart info's is_seperate. Example: with cart info present, a model value of 1 and an info
        // value of 2, the result is 2.
        int is_seperate = shopcartModel
                .getShopcartInfo() == null ? 0
                : (shopcartModel
                        .getIsSeperate() == 3 ? shopcartModel
                        .getIsSeperate() : shopcartModel
                        .getShopcartInfo()
                        .getIs_seperate());
        intent.putExtra("is_seperate", is_seperate);
        // Any value other than 0 or 1 leaves the isOverseas extra out.
        if (shopcartModel
                .getIs_overseas() == 0 || shopcartModel
                .getIs_overseas() == 1) {
            intent.putExtra("isOverseas", shopcartModel
                    .getIs_overseas());
        }
        intent.putExtra(FROM_TYPE_KEY, ShopcartUtils.resolveFromType(sourceType));
        // Request code 4. update closes this dialog right after this method returns, so a later
        // result only reaches dismissSafely.
        startActivityForResult(intent, 4);

        ProgressDialogUtils.dismissIfSameContext(getActivity());
    }

    private void gotoSubmitOrderHuaBei() {
        Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
        // Sends a fixed is_seperate of 7 with the period captured in onCreate. huaBeiPeriod is
        // null when the resolved item was not a detail Merchandise.
        intent.putExtra("is_seperate", 7);
        intent.putExtra("hb_num", huaBeiPeriod);
        startActivityForResult(intent, 4);

        ProgressDialogUtils.dismissIfSameContext(getActivity());
    }

    /**
     * 显示等待框
     */
    private void showProgress() {
        // Shows the progress dialog with a 30000 ms limit. The callback closes both the progress
        // dialog and this dialog, going through dismissSafely so that a call after the view is
        // gone is ignored.
        ProgressDialogUtils.showWithTimeout(getActivity(), 30000L,
                new ProgressDialogUtils.DialogCallback() {
                    @Override
                    public void onDialogReady(MaterialDialog progress) {
                        if (progress != null) progress.dismiss();
                        dismissSafely();
                    }
                });
    }

    @Override
    public void update(Observable o, Object arg) {

        // The order of these checks matters. Code 9000 shows the kick-out dialog without closing,
        // and needs the host to be an FNBaseActivity. Code 3006 skips the generic check so the
        // cart branch can report max_select. Any other code for which showErrorIfApiFailed returns
        // true closes the dialog.
        if (((BaseModel) o).getErrorCode() == 9000) {
            ((FNBaseActivity) getActivity())
                    .showKickoutDialog(((BaseModel) o).getErrorDesc());
        } else if (((BaseModel) o).getErrorCode() != 3006 && ToastUtils.showErrorIfApiFailed(o)) {
            dismissSafely();
        } else if (o == shopcartModel) {
            // onError is sent for every non-zero code, before the code-specific handling below.
            if (shopcartModel.getErrorCode() != 0 && listener != null)
                listener.onError(shopcartModel.getErrorCode(),
                        shopcartModel.getErrorDesc());
            switch (shopcartModel.getErrorCode()) {
                case 0:
                    // Update action 2 moves on to order submission. Any other action counts as a
                    // plain add: the server's pop_msg is preferred over the default success text,
                    // and both are shown only when a listener is set.
                    if (shopcartModel.getUpdateAction(arg) == 2) {

                        if (isHuaBeiFree) {
                            gotoSubmitOrderHuaBei();
                        } else {
                            gotoSubmitOrder();
                        }

                        if (listener != null) {
                            listener.onStart();
                        }
                    } else {
                        if (listener != null) {
                            if (shopcartModel.getBody() != null) {
                                if (StringUtils2.getInstance()
                                        .isNotEmpty(shopcartModel.getBody().getPop_msg())) {
                                    ToastUtils.showShortToast(shopcartModel.getBody().getPop_msg());
                                } else {
                                    ToastUtils.showShortToastRes(R.string.rtfn_add_to_cart_success);
                                }
                            } else {
                                ToastUtils.showShortToastRes(R.string.rtfn_add_to_cart_success);
                            }
                            listener.onSuccess(true);
                        }
                    }
                    break;
                case 3006:
                    ToastUtils.showShortToast(shopcartModel.getErrorDesc());
                    if (listener != null) {
                        // Relies on getShopcartInfo() being non-null whenever code 3006 arrives.
                        listener.onProgress(shopcartModel.getShopcartInfo().getMax_select());
                    }
                    break;
                case 1000:
                    ToastUtils.showShortToast(shopcartModel.getErrorDesc());
                    break;
                default:
                    break;
            }
            // Every cart result ends here, including after the submit-order screen has been
            // started.
            dismissSafely();

        } else if (o == merDetailModel) {
            // 从商详获取后添加
            Object item = ShopcartUtils.resolveItem(sourceType, sm_seqMain, cacheKey);

            if (item == null && sourceType ==SOURCE_TYPE_12){
                item =merchandise;
            }
            // The text from ShopcartUtils.getErrorDesc(o) is toasted unless pendingMsg is
            // non-empty, and the item is then added in either case.
            if (!StringUtils2.getInstance().isNotEmpty(pendingMsg)) {
                ToastUtils.showShortToast(ShopcartUtils.getErrorDesc(o));
            }
            pendingMsg = null;
            addToCart(item);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picks the product the same way onCreate does, so the result handlers act on the same
        // item.
        Object item;
        switch (sourceType) {
            case SOURCE_TYPE_16:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_17:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_18:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_19:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_20:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_12:
                item = getMerchandise();
                break;
            case SOURCE_TYPE_10:
                item = getMerchandise();
                break;
            default:
                item = ShopcartUtils.resolveItem(sourceType, sm_seqMain, cacheKey);
                break;
        }
        switch (requestCode) {
            case 1:// login
                if (resultCode == Activity.RESULT_OK) {
                    // After login, mode 3 or 5 adds at once, with no detail load for mode 5 as
                    // onCreate would do. Mode 7 opens specification selection, and any other mode
                    // also adds.
                    int finalMode = ShopcartUtils.resolveMode(item);
                    switch (finalMode) {
                        case DEFAULT_MODE:
                        case SOURCE_TYPE_5:
                            // 登录后添加
                            addToCart(item);
                            break;
                        case SOURCE_TYPE_7:
                            // 规格选择商品
                            gotoSpecification();
                            break;
                        default:
                            addToCart(item);
                    }
                } else {
                    dismissSafely();
                }
                break;
            case 2:// detail
                // 详情页来之后，应直接添加到购物车
                if (resultCode == Activity.RESULT_OK) {
                    addToCart(item);
                } else {
                    dismissSafely();
                }
                break;
            case 3:// specification
                if (resultCode == Activity.RESULT_OK) {
                    if (listener != null) {
                        listener.onSuccess(false);
                    }
                }
                dismissSafely();
                break;
            case 4:// submit order
                dismissSafely();
                break;
            default:
                // Request codes other than 1 to 4 go to the base fragment.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    public boolean isFast() {
        return isFast;
    }

    /**
     * Must be called before onCreate. The value is read there for shopcartModel, and later when
     * creating merDetailModel and the specification intent.
     */
    public void setFast(boolean fast) {
        isFast = fast;
    }

    /**
     * Must be called before onCreate to affect its first lookup; loadMerDetail overwrites the
     * value.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
