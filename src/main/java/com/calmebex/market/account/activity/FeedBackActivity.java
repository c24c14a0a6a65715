/*
 * Hosts two feedback pages, one for general experience and one for complaints, in a swipeable
 * pager with a tab header above it. launchWithTab stores a starting tab index, which initData
 * reads back from the intent. initViews builds the pager, and initListeners then styles the header
 * and moves to that tab. updateTabs keeps the header in step with the page whether the user taps a
 * header or swipes. The activity also hides the soft keyboard when a touch starts outside the
 * focused text field, and it answers FeedbackFragment's error callback with a kick-out dialog.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.fragment.FeedbackComplaintFragment;
import com.calmebex.market.account.fragment.FeedbackFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;

import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends FNBaseActivity implements OnClickListener,
        ExNetIble, FeedbackFragment.FeedbackErrorCallback {

    public static final String TAG = FeedBackActivity.class.getName();

    /**
     * The key is built from the class name. launchWithTab writes it and initData reads it.
     */
    public static final String EXTRA_TAB_INDEX = TAG + "index";

    /**
     * The tab indexes are also pager positions and adapter array slots, matching the adapter size
     * of 2.
     */
    public static final int TAB_EXPERIENCE = 0;
    public static final int TAB_COMPLAINT = 1;
    private int mIndex = TAB_EXPERIENCE;

    /**
     * These views are bound to layout ids through the ViewInject annotation rather than
     * findViewById, and they must be bound before initViews and updateTabs use them.
     */
    @ViewInject(R.id.pager)
    private NoScrollViewPager viewPager;
    @ViewInject(R.id.tab_feedback_eq)
    private RelativeLayout experienceTab;
    @ViewInject(R.id.tv_feedback_eq)
    private TextView experienceTabText;
    @ViewInject(R.id.v_line_feedback_eq)
    private View experienceTabLine;
    @ViewInject(R.id.tab_feedback_cc)
    private RelativeLayout complaintTab;
    @ViewInject(R.id.tv_feedback_cc)
    private TextView complaintTabText;
    @ViewInject(R.id.v_line_feedback_cc)
    private View complaintTabLine;

    private FeedBackTabAdapter pagerAdapter;

    public static void launch(Activity activity) {
        ActivityStack.getInstance().startActivity(activity, FeedBackActivity.class);
    }

    /**
     * tabIndex is passed on without a check. For an out-of-range value such as 5, ViewPager clamps
     * the page to 1, while updateTabs leaves both headers unhighlighted.
     */
    public static void launchWithTab(Activity activity, int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(FeedBackActivity.EXTRA_TAB_INDEX, tabIndex);
        ActivityStack.getInstance().startActivityWithBundle(activity, FeedBackActivity.class, bundle);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(getString(R.string.rtfn_feed_back));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_account_feedback;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers this activity as the first of the base class's three callbacks and leaves the
        // other two null.
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        // If there is no intent, mIndex keeps its default of TAB_EXPERIENCE.
        if (intent != null) {
            mIndex = intent.getIntExtra(EXTRA_TAB_INDEX, TAB_EXPERIENCE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initPager();
        experienceTab.setOnClickListener(this);
        complaintTab.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // This runs here, after initViews has attached the adapter, because setCurrentItem needs
        // the pager's adapter to be in place.
        updateTabs(mIndex);
        viewPager.setCurrentItem(mIndex);

        Track track = new Track(1);
        track.setPage_id("97").setPage_col("6250").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void handleResult(int requestId, Message msg) {
        super.handleResult(requestId, msg);
    }

    /**
     * 设置网络参数
     */
    @Override
    public Map<String, String> onInitNet(int requestId) {
        return null;
    }

    @Override
    public void onSuccess(int requestId, Object object, boolean isCached, String UUID) {
        if (StringUtils2.getInstance().isEmptyObject(object)) {
            return;
        }
    }

    @Override
    public void onError(int requestId, int statusCode, String errorMsg, String errLocation) {
    }

    @Override
    public void onClick(View v) {
        // The name stays empty for an unknown view id, and the tracking event below is still sent
        // with empty content.
        String name = "";
        switch (v.getId()) {
            case R.id.tab_feedback_eq:
                updateTabs(TAB_EXPERIENCE);
                viewPager.setCurrentItem(TAB_EXPERIENCE, true);
                name = getString(R.string.rtfn_feed_tab_experience);
                break;

            case R.id.tab_feedback_cc:
                updateTabs(TAB_COMPLAINT);
                viewPager.setCurrentItem(TAB_COMPLAINT, true);
                name = getString(R.string.rtfn_feed_tab_complaint);
                break;
            default:

                break;
        }
        //统计
        Track track = new Track(1);
        track.setPage_id("97").setPage_col("6174")
                .setCol_pos_content(name).setTrack_type("2");
        TrackUtils.onTrack(track);
    }

    private void initPager() {
        // Swiping stays enabled, so onPageSelected below is what keeps the header in step when the
        // user swipes.
        viewPager.setNoScroll(false);
        // With two pages and a limit of 2, neither fragment's view is torn down when switching
        // tabs, so text typed on one page is kept.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FeedBackTabAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int index) {
                FeedBackActivity.this.updateTabs(index);

                switch (index) {

                    case TAB_EXPERIENCE:
                        break;

                    case TAB_COMPLAINT:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Both headers are reset to black text with a hidden underline, and then the selected one gets
     * the primary colour and a visible underline. An index outside the two constants leaves both
     * headers plain.
     */
    private void updateTabs(int index) {
        experienceTabLine.setVisibility(View.INVISIBLE);
        complaintTabLine.setVisibility(View.INVISIBLE);
        experienceTabText.setTextColor(ResourceUtils.getInstance().getResources2(
                mContext).getColor(R.color.rtfn_color_black));
        complaintTabText.setTextColor(ResourceUtils.getInstance().getResources2(
                mContext).getColor(R.color.rtfn_color_black));
        switch (index) {
            case TAB_EXPERIENCE:
                experienceTabLine.setVisibility(View.VISIBLE);
                experienceTabText.setTextColor(ResourceUtils.getInstance().getResources2(
                        mContext).getColor(R.color.rtfn_app_color_primary));
                break;
            case TAB_COMPLAINT:
                complaintTabLine.setVisibility(View.VISIBLE);
                complaintTabText.setTextColor(ResourceUtils.getInstance().getResources2(
                        mContext).getColor(R.color.rtfn_app_color_primary));
                break;
        }
    }

    /**
     * Implements FeedbackFragment's error callback by showing the message in the base class's
     * kick-out dialog.
     */
    @Override
    public void showError(String msg) {
        showKickoutDialog(msg);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes as soon as a touch outside the field
        // begins. The event is always passed on to super, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                // 隐藏键盘
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // A null token returns without calling the input method service.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was originally shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private class FeedBackTabAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds one fragment per slot, so getItem builds each page once and then returns that same
         * instance.
         */
        private Fragment[] fragments;

        public FeedBackTabAdapter(FragmentManager fm, int frgNum) {
            super(fm);
            fragments = new Fragment[frgNum];
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is created only on first request, by the factory for that tab index.
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_EXPERIENCE:
                        fragments[position] = FeedbackFragment.newInstance();
                        break;
                    case TAB_COMPLAINT:
                        fragments[position] = FeedbackComplaintFragment.newInstance();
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page when the data set is
            // reported as changed. The pages come back through getItem, which returns the cached
            // instances.
            return POSITION_NONE;
        }
    }
}
