/*
 * Shows a bottom popup with three wheel pickers for province, city and county, filled in stages by
 * two presenters whose replies all arrive through onPresenterResult. setAddressInfo starts the
 * chain. It loads provinces if none are cached, and each result handler then requests the next
 * level for the chosen or matched item. The county reply either refreshes the open wheels or, on
 * the first pass, calls setupPickers to fill and show the popup. The handlers share the indices,
 * lists, isRequesting guard and previousState snapshot, and confirming hands an AddressInfo to the
 * registered callback.
 */
package com.calmebex.market.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.AreaBean;
import com.calmebex.market.order.bean.Province;
import com.calmebex.market.order.bean.ProvinceBean;
import com.calmebex.market.order.presenter.AreaDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.ProvinceDataPresenter;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.loopview.LoopView;
import com.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressSelectPopup implements ViewBase.PresenterCallback {

    private PopupWindow popupWindow;

    /**
     * Both presenters get this popup as their callback, so every reply comes back through
     * onPresenterResult.
     */
    private AreaDataPresenter areaPresenter = new AreaDataPresenter(this);
    private ProvinceDataPresenter regionPresenter = new ProvinceDataPresenter(this);

    private Context mContext;
    private View anchorView;

    /**
     * Wheel items are built from these lists in order, so a wheel position is also an index into
     * its list. New data replaces cities and counties rather than changing them in place.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<AreaBean.Area> cities = new ArrayList<>();
    private ArrayList<AreaBean.Area> counties = new ArrayList<>();

    /**
     * The province and city indices are updated as soon as a request is sent, before its reply
     * arrives, so a failed reply has to roll them back from previousState.
     */
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;

    private LoopView provinceLoop;
    private LoopView cityLoop;
    private LoopView countyLoop;
    /**
     * Taken just before a wheel change sends a request; restorePickers puts it back if the city or
     * county reply fails.
     */
    private AreaState previousState;

    /**
     * Set when a province or city change sends a request and cleared when the county step ends or
     * a reply fails; while set, those two wheels ignore further changes.
     */
    private boolean isRequesting = false;
    private AddressCallback callback;

    private AddressInfo addressInfo;
    /**
     * Set by setAddressInfo and cleared after the county reply. While true, replies try to match
     * the saved codes, and the county reply calls setupPickers instead of refreshing wheels.
     */
    private boolean hasInitialAddress;

    /**
     * Builds the view and wires the buttons at once; the popup only appears later, from
     * setupPickers, once setAddressInfo has loaded all three levels.
     */
    public AddressSelectPopup(Context context, View anchor){
        mContext = context;
        anchorView = anchor;
        initView();
    }

    private void initView(){
        View root = LayoutInflater.from(mContext).inflate(R.layout.rtfn_popup_address_select,null);
        popupWindow = new PopupWindow(root, Utils.getScreenWidthPx(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        provinceLoop = (LoopView) root.findViewById(R.id.loop_select_province);
        cityLoop = (LoopView) root.findViewById(R.id.loop_select_city);
        countyLoop = (LoopView) root.findViewById(R.id.loop_select_county);

        provinceLoop.setTextSize(16.0F);
        cityLoop.setTextSize(16.0F);
        countyLoop.setTextSize(16.0F);

        provinceLoop.setNotLoop();
        cityLoop.setNotLoop();
        countyLoop.setNotLoop();

        provinceLoop.setInitPosition(0);
        cityLoop.setInitPosition(0);
        countyLoop.setInitPosition(0);

        root.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        root.findViewById(R.id.pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.GradientAnim);
        // The background drawable together with outside-touchable lets a tap outside the popup
        // close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Runs however the popup closes (cancel, confirm or outside tap), so the dimmed activity
        // window is restored each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Fills all three wheels from the current lists and shows the popup. It runs at most once per
     * setAddressInfo chain, from onCountiesLoaded, after the province and city handlers have
     * already set provinceIndex and cityIndex.
     */
    private void setupPickers(){
        provinceLoop.setItems(provinceNames(provinces));
        cityLoop.setItems(areaNames(cities));
        countyLoop.setItems(areaNames(counties));

        if(hasInitialAddress){
            // With saved codes only the county still needs matching here. With no codes the chain
            // requested index 0 at every level, so all three indices reset to 0.
            if(!Utils.isEmpty(addressInfo.getCodes())) {
                for (AreaBean.Area county : counties) {
                    if (county.getCode().equals(addressInfo.getCodes().get("county"))) {
                        countyIndex = counties.indexOf(county);
                        break;
                    }
                }
            }else{
                provinceIndex = 0;
                cityIndex = 0;
                countyIndex = 0;
            }
        }else{
            provinceIndex = 0;
            cityIndex = 0;
            countyIndex = 0;
        }

        provinceLoop.setCurrentItem(provinceIndex);
        cityLoop.setCurrentItem(cityIndex);
        countyLoop.setCurrentItem(countyIndex);

        // On a province change the listener snapshots the current state and snaps the wheel back
        // when offline. Otherwise it requests cities with resource flag 1, so the final reply
        // refreshes both lower wheels.
        provinceLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (isRequesting) {
                    return;
                }
                previousState = null;
                previousState = new AreaState(provinceIndex, cities, cityIndex, counties, countyIndex);
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShortToastRes(R.string.rtfn_net_error);
                    provinceLoop.setCurrentItem(provinceIndex);
                    return;
                }
                // Reselecting the same province sends nothing and leaves isRequesting false.
                if (provinceIndex != index) {
                    isRequesting = true;
                    requestCities(index, 1);
                    provinceIndex = index;
                }
            }
        });


        // Works like the province wheel but requests counties with flag 2, which updates only the
        // county wheel.
        cityLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (isRequesting) {
                    return;
                }

                previousState = null;
                previousState = new AreaState(provinceIndex, cities, cityIndex, counties, countyIndex);
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShortToastRes(R.string.rtfn_net_error);
                    cityLoop.setCurrentItem(cityIndex);
                    return;
                }

                if (cityIndex != index) {
                    isRequesting = true;
                    requestCounties(index, 2);
                    cityIndex = index;
                }
            }
        });

        // County changes need no data, so they only record the index.
        countyLoop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                countyIndex = index;
            }
        });

        // Initial snapshot with zero indices; each province or city change replaces it before
        // sending its request.
        previousState = new AreaState(0,cities,0,counties,0);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        // Dims the activity window behind the popup; the dismiss listener undoes it.
        setWindowAlpha(0.5f);
    }

    /**
     * Needs mContext to be an Activity. Alpha 1 clears the dim-behind flag and any other value
     * sets it, as with 0.5 while the popup is open.
     */
    private void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        if(alpha == 1.0F){
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    /**
     * Entry point that loads data and, once counties arrive, shows the popup preselected on the
     * given address's province, city and county codes. A progress dialog stays up until the county
     * reply or a failure hides it, and with provinces already cached the province step is skipped.
     */
    public void setAddressInfo(AddressInfo addressInfo){
        hasInitialAddress = true;
        this.addressInfo = addressInfo;
        if(hasInitialAddress){
            if(!Utils.isEmpty(this.addressInfo.getCodes())){
               ProgressDialogUtils.showDialog(mContext,false);
                // First use: load provinces, and onProvincesLoaded continues the chain from there.
                if(Utils.isEmpty(provinces)){
                    regionPresenter.execute(BasePresenter.Command.LOAD_DATA,true);
                }else{
                    boolean matched = false;
                    for (Province province : provinces) {
                        // The city request uses the index of the province whose code matches the
                        // "province" entry in the address codes, or the first province if none does.
                        if (province.getCode().equals(this.addressInfo.getCodes().get("province"))) {
                            provinceIndex = provinces.indexOf(province);
                            requestCities(provinceIndex,1);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        provinceIndex = 0;
                        requestCities(0,1);
                    }
                }
            }else{
                ProgressDialogUtils.showDialog(mContext,false);
                if(Utils.isEmpty(provinces)){
                    regionPresenter.execute(BasePresenter.Command.LOAD_DATA,true);
                }else{
                    requestCities(0,1);
                }
            }
        }else{
            ProgressDialogUtils.showDialog(mContext,false);
            if(Utils.isEmpty(provinces)){
                regionPresenter.execute(BasePresenter.Command.LOAD_DATA,true);
            }else{
                requestCities(0,1);
            }
        }
    }

    /**
     * Deposits the province's code, type and the resource flag as request parameters, sets its
     * parent code as request data, then starts loading. provinceIndex must lie within provinces,
     * since it is used without a range check.
     */
    private void requestCities(int provinceIndex,int flag){
        Province province = provinces.get(provinceIndex);

        areaPresenter.execute(BasePresenter.Command.DEPOSIT,"key",province.getCode());
        areaPresenter.execute(BasePresenter.Command.DEPOSIT,"type",province.getType());
        areaPresenter.execute(BasePresenter.Command.DEPOSIT,"resource", flag);
        areaPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,province.getParentCode());
        areaPresenter.execute(BasePresenter.Command.LOAD_DATA,true);
    }

    /**
     * An out-of-range index sends nothing and only releases isRequesting, because no county reply
     * will come to clear it.
     */
    private void requestCounties(int cityIndex,int flag){
        if(cityIndex >=0 && cityIndex < cities.size()) {
            AreaBean.Area city = cities.get(cityIndex);
            areaPresenter.execute(BasePresenter.Command.DEPOSIT, "key", city.getCode());
            areaPresenter.execute(BasePresenter.Command.DEPOSIT, "type", city.getType());
            areaPresenter.execute(BasePresenter.Command.DEPOSIT, "resource", flag);
            areaPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, city.getParentCode());
            areaPresenter.execute(BasePresenter.Command.LOAD_DATA, true);
        }else {
            isRequesting = false;
        }
    }

    /**
     * Appends each region's province list to provinces in reply order, then requests cities for
     * the province matching the saved "province" code, or for index 0 when none matches. On
     * failure it only toasts and hides the progress dialog, so the popup is not shown.
     */
    private void onProvincesLoaded(ProvinceDataPresenter.BodyHolder result){
        boolean success = !Utils.isEmpty(result.getProvince()) && !Utils.isEmpty(result.getProvince().getAddress());
        if(success){
            for (ProvinceBean.Region region : result.getProvince().getAddress()) {
                provinces.addAll(region.getProvince());
            }
            if(hasInitialAddress){
                if(!Utils.isEmpty(addressInfo.getCodes())) {
                    boolean matched = false;
                    for (Province province : provinces) {
                        if (province.getCode().equals(addressInfo.getCodes().get("province"))) {
                            provinceIndex = provinces.indexOf(province);
                            requestCities(provinceIndex, 1);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        provinceIndex = 0;
                        requestCities(0, 1);
                    }
                }else{
                    requestCities(0, 1);
                }
            }else{
                requestCities(0, 1);
            }
        }else{
            ToastUtils.showShortToast("读取数据失败！");
            if(ProgressDialogUtils.isShowing()){
                ProgressDialogUtils.fadeOut();
            }
        }
    }

    /**
     * Stores the new cities but leaves the city wheel unchanged until counties arrive, so both
     * lower wheels switch together. If the county request then fails, restorePickers brings back
     * the old cities. The reply's resource flag is passed on unchanged, carrying flag 1 from a
     * province change through to the county step.
     */
    private void onCitiesLoaded(AreaDataPresenter.AreaDataResult result){
        boolean success = !Utils.isEmpty(result.getAreaBean()) && !Utils.isEmpty(result.getAreaBean().getAddress());
        if (success) {
            // Parsing the string form accepts either an Integer or a String stored under
            // "resource"; 1 and "1" both give 1.
            int flag = Integer.valueOf(String.valueOf(result.get("resource")));
            cities = result.getAreaBean().getAddress();

            if(hasInitialAddress){
                if(!Utils.isEmpty(addressInfo.getCodes())) {
                    boolean matched = false;
                    for (AreaBean.Area city : cities) {
                        if (city.getCode().equals(addressInfo.getCodes().get("city"))) {
                            cityIndex = cities.indexOf(city);
                            requestCounties(cityIndex, flag);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        cityIndex = 0;
                        requestCounties(0, flag);
                    }
                }else{
                    requestCounties(0, flag);
                }
            }else{
                requestCounties(0, flag);
            }
        } else {
            // Failure releases isRequesting, rolls the open wheels back and hides the progress
            // dialog.
            restorePickers();
            ToastUtils.showShortToast("读取数据失败！");
            if(ProgressDialogUtils.isShowing()){
                ProgressDialogUtils.fadeOut();
            }
        }
    }

    /**
     * Last step of every chain. While the popup is open, flag 1 reloads the city and county wheels
     * and moves both to the first item, and flag 2 reloads only counties. When the popup is closed
     * and this is the initial chain, setupPickers fills and shows it.
     */
    private void onCountiesLoaded(AreaDataPresenter.AreaDataResult result){
        boolean success = !Utils.isEmpty(result.getAreaBean()) && !Utils.isEmpty(result.getAreaBean().getAddress());
        if (success) {
            int flag = Integer.valueOf(String.valueOf(result.get("resource")));
            counties = result.getAreaBean().getAddress();
            if(popupWindow.isShowing()) {
                switch (flag){
                    case 1:
                        cityLoop.setItems(areaNames(cities));
                        countyLoop.setItems(areaNames(counties));
                        cityIndex = 0;
                        countyIndex = 0;
                        cityLoop.setCurrentItem(cityIndex);
                        countyLoop.setCurrentItem(countyIndex);
                        break;
                    case 2:
                        countyIndex = 0;
                        countyLoop.setItems(areaNames(counties));
                        countyLoop.setCurrentItem(countyIndex);
                        break;
                }
            }else if (hasInitialAddress) {
                setupPickers();
            }
        } else {
            restorePickers();
            ToastUtils.showShortToast("读取数据失败！");
        }
        // Cleared on success and failure alike, so wheel changes are accepted again and later
        // replies no longer match the saved address codes.
        isRequesting = false;
        hasInitialAddress = false;
        if(ProgressDialogUtils.isShowing()){
            ProgressDialogUtils.fadeOut();
        }
    }

    /**
     * Accepts only in-range city and county indices and a county whose parent code, split on "-",
     * lists this province, city and county code in that order. A parent code "P-C-K" passes only
     * for province P, city C and county K; otherwise a toast appears and the popup stays open. The
     * callback must have been set through setOnAddressSelectedListener.
     */
    private void confirmSelection(){
        if(cityIndex >=0 && cityIndex < cities.size() && countyIndex >=0 && countyIndex < counties.size()){
            Province province = provinces.get(provinceIndex);
            AreaBean.Area city = cities.get(cityIndex);
            AreaBean.Area county = counties.get(countyIndex);
            String[] codes = county.getParentCode().split("-");
            if(codes[0].equals(province.getCode()) && codes[1].equals(city.getCode()) && codes[2].equals(county.getCode())){
                AddressInfo result = new AddressInfo();
                result.setProvince(province.getName());
                result.setCity(city.getName());
                result.setCounty(county.getName());
                result.setTown("");
                Map<String,String> codeMap = new HashMap<>();
                codeMap.put("province",province.getCode());
                codeMap.put("city",city.getCode());
                codeMap.put("county",county.getCode());
                result.setCodes(codeMap);
                // Parent codes are returned alongside the codes, under the same three keys.
                Map<String,String> parentCodeMap = new HashMap<>();
                parentCodeMap.put("province",province.getParentCode());
                parentCodeMap.put("city",city.getParentCode());
                parentCodeMap.put("county",county.getParentCode());
                result.setParentCodes(parentCodeMap);
                callback.onAddressSelected(result);
                popupWindow.dismiss();
            }else{
                ToastUtils.showShortToast("地址不合法！");
            }
        }else{
            ToastUtils.showShortToast("地址不合法！");
        }
    }

    /**
     * Restores the snapshot lists and indices and repositions all three wheels, but only while the
     * popup is open. The province list is not part of the snapshot, only its index, and
     * isRequesting is released in either case.
     */
    private void restorePickers(){
        isRequesting = false;
        if(popupWindow.isShowing()) {
            cities = previousState.getCities();
            cityLoop.setItems(areaNames(cities));
            counties = previousState.getCounties();
            countyLoop.setItems(areaNames(counties));
            provinceIndex = previousState.getProvinceIndex();
            cityIndex = previousState.getCityIndex();
            countyIndex = previousState.getCountyIndex();
            provinceLoop.setCurrentItem(provinceIndex);
            cityLoop.setCurrentItem(cityIndex);
            countyLoop.setCurrentItem(countyIndex);
        }
    }

    /**
     * Names keep list order, so wheel position i matches list index i.
     */
    private ArrayList<String> provinceNames(ArrayList<Province> provinces) {
        ArrayList<String> list = new ArrayList<>();
        for (Province province : provinces) {
            list.add(province.getName());
        }
        return list;
    }

    private ArrayList<String> areaNames(ArrayList<AreaBean.Area> areas) {
        ArrayList<String> list = new ArrayList<>();
        for (AreaBean.Area area : areas) {
            list.add(area.getName());
        }
        return list;
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if(result instanceof ProvinceDataPresenter.BodyHolder){
            onProvincesLoaded((ProvinceDataPresenter.BodyHolder) result);
        } else if(result instanceof AreaDataPresenter.AreaDataResult){
            String type = String.valueOf(result.get("type"));
            switch (type){
                case "1":
                    onCitiesLoaded((AreaDataPresenter.AreaDataResult)result);
                    break;
                case "2":
                    onCountiesLoaded((AreaDataPresenter.AreaDataResult)result);
                    break;
            }
        }
    }

    public void setOnAddressSelectedListener(AddressCallback callback){
        this.callback = callback;
    }


    /**
     * Receives the confirmed address just before the popup is dismissed.
     */
    public interface AddressCallback{
        void onAddressSelected(AddressInfo addressInfo);
    }

    /**
     * Rollback snapshot of lists and indices. It keeps references to the lists rather than copies,
     * which holds because this class replaces cities and counties instead of changing them.
     */
    private class AreaState{

        private int provinceIndex;
        private ArrayList<AreaBean.Area> cities;
        private int cityIndex;
        private ArrayList<AreaBean.Area> counties;
        private int countyIndex;

        public AreaState(int provinceIndex,ArrayList<AreaBean.Area> cities,int cityIndex,ArrayList<AreaBean.Area> counties,int countyIndex){
            this.provinceIndex = provinceIndex;
            this.cities = cities;
            this.cityIndex = cityIndex;
            this.counties = counties;
            this.countyIndex = countyIndex;
        }

        public int getProvinceIndex() {
            return provinceIndex;
        }

        public ArrayList<AreaBean.Area> getCities() {
            return cities;
        }

        public int getCityIndex() {
            return cityIndex;
        }

        public ArrayList<AreaBean.Area> getCounties() {
            return counties;
        }

        public int getCountyIndex() {
            return countyIndex;
        }
    }
}
