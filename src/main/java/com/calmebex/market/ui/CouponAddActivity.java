/*
 * Hosts four recharge pages in a ViewPager and keeps them in step with four radio buttons.
 * Checking a button moves the pager, and swiping the pager checks the matching button.
 * createFragments builds the pages in the order of the TAB_ constants, and each page gets this
 * activity as its coupon listener. The first tab comes from the "type" extra through selectTab,
 * and a "page" extra of 1 to 3 can then override it. A coupon reported by a page opens a dialog,
 * while a random-amount recharge or the title button opens CouponYouhuiQueryActivity with
 * NeedRefresh set.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.adapter.CouponAdapter;
import com.calmebex.market.adapter.CouponPagerAdapter;
import com.calmebex.market.listener.CouponActionListener;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.unused.activity.TitleBarButton;
import com.wellavia.datamodel.valuebean.bean.CouponEntity;

import java.util.ArrayList;

/**
 * 卡券充值界面
 */
public class CouponAddActivity extends CalmebexActivityWithCreate implements ViewPager.OnPageChangeListener,
        CompoundButton.OnCheckedChangeListener, CouponAdapter.FragmentPageListener, CouponActionListener {

    /**
     * Intent extra key read in refreshPages. Its values follow the mapping on selectTab, not the
     * TAB_ indexes: type 3 selects TAB_BUY, which is position 0.
     */
    public static final String TYPE = "type";
    /**
     * Pager positions. They must match the order in which createFragments adds the pages to its
     * list.
     */
    private static final int TAB_BUY = 0;
    private static final int TAB_DIYONG = 1;
    private static final int TAB_YOUHUI = 2;
    private static final int TAB_CARD = 3;
    /**
     * Set through the setters in createFragments, so each fragment class added there must
     * implement RefreshListener.
     */
    RefreshListener firstFragment;
    RefreshListener secondFragment;
    RefreshListener thirdFragment;
    RefreshListener fourthFragment;
    ViewPager couponPager;
    private RadioButton rbBuy;
    private RadioButton rbDiyong;
    private RadioButton rbYouhui;
    private RadioButton rbCard;
    private CouponPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_add);
        setTitle("卡券充值");

        // Starts with the first tab's value and is replaced in onPageSelected as the visible page
        // changes.
        pageId = "55";
        rbBuy = (RadioButton) findViewById(R.id.rbBuy);
        rbDiyong = (RadioButton) findViewById(R.id.rbDiyong);
        rbYouhui = (RadioButton) findViewById(R.id.rbYouhui);
        rbCard = (RadioButton) findViewById(R.id.rbCard);
        // These listeners call couponPager, which is assigned only below. That works because no
        // button is checked in code until refreshPages runs after the pager and adapter exist.
        rbDiyong.setOnCheckedChangeListener(this);
        rbBuy.setOnCheckedChangeListener(this);
        rbYouhui.setOnCheckedChangeListener(this);
        rbCard.setOnCheckedChangeListener(this);
        couponPager = (ViewPager) findViewById(R.id.coupon_pager);
        couponPager.setOnPageChangeListener(this);
        // setupPager must run before refreshPages, which uses pagerAdapter.
        setupPager();
        refreshPages();
        getTitleBar().getRedLine().setVisibility(View.GONE);
        TitleBarButton rightBtn = getRightButton();
        rightBtn.setText("查询");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CouponYouhuiQueryActivity.class);
                intent.putExtra("NeedRefresh", true);
                startActivity(intent);
            }
        });
        // Runs after refreshPages, so a "page" of 1, 2 or 3 wins over the tab chosen from "type",
        // and 0 or out-of-range values keep that choice. Example: type 4 with page 1 first moves
        // to TAB_YOUHUI, then to TAB_DIYONG, and onPageSelected checks rbDiyong.
        int mPage = getIntent().getIntExtra("page", 0);
        if (mPage > 0 && mPage < 4) {
            couponPager.setCurrentItem(mPage);
        }

        // Creation, resume and pause all report the same event id to TrackUtils.
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("40");
        TrackUtils.trackOnCreate(trackObject);
    }

    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("40");
    }

    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("40");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, so only the newly checked button moves the pager. When the pager
        // answers through onPageSelected, setChecked(true) on a button that is already checked
        // fires no new change, so the two listeners don't loop.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbBuy:
                    couponPager.setCurrentItem(TAB_BUY);
                    break;
                case R.id.rbDiyong:
                    couponPager.setCurrentItem(TAB_DIYONG);
                    break;
                case R.id.rbYouhui:
                    couponPager.setCurrentItem(TAB_YOUHUI);
                    break;
                case R.id.rbCard:
                    couponPager.setCurrentItem(TAB_CARD);
                    break;
            }
        }
    }

    /**
     * With four pages, a limit of 4 keeps every page alive, so switching tabs does not rebuild the
     * fragments.
     */
    protected void setupPager() {
        pagerAdapter = new CouponPagerAdapter(getSupportFragmentManager());
        couponPager.setOffscreenPageLimit(4);
        couponPager.setAdapter(pagerAdapter);
    }

    protected void refreshPages() {
        // Clears the pager's current child views before the adapter gets a fresh fragment list
        // from createFragments.
        couponPager.removeAllViews();
        pagerAdapter.setFragments(createFragments(false));
        couponPager.setVisibility(View.VISIBLE);
        pagerAdapter.notifyDataSetChanged();
        // With no extra the default 3 applies: rbBuy is checked, onCheckedChanged fires, and the
        // pager moves to TAB_BUY. An unknown type hits the default branch and leaves the pager
        // where it is.
        selectTab(getIntent().getIntExtra(TYPE, 3));
    }

    // type: 1 抵用, 2 卡, 3 买单, 4 优惠
    private void selectTab(int type) {
        switch (type) {
            case 1:
                rbDiyong.setChecked(true);
                break;
            case 2:
                rbCard.setChecked(true);
                break;
            case 3:
                rbBuy.setChecked(true);
                break;
            case 4:
                rbYouhui.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps pageId and the checked button in line with the page after a swipe. Indexes outside
        // 0 to 3 change nothing.
        switch (index) {
            case TAB_BUY:
                pageId = "55";
                rbBuy.setChecked(true);
                break;
            case TAB_DIYONG:
                pageId = "50";
                rbDiyong.setChecked(true);
                break;
            case TAB_YOUHUI:
                pageId = "53";
                rbYouhui.setChecked(true);
                break;
            case TAB_CARD:
                pageId = "47";
                rbCard.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Each call makes new fragment instances and repoints the four RefreshListener fields at them.
     * List positions 0 to 3 line up with TAB_BUY to TAB_CARD.
     */
    public ArrayList<Fragment> createFragments(boolean useOnlyFragments) {

        ArrayList<Fragment> rval = new ArrayList<>();
        PointRechargeFragment frag1 = new PointRechargeFragment();
        frag1.setPointType(3);//买单充值
        frag1.setCouponListener(this);
        setFirstFragment(frag1);
        rval.add(frag1);
        PointRechargeFragment frag2 = new PointRechargeFragment();
        frag2.setPointType(1);//抵用充值
        frag2.setCouponListener(this);
        setSecondFragment(frag2);
        rval.add(frag2);
        // This list fragment is the TAB_YOUHUI page at position 2.
        CouponListFragment frag3 = new CouponListFragment(this, 9);
        frag3.setCouponListener(this);
        setThirdFragment(frag3);
        rval.add(frag3);
        CardRechargeFragment frag4 = new CardRechargeFragment();
        frag4.setCouponListener(this);
        setFourthFragment(frag4);
        rval.add(frag4);
        return rval;
    }

    @Override
    public void onCouponReceived(CouponEntity entity) {
        showCouponDialog(entity);
    }

    /**
     * A null entity shows nothing. A non-null entity must have at least one element in getList(),
     * because only the first is read to build "pointName : actName". That text and getNotice_msg()
     * fill the coupon_get_content format, which is then rendered as HTML.
     */
    private void showCouponDialog(CouponEntity couponEntity) {
        if (couponEntity != null) {
            String coupon = couponEntity.getList().get(0).getPointName() +
                    " : " + couponEntity.getList().get(0).getActName();
            new MaterialDialog.Builder(context)
                    .title(R.string.coupon_get_title)
                    .titleColorRes(R.color.color_grey_333333)
                    .iconRes(R.drawable.icon_card)
                    .content(Html.fromHtml(String.format(context.getString(R.string.coupon_get_content), couponEntity.getNotice_msg(), coupon)))
                    .positiveText(R.string.coupon_get_to_see)
                    .negativeText(R.string.coupon_get_continue)
                    .positiveColorRes(R.color.color_blue_009688)
                    .negativeColorRes(R.color.color_blue_009688)
                    .callback(new CouponDialogCallback(this, couponEntity))
                    .show();
        }
    }

    @Override
    public void onFixedRechargeSuccess() {
    }

    @Override
    public void onRandomRechargeSuccess() {
        // Same target and NeedRefresh flag as the title bar's query button.
        Intent intent = new Intent(this, CouponYouhuiQueryActivity.class);
        intent.putExtra("NeedRefresh", true);
        startActivity(intent);
    }

    public void setFirstFragment(RefreshListener firstFragment) {
        this.firstFragment = firstFragment;
    }

    public void setSecondFragment(RefreshListener secondFragment) {
        this.secondFragment = secondFragment;
    }

    public void setThirdFragment(RefreshListener thirdFragment) {
        this.thirdFragment = thirdFragment;
    }

    public void setFourthFragment(RefreshListener fourthFragment) {
        this.fourthFragment = fourthFragment;
    }

    /**
     * Implemented by the page fragments so they can be held in the four fields above.
     */
    public interface RefreshListener {
        void refresh();
    }
}
