/*
 * Provides the base for region-picker fragments: it holds an untyped payload and a RegionLevel,
 * and create always returns a RegionSelectionFragment configured with both. The host activity must
 * implement RegionSelectionListener, because the subclass casts getActivity to it when reporting a
 * choice.
 */
package com.calmebex.market.order.fragment;

import android.support.v4.app.Fragment;

import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.order.activity.AddressSelectionActivity;
import com.calmebex.market.order.bean.AreaBean;

import java.util.ArrayList;

public abstract class AddressSelectionFragment extends BaseFragment {
    /**
     * RegionSelectionFragment casts this to AddressSelectionActivity.LevelZeroStruct, so anything
     * else passed to create fails when the view is built.
     */
    protected Object payload;
    private RegionLevel regionLevel;

    public interface RegionSelectionListener {
        void onRegionSelected(Fragment fragment, AddressSelectionActivity.LevelZeroStruct.Item item, ArrayList<AreaBean.Area> arrayList, RegionLevel regionLevel, int i);
    }

    public static AddressSelectionFragment create(Object obj, RegionLevel regionLevel) {
        AddressSelectionFragment regionSelectionFragment = new RegionSelectionFragment();
        regionSelectionFragment.setPayload(obj);
        regionSelectionFragment.setRegionLevel(regionLevel);
        return regionSelectionFragment;
    }

    public void setPayload(Object obj) {
        this.payload = obj;
    }

    public void setRegionLevel(RegionLevel regionLevel) {
        this.regionLevel = regionLevel;
    }

    RegionLevel getRegionLevel() {
        return this.regionLevel;
    }

    /**
     * RegionSelectionFragment treats all five levels the same way when building its list.
     */
    public enum RegionLevel {
        REGION_LEVEL_0,
        REGION_LEVEL_1,
        REGION_LEVEL_2,
        REGION_LEVEL_3,
        REGION_LEVEL_4
    }
}
