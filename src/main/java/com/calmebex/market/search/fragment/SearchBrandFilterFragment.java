/*
 * Hosts two child fragment tabs for choosing brands in a search filter, a recommended list and a
 * letter-ordered list, and keeps their selections in step. Each tab is created the first time it
 * is shown. After that it is hidden and shown rather than replaced. Both tabs share one
 * BrandItemListener, which copies a click in the visible tab into the other tab. If the letter tab
 * does not exist yet, the click goes straight into the root PropFilter's sortBrand entries. Brand
 * entries have a temporary and an operational selected flag. applySelection, confirmSelection,
 * restoreSelection and clearSelection move state between these flags, through the tabs or directly
 * on sortBrand.
 */
package com.calmebex.market.search.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.anim.account.SlideAnimator;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.search.fragment.list.filter.FilterBaseFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * Brand Filter Fragment
 * */
public class SearchBrandFilterFragment extends BaseFragment {
    /**
     * Shared with both tabs through bindFilterData; its rootFilter is cast to PropFilter wherever
     * it is read.
     */
    protected FilterBaseFragment.FilterParams filterHolder;
    private BrandItemListener itemListener;

    private RadioButton recTab;
    /**
     * Set on the first tab change to 164dp in pixels (82dp doubled) and used as the indicator's
     * slide distance.
     */
    private int slideDistance = 0;
    /**
     * 0 while the recommended tab is shown, 1 for the letter tab; BrandItemListener reads it to
     * decide which side receives a click.
     */
    private int currentTab = 0;
    /**
     * Must be set before bindViews to affect the tab colours, and before a tab is first created,
     * since it is passed to each tab only at creation.
     */
    private boolean fastStyle = false;

    private FragmentManager fragmentManager;
    private View brandTabIndicator;

