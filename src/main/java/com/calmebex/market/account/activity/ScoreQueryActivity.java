/*
 * Runs the score page: a three-page ViewPager of ScoreListFragment lists (all, in, out) under a
 * header that shows score totals, plus a "more" popup that leads home or to search. Tab labels and
 * pager stay in step both ways: a tab click calls selectTab and then moves the pager, and a swipe
 * reaches onPageSelected, which calls selectTab. The activity implements the fragments' two
 * listener interfaces. onScoreLoaded fills the header and keeps the data in scoreData for the earn
 * and use clicks, and onListScroll swaps the full header for a compact one. initViews must run
 * before initListeners, because initListeners uses the pager, adapter and tab views that initViews
 * creates.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsano.lib.ext.event.EventBus;
import com.calmebex.market.R;
import com.calmebex.market.account.adapter.PageFragmentAdapter;
import com.calmebex.market.account.fragment.ScoreListFragment;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.RespScoreList;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.search.activity.SearchActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ResourceUtils;

import java.util.ArrayList;

/**
 * Description: 积分查询
 */

public class ScoreQueryActivity extends FNBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ScoreListFragment.ScoreListLoadedListener, ScoreListFragment.ScrollActionListener {

    /**
     * Tab indices double as ViewPager positions and as the order of the fragments built in
     * initListeners, so the three must stay aligned.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_IN = 1;
    public static final int TAB_OUT = 2;
    private static final String TAG = ScoreQueryActivity.class.getName();

    /**
     * Created in initViews and released and nulled in onDestroy, so it lives exactly as long as
     * the activity.
     */
    private com.lidroid.xutils.BitmapUtils requestTask;

