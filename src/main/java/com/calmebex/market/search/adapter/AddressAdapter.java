/*
 * Shows saved addresses as rows, each with a formatted name, an icon, a check mark and a divider,
 * and reports row taps to a listener. setData supplies the list and triggers a full rebind.
 * setAddrId chooses the address to highlight; when it is empty, the highlight follows the id held
 * by AddressManager. Each row view keeps its holder as a tag, so the click handler made for that
 * view reads the address and name from its latest bind.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.HomeAddressInfo;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    private AddressAdapter.OnAddressClickListener clickListener = null;
    private List<HomeAddressInfo> addresses = null;
    /**
     * Both text colors are resolved once in the constructor, so binding does no resource lookups.
     */
    private int unselectedColor,selectedColor;
    /**
     * Id of the address to highlight. When it is empty, bindAddressViewHolder uses
     * AddressManager's current id instead.
     */
    private String addrId;

    public AddressAdapter(Context context) {
        unselectedColor = context.getResources().getColor(R.color.rtfn_color_light_grey);
        selectedColor = context.getResources().getColor(R.color.rtfn_app_color_logo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAddressViewHolder((AddressAdapter.AddressViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public void setData(List<HomeAddressInfo> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public void setClickListener(OnAddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AddressAdapter.AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rtfn_item_search_filter_common_address_list, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    // The holder constructor set this tag, so it is the holder that owns this
                    // view. getAdapterPosition gives the row's current position, which can differ
                    // from the position it was bound at.
                    AddressAdapter.AddressViewHolder holder = (AddressAdapter.AddressViewHolder) view.getTag();
                    clickListener.onAddressClick(holder.address, holder.addressName, holder.getAdapterPosition());
                }
            }
        });
        return new AddressAdapter.AddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return null == addresses ? 0 : addresses.size();
    }

    public void bindAddressViewHolder(AddressAdapter.AddressViewHolder holder, int position) {
        // Returns without touching the views for a null holder, no data, or a position outside 0
        // to count minus one.
        if (null == holder || null == addresses || position < 0 || position >= getItemCount()) {
            return;
        }
        HomeAddressInfo address = addresses.get(position);
        holder.setAddress(address);
        // The formatted name is kept on the holder so the click handler passes exactly the text
        // shown.
        holder.addressName = Utils.formatHomeAddress(address);
        holder.nameView.setText(holder.addressName);
        // An explicit id takes precedence. A row is highlighted only when its addrId equals that
        // id, so with an id of "12" only the row whose addrId is "12" turns red and shows the
        // check.
        if(!Utils.isEmpty(addrId)){
            if(addrId.equals(address.addrId)){
                holder. nameView.setTextColor(selectedColor);
                holder.icon.setImageResource(R.drawable.rtfn_icon_loacl_address_red);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(unselectedColor);
                holder.icon.setImageResource(R.drawable.rtfn_icon_loacl_address_gray);
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            // Without an explicit id, a row is highlighted when its non-empty addrId equals
            // AddressManager's id. An address with no id is never highlighted on this path.
            if(!Utils.isEmpty(address.addrId) && address.addrId.equals(AddressManager.getInstance().getAddrId())){
                holder. nameView.setTextColor(selectedColor);
                holder.icon.setImageResource(R.drawable.rtfn_icon_loacl_address_red);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(unselectedColor);
                holder.icon.setImageResource(R.drawable.rtfn_icon_loacl_address_gray);
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
        //地址分割线显示
        if (position == getItemCount()-1){
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView icon,checkIcon;
        private String addressName;
        private HomeAddressInfo address;
        private View divider;

        public AddressViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_address_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_select_icon);
            divider=itemView.findViewById(R.id.v_address_item_line);
            itemView.setTag(this);
        }

        public void setAddress(HomeAddressInfo address) {
            this.address = address;
        }
    }

    public interface OnAddressClickListener {

        void onAddressClick(HomeAddressInfo info, String name, int position);
    }
}
