/*
 * Guides the user through up to four levels of region lists (province, city, district, town),
 * built from the shared city data held statically on AddressBookActivityExt, and shows one list
 * fragment at a time in R.id.container. Each tap comes back through onRegionSelected, which builds
 * the next level's fragment, swaps it in, and records the chosen name into both selectedAddress
 * and addressBuilder. The walk ends at a town, or at a district that has no towns. At that point
 * the joined text, the last region code and the AddressItem are returned as RESULT_OK and the
 * activity finishes.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calmebex.market.R;
import com.calmebex.market.order.ui.AddressBookActivityExt;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.common.bean.CityGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 显示省份等列表的界面。
 * 在此activity中使用v4包内的Fragment类。FragmentManager也使用v4中Fragment类的支持类。
 */
public class AddressSelectionActivity extends
        CalmebexActivityWithBack implements
        AddressSelectionFragment.RegionSelectionListener {

    /**
     * 添加地址操作
     */
    public static final String ACTION_ADD = "1";
    /**
     * 编辑地址操作
     */
    public static final String ACTION_EDIT = "2";
    /**
     * 存储在结果数据中，拼接得到的地址标志
     */
    public static final String KEY_ADDRESS = "address_key";
    /**
     * 存储在结果数据中，地址最底层的编码，就是邮编。
     */
    public static final String KEY_ADDRESS_CODE = "address_code_key";
    /**
     * 存储在结果数据中得到的 {@link AddressItem}对象的key
     */
    public static final String KEY_ADDRESS_ITEM = "address_item_key";

    /**
     * Follows every name except the last, so choosing province A, city B and a district C without
     * towns yields "A B C".
     */
    public static final String SEPARATOR = " ";
    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * The address text and the address object build up over the selections of one activity
     * instance. The address text restarts at each province selection.
     */
    private final StringBuilder addressBuilder = new StringBuilder();
    /**
     * Passed as an Intent extra in the result, so AddressItem has to be Parcelable or Serializable
     * for putExtra to accept it.
     */
    private AddressItem selectedAddress = new AddressItem();
    /**
     * 按编码比较城市，用于排序和二分查找
     */
    private final Comparator<CityChild> cityChildComparator = new Comparator<CityChild>() {
        @Override
        public int compare(CityChild lhs, CityChild rhs) {
            // Codes compare as strings, so the order is lexicographic; for example "10" sorts
            // before "9".
            return lhs.getCode().compareTo(rhs.getCode());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_selection);
        // Must be set before initView, because loadProvinceList uses it to add the first fragment.
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Only the title depends on the Action extra; any value other than ACTION_ADD shows the
        // modification title.
        if (intent.getStringExtra("Action").equals(ACTION_ADD)) {
            setTitle(R.string.add_address);
        } else {
            setTitle(R.string.address_book_info_modification);
        }
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        loadProvinceList();
    }

    private void loadProvinceList() {
        // Without shared city data, or with no province groups, no fragment is added and the
        // container stays empty.
        if(AddressBookActivityExt.cityInfo == null)
            return;
        ArrayList<CityGroup> groups = AddressBookActivityExt.cityInfo.getProvince_groups();
        if (groups == null || groups.size() == 0) {
            return;
        }
        RegionList regionList = new RegionList();
        for (CityGroup group : groups) {
            List<CityChild> cityChild = group.getList();
            int count = cityChild.size();
            // Flattens the groups into one list; only the first item of each group gets first=true
            // and the group name. A group with three provinces gives three items, and only the
            // first is flagged.
            for (int i = 0; i < count; ++i) {
                RegionList.RegionItem item = new RegionList.RegionItem();
                if (i == 0) {
                    item.first = true;
                    item.groupName = group.getName();
                }
                item.cityCode = cityChild.get(i).getCode();
                item.name = cityChild.get(i).getName();
                regionList.items.add(item);
            }
        }
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, AddressSelectionFragment.createInstance(regionList,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_0));
        ft.commit();
    }


    private void loadCities(Fragment cFragment, RegionList.RegionItem item, int position) {
        if(AddressBookActivityExt.cityInfo == null)
            return;
        ArrayList<CityChild> cs = AddressBookActivityExt.cityInfo.getCityList();
        if(cs == null || cs.size() == 0) {
            return;
        }
        // binarySearch needs the list sorted by the same comparator; the shared list is sorted in
        // place on every call.
        Collections.sort(cs, cityChildComparator);
        // The probe carries only a code, since the comparator reads nothing else.
        CityChild probe = new CityChild();
        probe.setCode(item.cityCode);
        int pos = Collections.binarySearch(cs, probe, cityChildComparator);
        // A negative result means no city entry has the province's code, and the province list
        // then stays on screen.
        if (pos >= 0) {
            ArrayList<CityChild> children = cs.get(pos).getChild();
            if(children != null && !children.isEmpty()) {
                RegionList regionList = new RegionList();
                for(int i = 0, size = children.size(); i < size; ++i) {
                    RegionList.RegionItem it = new RegionList.RegionItem();
                    it.cityCode = children.get(i).getCode();
                    it.name = children.get(i).getName();
                    // Keeps each city's children on the item, so the district level can be built
                    // later without another lookup.
                    it.items = children.get(i).getChild();
                    regionList.items.add(it);
                }
                android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                // Removing the current fragment and adding the next one in a single transaction
                // swaps the level; nothing is put on the back stack.
                ft.remove(cFragment).add(R.id.container, AddressSelectionFragment.createInstance(regionList,
                        AddressSelectionFragment.RegionLevel.REGION_LEVEL_1));
                ft.commit();
            }
        }
    }

    private void loadDistricts(Fragment cFragment, RegionList.RegionItem item, int position) {
        // These are the children that loadCities stored on the chosen city item.
        final List<CityChild> items = item.items;
        if(items == null || items.size() == 0) {
            return;
        }
        RegionList regionList = new RegionList();
        for(int i = 0, size = items.size(); i < size; ++i) {
            RegionList.RegionItem it = new RegionList.RegionItem();
            it.cityCode = items.get(i).getCode();
            it.name = items.get(i).getName();
            it.items = items.get(i).getChild();
            regionList.items.add(it);
        }
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(cFragment).add(R.id.container, AddressSelectionFragment.createInstance(regionList,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_2));
        ft.commit();
    }

    /**
     * Returns false when the district has no towns, so the caller can finish with the district as
     * the last level.
     */
    private boolean loadTowns(Fragment cFragment, RegionList.RegionItem item, int position) {
        final List<CityChild> items = item.items;
        if(items == null || items.size() == 0) {
            return false;
        }
        RegionList regionList = new RegionList();
        for(int i = 0, size = items.size(); i < size; ++i) {
            RegionList.RegionItem it = new RegionList.RegionItem();
            it.cityCode = items.get(i).getCode();
            it.name = items.get(i).getName();
            // Town items get no children because level 3 is always the last.
            regionList.items.add(it);
        }
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(cFragment).add(R.id.container, AddressSelectionFragment.createInstance(regionList,
                AddressSelectionFragment.RegionLevel.REGION_LEVEL_3));
        ft.commit();
        return true;
    }

    @Override
    public void onRegionSelected(Fragment cFragment, RegionList.RegionItem item,
                                 AddressSelectionFragment.RegionLevel regionLevel, int position) {
        switch (regionLevel) {
            case REGION_LEVEL_0:
                // The province is recorded even when loadCities finds no cities and the screen
                // does not change.
                loadCities(cFragment, item, position);
                selectedAddress.setProvince(item.name);
                addressBuilder.setLength(0);
                addressBuilder.append(item.name + SEPARATOR);
                break;
            case REGION_LEVEL_1:
                // A city without districts is ignored: nothing is recorded and the city list
                // stays.
                if (item.items == null || item.items.isEmpty()) {
                    break;
                }
                loadDistricts(cFragment, item, position);
                selectedAddress.setCity(item.name);
                addressBuilder.append(item.name + SEPARATOR);
                break;
            case REGION_LEVEL_2:
                boolean hasItems = loadTowns(cFragment, item, position);
                selectedAddress.setArea(item.name);
                if(!hasItems) {
                    // Without towns, the district's code serves as both the zip and
                    // KEY_ADDRESS_CODE.
                    selectedAddress.setZip(item.cityCode);
                    Intent data = new Intent();
                    // This appends without a separator, so the text ends on the last name.
                    data.putExtra(KEY_ADDRESS, addressBuilder.append(item.name).toString());
                    data.putExtra(KEY_ADDRESS_CODE, item.cityCode);
                    data.putExtra(KEY_ADDRESS_ITEM, selectedAddress);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                addressBuilder.append(item.name + SEPARATOR);
                break;
            case REGION_LEVEL_3:
                // A town always ends the walk, and its code becomes the zip.
                selectedAddress.setTown(item.name);
                selectedAddress.setZip(item.cityCode);
                Intent data = new Intent();
                data.putExtra(KEY_ADDRESS, addressBuilder.append(item.name).toString());
                data.putExtra(KEY_ADDRESS_CODE, item.cityCode);
                data.putExtra(KEY_ADDRESS_ITEM, selectedAddress);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }


    /**
     * 存储地区列表的javabean类
     */
    public static class RegionList {
        public List<RegionItem> items = new ArrayList<>();

        public static class RegionItem {
            public String groupName;
            public boolean first;
            public String cityCode;
            public String name;
            /**
             * Child regions that the next level is built from; left null for province and town
             * items.
             */
            public List<CityChild> items;
        }

    }

}
