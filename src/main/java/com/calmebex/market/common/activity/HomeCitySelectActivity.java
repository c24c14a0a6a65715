/*
 * Shows a list of places the user can pick to set the current city or province. It is driven by a
 * location fix. initViews starts the AMap location client. Each location callback copies the
 * application's updated province, city and adCode into this activity and requests the city list. A
 * successful response fills the shared `list` with an optional located-city section and one title
 * row per index letter followed by that letter's provinces. The common delivery addresses are then
 * requested and inserted at the top. The side QuickIndexView jumps to a letter through
 * `letterPositions`. Each click handler saves the choice through AddressManager and closes the
 * activity.
 */
package com.calmebex.market.common.activity;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torsano.lib.core.app.SharedPrefs;
import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.adapter.CitySelectAdapter;
import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.common.bean.CityInfo;
import com.calmebex.market.common.bean.CityInfoItem;
import com.calmebex.market.common.bean.CityTitileInfo;
import com.calmebex.market.common.bean.HomeAddressInfo;
import com.calmebex.market.common.bean.NetCityList;
import com.calmebex.market.common.bean.NetHomeAddressList;
import com.calmebex.market.common.bean.newbean.HomeProvince;
import com.calmebex.market.common.bean.newbean.HomeQuickTitle;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.CustomDialog;
import com.calmebex.market.view.QuickIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All steps below share the `list` rows and the `letters`/`letterPositions` index; the adapter is
 * only told about changes through notifyDataSetChanged.
 */
public class HomeCitySelectActivity extends CalmebexActivityWithBack {
    private RecyclerView       recyclerView;

    private LinearLayoutManager layoutManager;
    private CitySelectAdapter adapter;

    private QuickIndexView quickIndexView;

    private CustomDialog provinceDialog;

    /**
     * These three values form the query sent by requestCityList.
     */
    private String cityName       = ""; //城市名称
    private String locatedProvince = ""; //省
    private String adCode         = "";

    /**
     * Holds the last successful city-list response; it stays null until one arrives, and
     * refreshCityList does nothing while it is null.
     */
    private CityInfo cityInfo = null;

    /**
     * Mixed rows told apart by itemType: the click handler treats 2 as a saved address, 3 as the
     * located city and 4 as a province child. The other rows are section titles.
     */
    private List<CityInfoItem> list         = new ArrayList<>();
    private List<String>       letters      = new ArrayList<>();

    /**
     * Maps an index letter to the row position of its title in `list`. It is filled in
     * buildProvinceIndex and shifted in place when common addresses are inserted above it.
     */
    private Map<String, Integer> letterPositions = new HashMap<>();
    /**
     * Created lazily in onPresenterResult and released in onDestroy.
     */
    private AMapLocationClient locationClient;

