/*
 * Binds the header line of a package: a selection box, the shop icon loaded from the package
 * picture URL, the shop name and the status. Like the order header, the row stores its selected
 * flag, reapplies it on every bind and tags the box with itself, so setSelected only repaints the
 * box while it still belongs to this row. Taps go to the listener set through setListener.
 */
package com.calmebex.moumou.main.order.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.data.PackageHeadData;
import com.calmebex.moumou.main.order.adapter.data.RowData;
import com.calmebex.moumou.main.order.callback.RowClickListener;

public class PackageHeadRow extends MMBaseOrderListRow {

    /**
     * Row-level selection flag; it persists across recycling and is the source of truth for the
     * box state.
     */
    private boolean isSelected;
    private RowClickListener listener;
    private MMOrder order;

    private ImageView selectBox;

    public PackageHeadRow(Context context, PackageHeadData item, MMOrder order) {
        super(context, item);
        this.order = order;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            PackageHeadHolder holder = new PackageHeadHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_item_package_head, parent, false);
            holder.selectBox = (ImageView) convertView.findViewById(AppResources.ViewIds.package_head_select);
            holder.icon = (SimpleDraweeView) convertView.findViewById(AppResources.ViewIds.package_head_icon);
            holder.title = (TextView) convertView.findViewById(AppResources.ViewIds.package_head_title);
            holder.status = (TextView) convertView.findViewById(AppResources.ViewIds.package_head_status);
            convertView.setTag(holder);
        }
        PackageHeadHolder holder = (PackageHeadHolder) convertView.getTag();
        RowData item = getItem();
        if (item != null && item instanceof PackageHeadData) {
            PackageHeadData data = (PackageHeadData) item;
            final MMOrderPackage orderPackage = data.getOrderPackage();
            // The flag is written to the box on every bind, since a recycled box may still show
            // the previous row's state.
            if (isSelected) {
                holder.selectBox.setSelected(true);
            } else {
                holder.selectBox.setSelected(false);
            }
            selectBox = holder.selectBox;
            // The tag records which row currently owns this box; another row binding the same view
            // replaces it.
            selectBox.setTag(this);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the tap happens, not when the view is bound.
                    listener.onOrderSelected(position, orderPackage, order);
                }
            });
            holder.icon.setImageURI(orderPackage.getPicUrl());
            holder.title.setText(orderPackage.getShopName());
            holder.status.setText(orderPackage.getStatus());
        }
        return convertView;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        // Compared by identity: if the box now belongs to another row, only the stored flag
        // changes and the next getView applies it.
        if (selectBox.getTag() == this) {
            selectBox.setSelected(isSelected);
        }
    }

    public void setListener(RowClickListener listener) {
        this.listener = listener;
    }

    class PackageHeadHolder {
        ImageView selectBox;
        SimpleDraweeView icon;
        TextView title;
        TextView status;
    }

}