    private ViewPager viewPager;
    private PageFragmentAdapter pagerAdapter;
    private TextView tvScoreAll, tvScoreIn, tvScoreOut;
    private View indicatorAll, indicatorIn, indicatorOut;
    /**
     * Last non-null data passed to onScoreLoaded. It stays null until the first load, which is why
     * the earn and use clicks check it before reading any URL.
     */
    private RespScoreList scoreData;
    private LinearLayout llAccountArrow;
    /**
     * llNotOmit is the full header and llOmit the compact one. onListScroll shows one and hides
     * the other, together with llBottom.
     */
    private LinearLayout llNotOmit;
    private LinearLayout llOmit;
    private LinearLayout llBottom;
    private LinearLayout llEarn;
    private LinearLayout llUse;
    /**
     * Built by initMorePopup from setupNavigationBar, and opened or closed by the navigation bar's
     * right icon.
     */
    private PopupWindow morePopup;
    private LinearLayout llOmitEarn;
    private LinearLayout llOmitUse;
    private TextView tvAllNum;
    private TextView tvWait;
    private TextView tvOverTime;
    private TextView tvOmitAllNum;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_score_query;
    }

    /**
     * Looks up the header, tab and bottom views and wires their clicks here. The pager is set up
     * last, so initListeners can rely on viewPager and pagerAdapter.
     */
    @Override
    protected void initViews() {
        super.initViews();
        requestTask = Utils.createBitmapUtils(activity, TAG);
        // The same page id "35" is also set on the Track events sent from onClick.
        pageId = "35";

        tvScoreAll = (TextView) findViewById(R.id.tv_score_all);
        tvScoreAll.setOnClickListener(this);
        tvScoreIn = (TextView) findViewById(R.id.tv_score_in);
        tvScoreIn.setOnClickListener(this);
        tvScoreOut = (TextView) findViewById(R.id.tv_score_out);
        tvScoreOut.setOnClickListener(this);

        indicatorAll = findViewById(R.id.v_score_all);
        indicatorIn = findViewById(R.id.v_score_in);
        indicatorOut = findViewById(R.id.v_score_out);

        llBottom = (LinearLayout) findViewById(R.id.ll_score_bottom);
        llNotOmit = (LinearLayout) findViewById(R.id.ll_score_not_omit);
        llOmit = (LinearLayout) findViewById(R.id.ll_score_omit);

        llAccountArrow = (LinearLayout) findViewById(R.id.ll_score_account_arrow);
        llAccountArrow.setOnClickListener(this);

        llEarn = (LinearLayout) findViewById(R.id.ll_score_earn);
        llEarn.setOnClickListener(this);
        llUse = (LinearLayout) findViewById(R.id.ll_score_use);
        llUse.setOnClickListener(this);

        llOmitEarn = (LinearLayout) findViewById(R.id.ll_score_omit_earn);
        llOmitEarn.setOnClickListener(this);
        llOmitUse = (LinearLayout) findViewById(R.id.ll_score_omit_use);
        llOmitUse.setOnClickListener(this);

        setupViewPager();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Starts with the full header shown, tab 0 highlighted and the pager at position 0, before
        // any fragment is attached.
        llNotOmit.setVisibility(View.VISIBLE);
        selectTab(TAB_ALL);
        viewPager.setCurrentItem(TAB_ALL);

        // Each ScoreListFragment.newInstance gets the same number as the pager position it fills,
        // so fragment 1 is the TAB_IN page.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(ScoreListFragment.newInstance(0));
        list.add(ScoreListFragment.newInstance(1));
        list.add(ScoreListFragment.newInstance(2));
        pagerAdapter.setFragments(list);

        boolean hasNetwork = NetworkUtils.isNetworkAvailable(this);
        // With no network available, any progress dialog from ProgressDialogUtils is faded out
        // here instead of being left on screen.
        if (!hasNetwork) {
            ProgressDialogUtils.fadeOut();
        }

        EventBus.getDefault().post("");
    }

    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_score);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new PageFragmentAdapter(getSupportFragmentManager());
        // With three pages and a limit of 3, every fragment stays alive off screen. Switching tabs
        // therefore never recreates a list or loses its loaded state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // show and hide do nothing here; only a retry has an effect.
        return new LoadingController.Callback() {

            @Override
            public void show() {

            }

            @Override
            public void hide() {

            }

            @Override
            public void onRetry() {
                // A retry only shows the default content again; this callback starts no new score
                // request.
                showDefaultContent();
            }
        };
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        showNavigationBar();
        bar.setTitle(R.string.rtfn_score_title);
        bar.getLine().setBackgroundColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_color_line));
        bar.getIvRightDefault().setImageResource(R.drawable.rtfn_icon_more);
        bar.getIvRightDefault().setVisibility(View.VISIBLE);
        // The right icon toggles the popup: a tap dismisses it when it is showing and opens it
        // otherwise.
        bar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    showMorePopup();
                }
            }
        });

        // Building the popup here makes morePopup non-null for later icon taps and for onDestroy,
        // which calls dismiss on it directly.
        initMorePopup();
    }

    /**
     * Resets all three tabs (indicator gone, black text) and then highlights only the requested
     * one. For example, selectTab(1) shows indicatorIn and colors tvScoreIn with the primary
     * color. A value outside 0 to 2 leaves every tab reset.
     */
    private void selectTab(int tab) {
        indicatorAll.setVisibility(View.GONE);
        indicatorIn.setVisibility(View.GONE);
        indicatorOut.setVisibility(View.GONE);
        tvScoreAll.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_color_black));
        tvScoreIn.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_color_black));
        tvScoreOut.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_color_black));
        switch (tab) {
            case TAB_ALL:
                indicatorAll.setVisibility(View.VISIBLE);
                tvScoreAll.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_app_color_primary));
                break;
            case TAB_IN:
                indicatorIn.setVisibility(View.VISIBLE);
                tvScoreIn.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_app_color_primary));
                break;
            case TAB_OUT:
                indicatorOut.setVisibility(View.VISIBLE);
                tvScoreOut.setTextColor(ResourceUtils.getInstance().getResources(mContext).getColor(R.color.rtfn_app_color_primary));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the data for later clicks and writes it into both headers. The full header shows the
     * total as plain text and the compact one shows it styled white. Each call looks the views up
     * again.
     */
    private void bindScoreData(RespScoreList score) {
        scoreData = score;
        tvAllNum = (TextView) findViewById(R.id.tv_score_all_num);
        setScoreText(tvAllNum, score.getAllScore(), false);
        tvWait = (TextView) findViewById(R.id.tv_score_wait);
        // The count is formatted into a string resource and then parsed with Html.fromHtml, so any
        // markup in the resource, such as colored spans, shows in the TextView.
        tvWait.setText(Html.fromHtml(String.format(getString(R.string.rtfn_score_wait_num), score.getWaitScore())));
        tvOverTime = (TextView) findViewById(R.id.tv_score_over_time);
        tvOverTime.setText(Html.fromHtml(String.format(getString(R.string.rtfn_score_overtime_num), score.getYear(), score.getExpireScore())));
        tvOmitAllNum = (TextView) findViewById(R.id.tv_score_omit_all_num);
        setScoreText(tvOmitAllNum, score.getAllScore(), true);

        score.getScoreruleUrl();
        if (score.getEarnScore() != null) {
            score.getEarnScore().getPicUrl();
        }
        if (score.getUseScore() != null) {
            score.getUseScore().getPicUrl();
        }
        if (score.getEarnScore() != null) {
            score.getEarnScore().getPicUrl();
        }
        if (score.getUseScore() != null) {
            score.getUseScore().getPicUrl();
        }
    }

    /**
     * With white false the raw score is shown. With white true, the text from rtfn_score_all_num
     * is colored white throughout, and everything after the first "分" is set to 18dp and bold. For
     * a formatted text such as "积分 120" (length 6), min is 1 + 1 = 2, so characters 2 to 6, "
     * 120", are enlarged. If "分" is missing, indexOf gives -1, min becomes 0 and the whole string
     * is enlarged.
     */
    public void setScoreText(TextView tv, String score, boolean white) {
        if (white) {
            String scoreText = mContext.getResources().getString(R.string.rtfn_score_all_num, score);
            int min = scoreText.indexOf("分") + 1;
            int max = scoreText.length();
            SpannableString styledText = new SpannableString(scoreText);
            styledText.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 18)), min, max,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
            styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.rtfn_color_white)), 0, scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new StyleSpan(Typeface.BOLD), min, max,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(styledText);
        } else {
            tv.setText(score);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps a page position to its tab and ignores positions outside 0 to 2. This also fires after
     * onClick moves the pager, so a tab click runs the same selectTab twice.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case TAB_ALL:
                selectTab(TAB_ALL);
                break;
            case TAB_IN:
                selectTab(TAB_IN);
                break;
            case TAB_OUT:
                selectTab(TAB_OUT);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onScoreLoaded(RespScoreList score) {
        // A null result is ignored, so the header and scoreData keep the previous values.
        if (score != null) {
            bindScoreData(score);
        }
    }

    private void initMorePopup() {
        View morePopupView = LayoutInflater.from(this)
                .inflate(R.layout.rtfn_layout_score_more, null);
        // The last constructor argument makes the popup focusable. Its two items send their clicks
        // to this activity's onClick.
        morePopup = new PopupWindow(morePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        morePopupView.findViewById(R.id.go_home).setOnClickListener(this);
        morePopupView.findViewById(R.id.go_search).setOnClickListener(this);
    }

    private void showMorePopup() {
        if (morePopup != null) {
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);
            // The background drawable, together with outside-touchable, lets a touch outside the
            // popup dismiss it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            getNavigationBar().getIvRightDefault().getLocationOnScreen(location);
            // x is the icon's left edge on screen. y is the icon's top plus half its height plus
            // JsonConverter's dip2px of 12. For example, an icon with top 60 and height 48 gives y
            // = 60 + 24 + dip2px(12).
            morePopup.showAtLocation(getNavigationBar().getIvRightDefault(), Gravity.NO_GRAVITY, location[0], location[1] + (getNavigationBar().getIvRightDefault().getHeight() / 2) + JsonConverter.getInstance().dip2px(activity, 12.0F));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_score_all:
                selectTab(TAB_ALL);
                viewPager.setCurrentItem(TAB_ALL, true);
                break;
            case R.id.tv_score_in:
                selectTab(TAB_IN);
                viewPager.setCurrentItem(TAB_IN, true);
                break;
            case R.id.tv_score_out:
                selectTab(TAB_OUT);
                viewPager.setCurrentItem(TAB_OUT, true);
                break;
            case R.id.ll_score_account_arrow:
                // The account arrow opens NormalWebActivity with the extra "Type" set to 5.
                Intent mIntent = new Intent(this, NormalWebActivity.class);
                mIntent.putExtra("Type", 5);
                startActivity(mIntent);
                break;
            // The full and compact earn rows share this branch. The track event (column 6159) is
            // sent before the URL check, so it is recorded even when nothing opens. The web page
            // opens only when scoreData and its earn entry exist and the URL is non-empty.
            case R.id.ll_score_earn:
            case R.id.ll_score_omit_earn:
                Track earnTrack = new Track(1);
                earnTrack.setPage_col("6159")
                        .setPage_id("35")
                        .setTrack_type("2");
                TrackUtils.onTrack(earnTrack);

                String earnUrl = "";
                if (!Utils.isEmpty(scoreData) && !Utils.isEmpty(scoreData.getEarnScore())) {
                    earnUrl = scoreData.getEarnScore().getUrl();
                }
                if (!Utils.isEmpty(earnUrl)) {
                    AppWebActivity.startWithContent(this, earnUrl);
                }
                break;
            // Same flow as the earn branch, with column 6160 and the use entry's URL.
            case R.id.ll_score_use:
            case R.id.ll_score_omit_use:
                Track useTrack = new Track(1);
                useTrack.setPage_col("6160")
                        .setPage_id("35")
                        .setTrack_type("2");
                TrackUtils.onTrack(useTrack);

                String useUrl = "";
                if (!Utils.isEmpty(scoreData) && !Utils.isEmpty(scoreData.getUseScore())) {
                    useUrl = scoreData.getUseScore().getUrl();
                }
                if (!Utils.isEmpty(useUrl)) {
                    AppWebActivity.startWithContent(this, useUrl);
                }
                break;
            case R.id.go_home:
                // Dismisses the popup before leaving, then opens MainActivity with flag 2 and
                // finishes this page.
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.go_search:
                // The popup is not dismissed here; finish leads to onDestroy, which dismisses it.
                startActivity(new Intent(activity, SearchActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Utils.releaseBitmapUtils(requestTask);
        requestTask = null;
        morePopup.dismiss();
        super.onDestroy();
    }

    /**
     * collapsed shows only the compact header and hides the bottom bar, and expanded restores
     * both. The two checks are independent: if both are true, expanded wins because it is applied
     * last, and if both are false nothing changes.
     */
    @Override
    public void onListScroll(Boolean collapsed, Boolean expanded) {
        if (collapsed) {
            llNotOmit.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            llOmit.setVisibility(View.VISIBLE);
        }
        if (expanded) {
            llNotOmit.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            llOmit.setVisibility(View.GONE);
        }
    }
}
