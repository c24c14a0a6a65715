/*
 * Drives the search page's filter drawer: a right-sliding layout holds a slide-up panel, a main
 * FilterView showing rootFilter's groups, and a child FilterView that edits one group's options,
 * brands or address. Picks are held in a temporary state on the filter model, and only
 * confirmFilters commits them: it confirms the model, commits the staged tmp region and address
 * fields, and asks the activity to reload. Back and close paths restore the model and copy the
 * confirmed region fields back into the tmp ones. activeFilter records which group the child panel
 * is editing, while originalChildren and pendingChildren hold category group lists so that a
 * category switch can be undone or adopted.
 */
package com.calmebex.market.search.view;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.search.activity.SearchListActivity;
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

/**
 * 筛选面板控制器
 *
 */
public class FilterPanelController {

    private SearchListActivity activity;

    // ======================== 视图 ========================
    private RightSlidingLayout slidingLayout = null;
    /**
     * Set to EXPANDED when a group is opened for editing, and HIDDEN when that edit is confirmed,
     * backed out of or closed; see setFilterPanelExpanded.
     */
    private SlidingUpPanelLayout filterSlidingPanel = null;
    private FilterView mainFilterView = null;
    private FilterView childFilterView = null;

    // ======================== 过滤器状态 ========================

    /**
     * 当前筛选数据模型
     */
    private BaseFilter rootFilter = new PropFilter("", "");

    /**
     * 当前激活的过滤器
     */
    private BaseFilter activeFilter = new PropFilter("", "");

    /**
     * 已确认的区域信息
     */
    private String confirmedKey = "";
    /**
     * Committed area code, seeded from AddressManager; applyRegionChange compares it with
     * tmpAreaCode to decide whether the region changed.
     */
    private String confirmedAreaCode = AddressManager.getInstance().getAreaCode();
    private String confirmedProvince = "";
    private String confirmedProvinceCode = "";

    /**
     * 面板中暂存的区域信息（确认前可撤销）
     */
    private String tmpKey = "";
    /**
     * Staged address id; applyRegionChange compares it with the stored address id to decide
     * whether to save or clear the address.
     */
    private String tmpAddrId = "";
    /**
     * Starts equal to the stored area code, so a confirm with no new area picked reports no region
     * change.
     */
    private String tmpAreaCode = AddressManager.getInstance().getAreaCode();
    private String tmpProvince = "";
    private String tmpProvinceCode = "";

    // ======================== 暂存的地址坐标 ========================

    private String pendingAddrLat;
    /**
     * Set together with tmpAddrId in the address callback and nulled when no address id is picked;
     * both are passed to saveAddress.
     */
    private String pendingAddrLng;

    // ======================== 品牌 ========================

    /**
     * 品类二级标签过滤器（用于获取用户选中品类下的品牌等属性）
     */
    private BaseFilter selectedChildFilter;

    /**
     * 已初始化过的筛选面板二级标签过滤器（用于获取用户选中品类下的品牌等属性）
     */
    private ArrayList<BaseFilter> originalChildren = null;

    /**
     * 已初始化过的筛选面板二级标签品类的下品牌等属性过滤器
     */
    private ArrayList<BaseFilter> pendingChildren = null;

    // ======================== 构造 ========================

    public FilterPanelController(SearchListActivity activity) {
        // The activity must be set first, and bindSlidingLayout must run before both init methods,
        // because they look up their views inside filterSlidingPanel.
        this.activity = activity;
        bindSlidingLayout();
        initMainFilter();
        initChildFilter();
        // Re-reads the stored area code after the views are built.
        confirmedAreaCode = AddressManager.getInstance().getAreaCode();
    }

