/*
 * Shows a list of coupons for one merchant or for the platform, and lets the user claim one once a
 * phone number is bound. Filters arrive as intent extras, are read in initData, and drive the
 * title icon and the coupon request made when listeners are set up. The activity observes two
 * sources: the coupon model, whose notifications end a claim, and the shared PaymentWordData
 * singleton, whose phone lookup is triggered by onActivityResult. The state field records which
 * returned request started that lookup, so update knows whether to open phone binding or go
 * straight to claiming.
 */
package com.calmebex.market.shopcart.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.model.PaymentWordData;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.activity.BindPhoneActivity;
import com.calmebex.market.detail.model.MerCouponModel;
import com.calmebex.market.shopcart.adapter.CouponAdapter;
import com.calmebex.market.shopcart.bean.Coupon;
import com.calmebex.market.shopcart.manager.CouponManager;
import com.calmebex.market.utils.ToastUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.utils.Utils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 优惠券
 */
public class CouponActivity extends FNBaseActivity implements Observer {
    private static final int REQUEST_CODE_COUPON = 0xa1;
    /**
     * One above the coupon code, so onActivityResult and update can always tell the two results
     * apart.
     */
    private static final int REQUEST_CODE_BIND_PHONE = REQUEST_CODE_COUPON + 1;
    private RecyclerView recyclerView;
    CouponAdapter adapter;
    List<Coupon> coupons;
    /**
     * Coupon to claim; update skips the claim when it is null or its status is "0".
     */
    Coupon selectedCoupon;
    private FrameLayout loadingLayout;
    private ImageView titleImage;
    private TextView titleText;
    private String merchantId;
    private String title;
    private int isMall;
    private int isOverseas;
    private int loseEfficacy;
    boolean isFromShopcart = false;

    /**
     * Claims a coupon through asyncGet and reports back to this screen through update.
     */
    private MerCouponModel couponModel = new MerCouponModel();

    /**
     * Zero until a successful activity result stores REQUEST_CODE_COUPON or
     * REQUEST_CODE_BIND_PHONE; while it is zero, update ignores phone data.
     */
    int state = 0;

    /**
     * Starts the coupon screen with its filters as extras; the keys here must match those read in
     * initData.
     */
    public static void launch(Context context,int isOverseas,String merchantId,String title,int isMall,int isLoseEfficacy,boolean isFromShopcart){
        Intent intent = new Intent(context,CouponActivity.class);
        intent.putExtra("is_overseas",isOverseas);
        intent.putExtra("merchant_id",merchantId);
        intent.putExtra("title",title);
        intent.putExtra("is_mall",isMall);
        intent.putExtra("is_lose_efficacy",isLoseEfficacy);
        intent.putExtra("is_from_shopcart",isFromShopcart);
        context.startActivity(intent);
    }

    public static void launch(Context context,int isOverseas,String merchantId,String title,int isMall,int isLoseEfficacy){

        launch(context,isOverseas,merchantId,title,isMall,isLoseEfficacy,false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart_coupon;
    }

    @Override
    protected void initData() {
        isOverseas = getIntent().getIntExtra("is_overseas", 0);
        isMall = getIntent().getIntExtra("is_mall",0);
        loseEfficacy =  getIntent().getIntExtra("is_lose_efficacy",0);
        merchantId = getIntent().getStringExtra("merchant_id");
        // Non-mall coupons are fetched with merchant "-1" whatever id was passed, so isMall 0 with
        // id "88" still requests "-1".
        if (isMall==0){
            merchantId = "-1";
        }
        title = getIntent().getStringExtra("title");
        isFromShopcart = getIntent().getBooleanExtra("is_from_shopcart",false);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleImage = (ImageView) findViewById(R.id.pkg_title_img);
        titleText = (TextView) findViewById(R.id.pkg_title_text);

        loadingLayout = (FrameLayout) findViewById(R.id.layout_loading);
        final View root = findViewById(R.id.ll_root);
        findViewById(R.id.root).setOnTouchListener(new RootTouchListener(this, root));
    }


    @Override
    protected void initListeners() {
        // Registered on the shared singleton here and removed in onDestroy, so a destroyed screen
        // is dropped from its observer list.
        PaymentWordData.oneInstance().addObserver(this);

        // Expired coupons take the lose-efficacy icon regardless of isMall; otherwise isMall 1
        // picks the shop icon and any other value the second icon.
        if(loseEfficacy==1){
            titleImage.setImageResource(R.drawable.shopcart_icon_lose_efficacy);
        }else {
            if(isMall==1){
                titleImage.setImageResource(R.drawable.icon_shoppingcart_shop_fill);
            }else {
                titleImage.setImageResource(R.drawable.icon_shoppingcart_proprietary);
            }
        }

        titleText.setText(title);

        adapter = new CouponAdapter(this, coupons);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CouponClickListener(this));

        couponModel.addObserver(this);

        loadData();

    }