    public HomeCitySelectActivity(){
        // These are read at construction and refreshed on each location result before the city list request.
        this.locatedProvince = FNApplication.getInstance().provinceName;
        this.cityName = FNApplication.getInstance().cityName;
        this.adCode = FNApplication.getInstance().adCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_home_city_select;
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.pageId = "2";

        initTitleBar();

        // 数据显示的控件
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // 字母表的控件
        quickIndexView = (QuickIndexView) findViewById(R.id.quickindex);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CitySelectAdapter(this);

        recyclerView.setAdapter(adapter);
        // Later code changes this same `list` field and calls notifyDataSetChanged instead of
        // calling setData again.
        adapter.setData(list);
        adapter.setOnItemClickListener(new CityItemClickHandler());
        quickIndexView.setOnTouchLetterChangedListener(new QuickIndexView.LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The letter is upper-cased before lookup. A result of -1 means no row exists for
                // that letter, so the touch is ignored.
                if (!Utils.isEmpty(letter)) {
                    int position = adapter.getPositionOf(letter.toUpperCase());
                    if (position != -1) {
                        scrollToIndex(position);
                    }
                }
            }
        });
        DialogHelper.getInstance();
        //请求定位信息
        onPresenterResult(new LocationCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and destroyed before the activity goes away so it sends no more
        // callbacks. Nulling it means a later onPresenterResult would build a fresh one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /** 请求常用收货地址 */
    private void requestHomeAddress() {
        // Failures are ignored, so the list simply has no common-address section.
        ApiRequestManager.getInstance().requestAddressList("index", new RequestCallback() {
            @Override
            public void onSuccess(int stateCode, ApiResponse response, boolean useCache, String message) {
                // The instanceof check guards the cast below; any other response type is dropped
                // silently.
                if (response != null && response.isOperationSuccessful() && response instanceof NetHomeAddressList) {
                    NetHomeAddressList netHomeAddressList = (NetHomeAddressList) response;
                    List<HomeAddressInfo> commonAddresses = netHomeAddressList.getResponseInfo().AddrList;
                    addCommonAddresses(commonAddresses);
                }
            }

            @Override
            public void onError(int stateCode, int resultCode, String resultDes, String errorCode) {
            }
        });
    }

    /** 添加常用地址到列表中 */
    private void addCommonAddresses(List<HomeAddressInfo> commonAddresses) {
        // Inserting one title plus N address rows at index 0 pushes every existing row down by N +
        // 1. For example, with {A:2, B:10} and 3 addresses, the map becomes {A:6, B:14}. The map
        // is updated in place and not passed to the adapter again.
        if (commonAddresses != null && commonAddresses.size() > 0){
            //添加到首个位置
            list.add(0, new CityTitileInfo(getString(R.string.rtfn_city_choose_item_common_address)));
            list.addAll(1, commonAddresses);
            adapter.notifyDataSetChanged();
            //更新map中的内容
            if (letterPositions != null && letterPositions.size() > 0) {
                for (Map.Entry<String,  Integer> entry : letterPositions.entrySet()) {
                    entry.setValue(entry.getValue() + commonAddresses.size() + 1);
                }
            }
        }
    }

    /** 获取省市区列表 */
    private void requestCityList() {
        // Old rows are dropped before the request so a repeated location result does not stack a
        // second copy of the sections. The adapter is not notified until refreshCityList runs.
        if (list != null && list.size() > 0) {
            list.clear();
        }
        ApiRequestManager.getInstance().requestCityList(locatedProvince, cityName, adCode, new RequestCallback() {
            @Override
            public void onSuccess(int stateCode, ApiResponse response, boolean useCache, String message) {
                if (response != null) {
                    if (response.isOperationSuccessful() && response instanceof NetCityList) {
                        NetCityList netCityList = (NetCityList) response;
                        cityInfo = netCityList.getResponseInfo();
                        CityInfo.Location location = cityInfo.getLocation();
                        // An empty error message means the location was resolved. If its code
                        // differs from the account's cityCode and location permission is granted,
                        // the user is offered a switch. Exceptions are swallowed so a failure here
                        // does not stop the list refresh below.
                        if (Utils.isEmpty(location.getError_message())) {
                            if (!location.getCode().equals(FNApplication.getInstance().getAccountInfo().cityCode)) {
                                try {
                                    //检查定位权限
                                    if (DialogHelper.getInstance().checkLocationPermission(HomeCitySelectActivity.this)) {
                                        showProvinceChangeDialog(location.getName(), location.getCode(), location.getParentCode());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // The list is refreshed whether or not the switch dialog was shown.
                        refreshCityList(useCache);
                        // A cached response does not request common addresses. A fresh response, a
                        // failed response and a network error all do, so addresses can appear even
                        // when no city list loaded. A null response does nothing at all.
                        if (!useCache) {
                            //请求常用地址
                            requestHomeAddress();
                        }
                    } else {
                        ToastManager.getInstance().showShort(mContext, response.errorDesc);
                        //请求常用地址
                        requestHomeAddress();
                    }
                }
            }

            @Override
            public void onError(int stateCode, int resultCode, String resultDes, String errorCode) {
                ProgressDialogUtils.fadeOut();
                ToastManager.getInstance().show(mContext, R.string.rtfn_toast_net_error_tip);
                //请求常用地址
                requestHomeAddress();
            }
        });
    }

    /** 刷新省市列表数据 */
    private void refreshCityList(boolean useCache) {
        // Nothing is rebuilt when the activity is not resumed or the response has no provinces, so
        // the rows stay as requestCityList cleared them.
        if (!isResumed() || cityInfo == null || cityInfo.getAddress() == null || cityInfo.getAddress().size() == 0) {
            return;
        }
        // Only a non-cached result clears here; requestCityList has already cleared the list
        // before the request.
        if (!useCache) {
            list.clear();
        }
        // The located-city title and row take positions 0 and 1 only when location succeeded and
        // permission is granted. The province index positions computed next start after them.
        if (Utils.isEmpty(cityInfo.getLocation().getError_message())
                && DialogHelper.getInstance().checkLocationPermission(this)) {
            list.add(new CityTitileInfo(getString(R.string.rtfn_city_choose_item_location)));
            list.add(cityInfo.getLocation());
        }
        buildProvinceIndex(cityInfo.getAddress());
        // With no letters, the index bar is hidden instead of showing an empty strip.
        if (letters != null && letters.size() > 0) {
            quickIndexView.setVisibility(View.VISIBLE);
            quickIndexView.setLetters(letters);
            quickIndexView.postInvalidate();
        } else {
            quickIndexView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    /** 加载字母索引并拼接省市 */
    private void buildProvinceIndex(ArrayList<HomeProvince> provinces) {
        // Appends one title row per group, records its position, then adds that group's provinces.
        // With the located section present, group "A" gets its title at 2 and its three provinces
        // at 3 to 5, and group "B" starts at 6. A repeated key gets a second entry in `letters`,
        // and the map keeps the later position. The last province of each group has its divider
        // turned off.
        if (provinces != null && provinces.size() > 0) {
            letters.clear();
            letterPositions.clear();
            for (int i = 0; i < provinces.size(); i++) {
                HomeProvince homeProvince = provinces.get(i);
                HomeQuickTitle title = new HomeQuickTitle(homeProvince.key);
                letters.add(homeProvince.key);
                list.add(title);
                letterPositions.put(homeProvince.key, list.size() - 1);
                if (homeProvince.provinces != null && homeProvince.provinces.size() > 0) {
                    homeProvince.provinces.get(homeProvince.provinces.size() - 1).isNeedDivider = false;
                    list.addAll(homeProvince.provinces);
                }
            }
            adapter.setIndexMap(letterPositions);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Sends one Track event each time initListeners runs.
        Track track = new Track(2);
        track.setEventID("33");
        TrackUtils.onTrack(track);
    }

    private void initTitleBar(){
        //提示语
        getLeftButton().setText(getString(R.string.rtfn_city_select_str7));
        getLeftButton().setPadding((int)getResources().getDimension(R.dimen.rtfn_cityselecter_dp2), 0, 0, 0);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_citySelect_color1));

        setTitle(getString(R.string.rtfn_city_select_title));
        //Title字体大小
        getNavigationBar().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.rtfn_cityselecter_sp1));
        showNavigationBar();
    }

    private void showProvinceChangeDialog(final String provinceName, final String provinceCode, final String parentCode) {
        // Only one dialog is shown at a time. It is skipped while the activity is not resumed or
        // when there is no name to show.
        if (provinceDialog != null && provinceDialog.isShowing()) {
            return;
        }
        if (!isResumed() || provinceName == null || provinceName.length() == 0) {
            return;
        }
        if (provinceDialog == null) {
            provinceDialog = new CustomDialog(HomeCitySelectActivity.this, R.style.rtfn_customDialog);
        }

        // The dialog instance is reused, so once wasShown reports true, later calls do nothing.
        if (!provinceDialog.wasShown()){
            provinceDialog.show();
            // The texts and buttons are set after show(). The format string receives the province
            // name for both of its arguments. The "No" button has no listener, so only "Yes"
            // changes anything.
            provinceDialog.setTitleBackground(getResources().getDrawable(R.drawable.rtfn_toast_title_bg1))
                    .setTitleText(getString(R.string.rtfn_city_select_str3))
                    .setContentText(String.format(getResources().getString(R.string.rtfn_msg_province_change),
                            provinceName, provinceName), true)
                    .setCancelButton(getString(R.string.rtfn_no), null)
                    .setSureButton(getString(R.string.rtfn_yes), new CustomDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (provinceDialog != null) {
                                provinceDialog.dismiss();
                            }
                            // The area code is resolved in order: a value saved in SharedPrefs
                            // under the province code, then parentCode, then
                            // Utils.getAreaCode(parentCode).
                            String defaultCode = SharedPrefs.getInstance(HomeCitySelectActivity.this)
                                    .getString(provinceCode);
                            if (Utils.isEmpty(defaultCode)) {
                                defaultCode = parentCode;
                            }
                            String areaCode = defaultCode;
                            if (Utils.isEmpty(areaCode)) {
                                areaCode = Utils.getAreaCode(parentCode);
                            }
                            //重新定位后清空地址数据
                            AddressManager.getInstance().clearAddress();
                            AddressManager.getInstance().saveGdLocation(String.valueOf(FNApplication.getInstance().longitude),
                                    String.valueOf(FNApplication.getInstance().latitude),
                                    FNApplication.getInstance().poiName,
                                    FNApplication.getInstance().adCode);
                            LocationHelper.getInstance().clearAll();
                            AddressManager.getInstance().updateCity(provinceName, provinceCode, areaCode, true);
                            finish();
                        }
                    });
        }
    }

    /**
     * 滚动到选中Item
     * @param position 选中
     */
    private void scrollToIndex(int position){
        // Three cases decide the scroll. A target at or above the first visible row is jumped to
        // directly. A visible target is scrolled by its child's top offset so it lines up at the
        // top; for example, with firstItem 5 and position 8 it uses getChildAt(3). A target below
        // the visible range is jumped to directly.
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if(position <= firstItem ){
            recyclerView.scrollToPosition(position);
        }else if(position <= lastItem ){
            int movePosition = position - firstItem;
            View child = recyclerView.getChildAt(movePosition);
            int top = child.getTop();
            recyclerView.scrollBy(0, top );
        }else{
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 省市列表点击事件
     */
    private class CityItemClickHandler implements CitySelectAdapter.CityItemClickListener {
        @Override
        public void onAddressClick(View view, int position) {
            // Every address row is unchecked first so only the clicked one stays checked. A click
            // on a row of another type still refreshes the list and closes the screen.
            for (CityInfoItem item : list) {
                if (item.itemType == 2) {
                    ((HomeAddressInfo) item).isChecked = false;
                }
            }
            if (list.get(position).itemType == 2) {
                HomeAddressInfo addressInfo = (HomeAddressInfo) list.get(position);
                addressInfo.isChecked = true;
                // The areaCode must contain "-". For a value like "A-B", "A" is taken as the
                // province code and the full areaCode is passed as the parent code. Without "-",
                // nothing is saved.
                if (!Utils.isEmpty(addressInfo.areaCode) && addressInfo.areaCode.contains("-")) {
                    String province_Code = addressInfo.areaCode.split("-")[0];
                    AddressManager.getInstance().saveAddress(addressInfo.addrId, addressInfo.latitude, addressInfo.longitude);
                    String defaultCode = addressInfo.areaCode;
                    String parentCode = defaultCode;
                    if (Utils.isEmpty(parentCode)) {
                        parentCode = Utils.getAreaCode(province_Code);
                    }
                    AddressManager.getInstance().updateCity(addressInfo.province, province_Code, parentCode, true);
                }
            }
            adapter.notifyDataSetChanged();
            finish();
        }

        @Override
        public void onLocationClick(View view, int position) {
            // Only a located-city row acts. A missing parent code is derived from the city code,
            // and any saved address is cleared because the user chose the located place instead.
            if (list.get(position).itemType == 3) {
                CityInfo.Location location = (CityInfo.Location) list.get(position);
                String cityCode = location.getCode();
                String parent_code = location.getParentCode();
                if (Utils.isEmpty(parent_code)) {
                    parent_code = Utils.getAreaCode(cityCode);
                }

                //点击定位省市时清除地址数据
                AddressManager.getInstance().clearAddress();
                AddressManager.getInstance().updateCity(location.getName(), cityCode, parent_code, true);
                finish();
            }
        }

        @Override
        public void onProvinceClick(View view, int position) {
            // Every province row is unchecked first so only the clicked one stays checked.
            for (CityInfoItem item : list) {
                if (item.itemType == 4) {
                    ((CityChild) item).setChecked(false);
                }
            }
            if (list.get(position).itemType == 4) {
                CityChild child = (CityChild) list.get(position);

                // A saved address is kept only when it has an id and an area code and the first
                // segment of that area code equals the clicked province code. In every other case
                // it is cleared.
                if (!Utils.isEmpty(AddressManager.getInstance().getAddrId())
                        && !Utils.isEmpty(AddressManager.getInstance().getAreaCode())) {
                    String province_Code = AddressManager.getInstance().getAreaCode().split("-")[0];
                    if (!child.getCode().equals(province_Code)) {
                        AddressManager.getInstance().clearAddress();
                    }
                } else {
                    AddressManager.getInstance().clearAddress();
                }
                child.setChecked(true);
                // The same lookup chain as the switch dialog is used: the saved SharedPrefs value
                // for the code, then the child's parent code, then Utils.getAreaCode(code).
                String defaultCode = SharedPrefs.getInstance(HomeCitySelectActivity.this)
                        .getString(child.getCode());
                if (Utils.isEmpty(defaultCode)) {
                    defaultCode = child.getParentCode();
                }
                String parentCode = defaultCode;
                if (Utils.isEmpty(parentCode)) {
                    parentCode = Utils.getAreaCode(child.getCode());
                }
                AddressManager.getInstance().updateCity(child.getName(), child.getCode(), parentCode, true);
                finish();
            }
            // This runs even after finish(), and also for clicks on rows that are not type 4.
            adapter.notifyDataSetChanged();
        }
    }

    /** 启动定位 */
    public void onPresenterResult(LocationCallback locationCallback) {
        // Without a context, location never starts, so the city list is never requested.
        if (mContext == null || locationCallback == null) {
            return;
        }
        if (locationClient == null) {
            // The client is built once with battery-saving mode, address lookup on, a 600000 ms
            // (10 minute) interval, Wi-Fi active scan off and mock locations off.
            locationClient = new AMapLocationClient(mContext);
            //初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setNeedAddress(true);
            locationOption.setInterval(600000);
            locationOption.setWifiActiveScan(false);
            locationOption.setMockEnable(false);
            locationClient.setLocationOption(locationOption);
        } else if (locationClient.isStarted()) {
            // A running client is stopped before the new listener is attached and location is
            // restarted. Startup exceptions are swallowed, which leaves the list empty.
            locationClient.stopLocation();
        }
        try {
            //设置定位监听
            locationClient.setLocationListener(locationCallback);
            //启动定位
            locationClient.startLocation();
        } catch (Exception e){
        }
    }

    public class LocationCallback implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The application state is updated first so the three fields read the new values. Each
            // callback rebuilds the whole list through requestCityList.
            FNApplication.getInstance().updateLocation(aMapLocation);
            locatedProvince = FNApplication.getInstance().provinceName;
            cityName = FNApplication.getInstance().cityName;
            adCode = FNApplication.getInstance().adCode;
            //请求城市列表
            requestCityList();
        }
    }

}
