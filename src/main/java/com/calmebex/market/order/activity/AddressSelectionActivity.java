/*
 * Walks the user down a region hierarchy: province, city, county, town and street (levels 0 to 4).
 * Each level is shown as one AddressSelectionFragment in R.id.container. The fragment reports a
 * pick through onRegionSelected together with the child areas for the next level. The activity
 * writes the pick's name and its codes into its AddressInfo, then either replaces the fragment
 * with the next level or finishes with RESULT_OK, carrying the AddressInfo back. The walk starts
 * at provinces, built from a ProvinceBean, or straight at towns when the "which" extra is true.
 * The province, city and county names recorded at entry decide whether an earlier town and street
 * are cleared.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calmebex.market.R;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.AreaBean;
import com.calmebex.market.order.bean.Province;
import com.calmebex.market.order.bean.ProvinceBean;
import com.calmebex.market.order.fragment.AddressSelectionFragment;
import com.calmebex.market.view.FNNavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressSelectionActivity extends CalmebexActivityWithBack implements AddressSelectionFragment.RegionSelectionListener {
    /**
     * A value equal to ACTION_ADD gives the add title. Any other value gives the modification
     * title.
     */
    public static final String EXTRA_ACTION = "action_launching";

    public static final String EXTRA_ADDRESS_INFO = "address_info";

    /**
     * The COUNTY_KEY, PROVINCE, CITY, TOWN_KEY and STREET_KEY strings are also the keys into
     * AddressInfo's codes and parentCodes maps.
     */
    public static final String COUNTY_KEY = "county";

    public static final String PROVINCE = "province";

    public static final String CITY = "city";

    public static final String TOWN_KEY = "town";

    public static final String STREET_KEY = "street";

    public static final String DEFAULT_ADDRESS_KEY = "default_address";

    public static final String PROVINCE_BEAN_KEY = "province_bean";

    public static final String TOWNS_KEY = "towns";

    /**
     * When true, the walk starts at the TOWNS_KEY list. The same flag is echoed back in the town
     * and street results.
     */
    public static final String WHICH_KEY = "which";

    public static final String ACTION_ADD = "1";

    public static final String ACTION_EDIT = "2";

    private FragmentManager fragmentManager;

    /**
     * Holds the result of clone(), not the extra itself. Each level's pick writes into it before
     * the next level is shown.
     */
    private AddressInfo addressInfo;

    private ProvinceBean provinceBean;

    private ArrayList<AreaBean.Area> towns;

    private boolean startAtTowns;

    // 进入前的省市区名字
    private String originalProvince;

    /**
     * A null name is stored as "", so the equals checks at county level never see null. For
     * example, entering with no county and picking one always counts as a change.
     */
    private String originalCity;

    private String originalCounty;

    /**
     * Defaults to true when the extra is absent. It is passed back unchanged in every result.
     */
    private boolean isAuto;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_address_selection;
    }

    @Override
    protected void readIntentExtras() {
        // The fragment manager is taken here because initListeners uses it to add the first
        // fragment.
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        isAuto = intent.getBooleanExtra("isAuto", true);
        if (intent != null) {
            // The AddressInfo extra is required. Without it, clone() is called on null.
            addressInfo = ((AddressInfo)intent.getSerializableExtra(EXTRA_ADDRESS_INFO)).clone();
            originalProvince = addressInfo.getProvince() == null ? "" : addressInfo.getProvince();
            originalCity = addressInfo.getCity() == null ? "" : addressInfo.getCity();
            originalCounty = addressInfo.getCounty() == null ? "" : addressInfo.getCounty();
            provinceBean = (ProvinceBean)intent.getSerializableExtra(PROVINCE_BEAN_KEY);
            towns = (ArrayList)intent.getSerializableExtra(TOWNS_KEY);
            startAtTowns = intent.getBooleanExtra(WHICH_KEY, false);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The first fragment is added with no fragment to remove and a requestCode of -1. An empty
        // or missing town list makes showTowns return false, and nothing is shown.
        if (startAtTowns) {
            showTowns(null, towns, -1);
        } else {
            showProvinces();
        }
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);

        showNavigationBar();

        String action = getIntent().getStringExtra(EXTRA_ACTION);
        if (action.equals(ACTION_ADD)) {
            setTitle(R.string.rtfn_add_address);
        } else {
            setTitle(R.string.rtfn_address_book_info_modification);
        }

        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));
    }

    private void showProvinces() {
        // A missing ProvinceBean, or one with no regions, leaves the container empty.
        if (provinceBean != null) {
            ArrayList<ProvinceBean.Region> regions = provinceBean.getAddress();

            if (regions == null || regions.size() == 0) {
                return;
            }

            LevelZeroStruct struct = new LevelZeroStruct();

            // Flattens the region groups into one list, giving only the first province of each
            // group a header with the group's area. For example, groups A [P1, P2] and B [P3]
            // become P1 (header A), P2, P3 (header B). A null province list is skipped, and an
            // empty one adds nothing.
            for (ProvinceBean.Region region : regions) {
                List<Province> ps = region.getProvince();
                if (ps == null)
                    continue;

                int count = ps.size();

                for (int i = 0; i < count; i++) {
                    LevelZeroStruct.Item item = new LevelZeroStruct.Item();
                    if (i == 0) {
                        item.hasHeader = true;
                        item.header = region.getArea();
                    }
                    item.name = ps.get(i).getName();
                    item.type = ps.get(i).getType();
                    item.code = ps.get(i).getCode();
                    item.parentCode = ps.get(i).getParentCode();
                    struct.items.add(item);
                }
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Nothing is removed at the province level, because this is the first fragment added.
            transaction.add(R.id.container, AddressSelectionFragment.create(struct,
                    AddressSelectionFragment.RegionLevel.REGION_LEVEL_0));
            transaction.commit();
        }
    }

    private void showCities(Fragment currentFragment, ArrayList<AreaBean.Area> cities, int requestCode) {
        if (cities == null || cities.size() == 0) {
            return;
        }

        LevelZeroStruct struct = new LevelZeroStruct();

        int count = cities.size();

        for (int i = 0; i < count; i++) {
            AreaBean.Area area = cities.get(i);

            LevelZeroStruct.Item item = new LevelZeroStruct.Item();
            if (i == 0) {
                item.hasHeader = true;
                // onRegionSelected has already stored the chosen province, so the header shows it.
                item.header = addressInfo.getProvince();
            }
            item.name = area.getName();
            item.type = area.getType();
            item.code = area.getCode();
            item.parentCode = area.getParentCode();
            struct.items.add(item);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previous level is removed and the next added in one transaction, so only one level
        // is visible. With no addToBackStack call, these steps are not put on the back stack.
        if (currentFragment != null)
            transaction.remove(currentFragment);
        transaction.add(R.id.container, AddressSelectionFragment.create(struct,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_1));
        transaction.commit();
    }

    private void showCounties(Fragment currentFragment, ArrayList<AreaBean.Area> counties, int requestCode) {
        if (counties == null || counties.size() == 0) {
            return;
        }

        LevelZeroStruct struct = new LevelZeroStruct();

        int count = counties.size();

        for (int i = 0; i < count; i++) {
            AreaBean.Area area = counties.get(i);

            LevelZeroStruct.Item item = new LevelZeroStruct.Item();
            if (i == 0) {
                item.hasHeader = true;
                // The header joins the chosen names with spaces, for example "P C" for province P
                // and city C.
                item.header = addressInfo.getProvince() + " " + addressInfo.getCity();
            }
            item.name = area.getName();
            item.type = area.getType();
            item.code = area.getCode();
            item.parentCode = area.getParentCode();
            struct.items.add(item);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null)
            transaction.remove(currentFragment);
        transaction.add(R.id.container, AddressSelectionFragment.create(struct,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_2));
        transaction.commit();
    }

    /**
     * Returns false for a null or empty list, so the county step can finish instead of showing an
     * empty level.
     */
    private boolean showTowns(Fragment currentFragment, ArrayList<AreaBean.Area> towns, int requestCode) {
        if (towns == null || towns.size() == 0) {
            return false;
        }

        LevelZeroStruct struct = new LevelZeroStruct();

        int count = towns.size();

        for (int i = 0; i < count; i++) {
            AreaBean.Area area = towns.get(i);

            LevelZeroStruct.Item item = new LevelZeroStruct.Item();
            if (i == 0) {
                item.hasHeader = true;
                item.header = addressInfo.getProvince() + " " + addressInfo.getCity() + " " + addressInfo.getCounty();
            }
            item.name = area.getName();
            item.type = area.getType();
            item.code = area.getCode();
            item.parentCode = area.getParentCode();
            struct.items.add(item);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null)
            transaction.remove(currentFragment);
        transaction.add(R.id.container, AddressSelectionFragment.create(struct,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_3));
        transaction.commit();

        return true;
    }

    /**
     * Same pattern as showTowns. The false result lets the town step finish when a town has no
     * streets.
     */
    private boolean showStreets(Fragment currentFragment, ArrayList<AreaBean.Area> streets, int requestCode) {
        if (streets == null || streets.size() == 0) {
            return false;
        }

        LevelZeroStruct struct = new LevelZeroStruct();

        int count = streets.size();

        for (int i = 0; i < count; i++) {
            AreaBean.Area area = streets.get(i);

            LevelZeroStruct.Item item = new LevelZeroStruct.Item();
            if (i == 0) {
                item.hasHeader = true;
                // The header lists four chosen names, including the town set just before this
                // call.
                item.header = addressInfo.getProvince() + " " + addressInfo.getCity() + " " + addressInfo.getCounty()
                        + " " + addressInfo.getTown();
            }
            item.name = area.getName();
            item.type = area.getType();
            item.code = area.getCode();
            item.parentCode = area.getParentCode();
            struct.items.add(item);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null)
            transaction.remove(currentFragment);
        transaction.add(R.id.container, AddressSelectionFragment.create(struct,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_4));
        transaction.commit();

        return true;
    }

    /**
     * Dispatches on the level of the fragment that made the pick. Each case stores the name, code
     * and parentCode under that level's key, then opens the next level with the children supplied
     * by the fragment.
     */
    @Override
    public void onRegionSelected(Fragment currentFragment,
                                 LevelZeroStruct.Item item,
                                 ArrayList<AreaBean.Area> children,
                                 AddressSelectionFragment.RegionLevel regionLevel,
                                 int requestCode) {
        switch (regionLevel) {
            case REGION_LEVEL_0:
                // Picking a province leaves any city, county or town values from before in place
                // until those levels are picked.
                addressInfo.setProvince(item.name);
                addressInfo.getCodes().put(PROVINCE, item.code);
                addressInfo.getParentCodes().put(PROVINCE, item.parentCode);

                showCities(currentFragment, children, requestCode);
                break;
            case REGION_LEVEL_1:
                addressInfo.setCity(item.name);
                addressInfo.getCodes().put(CITY, item.code);
                addressInfo.getParentCodes().put(CITY, item.parentCode);

                showCounties(currentFragment, children, requestCode);
                break;
            case REGION_LEVEL_2:
                addressInfo.setCounty(item.name);
                addressInfo.getCodes().put(COUNTY_KEY, item.code);
                addressInfo.getParentCodes().put(COUNTY_KEY, item.parentCode);

                if (!showTowns(currentFragment, children, requestCode)) {
                    // The county is final here. The old town and street are cleared only if the
                    // province, city or county differs from its value at entry, so picking the same
                    // path again keeps them.
                    if (!originalProvince.equals(addressInfo.getProvince())
                            || !originalCity.equals(addressInfo.getCity())
                            || !originalCounty.equals(addressInfo.getCounty())) {
                        addressInfo.setTown("");
                        addressInfo.getCodes().remove(TOWN_KEY);
                        addressInfo.getParentCodes().remove(TOWN_KEY);
                        addressInfo.getCodes().remove(STREET_KEY);
                        addressInfo.getParentCodes().remove(STREET_KEY);
                    }

                    // Unlike the town and street results, this one carries no WHICH_KEY extra.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_ADDRESS_INFO, addressInfo);
                    intent.putExtra("isAuto", isAuto);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case REGION_LEVEL_3:
                // When the walk started at towns, the province, city and county in the header and
                // result are those of the AddressInfo passed in.
                addressInfo.setTown(item.name);
                addressInfo.getCodes().put(TOWN_KEY, item.code);
                addressInfo.getParentCodes().put(TOWN_KEY, item.parentCode);
                // A street of the old town does not belong to the new one.
                addressInfo.getCodes().remove(STREET_KEY);
                addressInfo.getParentCodes().remove(STREET_KEY);

                // A town with no streets ends the pick. A street choice arrives as REGION_LEVEL_4.
                if (!showStreets(currentFragment, children, requestCode)) {
                    Intent intent = new Intent();
                    // Echoes back whether the walk started at towns, so the caller can tell the
                    // two entry paths apart.
                    intent.putExtra(WHICH_KEY, startAtTowns);
                    intent.putExtra(EXTRA_ADDRESS_INFO, addressInfo);
                    intent.putExtra("isAuto", isAuto);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case REGION_LEVEL_4:
                // The street ends the pick. AddressInfo keeps names down to the town, so the street
                // is kept by its codes.
                addressInfo.getCodes().put(STREET_KEY, item.code);
                addressInfo.getParentCodes().put(STREET_KEY, item.parentCode);

                Intent intent = new Intent();
                intent.putExtra(WHICH_KEY, startAtTowns);
                intent.putExtra(EXTRA_ADDRESS_INFO, addressInfo);
                intent.putExtra("isAuto", isAuto);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }

    /**
     * Despite the name, it carries the items for every level, not only level 0. An item's header
     * is set, with hasHeader true, only on the first item of a group.
     */
    public static class LevelZeroStruct {
        public List<Item> items = new ArrayList<>();

        /**
         * Items are Serializable, and header is null whenever hasHeader is false.
         */
        public static class Item implements Serializable {
            private static final long serialVersionUID = 7667802849153424435L;

            public String header;

            public String name;

            public String type;

            public String code;

            public String parentCode;

            public boolean hasHeader;
        }
    }
}
