/*
 * Drives a cascading picker of province, city, area and town, with one page per level in
 * CitySelectView and a matching RadioButton tab. Each level's list comes from the shared
 * DeliveryAreaCityRequest. initListeners asks for the top level, and tapping an entry that has a
 * further level queries with its parent code. update() then turns the next tab on, which switches
 * the page through the RadioGroup listener, and fills that page, preselecting the entry whose code
 * matches the "areaCode" extra for that level. Picking an entry with no further level, or getting
 * an empty list back, ends in selectCityAndBack, which stores the choice in AddressManager and
 * closes the host.
 */
package com.calmebex.market.detail.address.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.detail.address.activity.MerAddressSelectActivity;
import com.calmebex.market.detail.address.adapter.LocalCityAdapter;
import com.calmebex.market.detail.address.bean.CityInfo;
import com.calmebex.market.detail.address.bean.LocalCityInfo;
import com.calmebex.market.detail.address.request.DeliveryAreaCityRequest;
import com.calmebex.market.detail.address.view.CitySelectView;
import com.calmebex.market.detail.bean.detail.Delivery;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CitySelectFragment extends BaseFragment implements Observer {

    /**
     * A singleton, so its observer list outlives this fragment; onDestroy must remove this
     * observer.
     */
    private DeliveryAreaCityRequest cityModel = DeliveryAreaCityRequest.getInstance();
    private RadioGroup radioGroup;
    private RadioButton provinceRadio;
    private RadioButton cityRadio;
    private RadioButton areaRadio;
    private RadioButton townRadio;
    private CitySelectView cityPageView;
    private String itNo;
    private MerAddressSelectActivity hostActivity;
    /**
     * One code per level (province, city, area, town), parsed from the "areaCode" extra. update
     * reads codeList.get(currentTab), so it must hold four entries.
     */
    private List<String> codeList = new ArrayList<String>();

    private static final int TAB_PROVINCE = 0;
    private static final int TAB_CITY = 1;
    private static final int TAB_AREA = 2;
    private static final int TAB_TOWN = 3;
    /**
     * Level whose page a response fills; it changes only through switchTab, that is, when a tab
     * gets checked.
     */
    private int currentTab = TAB_PROVINCE;
    private String province = "";
    private String provinceCode = "";
    private String areaCode = "";
    /**
     * Prompt label put on the newest tab until one of its entries is picked.
     */
    private String confirmTip = "";

    /** 是否首次加载 */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_mer_city_select;
    }

    @Override
    protected void initData() {
        hostActivity = (MerAddressSelectActivity) getActivity();
        confirmTip = mContext.getResources().getString(R.string.rtfn_mer_address_select_btn_tip);
        Bundle bundle = hostActivity.getIntent().getExtras();
        itNo = bundle.getString("itNo");
        areaCode = bundle.getString("areaCode");
        // Must run before the address is read, because provinceCode takes codeList.get(0).
        parseAreaCodes(areaCode);
        // 获取省份
        Delivery.Address address = bundle.getParcelable("address");
        if (address != null) {
            province = address.getProvince();
            // The province code comes from the first areaCode segment, or is empty when parsing
            // fell back.
            provinceCode = codeList.get(0);
        }
    }

    @Override
    protected void bindViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        provinceRadio = (RadioButton) view.findViewById(R.id.rb_city_select_province);
        cityRadio = (RadioButton) view.findViewById(R.id.rb_city_select_city);
        areaRadio = (RadioButton) view.findViewById(R.id.rb_city_select_area);
        townRadio = (RadioButton) view.findViewById(R.id.rb_city_select_town);
        cityPageView = (CitySelectView) view.findViewById(R.id.page_container);
        // init needs the bound views, so it runs only after they are looked up.
        init();
    }

    @Override
    protected void initListeners() {
        cityModel.addObserver(this);
        // The item number is set on the shared request before the first query uses it.
        DeliveryAreaCityRequest.getInstance().setItno(itNo);
        hostActivity.showLoading();
        // An empty code with position 0 asks for the top level; firstLoad keeps the city tab
        // hidden when this first response arrives.
        DeliveryAreaCityRequest.getInstance().queryByAreaCode("", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cityModel.deleteObserver(this);
    }

    private void init() {

        // Checked before the listener is attached, so this does not run switchTab.
        provinceRadio.setChecked(true);
        provinceRadio.setText(confirmTip);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each tab switches to the page whose index equals its TAB constant.
                if (checkedId == R.id.rb_city_select_province) {

                    switchTab(TAB_PROVINCE);

                } else if (checkedId == R.id.rb_city_select_city) {

                    switchTab(TAB_CITY);

                } else if (checkedId == R.id.rb_city_select_area) {

                    switchTab(TAB_AREA);

                } else if (checkedId == R.id.rb_city_select_town) {

                    switchTab(TAB_TOWN);
                }
            }
        });

        cityPageView.setOnPageItemClickListener(new CitySelectView.OnPageItemClickListener() {

            @Override
            public void onPageItemClick(AdapterView<?> parent, View view, int position, boolean
                    hasNext, CityInfo info) {

                // Uses the page actually shown rather than the field; switchTab keeps the two
                // equal.
                int currentTab = cityPageView.getDisplayedChild();
                switch (currentTab) {

                    case TAB_PROVINCE:
                        province = info.getName();
                        provinceCode = info.getCode();
                        // Tab labels become the picked names; the province name and code are also
                        // kept for AddressManager at the end.
                        provinceRadio.setText(info.getName());
                        break;

                    case TAB_CITY:
                        cityRadio.setText(info.getName());
                        break;

                    case TAB_AREA:
                        areaRadio.setText(info.getName());
                        break;

                    case TAB_TOWN:
                        townRadio.setText(info.getName());
                        break;
                }

                areaCode = info.getParentCode();
                if (hasNext) {

                    hostActivity.showLoading();
                    // The tapped position is sent with the query; if the answer is empty, update
                    // reads its data argument as this position. markSelected highlights the tap on
                    // the current page at once, without waiting for the response.
                    cityModel.queryByAreaCode(info.getParentCode(), position);
                    LocalCityAdapter adapter = cityPageView.getPageAdapter(currentTab);
                    if (adapter != null) {
                        List<LocalCityInfo> cityInfos = adapter.getCityList();
                        adapter.setData(markSelected(cityInfos, position), true);
                    }

                } else {

                    // No lower level, so this entry is the final choice.
                    selectCityAndBack(cityPageView.getDisplayedChild(), position);
                }

            }
        });
    }

    /**
     * Flags entries in place. For 3 entries and nowPosition 1, only the second is selected. A null
     * list becomes an empty one so setData never gets null.
     */
    private List<LocalCityInfo> markSelected(List<LocalCityInfo> cityInfos, int nowPosition) {

        if (cityInfos == null) {
            cityInfos = new ArrayList<>();

        } else {

            for (int i = 0; i < cityInfos.size(); i++) {

                if (i == nowPosition) {
                    cityInfos.get(i).setSelected(true);
                } else {
                    cityInfos.get(i).setSelected(false);
                }
            }
        }

        return cityInfos;
    }



    @Override
    public void update(Observable observable, Object data) {

        // Hidden before the source check so the overlay never stays up after a response.
        hostActivity.hideLoading();
        if (observable == cityModel) {

            ArrayList<CityInfo> cityInfos = cityModel.getBody()
                    .getAddress();
            // A value of 1 means the entries in this new list have a further level.
            boolean hasNext = cityModel.getBody().getHasNext() == 1;

            if (!Utils.isEmpty(cityInfos)) {

                // 如果有下一级城市，刷新radioButton
                switch (currentTab) {

                    case TAB_PROVINCE:

                        // The first response only fills the province page; no new tab is opened.
                        if (firstLoad) {
                            firstLoad = false;
                        } else {

                            // After a province pick, the city tab is shown with the prompt and
                            // checked. Checking fires the RadioGroup listener at once, so
                            // currentTab is already TAB_CITY when the list below is built. Lower
                            // tabs are hidden because deeper picks no longer apply.
                            cityRadio.setVisibility(View.VISIBLE);
                            cityRadio.setText(confirmTip);
                            cityRadio.setChecked(true);
                            areaRadio.setVisibility(View.GONE);
                            townRadio.setVisibility(View.GONE);
                        }
                        break;

                    case TAB_CITY:

                        areaRadio.setVisibility(View.VISIBLE);
                        areaRadio.setText(confirmTip);
                        areaRadio.setChecked(true);
                        townRadio.setVisibility(View.GONE);
                        break;

                    // There is no case for TAB_TOWN, so town responses leave the tabs unchanged.
                    case TAB_AREA:

                        townRadio.setVisibility(View.VISIBLE);
                        townRadio.setText(confirmTip);
                        townRadio.setChecked(true);
                        break;
                }

                List<LocalCityInfo> list = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < cityInfos.size(); i++) {

                    LocalCityInfo localCityInfo = new LocalCityInfo();
                    CityInfo cityInfo = cityInfos.get(i);
                    localCityInfo.setCityInfo(cityInfo);
                    // Preselects the entry matching this level's code from the extra. With
                    // codeList ["11","1101","",""] and currentTab 1, the city coded "1101" is
                    // flagged; index stays 0 when nothing matches.
                    if (TextUtils.equals(codeList.get(currentTab), cityInfo.getCode())) {
                        localCityInfo.setSelected(true);
                        index = i;
                    }
                    list.add(localCityInfo);
                }

                cityPageView.showCities(list, index, hasNext);

            } else {

                // An empty list means the tapped entry has no lower level. No tab has switched, so
                // currentTab is still the tapped entry's level.
                selectCityAndBack(currentTab, (Integer) data);
            }
        }
    }

    private void selectCityAndBack(int currentTab, int position) {
        // Reads the entry from that level's page adapter, which must already hold a list long
        // enough for position.
        LocalCityInfo info = cityPageView.getPageAdapter(currentTab).getCityList().get(position);
        // The tip runs before AddressManager is updated, so it compares against the previously
        // stored code.
        showProvinceChangeTip(provinceCode, province);
        AddressManager.getInstance().clearAddress();
        AddressManager.getInstance().updateCity(province, provinceCode, info.getCityInfo()
                .getParentCode(), true);
        hostActivity.back();
    }

    private void showProvinceChangeTip(String newProvinceCode, String newProvince) {

        // The toast appears only when the stored code differs and a province name exists. For
        // example, a stored "11" and a new "31" named "Shanghai" show the tip.
        if (!TextUtils.equals(AddressManager.getInstance().getCityCode(), newProvinceCode) && !
                Utils.isEmpty(newProvince)) {
            ToastUtils.showShortToast(getResources().getString(R.string
                    .rtfn_mer_address_select_province_change, newProvince));
        }
    }

    private void parseAreaCodes(String codes) {

        try {

            // "11-1101-110101-110101001" yields four entries. Fewer than four parts, or a null
            // string, throws before addAll, and the catch adds four empty strings instead. Extra
            // parts beyond four are dropped.
            String[] arr = codes.split("-");
            codeList.addAll(Arrays.asList(arr).subList(0, 4));

        } catch (Exception e) {
            for (int i = 0; i < 4; i++) {
                codeList.add("");
            }
        }
    }

    private void switchTab(int target) {

        cityPageView.setDisplayedChild(target);
        // Read back from the view so currentTab matches the page actually shown.
        currentTab = cityPageView.getDisplayedChild();
    }
}
