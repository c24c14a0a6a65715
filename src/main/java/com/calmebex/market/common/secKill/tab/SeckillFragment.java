/*
 * Shows the seckill sessions as tabs of a ViewPager, one child tab fragment per session, and hosts
 * a floating cart fragment whose icon is the target of a fly-to-cart animation. initData records
 * the account's city code and calls loadSeckillData, which fetches the header and then either
 * shows the empty view or fills the adapter and tab layout, starting on the session flagged as
 * first-shown. onResume reloads only when the city code has changed. Child tab fragments call back
 * through SeckillTabCallback to move to the next session or to open details or the add-to-cart
 * dialog.
 */
package com.calmebex.market.common.secKill.tab;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmebex.market.view.customshapeview.meg7.widget.CustomShapeImageView;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.R;
import com.calmebex.market.anim.searchlist.SearchListAnimator;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.Tips;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.secKill.api.SecKillApi;
import com.calmebex.market.common.secKill.bean.SeckillHeader;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.shopcart.callback.DefaultCartCallback;
import com.calmebex.market.shopcart.a.FloatCartFragment;
import com.calmebex.market.shopcart.a.ShopcartDialog;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNTabLayout;

import java.util.ArrayList;

/**
 *
 * Title: SeckillFragment<br>
 * Description: 秒杀底部Tab<br>
 */
