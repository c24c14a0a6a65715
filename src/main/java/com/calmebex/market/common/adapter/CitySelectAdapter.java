/*
 * Backs the city picker's RecyclerView with one flat list of CityInfoItem beans, whose itemType
 * field picks one of six row kinds: section title, saved address, current location, city entry,
 * no-location notice and quick-jump mark. onBindViewHolder records each row's position and type as
 * view tags. The adapter itself is the click listener for address, location and city rows, so
 * onClick reads those tags back and forwards to the CityItemClickListener. The checked state of
 * address and city rows is recomputed on each bind from the AddressManager singleton, and an
 * optional key-to-position map lets callers look up positions.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.common.bean.CityInfo;
import com.calmebex.market.common.bean.CityInfoItem;
import com.calmebex.market.common.bean.CityTitileInfo;
import com.calmebex.market.common.bean.HomeAddressInfo;
import com.calmebex.market.common.bean.newbean.HomeQuickTitle;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.utils.Utils;

import java.util.List;
import java.util.Map;

public class CitySelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * These values must match the itemType carried by each CityInfoItem, because getItemViewType
     * returns that field directly and the bind methods cast the item to the class belonging to its
     * type.
     */
    public static final int TYPE_TITLE       = 1;
    public static final int TYPE_ADDRESS     = 2;
    public static final int TYPE_LOCATION    = 3;
    public static final int TYPE_PROVINCE    = 4;
    public static final int TYPE_NO_LOCATION = 5;
    public static final int TYPE_QUICK_MARK  = 6;

    private Context                    context;
    private List<CityInfoItem>         list;
    LayoutInflater inflater;
    private CityItemClickListener listener;
    /**
     * Maps a key to an adapter position; it is filled only through setIndexMap and read by
     * getPositionOf.
     */
    private Map<String, Integer> indexMap;
    public static final String SPACE = "  ";

    public CitySelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so rows refresh only after a
     * notify call is made.
     */
    public void setData(List<CityInfoItem> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = null;
        RecyclerView.ViewHolder holder = null;
        // Only address, location and city rows register this adapter as their click listener;
        // title, no-location and quick-mark rows stay unclickable.
        switch (viewType) {
            case TYPE_TITLE:
                contentView = inflater.inflate(R.layout.rtfn_item_home_city_select_type_title, parent, false);
                holder = new TitleViewHolder(contentView);
                break;
            case TYPE_ADDRESS:
                contentView = inflater.inflate(R.layout.rtfn_item_home_city_select_type_address, parent, false);
                holder = new AddressViewHolder(contentView);
                holder.itemView.setOnClickListener(this);
                break;
            case TYPE_LOCATION:
                contentView = inflater.inflate(R.layout.rtfn_item_home_city_select_type_location, parent, false);
                holder = new LocationViewHolder(contentView);
                holder.itemView.setOnClickListener(this);
                break;
            case TYPE_PROVINCE:
                contentView = inflater.inflate(R.layout.rtfn_item_home_city_select_type_province, parent, false);
                holder = new ProvinceViewHolder(contentView);
                holder.itemView.setOnClickListener(this);
                break;
            case TYPE_NO_LOCATION:
                contentView = inflater.inflate(R.layout.rtfn_item_home_city_select_type_no_location, parent, false);
                holder = new NoLocationViewHolder(contentView);
                break;
            case TYPE_QUICK_MARK:
                contentView = inflater.inflate(R.layout.rtfn_item_home_city_select_type_quick_mark, parent, false);
                holder = new QuickMarkViewHolder(contentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position and type are stored on the item view at every bind, not at creation, because a
        // recycled holder can move to another position; onClick relies on both tags being current.
        holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_pos, position);
        switch (getItemViewType(position)) {
            case TYPE_TITLE:
                bindTitle(holder, position);
                holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_type, TYPE_TITLE);
                break;
            case TYPE_ADDRESS:
                bindAddress(holder, position);
                holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_type, TYPE_ADDRESS);
                break;
            case TYPE_LOCATION:
                bindLocation(holder, position);
                holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_type, TYPE_LOCATION);
                break;
            case TYPE_PROVINCE:
                bindProvince(holder, position);
                holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_type, TYPE_PROVINCE);
                break;
            case TYPE_NO_LOCATION:
                bindNoLocation(holder, position);
                holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_type, TYPE_NO_LOCATION);
                break;
            case TYPE_QUICK_MARK:
                bindQuickMark(holder, position);
                holder.itemView.setTag(R.id.rtfn_home_provicne_list_tag_type, TYPE_QUICK_MARK);
                break;
        }
    }

    private void bindQuickMark(RecyclerView.ViewHolder holder, int position) {
        // The holder check guards against a holder of another kind; the item itself is cast to
        // HomeQuickTitle on the assumption that its itemType matches its class.
        if (holder instanceof QuickMarkViewHolder) {
            QuickMarkViewHolder quickMarkHolder = (QuickMarkViewHolder) holder;
            HomeQuickTitle title = (HomeQuickTitle) list.get(position);
            quickMarkHolder.quickMarkText.setText(title.titleMark);
        }
    }

    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            CityTitileInfo info = (CityTitileInfo) list.get(position);
            titleHolder.titleText.setText(info.title);
        }
    }

    private void bindAddress(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;
            HomeAddressInfo info = (HomeAddressInfo) list.get(position);
            // The checked flag is recomputed from the address id currently held by AddressManager,
            // so a selection made elsewhere shows on the next bind.
            if (info.addrId.equals(AddressManager.getInstance().getAddrId())) {
                info.isChecked = true;
            } else {
                info.isChecked = false;
            }
            addressHolder.cityName.setText(Utils.formatHomeAddress(info));
            // Checked rows get the primary colour, a visible check mark and the red pin; unchecked
            // rows revert to black, an invisible mark and the grey pin, so recycled views do not
            // keep the highlight.
            if (info.isChecked) {
                addressHolder.cityName.setTextColor(context.getResources().getColor(R.color.rtfn_app_color_primary));
                addressHolder.checkIcon.setVisibility(View.VISIBLE);
                addressHolder.gpsIcon.setSelected(true);
                addressHolder.gpsIcon.setImageResource(R.drawable.rtfn_icon_loacl_address_red);
            } else {
                addressHolder.cityName.setTextColor(context.getResources().getColor(R.color.rtfn_color_black));
                addressHolder.checkIcon.setVisibility(View.INVISIBLE);
                addressHolder.gpsIcon.setImageResource(R.drawable.rtfn_icon_loacl_address_gray);
            }
            // The divider is hidden when the next row is a section title or when this is the last
            // row. For a list of title, address, address, title, the address at position 1 shows
            // its divider and the one at position 2 hides it.
            if (position < list.size() - 1) {
                if (list.get(position + 1) instanceof CityTitileInfo) {
                    addressHolder.divider.setVisibility(View.INVISIBLE);
                } else {
                    addressHolder.divider.setVisibility(View.VISIBLE);
                }
            } else if (position == list.size() - 1) {
                addressHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                addressHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindLocation(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationHolder = (LocationViewHolder) holder;
            // Shows the location text returned by getFourName.
            CityInfo.Location location = (CityInfo.Location) list.get(position);
            locationHolder.locationName.setText(location.getFourName());
        }
    }

    private void bindNoLocation(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoLocationViewHolder) {
            NoLocationViewHolder noLocationHolder = (NoLocationViewHolder) holder;

        }
    }

    private void bindProvince(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProvinceViewHolder) {
            ProvinceViewHolder provinceHolder = (ProvinceViewHolder) holder;
            CityChild child = (CityChild) list.get(position);
            // A city is checked when its code equals the city code held by AddressManager; the
            // flag is written back to the bean before it drives the pressed state and the check
            // mark.
            child.setChecked(child.getCode().equals(AddressManager.getInstance().getCityCode()));
            if (child.isChecked()) {
                provinceHolder.provinceName.setPressed(true);
                provinceHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                provinceHolder.provinceName.setPressed(false);
                provinceHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
            provinceHolder.provinceName.setText(child.getName());
            // Whether a divider follows the city comes from the bean's isNeedDivider flag, set by
            // whoever built the list; GONE also removes the divider's space from the row.
            if (child.isNeedDivider) {
                provinceHolder.divider.setVisibility(View.VISIBLE);
            } else {
                provinceHolder.divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list yields -1, but getItemCount then reports zero, so the RecyclerView asks for
        // no positions.
        return list == null ? -1 : list.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.city_title);
        }
    }

    /**
     * Holds the views of a saved-address row: name text, check mark, divider and pin icon, looked
     * up once per inflated row.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        private final TextView  cityName;
        private final ImageView     checkIcon;
        private final View          divider;
        private final ImageView gpsIcon;

        public AddressViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.city_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check_img);
            divider = itemView.findViewById(R.id.divider);
            gpsIcon = (ImageView) itemView.findViewById(R.id.gps_icon);
        }
    }

    private class LocationViewHolder extends RecyclerView.ViewHolder {
        private final TextView locationName;

        public LocationViewHolder(View itemView) {
            super(itemView);
            locationName = (TextView) itemView.findViewById(R.id.location_name);
        }
    }

    private class NoLocationViewHolder extends RecyclerView.ViewHolder {
        public NoLocationViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ProvinceViewHolder extends RecyclerView.ViewHolder {
        private final TextView provinceName;
        private final ImageView checkIcon;
        private final TextView  divider;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            provinceName = (TextView) itemView.findViewById(R.id.province_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check_img);
            divider = (TextView) itemView.findViewById(R.id.divider_line);
        }
    }

    private class QuickMarkViewHolder extends RecyclerView.ViewHolder {
        private final TextView quickMarkText;

        public QuickMarkViewHolder(View itemView) {
            super(itemView);
            quickMarkText = (TextView) itemView.findViewById(R.id.tv_quick_mark);

        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The type tag was set in onBindViewHolder; only address, location and city types
            // dispatch, each passing the position read from the position tag.
            switch ((int) view.getTag(R.id.rtfn_home_provicne_list_tag_type)) {
                case TYPE_ADDRESS:
                    listener.onAddressClick(view, (int) view.getTag(R.id.rtfn_home_provicne_list_tag_pos));
                    break;
                case TYPE_LOCATION:
                    listener.onLocationClick(view, (int) view.getTag(R.id.rtfn_home_provicne_list_tag_pos));
                    break;
                case TYPE_PROVINCE:
                    listener.onProvinceClick(view, (int) view.getTag(R.id.rtfn_home_provicne_list_tag_pos));
                    break;
            }
        }
    }

    /**
     * With no listener set, onClick ignores every tap.
     */
    public void setOnItemClickListener(CityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the three clickable row kinds; each method gets the tapped item view and the
     * adapter position recorded at its last bind.
     */
    public interface CityItemClickListener {
        void onAddressClick(View view, int position);
        void onLocationClick(View view, int position);
        void onProvinceClick(View view, int position);
    }

    /**
     * Returns -1 when no map is set or the map is empty; otherwise it returns the position stored
     * under the key.
     */
    public int getPositionOf(String key) {
        return indexMap != null && indexMap.size() > 0 ? indexMap.get(key) : -1;
    }

    public void setIndexMap(Map<String, Integer> indexMap) {
        this.indexMap = indexMap;
    }
}
