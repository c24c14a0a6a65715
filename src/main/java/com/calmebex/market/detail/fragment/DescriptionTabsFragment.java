/*
 * Hosts up to three web-backed description tabs (detail, packaging, service) under one radio
 * group. Each tab's DescriptionWebFragment is created in the child fragment manager the first time
 * its button is checked, and the other tabs are hidden in the same transaction. The host calls
 * setUrls before any tab opens, and may call setTabIndex before selectPendingTab so that a
 * requested tab opens instead of the detail tab. Every committed tab switch also records a click
 * Track whose page id depends on isFast and isSpecialPage. When the intent carries isFast, the
 * service tab is hidden and tabCount drops to 2, which clamps pending indices.
 */
package com.calmebex.market.detail.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

import java.util.HashMap;
import java.util.Map;

public class DescriptionTabsFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Each is null until its button is first checked, then kept; later checks show the same
     * instance and scroll it to the top instead of reloading.
     */
    private DescriptionWebFragment detailFragment, packagingFragment, serviceFragment;
    /**
     * Read only when a tab's fragment is created, so setUrls must run before that tab is first
     * checked; later calls do not reach fragments that already exist.
     */
    private String detailUrl, packagingUrl, serviceUrl;
    private FragmentManager childFragmentManager;
    private String merchandiseId;
    /**
     * These values equal the indices into tabButtons and are passed to each child as its tab type.
     */
    public static final int TAB_DETAIL = 0;
    public static final int TAB_PACKAGING = 1;
    public static final int TAB_SERVICE = 2;
    /**
     * Last tab whose button became checked; it reads TAB_DETAIL (0) until a tab is selected.
     */
    private int currentTab;
    /**
     * Makes selectPendingTab check the detail tab only once when no other tab is pending.
     */
    private boolean initialSelected;
    /**
     * Pending tab from setTabIndex; selectPendingTab applies it and resets it to TAB_DETAIL.
     */
    private int tabIndex = 0;
    private DescriptionWebFragment currentWebFragment;
    /**
     * Number of visible tabs, 3 normally or 2 in fast mode, used to clamp the pending index.
     */
    private int tabCount = 3;

    private View rootView;
    private boolean isFast = false;
    private boolean isSpecialPage = false;

    private LinearLayout descriptionLayout;
    /**
     * Entries stay null until bindViews fills them.
     */
    private RadioButton[] tabButtons = new RadioButton[3];

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_merchandise_description;
    }

    @Override
    protected void initData() {
        Intent intent = getActivity().getIntent();
        // bindViews reads isFast, so this extra must be loaded before the views are bound.
        isFast = intent.getBooleanExtra("isFast", false);
        merchandiseId = intent.getStringExtra("merchandiseId");
    }

    @Override
    protected void bindViews(View view) {
        rootView = view;
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        descriptionLayout = (LinearLayout) view.findViewById(R.id.description_linear);
        tabButtons[0] = (RadioButton) view.findViewById(R.id.detailTab);
        tabButtons[1] = (RadioButton) view.findViewById(R.id.packagingTab);
        tabButtons[2] = (RadioButton) view.findViewById(R.id.serviceTab);
        // Only buttons with this listener switch content; in fast mode the service button gets
        // none and is hidden.
        tabButtons[0].setOnCheckedChangeListener(this);
        tabButtons[1].setOnCheckedChangeListener(this);
        if (isFast) {
            tabButtons[2].setVisibility(View.GONE);
            // Packaging becomes the last visible tab, so it takes the right-edge tab background.
            tabButtons[1].setBackgroundResource(R.drawable.rtfn_coupon_tab_right_btn_bg);
            tabCount = 2;
        } else {
            tabButtons[2].setOnCheckedChangeListener(this);
        }
        // With no activity the manager stays null, and onCheckedChanged then does nothing.
        if (getActivity() != null) {
            childFragmentManager = getChildFragmentManager();
        }

    }

    @Override
    protected void initListeners() {

    }

    public void setUrls(String detailUrl, String packagingUrl, String serviceUrl, boolean isSpecialPage) {
        this.detailUrl = detailUrl;
        this.packagingUrl = packagingUrl;
        this.serviceUrl = serviceUrl;
        this.isSpecialPage = isSpecialPage;
    }

    /**
     * Checking a button fires onCheckedChanged, which creates and shows the tab. Example:
     * setTabIndex(2) in fast mode (tabCount 2) clamps to 1, checks packaging, then resets tabIndex
     * to 0. With nothing pending, the detail button is checked on the first call and later calls
     * do nothing.
     */
    public void selectPendingTab() {
        if (tabIndex != TAB_DETAIL) {
            tabIndex = (tabIndex < tabCount) ? tabIndex : (tabCount - 1);
            tabButtons[tabIndex].setChecked(true);
            this.tabIndex = TAB_DETAIL;
            this.initialSelected = true;
        } else if (!initialSelected) {
            if (tabButtons[0] != null) {
                tabButtons[0].setChecked(true);
            }
            this.initialSelected = true;
        }
    }

    /**
     * True only while the detail tab is current and its page has navigated to a URL carrying the
     * attribute marker; goBackInDetail steps back and clears that state.
     */
    public boolean isDetailAttributeShown() {
        return detailFragment != null && detailFragment.isAttributePage() && currentTab == TAB_DETAIL;
    }

    public void goBackInDetail() {
        if (detailFragment != null) {
            detailFragment.goBackWebView();
        }

    }

    /**
     * Runs for the button being unchecked and for the one being checked. Both passes build a
     * transaction and a track, but only the checked pass commits and tracks, so the uncheck pass
     * leaves its uncommitted transaction with no effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (childFragmentManager != null) {
            FragmentTransaction transaction = this.childFragmentManager.beginTransaction();
            // Hides every created child so only the one shown below stays visible.
            hideFragments(transaction);
            //_track
            Track track = new Track(1);
            Map<String, String> remarks = new HashMap<>();
            // The fast page uses its own page id and column plus a flag remark; otherwise the page
            // id follows isSpecialPage.
            if (isFast) {
                remarks.put("kuaipei_flag", "1");
                track.setTrack_type("2").setPage_id("140").setPage_col("KP0039").setCol_pos_content(merchandiseId);
            } else {
                track.setTrack_type("2").setPage_col("3083").setCol_pos_content(merchandiseId);
                if (isSpecialPage) {
                    track.setPage_id("66");
                } else {
                    track.setPage_id("9");
                }
            }
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.detailTab:
                        if (detailFragment == null) {
                            // The URL captured here is whatever setUrls stored at this moment.
                            detailFragment = new DescriptionWebFragment(detailUrl, TAB_DETAIL, isFast);
                            transaction.add(R.id.content, detailFragment);
                        } else {
                            detailFragment.scrollToTop();
                        }
                        currentTab = TAB_DETAIL;
                        currentWebFragment = detailFragment;
                        // Reports scroll-top true to an enclosing MerDetailFragment, since the
                        // shown page is new or was just scrolled to the top.
                        if (getParentFragment() instanceof MerDetailFragment) {
                            ((MerDetailFragment) getParentFragment()).setPageTwoScrollTop(true);
                        }
                        transaction.show(detailFragment);
                        remarks.put("tab_name", getString(R.string.rtfn_mer_detail_tab));
                        break;
                    case R.id.packagingTab:
                        if (packagingFragment == null) {
                            packagingFragment = new DescriptionWebFragment(packagingUrl, TAB_PACKAGING, isFast);
                            transaction.add(R.id.content, packagingFragment);
                        } else {
                            packagingFragment.scrollToTop();
                        }
                        currentTab = TAB_PACKAGING;
                        currentWebFragment = packagingFragment;
                        if (getParentFragment() instanceof MerDetailFragment) {
                            ((MerDetailFragment) getParentFragment()).setPageTwoScrollTop(true);
                        }
                        transaction.show(packagingFragment);
                        remarks.put("tab_name", getString(R.string.rtfn_mer_specification_packaging_tab));
                        break;
                    case R.id.serviceTab:
                        if (serviceFragment == null) {
                            serviceFragment = new DescriptionWebFragment(serviceUrl, TAB_SERVICE, isFast);
                            transaction.add(R.id.content, serviceFragment);
                        } else {
                            serviceFragment.scrollToTop();
                        }
                        currentTab = TAB_SERVICE;
                        currentWebFragment = serviceFragment;
                        if (getParentFragment() instanceof MerDetailFragment) {
                            ((MerDetailFragment) getParentFragment()).setPageTwoScrollTop(true);
                        }
                        transaction.show(serviceFragment);
                        break;
                    default:
                        break;
                }
                // Hide, add and show are applied together by this single commit.
                transaction.commit();
                track.setRemarks(remarks);
                TrackUtils.onTrack(track);
            }
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (packagingFragment != null) {
            transaction.hide(packagingFragment);
        }
        if (serviceFragment != null) {
            transaction.hide(serviceFragment);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Checks the matching button, which fires onCheckedChanged; unknown values are ignored. In
     * fast mode the service button has no listener, so TAB_SERVICE only checks it without changing
     * content.
     */
    public void selectTab(int tabType) {
        switch (tabType) {
            case TAB_DETAIL:
                tabButtons[0].setChecked(true);
                break;
            case TAB_PACKAGING:
                tabButtons[1].setChecked(true);
                break;
            case TAB_SERVICE:
                tabButtons[2].setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * Only records the request; selectPendingTab applies it.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void scrollToTop() {
        // currentWebFragment is null until a tab has been selected.
        if (currentWebFragment != null) {
            currentWebFragment.scrollToTop();
        }

    }

    /**
     * 添加底部间距
     */
    public void addBottomPadding() {
        if (rootView != null) {
            // Sets only the bottom padding, zeroing the other sides, to the height from the
            // dimension resource.
            rootView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.rtfn_detail_similarity_height));
        }
    }

    /**
     * 删除底部间距
     */
    public void removeBottomPadding() {
        if (rootView != null) {
            rootView.setPadding(0, 0, 0, 0);
        }
    }
}