public class SeckillFragment extends BaseFragment implements SeckillTabFragment.SeckillTabCallback {
    /**
     * Set by the last successful header load; share and openMijiUrl dereference it and its share
     * section, so they need a loaded non-null header.
     */
    private SeckillHeader seckillHeader;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private FNTabLayout tabLayout;
    /**
     * Only the most recent header request is kept, and it is the one cancelled in onDestroy.
     */
    private Request request;
    /**
     * Passed to each tab fragment when it is created and again on every instantiateItem.
     */
    private String smSeq;
    /**
     * Holds the current fly-to-cart animation; while it runs, image clicks are ignored.
     */
    private com.nineoldandroids.animation.Animator animator = null;
    private FrameLayout floatShopcartLayout;
    private CustomShapeImageView cartAnimImage;
    private FloatCartFragment cartFragment;
    private RelativeLayout noDataView;
    private RelativeLayout dataView;
    private SearchListAnimator flyAnimator;
    private Button gotoHomeButton;
    /**
     * City code at the time of initData, compared in onResume to detect a city switch.
     */
    private String cityCode;

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }

            @Override
            public void onRetry() {
                // A retry reloads the seckill data; show and hide are left as no-ops for this
                // screen.
                loadSeckillData();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_skill;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // Uses the child fragment manager so the session pages belong to this fragment rather than
        // the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        noDataView = (RelativeLayout) view.findViewById(R.id.no_data_view);
        dataView = (RelativeLayout) view.findViewById(R.id.data_view);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (FNTabLayout) view.findViewById(R.id.tl);
        gotoHomeButton = (Button) view.findViewById(R.id.btn_goto_home);

        gotoHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.startHome(getActivity());
            }
        });

        // 设置购物车动画
        cartFragment = FloatCartFragment.newInstance(null, null);
        cartFragment.setFastDelivery(false);
        floatShopcartLayout = (FrameLayout) view.findViewById(R.id.float_shopcart);
        cartAnimImage = (CustomShapeImageView) view.findViewById(R.id.iv_shopcart_anim);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.float_shopcart, cartFragment);
        // On API 11 and above the commit tolerates already-saved state; older versions use a plain
        // commit.
        if (Build.VERSION.SDK_INT >= 11) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // onResume dereferences this value, so it must be set before the first onResume check
        // runs.
        cityCode = FNApplication.getInstance().getAccountInfo().cityCode;
        loadSeckillData();
    }

    private void loadSeckillData() {
        // The loading dialog is dismissed in both onSuccess and onError.
        ProgressDialogUtils.showLoading(getActivity());
        request = SecKillApi.getInstance().requestHeader(new RequestCallback() {
            @Override
            public void onSuccess(int callbackId, ApiResponse apiResponse, boolean success, String isDowngrade) {
                ProgressDialogUtils.dismiss();
                // Only errorCode 0 counts as success; any other code or a null response falls
                // through to a toast.
                if (apiResponse != null && apiResponse.errorCode == 0) {
                    seckillHeader = (SeckillHeader) apiResponse.getBody();
                    // 秒杀为空
                    boolean noData = seckillHeader == null;
                    if (noData) {
                        noDataView.setVisibility(View.VISIBLE);
                        dataView.setVisibility(View.GONE);
                    } else {
                        // 没有秒杀信息
                        if (StringUtils2.getInstance().isEmpty(seckillHeader.getTab())) {
                            noDataView.setVisibility(View.VISIBLE);
                            dataView.setVisibility(View.GONE);
                        } else {
                            // 计算首场秒杀下标
                            int firstShowIndex = 0;
                            if (!StringUtils2.getInstance().isEmpty(seckillHeader.getTab())) {
                                // The loop keeps the last tab with is_first_show == 1. For
                                // example, flags on tabs 1 and 3 give index 3, and with no flag
                                // the first tab (0) is shown.
                                for (int i = 0; i < seckillHeader.getTab().size(); i++) {
                                    SeckillHeader.SeckillTab tab = seckillHeader.getTab().get(i);
                                    if (tab.getIs_first_show() == 1) {
                                        firstShowIndex = i;
                                    }
                                }
                            }
                            noDataView.setVisibility(View.GONE);
                            dataView.setVisibility(View.VISIBLE);
                            pagerAdapter.setTabs(seckillHeader.getTab(), firstShowIndex);
                            // The offscreen limit equals the tab count, so every session page
                            // stays alive once created; for example, 5 tabs keep all 5 fragments.
                            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
                            tabLayout.setData(seckillHeader.getTab());
                            // The adapter receives the tabs and the first-show index before the
                            // pager is bound here.
                            tabLayout.bindViewPager(pagerAdapter, viewPager, firstShowIndex);
                        }
                    }
                } else {
                    // The server's error description is preferred; a blank description or a null
                    // response gets the generic message.
                    if (apiResponse != null) {
                        if (StringUtils2.getInstance().isNotEmpty(apiResponse.errorDesc)) {
                            ToastUtils.showShortToast(apiResponse.errorDesc);
                        } else {
                            ToastUtils.showShortToast("数据加载失败，请稍后重试");
                        }
                    } else {
                        ToastUtils.showShortToast("数据加载失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onError(int apiId, int errorCode, String message, String errorMessage) {
                ProgressDialogUtils.dismiss();
                // The message from the error callback is shown as is.
                ToastUtils.showShortToast(message);
            }
        });
    }

    public void setSmSeq(String smSeq) {
        this.smSeq = smSeq;
    }

    public void share() {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        // The four share fields come from the loaded header, and isAddTitle is passed as the
        // string "0".
        intent.putExtra("url", seckillHeader.getShare().getUrl());
        intent.putExtra("imageSource", seckillHeader.getShare().getImg());
        intent.putExtra("title", seckillHeader.getShare().getTitle());
        intent.putExtra("content", seckillHeader.getShare().getContent());
        intent.putExtra("isAddTitle", "0");
        startActivity(intent);
    }

    public void openMijiUrl() {
        // Opens the header's mijiUrl in the in-app web activity.
        AppWebActivity.launch(getActivity(), seckillHeader.getShare().getMijiUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last header request when the fragment is destroyed.
        if (request != null) {
            request.cancel();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the account's city code differs from the one captured in initData. The
        // stored cityCode is not reassigned here, so after a switch each later resume reloads
        // again.
        if (!cityCode.equals(FNApplication.getInstance().getAccountInfo().cityCode)) {
            loadSeckillData();
        }
    }

    @Override
    public void onRefreshFinished() {
        // count is the last valid index and current is the next page. With 4 tabs while on tab 2,
        // count = 3 and current = 3, so tab 3 is selected; while on tab 3, current = 4 exceeds
        // count and the last-session toast is shown.
        int count = viewPager.getAdapter().getCount() - 1;
        int current = viewPager.getCurrentItem() + 1;
        if (current <= count) {
            tabLayout.setSelectCurrent(current);
        } else {
            ToastUtils.showShortToast("已经最后一场了");
        }
    }

    @Override
    public void onMerchandiseImageClick(Merchandise item, final ImageView view) {
        // Clicks are ignored while a fly animation is still running, and also for a null item.
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (item == null) {
            return;
        }
        Tips distributionTips = item.getDistribution_tips();
        // 判断支持配送
        if (distributionTips != null && distributionTips.getCode() == 0) {
            // A distribution tip with code 0 stops the flow before either the detail screen or the
            // cart dialog.
            ToastManager.getInstance().show(getActivity(), R.string.rtfn_search_no_support_distribution);
        } else {
            // 这几种销售类型跳转详情，其余弹出加购弹窗
            if (1 == item.getSaleType() || 9 == item.getSaleType() || 11 == item.getSaleType() ||
                    13 == item.getSaleType()) {
                // For these sale types, the detail screen opens with the item's sm_seq as
                // merchandiseId.
                Intent intent = new Intent(getActivity(), MerDetailActivity.class);
                intent.putExtra("merchandiseId", item.getSm_seq());
                startActivity(intent);
            } else {
                final String imageSource = item.getSm_pic();
                // The dialog is created with the fixed value 19 and the item's sm_seq, then shown
                // in the child fragment manager.
                ShopcartDialog shopDialog = ShopcartDialog.newInstance(19, item.getSm_seq());
                shopDialog.setMerchandise(item);

                shopDialog.showWithListener(getChildFragmentManager(), new DefaultCartCallback() {
                    @Override
                    public void onSuccess(boolean b) {
                        // The fly animator is created lazily on the first successful add and
                        // reused afterwards.
                        if (flyAnimator == null) {
                            flyAnimator = new SearchListAnimator();
                        }
                        // Flies the item's picture from the clicked image to the floating cart's
                        // icon over dataView. Storing the result lets the guard at the top of this
                        // method skip clicks until it finishes.
                        animator = flyAnimator.startFlyAnimation(dataView, cartAnimImage, cartFragment.getCartIcon(), view, imageSource);
                    }

                    @Override
                    public void onProgress(int count) {
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                    }
                });
            }
        }
    }

    /**
     * Pager adapter for the session tabs. getItemPosition forces pages to be rebuilt on every
     * notifyDataSetChanged, and instantiateItem pushes the current tab data into fragments that
     * the manager reuses.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<SeckillHeader.SeckillTab> tabs = new ArrayList<>();
        private int firstShowIndex;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTabs(ArrayList<SeckillHeader.SeckillTab> seckillTabs, int firstShowIndex) {
            // The list is held by reference, and notifyDataSetChanged makes the pager re-query the
            // count and pages.
            this.tabs = seckillTabs;
            this.firstShowIndex = firstShowIndex;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The extra true flag goes only to page 0, and only when the first-show index is 0; if
            // first-show is, say, 2, no page gets it.
            return firstShowIndex == 0 && firstShowIndex == position ?
                    SeckillTabFragment.newInstance(tabs.get(position), smSeq, SeckillFragment.this, true) :
                    SeckillTabFragment.newInstance(tabs.get(position), smSeq, SeckillFragment.this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return an already existing fragment, so the tab data is reapplied
            // each time with the same first-page condition as getItem.
            SeckillTabFragment fragment = (SeckillTabFragment) super.instantiateItem(container, position);
            fragment.updateTab(tabs.get(position), smSeq, position == firstShowIndex && firstShowIndex == 0);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, which tells the ViewPager to remove and
            // re-instantiate every page after notifyDataSetChanged.
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getAct_name();
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages, so getPageTitle and getItem are not reached
            // for it.
            return tabs == null || tabs.isEmpty() ? 0 : tabs.size();
        }
    }
}