    /**
     * 初始化滑动布局并设置滑动监听器
     */
    private void bindSlidingLayout() {
        slidingLayout = (RightSlidingLayout) activity.findViewById(R.id.sliding_layout);
        slidingLayout.setSlidingListener(new RightSlidingLayout.SlidingListener() {
            @Override
            public void onSlide(float slideOffset) {
                // Dims the cover in step with the drawer, up to half of full alpha: offset 1 gives
                // 127.5 and offset 0.5 gives 63.75.
                activity.setCoverAlpha(127.5f * slideOffset);
            }
        });

        filterSlidingPanel = (SlidingUpPanelLayout) slidingLayout.findViewById(R.id.sliding_filter);
        // With touch and drag turned off, the panel only changes state through
        // setFilterPanelExpanded.
        filterSlidingPanel.setEnableDragViewTouchEvents(false);
        filterSlidingPanel.setTouchEnabled(false);
    }

    /**
     * 初始化一级标签筛选面板
     */
    private void initMainFilter() {
        mainFilterView = (FilterView) filterSlidingPanel.findViewById(R.id.filter);
        mainFilterView.setIsFast(activity.isFast());

        // 复选框选择事件
        mainFilterView.setOnCheckChangeListener(new FilterView.CheckChangeListener() {
            @Override
            public void onCheckChanged(int groupIndex, int position, boolean isChecked, String stateTip) {
                // Callbacks whose group or item index is outside the current rootFilter tree
                // return without changing anything.
                if (groupIndex < 0 || groupIndex >= rootFilter.getChildren().size()) return;
                BaseFilter filter = rootFilter.getChildren().get(groupIndex);
                if (position < 0 || position >= filter.getChildren().size()) return;
                BaseFilter childFilter = filter.getChildren().get(position);

                // Checkbox items (subform 6) only set selectedOP and log their 1-based position.
                // Other items set both the OP and the tmp flag, redraw their group, and in brand
                // groups (subform 5) mirror the flags into the recommended and sorted brand lists.
                if (childFilter.getSubform() == 6) {
                    // 复选框埋点
                    childFilter.setSelectedOP(isChecked);
                    Map<String, String> remarks = new HashMap<String, String>();
                    remarks.put("button_name", stateTip);
                    remarks.put("status", (isChecked ? 1 : 0) + "");
                    Track track = new Track(1)
                            .setPage_id("86").setPage_col("6080").setCol_position((position + 1) + "")
                            .setRemarks(remarks).setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else {
                    childFilter.setSelectedOP(isChecked);
                    childFilter.setSelectedTmp(isChecked);
                    mainFilterView.update(rootFilter, groupIndex);
                    if (filter.getSubform() == 5) {
                        syncBrandSelection((PropFilter) filter, childFilter);
                    }
                }
                // Runs for both kinds of item, so a price box being edited loses the keyboard when
                // any option is tapped.
                Utils.hideSoftKeyBoard(mainFilterView);

                // 选中有埋点
                if (isChecked) {
                    Track track = new Track(1);
                    track.setTrack_type("2");
                    if (activity.isFast()) {
                        track.setPage_id("137").setPage_col("KP0067");
                        Map<String, String> remark = new HashMap<>();
                        remark.put("kuaipei_flag", "1");
                        track.setRemarks(remark);
                    } else track.setPage_id("86").setPage_col("3089").setCol_pos_content(childFilter.getSeq());
                    TrackUtils.onTrack(track);
                }
            }
        });

        // 底部按钮事件
        mainFilterView.setupViews(true);
        mainFilterView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onConfirm(BaseFilter filter) {
                confirmFilters();
            }

            @Override
            public void onBack(BaseFilter filter) {
                // Back closes the drawer, rolls the model and region back to their confirmed
                // values, and restores the brand list shown in the child view.
                setRightPanelOpen(false);
                resetFilters();
                childFilterView.restoreBrands(filter);
                Track track = new Track(1);
                track.setPage_col("7").setTrack_type("2").setPage_id("6");
                TrackUtils.onTrack(track);
            }

            @Override
            public void onReset(BaseFilter filter) {
                // Clears every group. If a category had been picked, the cleared tree is sent back
                // for new data, and selectedChildFilter becomes an empty CateFilter rather than
                // null, so the non-null checks in resetFilters and confirmFilters still pass.
                rootFilter.clear();
                childFilterView.clearBrands(filter);
                activity.setExtraData(null);
                if (selectedChildFilter != null && !Utils.isEmpty(selectedChildFilter.getName())) {
                    activity.requestFilterSelection(rootFilter);
                    selectedChildFilter = new CateFilter("", "");
                }
            }
        });

