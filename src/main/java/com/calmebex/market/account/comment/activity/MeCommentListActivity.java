/*
 * Shows the user's comments in two swipeable tabs, one for items still to be commented on and one
 * for comments already posted, each backed by its own fragment. Every static starter packs its
 * arguments into a Bundle, and initData copies them into fields. The pager adapter reads those
 * fields when it first builds each fragment, so they must be set before any page is requested.
 * Both tab clicks and page swipes go through updateTabs, which keeps the tab header in step with
 * the visible page. The public setters let other code change the tab counts and the posted-comment
 * flag.
 */
package com.calmebex.market.account.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.fragment.CommentedListFragment;
import com.calmebex.market.account.comment.fragment.MeCommentListFragment;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.storage.CommentManager;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;

import java.util.Map;

/**
 * Comment Activity
 */
public class MeCommentListActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    /**
     * 当前页
     */
    public static final int TAB_NOW = 0;

    /**
     * 历史页
     */
    public static final int TAB_ED = 1;

    /**
     * The class name also prefixes INDEX_KEY, so the index extra's key is the class name followed
     * by "index".
     */
    public static final String TAG = MeCommentListActivity.class.getName();

    public static final String INDEX_KEY = TAG + "index";

    public static final String SUB_ORDERS_ID_KEY = "sub_ordersId";

    public static final String OG_SEQ_KEY = "og_seq";

    public static final String FROM_KEY = "from";

    public static final String FAST_KEY = "fast";

    public static final String SUPPLIER_TYPE_KEY = "supplierType";

    @ViewInject(R.id.pager)
    private NoScrollViewPager pager;

    private CommentPagerAdapter pagerAdapter;

    @ViewInject(R.id.tab_comment_now)
    private RelativeLayout tabCommentNow;

    @ViewInject(R.id.tv_comment_now)
    private TextView tvCommentNow;

    @ViewInject(R.id.v_line_comment_now)
    private View vLineCommentNow;

    @ViewInject(R.id.tab_comment_ed)
    private RelativeLayout tabCommentEd;

    @ViewInject(R.id.tv_comment_ed)
    private TextView tvCommentEd;

    @ViewInject(R.id.v_comment_ed_flag)
    private View vCommentEdFlag;

    @ViewInject(R.id.v_line_comment_ed)
    private View vLineCommentEd;

    // 参数
    private int mIndex;

    private String subOrdersId;

    private String ogSeq;

    private int from;

    // 是否快速跳转
    private boolean isFast;

    private String supplierType;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    /**
     * 跳转
     */
    public static void startAtIndex(final Activity act, final int index) {
        // Only the tab index is sent, so initData leaves the order strings null, from at 0 and the
        // fast flag false.
        Bundle b = new Bundle();
        b.putInt(INDEX_KEY, index);
        ActivityStack.getInstance().startActivityWithBundle(act, MeCommentListActivity.class, b);
    }

    /**
     * 跳转进来某个具体项
     */
    public static void startWithFrom(final Activity act, final int index, String subOrdersId, String ogSeq, int from) {
        Bundle b = new Bundle();
        b.putInt(INDEX_KEY, index);
        b.putString(SUB_ORDERS_ID_KEY, subOrdersId);
        b.putString(OG_SEQ_KEY, ogSeq);
        b.putInt(FROM_KEY, from);
        ActivityStack.getInstance().startActivityWithBundle(act, MeCommentListActivity.class, b);
    }

    /**
     * 跳转进来某个具体项，并带上供应商类型
     */
    public static void startWithSupplier(final Activity act, final int index, String subOrdersId, String ogSeq, String supplierType) {
        // No FROM_KEY is put here, so the receiving screen reads from as 0.
        Bundle b = new Bundle();
        b.putInt(INDEX_KEY, index);
        b.putString(SUB_ORDERS_ID_KEY, subOrdersId);
        b.putString(OG_SEQ_KEY, ogSeq);
        b.putString(SUPPLIER_TYPE_KEY, supplierType);
        ActivityStack.getInstance().startActivityWithBundle(act, MeCommentListActivity.class, b);
    }

    public static void startFromOrder(final Activity act, String subOrdersId, String ogSeq, int from) {
        // Always opens the pending tab (TAB_NOW), with the order identifiers passed through.
        startWithFrom(act, TAB_NOW, subOrdersId, ogSeq, from);
    }

    /**
     * 快速跳转去评价
     */
    public static void startFast(final Activity act, String subOrdersId, String ogSeq, int from) {
        // Carries the same extras as startWithFrom at TAB_NOW, plus the fast flag, which both
        // fragments receive.
        Bundle b = new Bundle();
        b.putInt(INDEX_KEY, TAB_NOW);
        b.putString(SUB_ORDERS_ID_KEY, subOrdersId);
        b.putString(OG_SEQ_KEY, ogSeq);
        b.putInt(FROM_KEY, from);
        b.putBoolean(FAST_KEY, true);
        ActivityStack.getInstance().startActivityWithBundle(act, MeCommentListActivity.class, b);
    }

    /**
     * 快速跳转去已评价
     */
    public static void startFastEd(final Activity act) {
        // Only the index and the fast flag are sent; the order identifiers arrive as null.
        Bundle b = new Bundle();
        b.putInt(INDEX_KEY, TAB_ED);
        b.putBoolean(FAST_KEY, true);
        ActivityStack.getInstance().startActivityWithBundle(act, MeCommentListActivity.class, b);
    }

    /**
     * 跳转到评价，并且定位到发表过的评价
     */
    public static void startEd(final Activity act) {
        startAtIndex(act, TAB_ED);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(getString(R.string.rtfn_my_comment_title));
        navigationBar.getIvRightDefault().setImageResource(R.drawable.rtfn_icon_comment_help);
        navigationBar.getIvRightDefault().setVisibility(View.VISIBLE);
        // The right-hand help icon opens the comment description page in the in-app web screen.
        navigationBar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppWebActivity.startWithContent(activity, FNConstants.ApiConfig.appCommentDescUrl);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_comment_me_list;
    }

    @Override
    protected void initData() {
        super.initData();
        setCallbacks(this, null, null);
        Intent intent = getIntent();
        if (intent != null) {
            // Each missing extra falls back to a default: index 0 (TAB_NOW), from 0, null strings,
            // and false for the fast flag.
            mIndex = intent.getIntExtra(INDEX_KEY, 0);
            from = intent.getIntExtra(FROM_KEY, 0);
            subOrdersId = intent.getStringExtra(SUB_ORDERS_ID_KEY);
            ogSeq = intent.getStringExtra(OG_SEQ_KEY);
            supplierType = intent.getStringExtra(SUPPLIER_TYPE_KEY);
            isFast = intent.getBooleanExtra(FAST_KEY,false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViewPager();
        tabCommentEd.setOnClickListener(this);
        tabCommentNow.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The header is updated directly because selecting page 0 while the pager is already at 0
        // fires no page-change callback. Without this call the header could start unhighlighted.
        updateTabs(mIndex);

        // This jumps to the page without animation. With TAB_ED (1) the listener set in
        // setupViewPager also fires and calls updateTabs again, which does no harm.
        pager.setCurrentItem(mIndex);

        // Expired stored comments are pruned each time this setup step runs.
        CommentManager.getInstance().deleteExpiredComments();
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    public Map<String, String> onInitNet(int id) {
        return null;
    }

    @Override
    public void onSuccess(int id, Object data, boolean isNewData, String dataKey) {
        if (StringUtils2.getInstance().isEmpty(data)) {
        }
    }

    @Override
    public void onError(int id, int code, String msg, String serverCode) {
    }

    @Override
    public void onClick(View v) {
        // A click updates the header at once and then animates the pager. onPageSelected then
        // calls updateTabs again with the same index.
        switch (v.getId()) {
            case R.id.tab_comment_now:
                updateTabs(TAB_NOW);
                pager.setCurrentItem(TAB_NOW, true);
                break;
            case R.id.tab_comment_ed:
                updateTabs(TAB_ED);
                pager.setCurrentItem(TAB_ED, true);
                break;
        }
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {
        pager.setNoScroll(false);
        // With two pages, a limit of 2 keeps both fragments attached, so switching tabs does not
        // destroy the other one.
        pager.setOffscreenPageLimit(2);
        // The count of 2 sizes the adapter's fragment array and, through getCount, sets the number
        // of pages.
        pagerAdapter = new CommentPagerAdapter(getSupportFragmentManager(), 2);
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Swiping reaches the header only through this callback, keeping the underline and
                // colour on the visible page.
                updateTabs(index);

                switch (index) {
                    case TAB_NOW:
                        break;
                    case TAB_ED:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 更新tab的选中
     */
    private void updateTabs(int select) {

        // Both tabs are first reset to unselected, and then only the chosen one is highlighted. An
        // index other than 0 or 1 leaves both tabs plain.
        vLineCommentEd.setVisibility(View.INVISIBLE);
        vLineCommentNow.setVisibility(View.INVISIBLE);
        tvCommentEd.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        tvCommentNow.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        switch (select) {
            case TAB_NOW:
                vLineCommentNow.setVisibility(View.VISIBLE);
                tvCommentNow.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_app_color_primary));
                break;
            case TAB_ED:
                vLineCommentEd.setVisibility(View.VISIBLE);
                tvCommentEd.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_app_color_primary));
                break;
        }
    }

    /**
     * ViewPager的适配器
     */
    private class CommentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds one fragment per page, indexed by position, so each page's fragment is built once
         * and reused.
         */
        private Fragment[] fragments;

        public CommentPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            fragments = new Fragment[count];
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created lazily on the first request for a position. Later calls return
            // the stored instance.
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_NOW:
                        // The pending tab receives from but not supplierType; the posted tab below
                        // receives supplierType instead.
                        fragments[position] = MeCommentListFragment.newInstance(from, subOrdersId, ogSeq, isFast);
                        break;
                    case TAB_ED:
                        fragments[position] = CommentedListFragment.newInstance(subOrdersId, ogSeq, supplierType, isFast);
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
            // POSITION_NONE makes the pager treat every page as changed when notifyDataSetChanged
            // is called. getItem then returns the cached fragment for that slot, not a new one.
            return POSITION_NONE;
        }

    }

    /**
     * 设置当前页评论的数量
     */
    public void setNowCount(int count) {
        // Counts below 99 are shown as the number and anything from 99 up as "99+". For example,
        // 98 gives "98" while 99 and 150 both give "99+". The text is then placed into the string
        // resource's format template.
        String tab = String.format(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_my_comment_title_now_and_count), count < 99 ? "" + count : "99+");
        tvCommentNow.setText(tab);
    }

    /**
     * 设置已评论的数量
     */
    public void setEdCount(int count) {
        // Uses the same cap as setNowCount: 42 shows "42" and 120 shows "99+".
        String tab = String.format(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_my_comment_title_ed_and_count), count < 99 ? "" + count : "99+");
        tvCommentEd.setText(tab);
    }

    /**
     * 设置是否显示已评价的标志
     */
    public void setEdFlagVisible(boolean isVisible) {
        if (isVisible) {
            vCommentEdFlag.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden flag takes no layout space.
            vCommentEdFlag.setVisibility(View.GONE);
        }
    }
}
