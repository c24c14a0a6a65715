/*
 * Drives the search list's filter drawer, which is a right sliding panel holding a main FilterView
 * for rootFilter's children and a child FilterView in a slide-up panel for one selected filter.
 * Selections are first made as temporary state on the filters (tmp/OP flags, confirmTmp,
 * restoreTmp), and address edits go into the tmp* fields. confirmFilters commits both, writes any
 * address change to AddressManager and has the activity refresh, while the back and close paths
 * restore the last committed state. Clicking an item in the child view asks the activity for new
 * filter data, which comes back through mergeFastFilters; originalChildren keeps the earlier
 * category children so that a cancel can put them back. The constructor looks views up by id, so
 * the activity's layout must already be set when it runs.
 */
package com.calmebex.market.search.view;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.search.activity.SearchFastMatchListActivity;
import com.calmebex.market.search.bean.Filter;
import com.calmebex.market.search.fragment.FilterFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.CateFilter;
import com.calmebex.market.search.model.PriceFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.model.SearchList;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.slidinguppanel.RightSlidingLayout;
import com.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterController {

    private SearchFastMatchListActivity activity;
    private RightSlidingLayout slidingLayout = null;
    private SlidingUpPanelLayout filterPanel = null;
    private FilterView filterView = null;
    private FilterView childFilterView = null;

    /**
     * Empty placeholder until loadFilters replaces it; the pPos values reported by filterView
     * index into its children.
     */
    private BaseFilter rootFilter = new PropFilter("", "");
    /**
     * The filter shown in the child panel; the child view's confirm, back and reset actions act on
     * it.
     */
    private BaseFilter selectedFilter = new PropFilter("", "");
    /**
     * Committed address values: applyAddressChange copies the tmp* fields into these, and
     * backupAddressFields copies them back to discard edits.
     */
    private String savedKey = "";
    private String areaCode = AddressManager.getInstance().getAreaCode();
    private String savedProvince = "";
    private String savedProvinceCode = "";

    // address values being edited, applied when the filters are confirmed
    private String tmpKey = "";
    /**
     * Edited with the tmp* fields but compared against AddressManager's stored id when the filters
     * are confirmed.
     */
    private String addrId = "";
    private String tmpAreaCode = AddressManager.getInstance().getAreaCode();
    private String tmpProvince = "";
    private String tmpProvinceCode = "";

    /**
     * Last item clicked in the child view. Together with a non-null newChildren it shows that
     * merged children are pending, which resetFilters reverts and confirmFilters adopts.
     */
    private BaseFilter lastChildFilter;
    /**
     * Passed to saveAddress with addrId; set to null whenever the picked addrId is empty.
     */
    private String pendingAddrId;
    private String pendingAddrExtra;

    /**
     * Snapshot of rootFilter's category children, taken on the first merge; newChildren holds the
     * latest merged children until they are confirmed.
     */
    private ArrayList<BaseFilter> originalChildren = null;
    private ArrayList<BaseFilter> newChildren = null;

    public FilterController(SearchFastMatchListActivity activity) {
        this.activity = activity;

        initSlidingLayout();
        initFilterView();
        initChildFilterView();

        areaCode = AddressManager.getInstance().getAreaCode();
    }

    private void initSlidingLayout() {
        slidingLayout = (RightSlidingLayout) activity.findViewById(R.id.sliding_layout);
        slidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {
            @Override
            public void onSlide(float ratio) {
                // Maps slide ratio to a cover alpha of at most 127.5, half of 255; for example,
                // ratio 0.5 gives 63.75.
                activity.updateCoverAlpha(127.5f * ratio);
            }
        });

        filterPanel = (SlidingUpPanelLayout) slidingLayout.findViewById(R.id.sliding_filter);
        // With touch turned off, the child panel moves only through setFilterPanelExpanded.
        filterPanel.setEnableDragViewTouchEvents(false);
        filterPanel.setTouchEnabled(false);
    }

    private void initFilterView() {
        filterView = (FilterView) filterPanel.findViewById(R.id.filter);
        filterView.setIsFast(activity.isFilterEnabled());
        filterView.setOnCheckChangeListener(new FilterView.CheckChangeListener() {
            @Override
            public void onCheckChanged(int pPos, int cPos, boolean checked, String buttonName) {
                // Indices outside the current children are ignored instead of throwing.
                if (pPos < 0 || pPos >= rootFilter.getChildren().size()) {
                    return;
                }
                BaseFilter pFilter = rootFilter.getChildren().get(pPos);
                if (cPos < 0 || cPos >= pFilter.getChildren().size()) {
                    return;
                }
                BaseFilter cFilter = pFilter.getChildren().get(cPos);
                // Subform 6 children only get their OP flag set and a track event, with status 1
                // or 0; tmp state and the row are left as they are.
                if (cFilter.getSubform() == 6) {
                    cFilter.setSelectedOP(checked);
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("button_name", buttonName);
                    remarks.put("status", (checked ? 1 : 0) + "");
                    Track track = new Track(1);
                    track.setPage_id("86")
                            .setPage_col("6080")
                            .setCol_position("" + (cPos + 1))
                            .setRemarks(remarks)
                            .setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else {
                    // Other children change both the OP and tmp flags and redraw row pPos; under a
                    // subform-5 parent the same flags are also copied into its brand lists.
                    cFilter.setSelectedOP(checked);
                    cFilter.setSelectedTmp(checked);
                    filterView.update(rootFilter, pPos);
                    if (pFilter.getSubform() == 5) {
                        syncBrandSelection((PropFilter) pFilter, cFilter);
                    }
                }
                Utils.hideSoftKeyBoard(filterView);

                // Only checking sends this event; unchecking sends nothing here.
                if (checked) {
                    Track track = new Track(1).setTrack_type("2");
                    if (activity.isFilterEnabled()) {
                        track.setPage_id("137").setPage_col("KP0067");
                        Map<String, String> remarks = new HashMap<>();
                        remarks.put("kuaipei_flag", "1");
                        track.setRemarks(remarks);
                    } else {
                        track.setPage_id("86").setPage_col("3089").setCol_pos_content(cFilter.getSeq());
                    }
                    TrackUtils.onTrack(track);
                }
            }
        });
        filterView.setupViews(true);
        filterView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onConfirm(BaseFilter filter) {
                confirmFilters();
            }

            @Override
            public void onBack(BaseFilter filter) {
                // Backing out of the main view closes the drawer and discards every unconfirmed
                // edit, including merged children and address edits.
                setRightPanelOpen(false);
                resetFilters();
                childFilterView.restoreBrands(filter);

                Track track = new Track(1);
                track.setPage_col("7").setTrack_type("2").setPage_id("6");
                TrackUtils.onTrack(track);
            }

            @Override
            public void onReset(BaseFilter filter) {
                // If the last child item clicked has a name, data is requested again;
                // lastChildFilter then becomes an empty CateFilter, so a second reset makes no new
                // request, yet resetFilters still treats a merge as pending.
                rootFilter.clear();
                childFilterView.clearBrands(filter);

                if (lastChildFilter != null && !Utils.isEmpty(lastChildFilter.getName())) {
                    activity.requestFilterData(rootFilter);
                    lastChildFilter = new CateFilter("", "");
                }
            }
        });
        filterView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter filter) {
                // Form is checked before subform, so a form-3 filter always opens the address
                // picker whatever its subform; form-1 filters do nothing on click.
                if (filter.getForm() == 3) {
                    showChildFilter(filter, false);
                    Track track = new Track(1).setPage_id("86").setPage_col("3086").setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else if (filter.getSubform() == 5) {
                    childFilterView.showAllBrands(filter);
                    selectedFilter = filter;
                    setFilterPanelExpanded(true);
                } else if (filter.getForm() != 1) {
                    selectedFilter = filter;
                    childFilterView.showFilter(selectedFilter);
                    setFilterPanelExpanded(true);

                    if (filter.getSubform() == 3) {
                        Track track = new Track(1).setTrack_type("2");
                        if (activity.isFilterEnabled()) {
                            track.setPage_id("137").setPage_col("KP0066");
                            Map<String, String> remarks = new HashMap<>();
                            remarks.put("kuaipei_flag", "1");
                            track.setRemarks(remarks);
                        } else {
                            track.setPage_id("86").setPage_col("3088");
                        }
                        TrackUtils.onTrack(track);
                    }
                }
            }
        });
        filterView.setPriceTouchListener(new FilterView.PriceTouchListener() {
            @Override
            public void onPriceTouch() {
                Track track = new Track(1).setTrack_type("2");
                if (activity.isFilterEnabled()) {
                    track.setPage_id("137").setPage_col("KP0065");
                    Map<String, String> remarks = new HashMap<>();
                    remarks.put("kuaipei_flag", "1");
                    track.setRemarks(remarks);
                } else {
                    track.setPage_id("86").setPage_col("3087");
                }
                TrackUtils.onTrack(track);
            }
        });
    }

    /**
     * Copies cFilter's tmp and OP flags onto the entry whose av_seq equals its seq, in both
     * recommendBrand and sortBrand; only the first match in each list is updated, and empty lists
     * are skipped.
     */
    private void syncBrandSelection(PropFilter pFilter, BaseFilter cFilter) {
        if (!StringUtils2.getInstance().isEmpty(pFilter.recommendBrand)) {
            for (PropChildFilter brand : pFilter.recommendBrand) {
                if (cFilter.getSeq().equals(brand.getAv_seq())) {
                    brand.setSelectedTmp(cFilter.isSelectedTmp());
                    brand.setSelectedOP(cFilter.isSelectedOP());
                    break;
                }
            }
        }

        if (!StringUtils2.getInstance().isEmpty(pFilter.sortBrand)) {
            for (PropChildFilter brand : pFilter.sortBrand) {
                if (cFilter.getSeq().equals(brand.getAv_seq())) {
                    brand.setSelectedTmp(cFilter.isSelectedTmp());
                    brand.setSelectedOP(cFilter.isSelectedOP());
                    break;
                }
            }
        }
    }

    private void initChildFilterView() {
        childFilterView = (FilterView) filterPanel.findViewById(R.id.filter_child);
        childFilterView.setIsFast(activity.isFilterEnabled());
        childFilterView.setupViews(false);
        childFilterView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onConfirm(BaseFilter filter) {
                // Subform-5 filters reload brands instead of calling confirmTmp; after either, the
                // parent's row in the main view is redrawn and the child panel hides.
                if (filter.getSubform() == 5) {
                    childFilterView.reloadBrands();
                } else {
                    selectedFilter.confirmTmp();
                }
                filterView.update(rootFilter, rootFilter.indexOf(filter));
                setFilterPanelExpanded(false);
            }

            @Override
            public void onBack(BaseFilter filter) {
                // Each kind undoes its own edits: form 3 resets the address view, subform 5
                // restores brands from rootFilter, and any other filter restores its tmp state.
                if (filter.getForm() == 3) {
                    childFilterView.resetAddress();
                } else if (filter.getSubform() == 5) {
                    childFilterView.restoreBrands(rootFilter);
                } else {
                    selectedFilter.restoreTmp();
                }
                setFilterPanelExpanded(false);
            }

            @Override
            public void onReset(BaseFilter filter) {
                selectedFilter.clear();
            }
        });
        childFilterView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter filter) {
                // Compares by reference, so tapping the same filter object again selects it
                // without fetching data a second time.
                selectedFilter.selectChild(filter);
                if (lastChildFilter != filter) {
                    lastChildFilter = filter;
                    activity.requestFilterData(rootFilter);
                }
            }
        });
    }

    public void loadFilters(SearchList list) {
        // Replaces the whole tree; originalChildren and newChildren are left as they are.
        rootFilter = list.buildFilter();
        filterView.showFilter(rootFilter);
    }

    public void mergeFastFilters(ArrayList<Filter> fastFilters) {
        // Taken only once, so after several merges it still holds the pre-merge children until
        // confirmFilters swaps in newChildren. ArrayList.clone is shallow, so the filter objects
        // are shared.
        if (originalChildren == null) {
            originalChildren = (ArrayList<BaseFilter>) rootFilter.getCateChildren().clone();
        }

        BaseFilter newFilter = SearchList.fastInstance().buildNewPropFilter(fastFilters);
        newChildren = newFilter.getChildren();
        rootFilter.setHasShortCut(newFilter.hasShortCut());
        rootFilter.setCateChildren(newFilter.getChildren());
        // Rebuilds the list as the common children followed by the new ones; setChildren must come
        // before addChildren or old children would remain.
        rootFilter.setChildren(rootFilter.getCommChildren());
        rootFilter.addChildren(newFilter.getChildren());
        filterView.showFilter(rootFilter);
    }

    /**
     * Loads the first form-3 child into both the saved and tmp address fields; tmpAreaCode comes
     * from the committed areaCode, not from the filter. Does nothing when there are no children.
     */
    public void backupAddressState() {
        if (rootFilter == null || Utils.isEmpty(rootFilter.getChildren())) {
            return;
        }
        for (BaseFilter filter : rootFilter.getChildren()) {
            if (filter.getForm() == 3) {
                PropFilter addrFilter = (PropFilter) filter;
                savedKey = addrFilter.getKey();
                savedProvince = addrFilter.getProvince();
                savedProvinceCode = addrFilter.getProvinceCode();
                addrId = addrFilter.getAddrId();

                tmpAreaCode = areaCode;
                tmpKey = savedKey;
                tmpProvince = savedProvince;
                tmpProvinceCode = savedProvinceCode;
                break;
            }
        }
    }

    /**
     * Opens the drawer straight onto the address picker in overlay mode; does nothing when no
     * form-3 child exists.
     */
    public void openAddressFilter() {
        ArrayList<BaseFilter> children = rootFilter.getChildren();
        BaseFilter addrFilter = null;
        if (!Utils.isEmpty(children)) {
            for (BaseFilter filter : children) {
                if (filter.getForm() == 3) {
                    addrFilter = filter;
                    break;
                }
            }
        }
        if (addrFilter != null) {
            showChildFilter(addrFilter, true);
            setRightPanelOpen(true);
        }
    }

    /**
     * Reverts root selections and the tmp address to the saved values. If a merge is pending,
     * originalChildren is non-null because mergeFastFilters set it, so the original children are
     * restored and the list is rebuilt from them. lastChildFilter is always cleared.
     */
    private void resetFilters() {
        rootFilter.restore();
        backupAddressFields();
        applyAddressToFilter();

        childFilterView.resetAddress();

        if (lastChildFilter != null && newChildren != null) {
            for (BaseFilter filter : originalChildren) {
                filter.restore();
            }
            rootFilter.setChildren(rootFilter.getCommChildren());
            rootFilter.addChildren(originalChildren);
            filterView.showFilter(rootFilter);
        }
        lastChildFilter = null;
    }

    public void confirmFilters() {
        // Commits selections first, then closes the drawer; with no children it returns early, so
        // no address change is applied and the activity is not notified.
        rootFilter.confirm();

        if (!isRightPanelClosed()) {
            setRightPanelOpen(false);
        }

        if (rootFilter.getChildren() == null || rootFilter.getChildren().size() == 0) {
            return;
        }

        // Applied before onSearchFinished so the activity gets the area-changed flag.
        boolean addrChanged = applyAddressChange();
        activity.onSearchFinished(addrChanged);
        activity.showTopBar();
        activity.scrollListToTop();

        int size = rootFilter.getChildren().size();
        // Only the first PriceFilter row is redrawn.
        for (int i = 0; i < size; i++) {
            BaseFilter filter = rootFilter.getChildren().get(i);
            if (filter instanceof PriceFilter) {
                filterView.update(rootFilter, i);
                break;
            }
        }
        childFilterView.confirmAddress();

        // The pending merged children become the new baseline that a later reset returns to.
        if (lastChildFilter != null && newChildren != null) {
            activity.refreshFilterHeader(rootFilter.getChildren());
            originalChildren = newChildren;
            newChildren = null;
        }
        activity.resetHeader();
    }

    private void showChildFilter(BaseFilter filter, boolean overlay) {
        childFilterView.showAddress(filter, overlay, new FilterFragment.FilterCallback() {
            @Override
            public void onAddressSelected(boolean refresh, String addrId, String areaCode, String addrKey, String province, String provinceCode, String area, String originCode, String originKey) {
                tmpAreaCode = areaCode;
                tmpKey = addrKey;
                tmpProvince = province;
                tmpProvinceCode = provinceCode;

                if (Utils.isEmpty(addrId)) {
                    FilterController.this.addrId = "";
                    pendingAddrId = null;
                    pendingAddrExtra = null;
                } else {
                    FilterController.this.addrId = addrId;
                    pendingAddrId = originCode;
                    pendingAddrExtra = originKey;
                }
                if (refresh) {
                    confirmFilters();
                    setRightPanelOpen(false);
                }

                // Unlike applyAddressToFilter, this also sets the area, and it only touches the
                // first child if it has form 3.
                if (rootFilter != null && rootFilter.getChildren() != null && !rootFilter.getChildren().isEmpty()) {
                    BaseFilter baseFilter = rootFilter.getChildren().get(0);
                    if (baseFilter.getForm() == 3) {
                        ((PropFilter) baseFilter).setAt_seq(tmpAreaCode);
                        ((PropFilter) baseFilter).setKey(tmpKey);
                        ((PropFilter) baseFilter).setArea(area);
                        filterView.update(rootFilter, 0);
                    }
                }
                setFilterPanelExpanded(false);
            }
        });
        // Set after showAddress so the later close and back paths see the address filter as
        // selected.
        selectedFilter = filter;
        setFilterPanelExpanded(true);
    }

    /**
     * The return value compares only area codes: with area "A" before and after but a different
     * addrId, it returns false, yet the stored address still changes. Stored id empty and new id
     * set: save. Stored id set and different: clear if the new id is empty, otherwise save. Equal
     * ids: no change. updateCity runs in every case.
     */
    private boolean applyAddressChange() {
        boolean changed = !areaCode.equals(tmpAreaCode);

        savedKey = tmpKey;
        areaCode = tmpAreaCode;
        savedProvince = tmpProvince;
        savedProvinceCode = tmpProvinceCode;

        String old = AddressManager.getInstance().getAddrId();
        if (Utils.isEmpty(old)) {
            if (!Utils.isEmpty(addrId)) {
                AddressManager.getInstance().saveAddress(addrId, pendingAddrId, pendingAddrExtra);
            }
        } else {
            if (!old.equals(addrId)) {
                if (Utils.isEmpty(addrId)) {
                    AddressManager.getInstance().clearAddress();
                } else {
                    AddressManager.getInstance().saveAddress(addrId, pendingAddrId, pendingAddrExtra);
                }
            }
        }
        AddressManager.getInstance().updateCity(savedProvince, savedProvinceCode, areaCode, true);

        return changed;
    }

    /**
     * Returns the committed area code, not the one being edited.
     */
    public String getAreaCode2() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    private boolean isRightPanelClosed() {
        return slidingLayout.isClosed();
    }

    private boolean isFilterPanelHidden() {
        return filterPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
    }

    public void setRightPanelOpen(boolean openOrNot) {
        if (openOrNot) {
            slidingLayout.open();
        } else {
            slidingLayout.close();
        }
    }

    private void setFilterPanelExpanded(boolean expandedOrNot) {
        filterPanel.setPanelState(expandedOrNot ? SlidingUpPanelLayout.PanelState.EXPANDED : SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    public FilterView getFilterView() {
        return filterView;
    }

    public BaseFilter getRootFilter() {
        return rootFilter;
    }

    public BaseFilter getSelectedFilter() {
        return selectedFilter;
    }

    public void setSelectedFilter(BaseFilter selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    /**
     * Redraws the shortcut's row before confirming the shortcut state on the root.
     */
    public void refreshShortCut(BaseFilter filter) {
        filterView.update(rootFilter, rootFilter.indexOf(filter));
        rootFilter.shortCutConfirm();
    }

    /**
     * Does nothing unless the drawer is open; the child panel's edits are discarded before the
     * full reset.
     */
    public void closeAllPanels() {
        if (!isRightPanelClosed()) {
            closeChildPanel();
            setRightPanelOpen(false);
            resetFilters();
        }
    }

    /**
     * Returns true only if a visible child panel was closed, letting callers tell whether the
     * close was handled. Subform-5 filters skip restoreTmp, but brands are restored for every
     * kind.
     */
    public boolean closeChildPanel() {
        boolean canClosed = false;
        if (filterPanel != null && !isFilterPanelHidden()) {
            if (selectedFilter.getForm() == 3) {
                childFilterView.resetAddress();
            } else if (selectedFilter.getSubform() != 5) {
                selectedFilter.restoreTmp();
            }
            setFilterPanelExpanded(false);
            childFilterView.restoreBrands(rootFilter);
            canClosed = true;
        }
        return canClosed;
    }

    /**
     * Lighter than resetFilters: merged children, lastChildFilter and the child view's address are
     * left untouched.
     */
    public boolean closeRightPanel() {
        boolean canClosed = false;
        if (slidingLayout != null && !isRightPanelClosed()) {
            setRightPanelOpen(false);
            restoreRootFilter();
            canClosed = true;
        }
        return canClosed;
    }

    private void restoreRootFilter() {
        rootFilter.restore();
        backupAddressFields();
        applyAddressToFilter();
    }

    /**
     * Despite the name, this discards edits: tmp values are reset from the committed ones and
     * addrId from AddressManager.
     */
    private void backupAddressFields() {
        tmpKey = savedKey;
        tmpAreaCode = areaCode;
        tmpProvince = savedProvince;
        tmpProvinceCode = savedProvinceCode;
        addrId = AddressManager.getInstance().getAddrId();
    }

    /**
     * Looks only at the first child and leaves the area unchanged.
     */
    private void applyAddressToFilter() {
        if (rootFilter == null || rootFilter.getChildren() == null || rootFilter.getChildren().isEmpty()) {
            return;
        }
        BaseFilter baseFilter = rootFilter.getChildren().get(0);
        if (baseFilter.getForm() == 3) {
            ((PropFilter) baseFilter).setAt_seq(tmpAreaCode);
            ((PropFilter) baseFilter).setKey(tmpKey);
            filterView.update(rootFilter, 0);
        }
    }
}