        // 标签点击事件
        mainFilterView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter filter) {
                // Form 3 groups open the address picker, brand groups (subform 5) open the full
                // brand list, and other groups open their option list. Only subform 3 groups log
                // an extra event.
                if (filter.getForm() == 3) {
                    openChildPanel(filter, false);
                    Track track = new Track(1);
                    track.setPage_id("86").setPage_col("3086").setTrack_type("2");
                    TrackUtils.onTrack(track);
                } else if (filter.getSubform() == 5) {
                    childFilterView.showAllBrands(filter);
                    activeFilter = filter;
                    setFilterPanelExpanded(true);
                } else {
                    activeFilter = filter;
                    childFilterView.showFilter(activeFilter);
                    setFilterPanelExpanded(true);
                    if (filter.getSubform() == 3) {
                        Track track = new Track(1);
                        track.setTrack_type("2");
                        if (activity.isFast()) {
                            track.setPage_id("137").setPage_col("KP0066");
                            Map<String, String> map = new HashMap<>();
                            map.put("kuaipei_flag", "1");
                            track.setRemarks(map);
                        } else {
                            track.setPage_id("86").setPage_col("3088");
                        }
                        TrackUtils.onTrack(track);
                    }
                }
            }
        });

        // 价格触摸埋点
        mainFilterView.setPriceTouchListener(new FilterView.PriceTouchListener() {
            @Override
            public void onPriceTouch() {
                // Logs when the price field is touched, with the same fast-mode split as the other
                // events.
                Track track = new Track(1);
                track.setTrack_type("2");
                if (activity.isFast()) {
                    track.setPage_id("137").setPage_col("KP0065");
                    Map<String, String> map = new HashMap<>();
                    map.put("kuaipei_flag", "1");
                    track.setRemarks(map);
                } else {
                    track.setPage_id("86").setPage_col("3087");
                }
                TrackUtils.onTrack(track);
            }
        });
    }

    /**
     * 同步品牌筛选状态到推荐品牌和排序品牌中
     */
    private void syncBrandSelection(PropFilter filter, BaseFilter childFilter) {
        // Matches the edited item's seq against each brand's av_seq and stops at the first match
        // in each list, so a brand found in both lists is updated in both. An empty list is
        // skipped.
        if (!StringUtils2.getInstance().isEmpty(filter.recommendBrand)) {
            for (PropChildFilter brandFilter : filter.recommendBrand) {
                if (childFilter.getSeq().equals(brandFilter.getAv_seq())) {
                    brandFilter.setSelectedTmp(childFilter.isSelectedTmp());
                    brandFilter.setSelectedOP(childFilter.isSelectedOP());
                    break;
                }
            }
        }
        if (!StringUtils2.getInstance().isEmpty(filter.sortBrand)) {
            for (PropChildFilter brandFilter : filter.sortBrand) {
                if (childFilter.getSeq().equals(brandFilter.getAv_seq())) {
                    brandFilter.setSelectedTmp(childFilter.isSelectedTmp());
                    brandFilter.setSelectedOP(childFilter.isSelectedOP());
                    break;
                }
            }
        }
    }

    /**
     * 初始化二级筛选面板
     */
    private void initChildFilter() {
        childFilterView = (FilterView) filterSlidingPanel.findViewById(R.id.filter_child);
        childFilterView.setIsFast(activity.isFast());
        // Built with false, unlike the main view's true, which gives the child panel its own
        // button setup.
        childFilterView.setupViews(false);

        // 确定/取消/清除按钮
        childFilterView.setOnActionListener(new FilterView.ActionListener() {
            @Override
            public void onConfirm(BaseFilter filter) {
                // Brand groups reload their list, while other groups copy tmp picks into
                // activeFilter. Then the edited group is redrawn at its index in rootFilter and
                // the panel is hidden.
                if (filter.getSubform() == 5) {
                    childFilterView.reloadBrands();
                } else {
                    activeFilter.confirmTmp();
                }
                mainFilterView.update(rootFilter, rootFilter.indexOf(filter));
                setFilterPanelExpanded(false);
            }

            @Override
            public void onBack(BaseFilter filter) {
                // Undoes the open edit by its type: the address view resets, brands are restored
                // from rootFilter, and other groups go back to their last confirmed tmp state.
                if (filter.getForm() == 3) {
                    childFilterView.resetAddress();
                } else if (filter.getSubform() == 5) {
                    childFilterView.restoreBrands(rootFilter);
                } else {
                    activeFilter.restoreTmp();
                }
                setFilterPanelExpanded(false);
            }

            @Override
            public void onReset(BaseFilter filter) {
                // Clears only the group being edited, not the whole tree.
                activeFilter.clear();
            }
        });

        // 标签点击事件
        childFilterView.setOnItemClickListener(new FilterView.ItemClickListener() {
            @Override
            public void onItemClick(BaseFilter filter) {
                // Asks the activity for new filter data only when a different filter object is
                // tapped, compared by reference, so tapping the same item again sends no request.
                activeFilter.selectChild(filter);
                if (selectedChildFilter != filter) {
                    selectedChildFilter = filter;
                    activity.requestFilterSelection(rootFilter);
                }
            }
        });
    }

    // ======================== 数据加载 ========================

    /**
     * 加载筛选面板数据
     */
    public void loadFilter(SearchList searchList) {
        // Replaces the whole tree; the main view is redrawn from the new root.
        rootFilter = searchList.buildFilter();
        mainFilterView.showFilter(rootFilter);
    }

    /**
     * 更新品类属性数据，并重新设置给筛选面板
     */
    public void applyPropFilters(ArrayList<Filter> filters) {
        // The category groups are cloned only once, on the first call, so originalChildren keeps
        // the baseline that resetFilters restores. ArrayList.clone is shallow, so the groups
        // themselves are shared.
        if (originalChildren == null) {
            originalChildren = (ArrayList<BaseFilter>) rootFilter.getCateChildren().clone();
        }
        // Rebuilds the children as the common groups followed by the new category groups; for
        // example, common [A, B] and new [C, D] give [A, B, C, D]. The new groups stay in
        // pendingChildren until a confirm adopts them.
        BaseFilter newFilter = SearchList.oneInstance().buildNewPropFilter(filters);
        pendingChildren = newFilter.getChildren();
        rootFilter.setHasShortCut(newFilter.hasShortCut());
        rootFilter.setCateChildren(newFilter.getChildren());
        rootFilter.setChildren(rootFilter.getCommChildren());
        rootFilter.addChildren(newFilter.getChildren());
        mainFilterView.showFilter(rootFilter);
    }

    // ======================== 区域筛选 ========================

    /**
     * 缓存当前区域选择状态
     */
    public void cacheRegionFromFilter() {
        // Copies the first form 3 group's region into both the confirmed and tmp fields, so
        // nothing is staged. tmpAreaCode is taken from confirmedAreaCode, not from the group.
        if (rootFilter == null || Utils.isEmpty(rootFilter.getChildren())) return;
        for (BaseFilter f : rootFilter.getChildren()) {
            if (f.getForm() == 3) {
                PropFilter region = (PropFilter) f;
                confirmedKey = region.getKey();
                confirmedProvince = region.getProvince();
                confirmedProvinceCode = region.getProvinceCode();
                tmpAddrId = region.getAddrId();
                tmpAreaCode = confirmedAreaCode;
                tmpKey = confirmedKey;
                tmpProvince = confirmedProvince;
                tmpProvinceCode = confirmedProvinceCode;
                break;
            }
        }
    }

    /**
     * 打开区域筛选面板
     */
    public void openRegionFilter() {
        // When no form 3 group exists, neither the picker nor the drawer is opened.
        BaseFilter regionFilter = null;
        ArrayList<BaseFilter> children = rootFilter.getChildren();
        if (!Utils.isEmpty(children)) {
            for (BaseFilter f : children) {
                if (f.getForm() == 3) {
                    regionFilter = f;
                    break;
                }
            }
        }
        if (regionFilter != null) {
            openChildPanel(regionFilter, true);
            setRightPanelOpen(true);
        }
    }

    /**
     * 重置筛选面板状态
     */
    private void resetFilters() {
        // The order matters: the model is restored, the tmp region is reset to its confirmed
        // values, and only then is it written into the region group, which syncRegionToRoot reads.
        rootFilter.restore(); // 恢复属性过滤器

        activity.setExtraData(null);

        restoreTmpRegion(); // 手动恢复区域状态
        syncRegionToRoot();

        childFilterView.resetAddress();

        // pendingChildren is set only after originalChildren, so originalChildren is non-null
        // here. The original category groups are restored and put back after the common groups.
        if (selectedChildFilter != null && pendingChildren != null) {
            for (BaseFilter c : originalChildren) {
                c.restore();
            }
            rootFilter.setChildren(rootFilter.getCommChildren());
            rootFilter.addChildren(originalChildren);
            mainFilterView.showFilter(rootFilter);
        }
        selectedChildFilter = null;
    }

    /**
     * 确认筛选面板数据，并刷新页面数据
     */
    public void confirmFilters() {
        // 筛选面板确认
        rootFilter.confirm();
        if (!isRightPanelOpen()) {
            setRightPanelOpen(false);
        }
        // With no groups, the model is still confirmed, but no region is committed and no reload
        // happens.
        if (rootFilter.getChildren() == null || rootFilter.getChildren().size() == 0) {
            return;
        }

        // 区域标签确认
        boolean regionChanged = applyRegionChange();

        // 刷新筛选结果
        activity.onLoadFinished(regionChanged);
        activity.updateFilterState();
        int size = rootFilter.getChildren().size();
        // Only the first PriceFilter group is redrawn.
        for (int i = 0; i < size; i++) {
            if (rootFilter.getChildren().get(i) instanceof PriceFilter) {
                mainFilterView.update(rootFilter, i);
                break;
            }
        }

        // 子标签确认
        childFilterView.confirmAddress();
        // Adopts a category switch: the pending groups become the new baseline for a later reset.
        if (selectedChildFilter != null && pendingChildren != null) {
            activity.updateFilterList(rootFilter.getChildren());
            originalChildren = pendingChildren;
            pendingChildren = null;
        }

        activity.scrollToTop();

        activity.setExtraData(null);
    }

    /**
     * 清空当前激活的过滤器
     */
    public void clearActiveFilter() {
        // If activeFilter has no options, for example the initial empty PropFilter, it falls back
        // to the first subform 3 group. If there is none, nothing is cleared.
        if (Utils.isEmpty(activeFilter.getChildren())) {
            for (BaseFilter f : rootFilter.getChildren()) {
                if (f.getSubform() == 3) {
                    activeFilter = f;
                    break;
                }
            }
        }
        if (!Utils.isEmpty(activeFilter.getChildren())) {
            activeFilter.clear();
        }
    }

    /**
     * 选中filter子项
     */
    public void selectFilterChild(BaseFilter filter) {
        // Uses the same subform 3 fallback as clearActiveFilter, but commits the pick at once and
        // redraws the group, skipping the child panel's confirm.
        if (Utils.isEmpty(activeFilter.getChildren())) {
            for (BaseFilter f : rootFilter.getChildren()) {
                if (f.getSubform() == 3) {
                    activeFilter = f;
                    break;
                }
            }
        }
        if (!Utils.isEmpty(activeFilter.getChildren())) {
            activeFilter.selectChild(filter);
            activeFilter.confirmTmp();
            mainFilterView.update(rootFilter, rootFilter.indexOf(activeFilter));
        }
    }

    /**
     * 打开地区筛选面板
     */
    private void openChildPanel(BaseFilter filter, boolean isRegionFilter) {
        // The callback only stages the pick in the tmp fields. When hasChanged is true it confirms
        // and closes the drawer at once; otherwise the pick waits for a confirm or is rolled back.
        childFilterView.showAddress(filter, isRegionFilter, new FilterFragment.FilterCallback() {
            @Override
            public void onAddressSelected(boolean hasChanged, String addrId, String areaCode, String areaKey,
                          String province, String provinceCode, String area, String lat, String lng) {
                tmpAreaCode = areaCode;
                tmpKey = areaKey;
                tmpProvince = province;
                tmpProvinceCode = provinceCode;
                // With no address id, the coordinates are nulled too, so a later save or clear
                // never uses stale ones.
                if (Utils.isEmpty(addrId)) {
                    tmpAddrId = "";
                    pendingAddrLat = null;
                    pendingAddrLng = null;
                } else {
                    tmpAddrId = addrId;
                    pendingAddrLat = lat;
                    pendingAddrLng = lng;
                }
                if (hasChanged) {
                    confirmFilters();
                    setRightPanelOpen(false);
                }

                // Only index 0 is checked for the region group. Unlike syncRegionToRoot, this also
                // sets the area name.
                if (rootFilter != null && rootFilter.getChildren() != null && !rootFilter.getChildren().isEmpty()) {
                    BaseFilter filter = rootFilter.getChildren().get(0);
                    if (filter.getForm() == 3) {
                        ((PropFilter) filter).setAt_seq(tmpAreaCode);
                        ((PropFilter) filter).setKey(tmpKey);
                        ((PropFilter) filter).setArea(area);
                        mainFilterView.update(rootFilter, 0);
                    }
                }
                setFilterPanelExpanded(false);
            }
        });
        // Set after the callback is registered; the callback runs later, on a pick.
        activeFilter = filter;
        setFilterPanelExpanded(true);
    }

    /**
     * 应用区域变更（确认时调用）
     *
     * @return 区域是否发生了变化
     */
    private boolean applyRegionChange() {
        // Only a change of area code counts as a region change; a new key or province with the
        // same area code returns false.
        boolean areaChanged = false;
        if (!confirmedAreaCode.equals(tmpAreaCode)) {
            areaChanged = true;
        }
        confirmedKey = tmpKey;
        confirmedAreaCode = tmpAreaCode;
        confirmedProvince = tmpProvince;
        confirmedProvinceCode = tmpProvinceCode;

        // 同步收货地址
        String addrId = AddressManager.getInstance().getAddrId();
        // If no address is stored and one was staged, it is saved. If the stored one differs, an
        // empty staged id clears it, and otherwise the staged one is saved. Equal ids leave it as
        // is.
        if (Utils.isEmpty(addrId)) {
            if (!Utils.isEmpty(tmpAddrId)) {
                AddressManager.getInstance().saveAddress(tmpAddrId, pendingAddrLat, pendingAddrLng);
            }
        } else if (!addrId.equals(tmpAddrId)) {
            if (Utils.isEmpty(tmpAddrId)) {
                AddressManager.getInstance().clearAddress();
            } else {
                AddressManager.getInstance().saveAddress(tmpAddrId, pendingAddrLat, pendingAddrLng);
            }
        }

        // 保存地址
        AddressManager.getInstance().updateCity(confirmedProvince, confirmedProvinceCode, confirmedAreaCode, true);

        return areaChanged;
    }

    // ======================== 面板状态 ========================

    public String getConfirmedAreaCode() {
        return confirmedAreaCode;
    }

    public void setConfirmedAreaCode(String areaCode) {
        this.confirmedAreaCode = areaCode;
    }

    private boolean isRightPanelOpen() {
        return slidingLayout.isOpen();
    }

    private boolean isFilterPanelHidden() {
        return filterSlidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN;
    }

    public void setRightPanelOpen(boolean open) {
        if (open) {
            slidingLayout.openPanel();
        } else {
            slidingLayout.closePanel();
        }
    }

    private void setFilterPanelExpanded(boolean expanded) {
        // Only two states are used: EXPANDED or HIDDEN.
        filterSlidingPanel.setPanelState(expanded
                ? SlidingUpPanelLayout.PanelState.EXPANDED
                : SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    // ======================== Getters ========================

    public FilterView getMainFilterView() {
        return mainFilterView;
    }

    public BaseFilter getRootFilter() {
        return rootFilter;
    }

    public BaseFilter getActiveFilter() {
        return activeFilter;
    }

    public void setActiveFilter(BaseFilter filter) {
        this.activeFilter = filter;
    }

    // ======================== 快捷筛选 ========================

    public void confirmShortCut(BaseFilter filter) {
        // Redraws the group before the shortcut pick is committed on the model.
        mainFilterView.update(rootFilter, rootFilter.indexOf(filter));
        rootFilter.shortCutConfirm();
    }

    // ======================== 面板关闭 ========================

    public void handleBackPress() {
        // Acts only when isRightPanelOpen returns false: it hides the child panel, calls
        // closePanel, and rolls the whole model back.
        if (!isRightPanelOpen()) {
            closeFilterPanel();
            setRightPanelOpen(false);
            resetFilters();
        }
    }

    /**
     * 关闭筛选面板（如果它是可见的）
     *
     * @return true 如果面板已被关闭
     */
    public boolean closeFilterPanel() {
        // Undoes the open edit by its type; brand groups skip restoreTmp, but their list is still
        // restored from rootFilter. Returns true only if the panel was not hidden.
        if (filterSlidingPanel != null && !isFilterPanelHidden()) {
            if (activeFilter.getForm() == 3) {
                childFilterView.resetAddress();
            } else if (activeFilter.getSubform() != 5) {
                activeFilter.restoreTmp();
            }
            setFilterPanelExpanded(false);
            childFilterView.restoreBrands(rootFilter);
            return true;
        }
        return false;
    }

    /**
     * 关闭右侧筛选面板
     *
     * @return true 如果面板已被关闭
     */
    public boolean closeRightPanel() {
        // Returns true only when isRightPanelOpen was false and the region was rolled back.
        if (slidingLayout != null && !isRightPanelOpen()) {
            setRightPanelOpen(false);
            restoreRegionState();
            return true;
        }
        return false;
    }

    /**
     * 恢复区域筛选器到已确认状态
     */
    private void restoreRegionState() {
        // Does the same region rollback as resetFilters, but leaves the extra data, the address
        // view and the category groups alone.
        rootFilter.restore();
        restoreTmpRegion();
        syncRegionToRoot();
    }

    /**
     * 恢复临时区域值到已确认值
     */
    private void restoreTmpRegion() {
        tmpKey = confirmedKey;
        tmpAreaCode = confirmedAreaCode;
        tmpProvince = confirmedProvince;
        tmpProvinceCode = confirmedProvinceCode;
        // Taken from the stored address, so an address picked but never confirmed is dropped.
        tmpAddrId = AddressManager.getInstance().getAddrId();
    }

    /**
     * 将区域筛选器数据同步到根过滤器及UI
     */
    private void syncRegionToRoot() {
        // Writes the tmp region only into the group at index 0, and only if it is form 3.
        if (rootFilter == null || rootFilter.getChildren() == null || rootFilter.getChildren().isEmpty()) {
            return;
        }
        BaseFilter filter = rootFilter.getChildren().get(0);
        if (filter.getForm() == 3) {
            ((PropFilter) filter).setAt_seq(tmpAreaCode);
            ((PropFilter) filter).setKey(tmpKey);
            mainFilterView.update(rootFilter, 0);
        }
    }
}