    private BrandListFragment brandListFragment;
    private BrandLetterFragment letterFragment;
    private SlideAnimator slideAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_search_brand_filter;
    }

    /**
     * Creates the holder on first access, so callers can fill it before the views and tabs exist.
     */
    public FilterBaseFragment.FilterParams getFilterHolder() {
        if (filterHolder == null) {
            filterHolder = new FilterBaseFragment.FilterParams();
        }
        return filterHolder;
    }

    public void setFastStyle(boolean fastStyle) {
        this.fastStyle = fastStyle;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        brandTabIndicator = view.findViewById(R.id.v_brand_tab_indicator);
        RadioGroup tabGroup = (RadioGroup) view.findViewById(R.id.brand_tab_group);
        recTab = (RadioButton) view.findViewById(R.id.tab_brand_rec_list);
        final RadioButton letterTab = (RadioButton) view.findViewById(R.id.tab_brand_letter_order);

        if (fastStyle) {
            recTab.setTextColor(getResources().getColorStateList(R.color.rtfn_btn_faste_brand_tab_text_color));
            letterTab.setTextColor(getResources().getColorStateList(R.color.rtfn_btn_faste_brand_tab_text_color));
            brandTabIndicator.setBackgroundColor(getResources().getColor(R.color.rtfn_app_color_primary_fast));
        }

        // Created before showRecommendTab because the new list fragment receives this listener
        // when it is built.
        itemListener = new BrandItemListener();
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The recommended tab is shown first; showRecommendTab commits this transaction and sets
        // currentTab to 0.
        showRecommendTab(transaction);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The animator and distance are set up on the first tab change only, when a
                // context is available.
                if (slideAnimator == null) {
                    slideAnimator = new SlideAnimator();
                    slideDistance = Utils.dip2px(getContext(), 82f * 2);
                }

                // A new transaction per change, since each show method commits the one it is
                // given.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.tab_brand_rec_list:
                        // Hidden rather than removed, so the letter tab keeps its state and list
                        // position when the user switches back.
                        if (letterFragment != null) {
                            transaction.hide(letterFragment);
                        }
                        showRecommendTab(transaction);
                        slideAnimator.slideBack(brandTabIndicator, slideDistance);
                        break;

                    case R.id.tab_brand_letter_order:
                        if (brandListFragment != null) {
                            transaction.hide(brandListFragment);
                        }
                        showLetterTab(transaction);
                        slideAnimator.slideIn(brandTabIndicator, slideDistance, 150);
                        break;

                    default: break;
                }
            }
        });
    }

    /**
     * Adds the fragment on first use and only shows it afterwards, then commits the passed
     * transaction, which can't be used again after this call.
     */
    private void showRecommendTab(FragmentTransaction transaction) {
        currentTab = 0;

        if (brandListFragment == null) {
            brandListFragment = new BrandListFragment();
            brandListFragment.setFastStyle(fastStyle);
            brandListFragment.setOnItemClickListener(itemListener);
            // A tab created while filterHolder is null gets no filter data here; it only gets data
            // through later calls such as refreshBrandData.
            if (filterHolder != null) {
                brandListFragment.bindFilterData(filterHolder);
            }
            transaction.add(R.id.layout_brand_tab_content, brandListFragment);

        } else {
            transaction.show(brandListFragment);
        }
        transaction.commit();
    }

    /**
     * Pushes newly loaded filter data into whichever tabs exist, returning early while rootFilter
     * is null; filterHolder itself must already exist.
     */
    public void refreshBrandData() {
        if (filterHolder.rootFilter == null) return;

        PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
        if (brandListFragment != null) {
            brandListFragment.setRecommendBrand(rootFilter.recommendBrand);
        }
        if (letterFragment != null) {
            letterFragment.bindFilterData(filterHolder);
            letterFragment.bindAdapterData();
        }
    }

    /**
     * Refreshes both adapters, then checks the recommended tab. If the letter tab was showing,
     * this switches back through the checked-change listener. If the recommended tab is already
     * checked, the listener does not fire.
     */
    public void resetTabs() {
        if (brandListFragment != null) {
            brandListFragment.refreshAdapter();
        }

        if (letterFragment != null) {
            letterFragment.refreshAdapter();
        }

        recTab.setChecked(true);
    }

    private void showLetterTab(FragmentTransaction transaction) {
        currentTab = 1;

        if (letterFragment == null) {
            letterFragment = new BrandLetterFragment();
            if (filterHolder != null) {
                letterFragment.bindFilterData(filterHolder);
            }
            letterFragment.setFastStyle(fastStyle);
            letterFragment.setOnItemClickListener(itemListener);
            transaction.add(R.id.layout_brand_tab_content, letterFragment);

        } else {
            transaction.show(letterFragment);
        }
        transaction.commit();
    }


    @Override
    protected void initData() {
        super.initData();
    }

    /** save selected state to tmp state */
    public void applySelection() {
        // Stays null when the list tab doesn't exist, in which case the block further down clears
        // every child's selection.
        ArrayList<String> prodList = null;
        if (brandListFragment != null) {
            prodList = brandListFragment.getSelectedAvSeqs();
        }

        if (letterFragment != null) {
            letterFragment.getSelectedAvSeqs();
        } else {
            // letter fragment not created yet: update the filter data directly
            if (filterHolder != null && filterHolder.rootFilter != null) {
                // Like the block further down, this skips the update while rootFilter is not
                // loaded yet.
                PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
                if (!StringUtils2.getInstance().isEmpty(rootFilter.sortBrand)) {
                    // Starts each brand's temporary flag from its confirmed one.
                    for (PropChildFilter brand : rootFilter.sortBrand) {
                        brand.setSelectedTmp(brand.isSelectedOP());
                    }
                }
            }
        }

        // The recommended list's selection sets the final state. Every child whose seq is in
        // prodList gets both flags set, and every other child has both cleared.
        if (filterHolder != null && filterHolder.rootFilter != null) {
            PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
            if (!StringUtils2.getInstance().isEmpty(prodList)) {
                markSelectedSeqs(prodList, rootFilter);
            } else {
                clearFilterSelection(rootFilter);
            }
        }
    }

    /**
     * e.g. prodList ["a", "c"] with children whose seqs are a, b and c marks a and c and unmarks
     * b; a child with an empty seq is always unmarked.
     */
    private void markSelectedSeqs(ArrayList<String> prodList, PropFilter rootFilter) {
        for (BaseFilter brand : rootFilter.getChildren()) {
            String seq = brand.getSeq();
            if (!StringUtils2.getInstance().isEmpty(seq) && prodList.contains(seq)) {
                brand.setSelectedOP(true);
                brand.setSelectedTmp(true);
            } else {
                brand.setSelectedOP(false);
                brand.setSelectedTmp(false);
            }
        }
    }

    /**
     * Used when the list tab reported no selection or does not exist.
     */
    private void clearFilterSelection(PropFilter rootFilter) {
        for (BaseFilter brand : rootFilter.getChildren()) {
            brand.setSelectedOP(false);
            brand.setSelectedTmp(false);
        }
    }

    /** save state from tmp & selected to operation */
    public void confirmSelection() {
        // Each existing tab promotes its temporary selection to operational; with no letter tab,
        // the sortBrand entries copy their temporary flag to operational directly.
        if (brandListFragment != null) {
            brandListFragment.applyTmpSelection();
        }
        if (letterFragment != null) {
            letterFragment.applyTmpSelection();
        } else {
            // letter fragment not created yet: update the filter data directly
            if (filterHolder != null) {
                // rootFilter is read without a null check, so the filter data must be loaded
                // before this is called.
                PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
                if (!StringUtils2.getInstance().isEmpty(rootFilter.sortBrand)) {
                    for (PropChildFilter brand : rootFilter.sortBrand) {
                        brand.setSelectedOP(brand.isSelectedTmp());
                    }
                }
            }
        }
    }

    /**
     * Undoes pending changes through each tab's restoreFilters, or through each sortBrand entry's
     * restore when the letter tab is absent.
     */
    public void restoreSelection() {
        if (brandListFragment != null) {
            brandListFragment.restoreFilters();
        }
        if (letterFragment != null) {
            letterFragment.restoreFilters();
        } else {
            if (filterHolder != null) {
                PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
                if (!StringUtils2.getInstance().isEmpty(rootFilter.sortBrand)) {
                    for (PropChildFilter brand : rootFilter.sortBrand) {
                        brand.restore();
                    }
                }
            }
        }
    }

    /**
     * Clears through each existing tab, or through each sortBrand entry's clear when the letter
     * tab is absent.
     */
    public void clearSelection() {
        if (brandListFragment != null) {
            brandListFragment.clearFilters();
        }

        if (letterFragment != null) {
            letterFragment.clearFilters();
        } else {
            if (filterHolder != null) {
                PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
                if (!StringUtils2.getInstance().isEmpty(rootFilter.sortBrand)) {
                    for (PropChildFilter brand : rootFilter.sortBrand) {
                        brand.clear();
                    }
                }
            }
        }
    }

    /** Forwards a selection change in one tab to the other tab's data. */
    private class BrandItemListener implements FilterView.ItemClickListener {

        @Override
        public void onItemClick(BaseFilter filter) {
            // A click in the recommended list updates the letter data. If that tab isn't built
            // yet, only the first sortBrand entry with the same seq copies the operational flag,
            // and the loop stops there.
            if (currentTab == 0) {
                if (letterFragment != null) {
                    letterFragment.updateFilterSelection(filter);
                } else {
                    if (filterHolder != null) {
                        PropFilter rootFilter = (PropFilter) filterHolder.rootFilter;
                        if (!StringUtils2.getInstance().isEmpty(rootFilter.sortBrand)) {
                            for (PropChildFilter sealer : rootFilter.sortBrand) {
                                if (sealer.getSeq().equals(filter.getSeq())) {
                                    sealer.setSelectedOP(filter.isSelectedOP());
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // A click in the letter tab reaches the list tab only if that fragment exists;
                // there is no direct data path on this side.
                if (brandListFragment != null) {
                    brandListFragment.updateFilterSelection(filter);
                }
            }
        }
    }

    public interface BrandSelectListener {
        public void onBrandSelected(String brand);
    }
}
