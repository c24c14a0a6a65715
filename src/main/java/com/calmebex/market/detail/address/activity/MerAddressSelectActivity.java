/*
 * Hosts the delivery-address picker. On start it shows a loading overlay and asks
 * ConsigneeDataModel for the user's saved addresses, and update() then picks the content page. A
 * non-empty list shows CommonAddressFragment with the "addressId" extra as the preselected entry;
 * an empty or missing list shows CitySelectFragment. switchFragment keeps each fragment alive
 * after its first use, hiding one and showing the other, and sets the title and back arrow to
 * match. Both fragments call back into showLoading, hideLoading, switchFragment and back, and
 * back() ends with a slide-down exit animation.
 */
package com.calmebex.market.detail.address.activity;

import android.content.res.Resources;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.address.fragment.CitySelectFragment;
import com.calmebex.market.detail.address.fragment.CommonAddressFragment;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ConsigneeAddressInfo;
import com.calmebex.market.order.model.ConsigneeDataModel;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MerAddressSelectActivity extends FNBaseActivity implements Observer {

    public static final String TAG_COMMON_ADDRESS = "commonAddress";
    public static final String TAG_CITY_SELECT = "citySelect";

    /**
     * Observed by this activity from initListeners until onDestroy; its response decides which
     * fragment appears.
     */
    private ConsigneeDataModel consigneeAddressModel = new ConsigneeDataModel();

    private CommonAddressFragment commonAddressFragment;
    private CitySelectFragment mCitySelectFragment;
    private ImageView backButton;

    private TextView titleView;
    private FrameLayout loadingLayout;

    private View.OnClickListener backClickListener;
    private Resources mResources;
    /** 默认选中的地址Id */
    private String addressId;
    /** true 代表有常用地址，false 反之 */
    private boolean hasCommonAddress = true;
    private boolean isMall = false;
    private String smSeq;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_mer_address_select;
    }

    @Override
    protected void initData() {
        mResources = mContext.getResources();
        addressId = getIntent().getStringExtra("addressId");
    }

    @Override
    protected void initViews() {
        Utils.setStatusBarTransparent(this);
        backButton = (ImageView) findViewById(R.id.iv_mer_back);
        titleView = (TextView) findViewById(R.id.tv_mer_address_title);
        loadingLayout = (FrameLayout) findViewById(R.id.layout_loading);

        ((ImageView) findViewById(R.id.iv_mer_close_top)).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    protected void initListeners() {
        consigneeAddressModel.addObserver(this);
        consigneeAddressModel.setForceRefresh(true);
        // The overlay stays up until update() runs, which hides it whether or not any addresses
        // arrived.
        showLoading();
        consigneeAddressModel.requestAddressList(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops the model from calling update() on a destroyed
        // activity whose views are no longer valid.
        consigneeAddressModel.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * 切换页面
     */
    public void switchFragment(String tag) {

        // Both fragments are hidden first so that only the requested one is visible after commit,
        // whichever was showing before. Fragments are added only on their first request and later
        // just shown again, so their lists and chosen tabs survive switching back and forth.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (commonAddressFragment != null) {
            ft.hide(commonAddressFragment);
        }

        if (mCitySelectFragment != null) {
            ft.hide(mCitySelectFragment);
        }

        switch (tag) {

            case TAG_COMMON_ADDRESS:

                if (commonAddressFragment == null) {

                    commonAddressFragment = new CommonAddressFragment();
                    ft.add(R.id.fl_content_fragment, commonAddressFragment, tag);

                } else {

                    ft.show(commonAddressFragment);
                }

                titleView.setVisibility(View.VISIBLE);
                titleView.setText(mResources.getString(R.string.rtfn_mer_address_select_send_to));
                // The saved-address page has no back arrow; leaving the picker from it goes
                // through the close button or system back.
                backButton.setVisibility(View.GONE);
                break;

            case TAG_CITY_SELECT:

                if (mCitySelectFragment == null) {

                    mCitySelectFragment = new CitySelectFragment();
                    ft.add(R.id.fl_content_fragment, mCitySelectFragment, tag);

                } else {

                    ft.show(mCitySelectFragment);
                }

                titleView.setVisibility(View.VISIBLE);
                titleView.setText(mResources.getString(R.string.rtfn_mer_address_select_title));

                // The arrow back to saved addresses appears only when update() found some; with
                // none, the city picker is the only page. The listener is created once and stays
                // on the button, so repeated switches do not register it again.
                if (hasCommonAddress) {
                    backButton.setVisibility(View.VISIBLE);
                    if (backClickListener == null) {
                        backClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switchFragment(TAG_COMMON_ADDRESS);
                            }
                        };
                        backButton.setOnClickListener(backClickListener);
                    }
                } else {
                    backButton.setVisibility(View.GONE);
                }
                break;
        }

        // commit() is applied asynchronously, so a newly added fragment may not have its views yet
        // when the caller continues; CommonAddressFragment.showConsignees copes with that.
        ft.commit();
    }

    @Override
    public void back() {
        super.back();
        // Runs after super.back() so the exit uses a slide out to the bottom instead of the
        // default animation.
        overridePendingTransition(0, R.anim.rtfn_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {

        // System back goes through the same exit path, so it gets the same animation.
        back();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // A press that reaches the activity itself at a y inside the band above the bottom
            // 373dp closes the picker. Example: with a 1920px screen where dip2px gives 1119 for
            // 373, h = 801, so a press at y = 500 closes while y = 900 does not.
            int y = (int) event.getY();
            int h = Utils.getScreenHeight() - Utils.dip2px(mContext, 373);
            if (y > 0 && y < h) {
                back();
            }
        }

        return super.onTouchEvent(event);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {

        // Loading is hidden before the source is checked, so the overlay never stays up after a
        // response.
        hideLoading();
        if (observable == consigneeAddressModel) {
            ConsigneeAddressInfo consigneeAddressInfo = consigneeAddressModel.getBody();
            ArrayList<Consignee> consignees = null;
            if (consigneeAddressInfo != null) {
                // A null body leaves consignees null, which the emptiness check below treats like
                // an empty list.
                consignees = consigneeAddressInfo.getAddrList();
            }
            if (!Utils.isEmpty(consignees)) {
                hasCommonAddress = true;
                // switchFragment runs first so commonAddressFragment exists; showConsignees stores
                // the list and draws it once the fragment's views are ready.
                switchFragment(TAG_COMMON_ADDRESS);
                commonAddressFragment.showConsignees(consignees, addressId);
            } else {
                // Set before switching so the city page hides its back arrow.
                hasCommonAddress = false;
                switchFragment(TAG_CITY_SELECT);
            }
        }
    }
}
