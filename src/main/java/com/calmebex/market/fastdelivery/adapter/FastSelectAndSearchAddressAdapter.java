/*
 * Shows one RecyclerView list that mixes titles, the current location, saved consignee addresses,
 * nearby and searched map POIs, cities and quick-index marks. Every row is a CityInfoItem whose
 * itemType picks both the view holder and the bind method, and the bind method casts the row to
 * the matching subclass. Taps are forwarded to an ItemClickListener with the row's item.
 * checkedAddress is shared state: bindAddress records it and address taps hand it back.
 */
package com.calmebex.market.fastdelivery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.CityInfoItem;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.fastdelivery.bean.FastSelectAddressInfo;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FastSelectAndSearchAddressAdapter extends RecyclerView.Adapter {
    /**
     * These constants double as the itemType values stored in rows; the row classes below set them
     * in their constructors and getItemViewType returns them as is.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_ADDRESS = 3;
    public static final int TYPE_NEAR_ADDRESS = 4;
    public static final int TYPE_SEARCH_ADDRESS = 5;
    public static final int TYPE_CITY = 6;
    public static final int TYPE_QUICK_MARK = 7;

    /**
     * Values of a consignee's delivery type handled by applyDeliveryState; 2 and any other value
     * share the normal styling.
     */
    private static final int DELIVERY_TYPE_HINT = 0;
    private static final int DELIVERY_TYPE_NORMAL = 1;
    private static final int DELIVERY_TYPE_UNKNOWN = 2;
    /**
     * isNeedUpdate value that marks an address as needing an update before it can be shown as
     * selected.
     */
    private static final String NEED_UPDATE_FLAG = "1";

    /**
     * Set by the caller and read only through getTypePosition; the adapter never fills it.
     */
    private Map<String, Integer> typePositions;
    private List<CityInfoItem> list;
    private Context context;
    private ItemClickListener listener;
    /**
     * The last bound address that is checked and does not need an update; it stays set until
     * another such address is bound and is passed along when any address is tapped.
     */
    private FastSelectAddressInfo checkedAddress;

    public FastSelectAndSearchAddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so the caller must
     * trigger a refresh.
     */
    public void setData(List<CityInfoItem> list) {
        this.list = list;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;

        // viewType is a row's itemType as returned by getItemViewType; each case inflates the
        // layout for that row kind.
        switch (viewType) {
            case TYPE_TITLE:
                viewHolder = new TitleViewHolder(inflater.inflate(R.layout.rtfn_fast_select_address_title_item, parent, false));
                break;

            case TYPE_LOCATION:
                viewHolder = new LocationViewHolder(inflater.inflate(R.layout.rtfn_fast_select_address_location_item, parent, false));
                break;
            case TYPE_ADDRESS:
                viewHolder = new AddressViewHolder(inflater.inflate(R.layout.rtfn_fast_select_address_item, parent, false));
                break;
            case TYPE_NEAR_ADDRESS:
                viewHolder = new NearAddressViewHolder(inflater.inflate(R.layout.rtfn_fast_select_address_near_address_item, parent, false));
                break;
            case TYPE_SEARCH_ADDRESS:
                viewHolder = new SearchAddressViewHolder(inflater.inflate(R.layout.rtfn_fast_search_address_item, parent, false));
                break;
            case TYPE_CITY:
                viewHolder = new CityViewHolder(inflater.inflate(R.layout.rtfn_fast_select_city_item, parent, false));
                break;
            case TYPE_QUICK_MARK:
                viewHolder = new QuickMarkViewHolder(inflater.inflate(R.layout.rtfn_fast_select_city_quick_mark_item, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind method casts the row to the subclass for this type, so a row's class must
        // match its itemType or the cast throws ClassCastException.
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                bindTitle(holder, position);
                break;
            case TYPE_LOCATION:
                bindLocation(holder, position);
                break;
            case TYPE_ADDRESS:
                bindAddress(holder, position);
                break;
            case TYPE_NEAR_ADDRESS:
                bindNearAddress(holder, position);
                break;
            case TYPE_SEARCH_ADDRESS:
                bindSearchAddress(holder, position);
                break;
            case TYPE_CITY:
                bindCity(holder, position);
                break;
            case TYPE_QUICK_MARK:
                bindQuickMark(holder, position);
                break;
        }
    }

    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        // Every bind method repeats this bounds check before reading the list.
        if (list == null || position >= list.size())
            return;
        if (holder instanceof TitleViewHolder) {
            TitileInfo item = (TitileInfo) list.get(position);
            ((TitleViewHolder) holder).titleView.setText(item.title);
        }
    }

    private void bindLocation(RecyclerView.ViewHolder holder, int position) {
        if (list == null || position >= list.size())
            return;

        if (holder instanceof LocationViewHolder) {
            final LocationViewHolder locationHolder = ((LocationViewHolder) holder);
            final LocationInfo item = (LocationInfo) list.get(position);

            // Shows the failure text when there is no location, a nonzero error code or an empty
            // POI name. Otherwise it shows the city name in city-selection mode and the POI name
            // in other modes. Both branches hide the refresh icon in city-selection mode.
            if (item.getAMapLocation() == null || item.getAMapLocation().getErrorCode() != 0 || Utils.isEmpty(item.getAMapLocation().getPoiName())) {
                //获定位失败
                locationHolder.locationView.setText(context.getString(R.string.rtfn_str_fast_select_addres_open_location));
                locationHolder.refreshImage.setVisibility(item.isSelectCity ? View.INVISIBLE : View.VISIBLE);
                locationHolder.locationView.setCompoundDrawablesWithIntrinsicBounds
                        (context.getResources().getDrawable(R.drawable.rtfn_fast_close_positioning), null, null, null);
            } else {
                //获取定位数据
                locationHolder.locationView.setText(item.isSelectCity ? item.getAMapLocation().getCity() : item.getAMapLocation().getPoiName());
                locationHolder.refreshImage.setVisibility(item.isSelectCity ? View.INVISIBLE : View.VISIBLE);
                locationHolder.locationView.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.rtfn_fast_positioning), null, null, null);
            }

            // Listeners are set again on every bind so that a recycled holder reports the item it
            // now shows.
            locationHolder.refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefreshClick(locationHolder.refreshImage, item);
                    }
                }
            });

            locationHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onLocationSelected(item);
                    }
                }
            });
        }
    }

    private void bindAddress(RecyclerView.ViewHolder holder, int position) {
        if (list == null || position >= list.size())
            return;

        final FastSelectAddressInfo addressInfo = (FastSelectAddressInfo) list.get(position);
        // Rows without a consignee, or with the wrong holder, are skipped without touching the
        // views.
        if (!(holder instanceof AddressViewHolder) || addressInfo == null || addressInfo.getConsignee() == null)
            return;

        final Consignee consignee = addressInfo.getConsignee();
        AddressViewHolder addressHolder = (AddressViewHolder) holder;
        addressHolder.nameView.setText(consignee.getName());
        // The phone text comes from the first non-empty number, picked by getDisplayPhone.
        addressHolder.phoneView.setText(getDisplayPhone(consignee));
        addressHolder.addressView.setText(Utils.formatConsignee(consignee));

        // The delivery type chooses between the hint style and the normal style;
        // deliveryDescribeNo is only shown in the hint style.
        applyDeliveryState(Integer.valueOf(consignee.getDeliveryType()), addressHolder, consignee.deliveryDescribeNo);

        // Reset first because holders are recycled; the mark is shown again below only for a
        // checked address that needs no update.
        addressHolder.selectedImage.setVisibility(View.INVISIBLE);

        // An address flagged "1" shows the update area, never shows the selected mark and is never
        // recorded as checkedAddress.
        if (NEED_UPDATE_FLAG.equals(consignee.getIsNeedUpdate())) {
            addressHolder.needUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            addressHolder.needUpdateLayout.setVisibility(View.GONE);
            if (addressInfo.isChecked()) {
                checkedAddress = addressInfo;
                addressHolder.selectedImage.setVisibility(View.VISIBLE);
            } else {
                addressHolder.selectedImage.setVisibility(View.INVISIBLE);
            }
        }

        addressHolder.addressLayout.setTag(addressInfo);
        addressHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the tapped address together with the remembered checked one so the
                    // listener can compare them.
                    listener.onAddressSelectedWithCurrent(addressInfo, checkedAddress);
                }
            }
        });

        addressHolder.needUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap on the update area reports the address alone, without the current
                    // selection.
                    listener.onAddressSelected(addressInfo);
                }
            }
        });
    }

    /**
     * Tries masked telphone, cellphone, masked tel, then tel, and returns null when all four are
     * empty; for example, an empty masked telphone with a cellphone set gives the cellphone.
     */
    private String getDisplayPhone(Consignee consignee) {
        String phone = null;
        if (!EmptyUtils.isEmpty(consignee.getMask_telphone())) {
            phone = consignee.getMask_telphone();
        } else if (!EmptyUtils.isEmpty(consignee.getCellPhone())) {
            phone = consignee.getCellPhone();
        } else if (!EmptyUtils.isEmpty(consignee.getMask_tel())) {
            phone = consignee.getMask_tel();
        } else if (!EmptyUtils.isEmpty(consignee.getTel())) {
            phone = consignee.getTel();
        }

        return phone;
    }

    /**
     * 0 shows the message and dims name, phone and address; every other value hides the hint.
     * Colours are set in every case because recycled holders may still carry the dimmed ones.
     */
    private void applyDeliveryState(int deliveryState, AddressViewHolder holder, String message) {
        switch (deliveryState) {
            case DELIVERY_TYPE_HINT:
                holder.deliveryHintView.setVisibility(View.VISIBLE);
                holder.deliveryHintView.setText(message);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast_a40));
                holder.phoneView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast_a40));
                holder.addressView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast_a40));
                break;
            case DELIVERY_TYPE_NORMAL:
                holder.deliveryHintView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast));
                holder.phoneView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast));
                holder.addressView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey_fast));
                break;
            case DELIVERY_TYPE_UNKNOWN:
            default:
                holder.deliveryHintView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast));
                holder.phoneView.setTextColor(context.getResources().getColor(R.color.rtfn_color_black_fast));
                holder.addressView.setTextColor(context.getResources().getColor(R.color.rtfn_color_medium_grey_fast));
                break;
        }
    }


    private void bindNearAddress(RecyclerView.ViewHolder holder, int position) {
        if (list == null || position >= list.size())
            return;

        AMapAddressInfo item = (AMapAddressInfo) list.get(position);
        if (!(holder instanceof NearAddressViewHolder) || item == null) {
            return;
        }

        NearAddressViewHolder addressHolder = (NearAddressViewHolder) holder;
        // Nearby rows show only the POI title, so poiItem must be non-null here.
        addressHolder.addressView.setText(item.getPoiItem().getTitle());

        // A final copy is needed so the anonymous listener below can capture the row.
        final AMapAddressInfo finalAddrInfo = item;

        addressHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPoiSelected(finalAddrInfo);
                }
            }
        });
    }

    private void bindSearchAddress(RecyclerView.ViewHolder holder, int position) {
        if (list == null || position >= list.size())
            return;

        if (holder instanceof SearchAddressViewHolder) {
            final AMapAddressInfo addressInfo = (AMapAddressInfo) list.get(position);
            if (addressInfo != null) {
                SearchAddressViewHolder addressHolder = (SearchAddressViewHolder) holder;
                addressHolder.nameView.setText(addressInfo.getPoiItem().getTitle());
                // Search rows show the POI title as the name and its snippet as the address.
                addressHolder.addressView.setText(addressInfo.getPoiItem().getSnippet());

                addressHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSearchResultSelected(addressInfo);
                        }
                    }
                });
            }

        }
    }

    private void bindQuickMark(RecyclerView.ViewHolder holder, int position) {
        if (list == null || position >= list.size())
            return;

        if (holder instanceof QuickMarkViewHolder) {
            QuickMarkViewHolder quickMarkViewHolder = (QuickMarkViewHolder) holder;
            // Quick-mark rows only set their label and attach no click listener.
            FastQuickMarkInfo fastQuickMarkInfo = (FastQuickMarkInfo) list.get(position);
            quickMarkViewHolder.markView.setText(fastQuickMarkInfo.titleMark);
        }
    }

    private void bindCity(RecyclerView.ViewHolder holder, int position) {
        if (list == null || position >= list.size())
            return;
        if (holder instanceof CityViewHolder) {
            final CityViewHolder cityHolder = (CityViewHolder) holder;
            final FastCityInfo cityInfo = (FastCityInfo) list.get(position);
            // isChecked is recomputed on every bind from AddressManager's current city name,
            // overwriting what the row held; a null cityName is never checked.
            cityInfo.isChecked = cityInfo.cityName != null && cityInfo.cityName.equals(AddressManager.getInstance().getCityName());

            if (cityInfo.isChecked) {
                // The pressed state is used to style the selected city's name.
                cityHolder.cityNameView.setPressed(true);
                cityHolder.checkImage.setVisibility(View.VISIBLE);
            } else {
                cityHolder.cityNameView.setPressed(false);
                cityHolder.checkImage.setVisibility(View.INVISIBLE);
            }
            cityHolder.cityNameView.setText(cityInfo.cityName);

            // isNeedDivider defaults to true, so the divider shows unless the caller clears it.
            if (cityInfo.isNeedDivider) {
                cityHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                cityHolder.dividerView.setVisibility(View.GONE);
            }


            cityHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCitySelected(cityInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position gives -1, which matches no case in
        // onCreateViewHolder or onBindViewHolder.
        if (list != null && position < list.size()) {
            return list.get(position).itemType;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Returns -1 when the map is null or empty or has no entry for the key.
     */
    public int getTypePosition(String type) {
        if (typePositions != null && typePositions.size() > 0) {
            Integer typePosition = typePositions.get(type);
            return typePosition == null ? -1 : typePosition;
        } else {
            return -1;
        }
    }

    public void setTypePositions(Map<String, Integer> typePositions) {
        this.typePositions = typePositions;
    }

    /**
     * Wraps a map POI; the caller passes TYPE_NEAR_ADDRESS or TYPE_SEARCH_ADDRESS to pick which
     * row style shows it.
     */
    public static class AMapAddressInfo extends CityInfoItem {
        private PoiItem poiItem;

        public AMapAddressInfo(PoiItem poiItem, int itemType) {
            this.itemType = itemType;
            this.poiItem = poiItem;
        }

        public PoiItem getPoiItem() {
            return poiItem;
        }
    }

    /**
     * Header row; only bindTitle reads the title.
     */
    public static class TitileInfo extends CityInfoItem {
        private String title;

        public TitileInfo(String title) {
            itemType = TYPE_TITLE;
            this.title = title;
        }
    }

    /**
     * Location row; isSelectCity switches between showing the city and the POI name and hides the
     * refresh icon.
     */
    public static class LocationInfo extends CityInfoItem {
        AMapLocation aMapLocation;
        public boolean isSelectCity = false;

        public LocationInfo(AMapLocation aMapLocation, boolean isSelectCity) {
            itemType = TYPE_LOCATION;
            this.aMapLocation = aMapLocation;
            this.isSelectCity = isSelectCity;
        }

        public AMapLocation getAMapLocation() {
            return aMapLocation;
        }
    }

    /**
     * Each holder looks up its child views once, when the row view is created.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        private TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    private class LocationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView refreshImage;
        private final TextView locationView;

        private LocationViewHolder(View itemView) {
            super(itemView);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);
            refreshImage = (ImageView) itemView.findViewById(R.id.img_refresh);
        }
    }


    /**
     * Holds every view bindAddress and applyDeliveryState change, including the two click areas.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        private final View addressLayout;
        private final TextView nameView;
        private final TextView phoneView;
        private final TextView addressView;
        private final TextView deliveryHintView;
        private final ImageView selectedImage;
        private final View needUpdateLayout;

        private AddressViewHolder(View itemView) {
            super(itemView);
            addressLayout = itemView.findViewById(R.id.address_layout);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_cellphone);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            deliveryHintView = (TextView) itemView.findViewById(R.id.tv_fast_delivery_hint);
            selectedImage = (ImageView) itemView.findViewById(R.id.img_selected);
            needUpdateLayout = itemView.findViewById(R.id.need_update_layout);
        }
    }

    private class NearAddressViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressView;

        private NearAddressViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
        }
    }

    private class SearchAddressViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView addressView;

        private SearchAddressViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);

        }
    }

    private class QuickMarkViewHolder extends RecyclerView.ViewHolder {
        private final TextView markView;

        public QuickMarkViewHolder(View itemView) {
            super(itemView);
            markView = (TextView) itemView.findViewById(R.id.tv_quick_mark);
        }
    }

    private class CityViewHolder extends RecyclerView.ViewHolder {
        private final TextView cityNameView;
        private final ImageView checkImage;
        private final TextView dividerView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.tv_city_name);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_check_img);
            dividerView = (TextView) itemView.findViewById(R.id.divider_line);
        }
    }

    /**
     * Every callback gets the item of the tapped row; onAddressSelectedWithCurrent also gets the
     * remembered checkedAddress.
     */
    public interface ItemClickListener {
        void onRefreshClick(ImageView image, LocationInfo info);

        void onPoiSelected(AMapAddressInfo addressInfo);

        void onCitySelected(FastCityInfo cityInfo);

        void onLocationSelected(LocationInfo locatioInfo);

        void onAddressSelected(FastSelectAddressInfo addressInfo);

        void onAddressSelectedWithCurrent(FastSelectAddressInfo addressInfo, FastSelectAddressInfo checkedAddress);

        void onSearchResultSelected(AMapAddressInfo addressInfo);
    }

    /**
     * City row, Serializable; isChecked is overwritten by bindCity on each bind.
     */
    public static class FastCityInfo extends CityInfoItem implements Serializable {
        public String mark;
        public String cityName;
        public String cityCode;
        public boolean isNeedDivider = true;
        public boolean isChecked;

        public FastCityInfo() {
            itemType = TYPE_CITY;
        }
    }

    /**
     * Quick-index row showing a single mark text, Serializable like the city row.
     */
    public static class FastQuickMarkInfo extends CityInfoItem implements Serializable {
        public String titleMark;

        public FastQuickMarkInfo(String titleMark) {
            this.titleMark = titleMark;
            itemType = TYPE_QUICK_MARK;
        }
    }
}
