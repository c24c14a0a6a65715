/*
 * Lets the user pick a delivery address, either from a list of saved addresses loaded at start or
 * from a three-level province, city and county picker whose levels are pages of an
 * AddressPageFlipper. Each level is fetched over the network: the first with an empty parent code,
 * and each later one when a tapped item reports that another level exists. The reply fills the
 * page through handleAddressResult. A choice from either source goes to FilterCallback, and the
 * OnAddressChangeListener hears false when the picker opens and true when it is reset.
 * selectedAddrId and addrId track which saved address is highlighted, and backupSelection and
 * restoreSelection save and bring back that highlight.
 */
package com.calmebex.market.search.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.adapter.CityListAdapter;
import com.calmebex.market.common.bean.HomeAddressInfo;
import com.calmebex.market.common.bean.NetHomeAddressList;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.search.adapter.AddressAdapter;
import com.calmebex.market.search.api.SearchApi;
import com.calmebex.market.search.bean.NetAddress;
import com.calmebex.market.search.bean.NetCityInfo;
import com.calmebex.market.search.view.AddressPageFlipper;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配送地址筛选
 */

public class FilterFragment extends BaseFragment implements View.OnClickListener,
        ExNetIble {

    /**
     * Indices of the flipper pages; onClick uses the same indices for the three tabs.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_COUNTY = 2;

    /**
     * Request codes that route replies in onSuccess. REQUEST_ROOT is the first level, and
     * REQUEST_CHILDREN is any lower level.
     */
    private static final int REQUEST_ROOT = 2;
    private static final int REQUEST_CHILDREN = 3;

    /**
     * Address id set from outside. backupSelection copies it into selectedAddrId, and
     * restoreSelection overwrites it.
     */
    private String addrId = null;
    /**
     * The saved address that is currently highlighted. It becomes an empty string after a choice
     * from the picker, so no saved address stays highlighted.
     */
    private String selectedAddrId = null;
    private LinearLayout commonAddressLayout;
    protected AddressAdapter commonAddressAdapter;

    private RadioButton provinceButton;
    private RadioButton cityButton;
    private RadioButton countyButton;
    private AddressPageFlipper addressFlipper;

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_search_distribution_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        // Hands this fragment, which implements ExNetIble with its onSuccess and onError, to
        // setCallbacks before any request is made.
        setCallbacks(this, null, null);
    }

    @Override
    protected void bindViews(View view) {
        initCommonAddress(view);
        initSelectPanel(view);
    }

    private void initCommonAddress(View view) {
        commonAddressLayout = (LinearLayout) view.findViewById(R.id.layout_common_address);
        RecyclerView commonAddressView = (RecyclerView) view
                .findViewById(R.id.rv_common_address);
        Button selectOtherAddress = (Button) view.findViewById(R.id.btn_select_other_address);
        selectOtherAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectPanel(true);
            }
        });

        commonAddressView.setLayoutManager(new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false));
        commonAddressAdapter = new AddressAdapter(getActivity());
        commonAddressView.setAdapter(commonAddressAdapter);

        commonAddressAdapter.setClickListener(new AddressAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(HomeAddressInfo addressInfo, String s, int pos) {
                // The selection and highlight change only when a FilterCallback is set. The city
                // code is derived from the saved address's area code by Utils.extractCityCode, and
                // keepPanelOpen is passed on unchanged.
                if (addressListener != null) {
                    addressListener.onAddressSelected(keepPanelOpen,
                            addressInfo.addrId, addressInfo.areaCode, s,
                            addressInfo.province, Utils.extractCityCode(addressInfo.areaCode),
                            addressInfo.area, addressInfo.latitude, addressInfo.longitude);
                    selectedAddrId = addressInfo.addrId;
                    commonAddressAdapter.setAddrId(addressInfo.addrId);
                    commonAddressAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Also decides whether onStart and onHiddenChanged reopen the picker without animation.
     */
    public void setKeepPanelOpen(boolean keepPanelOpen) {
        this.keepPanelOpen = keepPanelOpen;
    }

    public interface FilterCallback {
        void onAddressSelected(
                boolean keepPanelOpen,
                String addrId,
                String areaCode,
                String address,
                String province, String cityCode,
                String area,
                String latitude, String longitude);
    }

    private FilterCallback addressListener;

    public void onPresenterResult(FilterCallback addressListener) {
        this.addressListener = addressListener;
    }

    public void refreshCommonAddress() {
        if (commonAddressAdapter != null) {
            commonAddressAdapter.notifyDataSetChanged();
        }
    }


    private void showCommonAddresses(List<HomeAddressInfo> commonAddresses) {
        // Making the list visible does not hide the picker; showSelectPanel hides this layout when
        // its animation ends.
        commonAddressAdapter.setData(commonAddresses);
        commonAddressLayout.setVisibility(View.VISIBLE);
    }

    private FilterView.OnAddressChangeListener filterListener;
    private boolean keepPanelOpen;

    public void setOnFilterListener(FilterView.OnAddressChangeListener listener) {
        this.filterListener = listener;
    }

    private void initSelectPanel(View view) {
        selectPanel = (LinearLayout) view.findViewById(R.id.layout_distribution_select);
        provinceButton = (RadioButton) view.findViewById(R.id.btn_address_province);
        cityButton = (RadioButton) view.findViewById(R.id.btn_address_city);
        countyButton = (RadioButton) view.findViewById(R.id.btn_address_county);
        provinceButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        countyButton.setOnClickListener(this);

        addressFlipper = (AddressPageFlipper) view.findViewById(R.id.view_search_address_page);
        CityListAdapter pageAdapter = new CityListAdapter(mContext);
        addressFlipper.setPageAdapter(pageAdapter, getContext());

        addressFlipper.setOnPageItemClickListener(new AddressPageFlipper.OnPageItemClickListener() {
            @Override
            public void onPageItemClick(AdapterView<?> adapterView, View view, int position, boolean hasNext, NetCityInfo cityInfo) {
                // The current page index tells which level was tapped. Picking a province resets
                // the city tab to its placeholder and selects it. It also hides the county tab,
                // where INVISIBLE keeps its space, and clears its text, so an earlier county does
                // not show under a new province.
                switch (addressFlipper.getDisplayedChild()) {
                    case LEVEL_PROVINCE:
                        provinceName = cityInfo.name;
                        provinceCode = cityInfo.code;
                        provinceButton.setText(cityInfo.name);
                        // 选择购买省份时
                        // 默认显示的市图标和地区
                        cityButton.setText(getString(R.string.rtfn_search_filter_address_tab));
                        cityButton.setChecked(true);
                        cityButton.setVisibility(View.VISIBLE);
                        countyButton.setVisibility(View.INVISIBLE);
                        countyButton.setText("");
                        break;

                    case LEVEL_CITY:
                        // 选择购买市、自动默认选择地区
                        cityButton.setText(cityInfo.name);
                        // Picking a city shows and selects the county tab with the placeholder
                        // text.
                        countyButton.setChecked(true);
                        countyButton.setText(getString(R.string.rtfn_search_filter_address_tab));
                        countyButton.setVisibility(View.VISIBLE);
                        countyButton.requestFocus();
                        break;
                    case LEVEL_COUNTY:
                        // 选择购买地区
                        countyName = cityInfo.name;
                        countyButton.setText(cityInfo.name);
                        break;
                }

                // When there is a next level, its list is requested with the tapped item's
                // parentCode. A loading dialog stays up until onSuccess or onError dismisses it,
                // and the tapped row is marked selected on the current page.
                if (hasNext) {
                    Map<String, String> params = SearchApi.getInstance().getAreaInfo(cityInfo.parentCode);
                    request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.distributionGetNextAddress, params, REQUEST_CHILDREN, true, NetAddress.class);
                    ProgressDialogUtils.showLoading(getContext());

                    CityListAdapter adapter = addressFlipper.getCurrentPageAdapter();
                    if (adapter != null) {
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (addressListener != null) {
                        // At the last level, the address text is the three tab texts joined with
                        // no separator; for example, "A", "B" and "C" give "ABC". An empty addrId
                        // and null coordinates are sent, since this address is not a saved one.
                        String selectedAddress = provinceButton.getText().toString() +
                                cityButton.getText().toString() + countyButton.getText().toString();
                        addressListener.onAddressSelected(keepPanelOpen, "", cityInfo.parentCode,
                                selectedAddress, provinceName, provinceCode, countyName, null, null);
                    }
                    // Runs even when no FilterCallback is set, so the picker always returns to its
                    // first page after the last level is chosen.
                    resetSelectPanel();
                    // 选择完毕，如果有常用地址，需要将选择状态清除
                    if (commonAddressAdapter != null) {
                        selectedAddrId = "";
                        commonAddressAdapter.setAddrId(selectedAddrId);
                        commonAddressAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab only flips to its page; the page keeps whatever list it already holds.
        switch (view.getId()) {
            case R.id.btn_address_province:
                addressFlipper.setDisplayedChild(0);
                break;
            case R.id.btn_address_city:
                addressFlipper.setDisplayedChild(1);
                break;
            case R.id.btn_address_county:
                addressFlipper.setDisplayedChild(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Saved addresses are requested once the listeners are set up, and whether the picker
        // opens depends on that reply.
        loadCommonAddresses();
    }


    @Override
    public Map<String, String> onInitNet(int i) {
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the panel must stay open, it is shown again without animation each time the
            // fragment becomes visible.
            if (keepPanelOpen) {
                showSelectPanel(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (keepPanelOpen) {
            showSelectPanel(false);
        }
    }

    private LinearLayout selectPanel;

    private String provinceName = "";
    private String provinceCode = "";
    private String countyName = "";
    private Animation slideInAnimation;

    public void showSelectPanel(boolean needAnimation) {
        // 初次显示，需要加载省份
        if (addressFlipper.getDisplayedChild() == 0) {
            CityListAdapter cityAdapter = addressFlipper.getCurrentPageAdapter();
            if (cityAdapter == null || Utils.isEmpty(cityAdapter.getCities())) {
                loadProvinces();
            }
        }

        if (filterListener != null) {
            // Tells the listener that the picker is open (false); resetSelectPanel later sends
            // true.
            filterListener.onAddressChanged(false);
        }

        // The animation is created once and reused. Its end hides the saved-address list, so with
        // a duration of 0 the list disappears as soon as the panel appears.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rtfn_comm_slide_in_from_right);
            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    commonAddressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Runs 200 ms when animated and 0 otherwise, as in onStart, onHiddenChanged and the
        // fallbacks after a failed load.
        slideInAnimation.setDuration(needAnimation ? 200 : 0);
        selectPanel.startAnimation(slideInAnimation);
        selectPanel.setVisibility(View.VISIBLE);
    }

    // 加载常用地址列表
    private void loadCommonAddresses() {
        ProgressDialogUtils.showLoading(getContext());

        ApiRequestManager.getInstance().requestAddressList(null, new RequestCallback() {
            @Override
            public void onSuccess(int requestType, ApiResponse apiResponse, boolean isNet, String action) {
                ProgressDialogUtils.dismiss();

                // A null reply leaves both panels as they were. A failed operation, a reply of
                // another type or an empty address list all fall back to the picker, as does
                // onError.
                if (apiResponse == null) {
                    return;
                }

                if (!apiResponse.isOperationSuccessful()
                        || !(apiResponse instanceof NetHomeAddressList)) {
                    // 加载地址失败，需要显示选择面板
                    showSelectPanel(false);
                    return;
                }

                List<HomeAddressInfo> addressInfo =
                        ((NetHomeAddressList) apiResponse).getResponseInfo().AddrList;
                if (Utils.isEmpty(addressInfo)) {
                    // 没有地址，显示省份选择面板
                    showSelectPanel(false);
                    return;
                }

                // 显示地址列表
                showCommonAddresses(addressInfo);
            }

            @Override
            public void onError(int requestType, int errorCode, String errorMsg, String id) {
                ProgressDialogUtils.dismiss();
                showSelectPanel(false);
            }
        });
    }

    private void loadProvinces() {
        // 初始加载省份列表
        Map<String, String> params = SearchApi.getInstance().getAreaInfo("");
        // An empty parent code requests the first level of the picker.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.distributionGetNextAddress, params, REQUEST_ROOT, true, NetAddress.class);
    }

    @Override
    public void onSuccess(int i, Object o, boolean b, String s) {
        ProgressDialogUtils.dismiss();
        // The loading dialog is dismissed first, so it closes on every reply, including empty ones
        // that are then ignored.
        if (StringUtils2.getInstance().isNullOrEmpty(o)) {
            return;
        }
        switch (i) {

            case REQUEST_CHILDREN:
                // Both request codes go to handleAddressResult, where the code is only passed on
                // to handleResponseError.
                if (o instanceof NetAddress) {
                    NetAddress netAddress = (NetAddress) o;
                    handleAddressResult(REQUEST_CHILDREN, netAddress);
                }
                break;

            case REQUEST_ROOT:
                if (o instanceof NetAddress) {
                    NetAddress netAddress = (NetAddress) o;
                    handleAddressResult(REQUEST_ROOT, netAddress);
                }
                break;
        }
    }

    @Override
    public void onError(int i, int i1, String s, String s1) {
        ProgressDialogUtils.dismiss();
    }

    private void handleAddressResult(int requestType, NetAddress netAddress) {
        // When handleResponseError returns true, the page is left unchanged.
        if (handleResponseError(requestType, netAddress)) {
            return;
        }

        if (netAddress.body != null) {
            ArrayList<NetCityInfo> netCityInfoList = netAddress.getNetAddress().getAddressList();
            // An empty or missing list leaves the current page as it is.
            if (Utils.isEmpty(netCityInfoList)) {
                return;
            }

            // 是否还有下一级地址
            boolean hasNext = netAddress.getNetAddress().hasNext == 1;
            addressFlipper.updatePage(hasNext, 0, netCityInfoList);
        }
    }

    public void resetSelectPanel() {
        // 重置城市选择状态
        if (commonAddressAdapter != null
                && commonAddressAdapter.getItemCount() > 0) {
            commonAddressLayout.setVisibility(View.VISIBLE);
            selectPanel.setVisibility(View.GONE);
        }

        addressFlipper.setDisplayedChild(0);

        CityListAdapter cityAdapter = addressFlipper.getCurrentPageAdapter();
        if (cityAdapter != null) {
            // -1 clears the row highlight on the first page.
            cityAdapter.setSelectedPosition(-1);
            cityAdapter.notifyDataSetChanged();
        }

        if (filterListener != null) {
            filterListener.onAddressChanged(true);
        }

        // 重置选择文字状态
        provinceButton.setText(getString(R.string.rtfn_search_filter_address_tab));
        provinceButton.setChecked(true);
        cityButton.setText("");
        countyButton.setText("");
    }

    public void backupSelection() {
        if (commonAddressAdapter != null) {
            // Saves addrId as the highlight to bring back and removes the current highlight.
            // Nothing happens before the views are built.
            selectedAddrId = addrId;
            commonAddressAdapter.setAddrId("");
            commonAddressAdapter.notifyDataSetChanged();
        }
    }

    public void restoreSelection() {
        if (commonAddressAdapter != null) {
            // For example, with addrId "A", backupSelection saves "A". If the user then taps saved
            // address "B", selectedAddrId becomes "B", so this highlights B and sets addrId to
            // "B". Without a tap it returns to "A", and after a choice from the picker it becomes
            // "".
            commonAddressAdapter.setAddrId(selectedAddrId);
            commonAddressAdapter.notifyDataSetChanged();
            addrId = selectedAddrId;
        }
    }
}
