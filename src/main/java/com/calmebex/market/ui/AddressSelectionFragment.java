/*
 * Base fragment for one region list level. createInstance always builds a RegionListFragment that
 * carries the list data and its level. The level is read back through getRegionLevel and passed to
 * RegionSelectionListener, so the activity can tell which level the tapped item came from.
 */
package com.calmebex.market.ui;

import android.support.v4.app.Fragment;

/**
 * 显示地区选择列表界面的基类。
 */
public abstract class AddressSelectionFragment extends Fragment {

    private RegionLevel regionLevel;
    /**
     * Holds a RegionList when created by AddressSelectionActivity.
     */
    protected Object data;

    /**
     * 工厂方法，获取{@link AddressSelectionFragment}的一个实例。
     *
     * @param data 此Fragment中显示的给定数据。
     * @param regionLevel 地区级别
     * @return 此Fragment的一个实例
     */
    public static AddressSelectionFragment createInstance(Object data, RegionLevel regionLevel) {
        AddressSelectionFragment fragment = new RegionListFragment();
        fragment.setData(data);
        fragment.setRegionLevel(regionLevel);
        return fragment;
    }

    public void setData(Object o) {
        data = o;
    }

    public void setRegionLevel(RegionLevel regionLevel) {
        this.regionLevel = regionLevel;
    }

    RegionLevel getRegionLevel() {
        return regionLevel;
    }

    /**
     * 地区选择列表的回调接口
     */
    public interface RegionSelectionListener {

        /**
         * 选中某项的回调方法
         *
         * @param cFragment 当前管理到达此级别地区的Fragment引用
         * @param item 选中的地区项
         * @param regionLevel 地区级别
         * @param position 选中项的位置
         */
        public void onRegionSelected(Fragment cFragment, AddressSelectionActivity.RegionList.RegionItem item,
                                     RegionLevel regionLevel, int position);
    }

    /**
     * As AddressSelectionActivity uses them: 0 lists provinces, 1 cities, 2 districts and 3 towns.
     */
    public enum RegionLevel {
        REGION_LEVEL_0, REGION_LEVEL_1,
        REGION_LEVEL_2, REGION_LEVEL_3,
    }
}
