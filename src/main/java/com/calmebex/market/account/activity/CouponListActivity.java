/*
 * Shows a two-tab coupon picker, one tab for usable coupons and one for unusable ones, in a pager
 * whose pages are fragments built from order data in the launching intent. The intent's "isFast"
 * flag is read first, in handleSavedState. It chooses the theme and the tab highlight colours, and
 * it is passed to both fragments. initViews reads the other extras, builds the pager and styles
 * the starting tab, and taps on the headers and swipes between pages both go through updateTabs,
 * so the header follows the visible page. updateUsableCount and updateUsedCount rewrite the tab
 * titles, and returnSelectedCoupon hands a coupon back to the caller as the activity result.
 */
package com.calmebex.market.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.CouponRequestMutexData;
import com.calmebex.market.account.fragment.CouponCarListFragment;
import com.calmebex.market.account.fragment.CouponCarNoUesListFragment;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;

/**
 * 优惠券列表页
 */
public class CouponListActivity extends CalmebexActivityWithCreate implements
        OnClickListener {
    /**
     * One key serves both directions: it reads the currently selected coupon from the launching
     * intent and carries the chosen coupon back in the result intent.
     */
    public static final String EXTRA_COUPON_SELECTED = "coupon_selected";
    /**
     * The tab indexes double as ViewPager positions and as adapter array slots, so they must stay
     * 0 and 1 to match the adapter size of 2 set in initPager.
     */
    public static final int TAB_USABLE = 0;
    public static final int TAB_USED = 1;
    /**
     * Nothing in this class reassigns this field, so the screen always opens on the usable tab.
     */
    private int mIndex = TAB_USABLE;

    private RelativeLayout usableTabLayout, usedTabLayout;
    private TextView usableTabText, usedTabText;
    private View usedTabFlag, usedTabLine, usableTabLine;
    private NoScrollViewPager viewPager;
    private CouponTabAdapter pagerAdapter;

    private CouponRequestMutexData couponSelected;
    private SubmitOrderBean submitOrderBean;
    private int separateType;
    private Context context;
    private boolean hasAgentBundle;
    private int overseasFlag;
    /**
     * Set in handleSavedState before any view work, because updateTabs and both fragment factories
     * read it later.
     */
    private boolean fastMode = false;

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        // The flag is read here and the theme is chosen before the base handler is called.
        // fastMode then keeps the value for the tab colours and the fragments.
        fastMode = getIntent().getBooleanExtra("isFast", false);
        if (fastMode) {
            setTheme(R.style.rtfn_FastTheme);
        } else {
            setTheme(R.style.rtfn_AppTheme);
        }
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_coupon_list;
    }

    @Override
    protected void initViews() {
        context = this;
        // These extras are stored in fields before initPager runs, because the adapter's getItem
        // passes them to the fragment factories. If they were read later, the fragments could be
        // built with default values.
        separateType = getIntent().getIntExtra("isSeperate", 0);
        couponSelected = (CouponRequestMutexData) getIntent().getSerializableExtra(EXTRA_COUPON_SELECTED);
        submitOrderBean = (SubmitOrderBean) getIntent().getSerializableExtra("submit_order_bean");
        hasAgentBundle = getIntent().getBooleanExtra("has_agent_bundle", false);
        overseasFlag = getIntent().getIntExtra("is_overseas", 0);
        usableTabLayout = (RelativeLayout) findViewById(R.id.tab_coupons_now);
        usableTabText = (TextView) findViewById(R.id.tv_coupons_now);
        usableTabLine = findViewById(R.id.v_line_coupons_now);
        usedTabLayout = (RelativeLayout) findViewById(R.id.tab_coupons_ed);
        usedTabText = (TextView) findViewById(R.id.tv_coupons_ed);
        usedTabFlag = findViewById(R.id.v_coupons_ed_flag);
        usedTabLine = findViewById(R.id.v_line_coupons_ed);
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        initPager();
        usedTabLayout.setOnClickListener(this);
        usableTabLayout.setOnClickListener(this);

        // Sends a tracking event with a fixed id each time the views are set up.
        Track track = new Track(2);
        track.setEventID("41");
        TrackUtils.onTrack(track);

        // The header is styled directly for the starting index so that its highlight matches the
        // page selected on the next line.
        updateTabs(mIndex);
        viewPager.setCurrentItem(mIndex);

        super.initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_coupons_now:
                // updateTabs is called here as well as from onPageSelected, so a tap restyles the
                // header at once while the smooth scroll is still running.
                updateTabs(TAB_USABLE);
                viewPager.setCurrentItem(TAB_USABLE, true);
                break;
            case R.id.tab_coupons_ed:
                updateTabs(TAB_USED);
                viewPager.setCurrentItem(TAB_USED, true);
                break;
            default:
                break;
        }
    }

    private void initPager() {
        // Swiping stays enabled, so pages can change without a header tap; the page-change
        // listener below restyles the header on that path.
        viewPager.setNoScroll(false);
        // A limit of 2 with only two pages keeps both fragments attached, so switching tabs does
        // not rebuild either list.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CouponTabAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int index) {
                CouponListActivity.this.updateTabs(index);
                switch (index) {
                    case TAB_USABLE:
                        break;
                    case TAB_USED:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Both headers are first reset to black text with a hidden underline, and then only the given
     * index is highlighted. Example: index 1 in fast mode gives the used tab the fast primary
     * colour and the fast underline drawable, while the usable tab stays black. An index other
     * than the two tabs leaves both headers plain.
     */
    private void updateTabs(int index) {
        usedTabLine.setVisibility(View.INVISIBLE);
        usableTabLine.setVisibility(View.INVISIBLE);
        usedTabText.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_color_black));
        usableTabText.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_color_black));
        switch (index) {
            case TAB_USABLE:
                usableTabLine.setVisibility(View.VISIBLE);
                if (fastMode) {
                    usableTabText.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_app_color_primary_fast));
                    usableTabLine.setBackgroundResource(R.drawable.rtfn_bg_submit_pay_fast);
                } else {
                    usableTabText.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_app_color_primary));
                    usableTabLine.setBackgroundResource(R.drawable.rtfn_text_bg_red_db384);
                }
                break;

            case TAB_USED:
                usedTabLine.setVisibility(View.VISIBLE);
                if (fastMode) {
                    usedTabText.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_app_color_primary_fast));
                    usedTabLine.setBackgroundResource(R.drawable.rtfn_bg_submit_pay_fast);
                } else {
                    usedTabText.setTextColor(ResourceUtils.getInstance().getResources2(context).getColor(R.color.rtfn_app_color_primary));
                    usedTabLine.setBackgroundResource(R.drawable.rtfn_text_bg_red_db384);
                }
                break;
        }
    }

    private class CouponTabAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds one fragment per slot, so getItem returns the same instance every time instead of
         * building a new fragment.
         */
        private Fragment[] fragments;

        public CouponTabAdapter(FragmentManager fm, int frgNum) {
            super(fm);
            fragments = new Fragment[frgNum];
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created only on first request. The usable tab also receives the
            // agent-bundle and overseas flags, which the used tab does not get.
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_USABLE:
                        fragments[position] = CouponCarListFragment.newInstance(separateType, couponSelected, submitOrderBean,hasAgentBundle,overseasFlag,fastMode);
                        break;
                    case TAB_USED:
                        fragments[position] = CouponCarNoUesListFragment.newInstance(separateType, couponSelected, submitOrderBean,fastMode);
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container,
                                int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Returning POSITION_NONE makes the pager treat every item as removed whenever the data
         * set is reported as changed. The pages are then added again through getItem, which hands
         * back the cached instances.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Counts below 99 are shown as digits and anything from 99 up as "99+". For example, 42 gives
     * "42", while 99 and 150 both give "99+". The count is inserted as a string into the resource
     * template through String.format.
     */
    public void updateUsableCount(int usableCount) {
        String text = ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_coupon_use);
        if (usableCount < 99) {
            text = String.format(text, usableCount + "");
        } else {
            text = String.format(text, "99+");
        }
        usableTabText.setText(text);
    }

    /**
     * Uses the same capping rule as updateUsableCount, applied to the unusable tab's title
     * template.
     */
    public void updateUsedCount(int usedCount) {
        String text = ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_coupon_unuse);
        if (usedCount < 99) {
            text = String.format(text, usedCount + "");
        } else {
            text = String.format(text, "99+");
        }
        usedTabText.setText(text);
    }

    /**
     * Puts the coupon under EXTRA_COUPON_SELECTED with RESULT_OK and then finishes, so the caller
     * receives it in its onActivityResult.
     */
    public void returnSelectedCoupon(CouponRequestMutexData coupon) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COUPON_SELECTED, coupon);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        // The page id is assigned after the base setup has run.
        pageId = "24";
        showNavigationBar();
        setTitle(R.string.rtfn_select_coupon_title);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));
        getRightTextButton().setTextColor(mContext.getResources().getColorStateList(R.color.rtfn_text_click_grey_grey));
        getRightTextButton().setText(R.string.rtfn_select_coupon_instruction);
        getRightTextButton().setVisibility(View.VISIBLE);
        getRightTextButton().setTextSize(16.0f);
        // The right-hand button opens the coupon instruction web page, and the screen is selected
        // only by the "Type" extra value 4.
        getRightTextButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponListActivity.this, NormalWebActivity.class);
                intent.putExtra("Type", 4);
                startActivity(intent);
            }
        });
    }
}