    private void loadData() {
        // The loading overlay stays visible until hideDialog runs, which update does on every
        // notification.
        showDialog();
        CouponManager.getInstance().requestCoupons(isOverseas, merchantId, new CouponLoadCallback(this));
    }

    private void showDialog() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    final void hideDialog() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void back() {
        super.back();
        // Replaces the default exit with a slide down, with no enter animation for the screen
        // underneath.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Every notification hides the loading overlay first, whether it carries an error or phone
        // data.
        hideDialog();

        if (observable==couponModel){
            // Any notification from the coupon model, success or not, is shown as a toast of its
            // error description.
            ToastUtils.showShortToast(couponModel.getErrorDesc());
        }else if (!StringUtils2.getInstance().isNull(observable) && observable instanceof PaymentWordData){
            String cellphone = ((PaymentWordData) observable).getBody().getCellphone();

            if (state == REQUEST_CODE_COUPON){
                // With no phone on record, binding opens; its OK result sets state to the bind
                // code and reruns this lookup.
                if (Utils.isEmpty(cellphone)) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    intent.putExtra("cellPhone", "");
                    intent.putExtra("typePhoneBind", 0);
                    startActivityForResult(intent, REQUEST_CODE_BIND_PHONE);
                } else {
                    // Status "0" is never claimed; any other status must parse as an integer, or
                    // parseInt throws NumberFormatException.
                    if (selectedCoupon == null || "0".equals(selectedCoupon.getStatus()))
                        return;
                    couponModel.bindData(selectedCoupon.getSeq(), merchantId);
                    couponModel.setIsCart(1);
                    couponModel.asyncGet(selectedCoupon.getId(), Integer.parseInt(selectedCoupon.getStatus()));
                    showDialog();
                }
            }

            // After binding, the phone number is not checked again; the claim goes ahead for any
            // non-null coupon whose status is not "0".
            if (state == REQUEST_CODE_BIND_PHONE){
                if (selectedCoupon != null && !"0".equals(selectedCoupon.getStatus())) {
                    couponModel.bindData(selectedCoupon.getSeq(), merchantId);
                    couponModel.setIsCart(1);
                    couponModel.asyncGet(selectedCoupon.getId(), Integer.parseInt(selectedCoupon.getStatus()));
                    showDialog();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave state unchanged; a successful one records which
        // request finished and refreshes the phone data, whose update then goes on with the claim.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_COUPON) {
                state = REQUEST_CODE_COUPON;
                PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.GETMESSAGE);
            }

            if (requestCode == REQUEST_CODE_BIND_PHONE) {
                state = REQUEST_CODE_BIND_PHONE;
                PaymentWordData.oneInstance().asyncPayWord(PaymentWordData.State.GETMESSAGE);
            }
        }
    }

    public void goBack(View view){
        back();
    }

    @Override
    public void onDestroy() {
        // Both observers are removed before super, so neither model notifies this screen after it
        // is destroyed.
        couponModel.deleteObserver(this);
        PaymentWordData.oneInstance().deleteObserver(this);
        super.onDestroy();
    }
}
