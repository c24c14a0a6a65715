/*
 * Builds the address selection screen from a list of beans, turning each bean into a row wrapper
 * chosen by its type field, then refreshes the list. setData casts each bean to the subclass its
 * type implies and passes the shared AddressItemListener to every wrapper that reports clicks. The
 * TYPE_ constants are the view types shared with the wrappers' getViewType and with SearchAdapter.
 */
package com.rt.market.fresh.address.adapter.home.item;

import android.content.Context;
import android.widget.ImageView;

import com.rt.market.fresh.address.adapter.home.item.AddressItem2;
import com.rt.market.fresh.address.adapter.home.item.LocMoreItem;
import com.rt.market.fresh.address.adapter.home.item.LocationItem;
import com.rt.market.fresh.address.home.item.NearLocAddressItem;
import com.rt.market.fresh.address.adapter.home.item.NearLocMoreItem;
import com.rt.market.fresh.address.home.item.TitleAddressItem;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.address.bean.BaseHomeAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressAddressItem;
import com.rt.market.fresh.address.bean.HomeAddressLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressLocMoreLoactionItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocItem;
import com.rt.market.fresh.address.bean.HomeAddressNearLocMoreItem;
import com.rt.market.fresh.address.bean.HomeAddressTitleItem;

import java.util.ArrayList;
import java.util.List;

import lib.core.adapter.MultiItemAdapter;

public class BaseSelectItem extends MultiItemAdapter {

    private List<BaseHomeAddressItem> list = new ArrayList<>();
    private AddressItemListener listener;

    /**
     * These values are compared with each bean's type field. setData builds no row for TYPE_NONE
     * or TYPE_LOAD_MORE, and SearchAdapter uses TYPE_LOAD_MORE for its load-more layout.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_LOCATION = 1;//定位
    public final static int TYPE_LOC_MORE = 2;
    public final static int TYPE_TITLE = 3;//标题
    public final static int TYPE_ADDRESS = 4; //已有地址
    public final static int TYPE_NEAR_LOC = 5;//附近地址
    public final static int TYPE_NEAR_LOC_MORE = 6;//附近地址加载更多
    public final static int TYPE_LOAD_MORE = 10;//附近地址加载更多

    /**
     * The constructor only stores the list and listener; rows appear after setData is called.
     */
    public BaseSelectItem(Context context, List<BaseHomeAddressItem> list, AddressItemListener listener) {
        super(context);
        this.list = list;
        this.listener = listener;
    }

    public void setData(List<BaseHomeAddressItem> list) {
        // A null list is ignored, and the current rows stay on screen.
        if (list != null) {
            this.list = list;
            // The old rows are cleared before rebuilding, so the list is not added twice.
            items.clear();

            for (BaseHomeAddressItem item : list) {
                switch (item.type) {
                    case TYPE_LOCATION:
                        // Each cast requires the bean's class to match its type value; otherwise a
                        // ClassCastException is thrown.
                        HomeAddressLoactionItem locationItem = (HomeAddressLoactionItem) item;
                        items.add(new LocationItem(mContext, locationItem, listener));
                        break;
                    case TYPE_LOC_MORE:
                        HomeAddressLocMoreLoactionItem locMoreItem = (HomeAddressLocMoreLoactionItem) item;
                        items.add(new LocMoreItem(mContext, locMoreItem, listener));
                        break;
                    case TYPE_TITLE:
                        HomeAddressTitleItem titleItem = (HomeAddressTitleItem) item;
                        items.add(new TitleAddressItem(mContext, titleItem));
                        break;
                    case TYPE_ADDRESS:
                        HomeAddressAddressItem addressItem = (HomeAddressAddressItem) item;
                        items.add(new AddressItem2(mContext, addressItem, listener));
                        break;
                    case TYPE_NEAR_LOC:
                        HomeAddressNearLocItem nearLocItem = (HomeAddressNearLocItem) item;
                        items.add(new NearLocAddressItem(mContext, nearLocItem, listener));
                        break;
                    case TYPE_NEAR_LOC_MORE:
                        HomeAddressNearLocMoreItem nearLocMoreItem = (HomeAddressNearLocMoreItem) item;
                        items.add(new NearLocMoreItem(mContext, nearLocMoreItem, listener));
                        break;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * One callback interface serves every row kind. LocationItem calls onRefreshClick and
     * onLocationClick, LocMoreItem calls onLocMoreClick, AddressItem2 calls onAddressClick and
     * onAddressEditClick, and NearLocMoreItem calls onNearLocMoreClick. Each calls only when the
     * listener is not null.
     */
    public interface AddressItemListener {
        void onRefreshClick(ImageView view, HomeAddressLoactionItem item);

        void onLocationClick(HomeAddressLoactionItem item);

        void onLocMoreClick();

        void onAddressClick(AddressInfo addressInfo);

        void onAddressEditClick(AddressInfo addressInfo);

        void onNearLocClick(HomeAddressNearLocItem item);

        void onNearLocMoreClick();
    }
}
