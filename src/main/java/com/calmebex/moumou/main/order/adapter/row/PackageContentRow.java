/*
 * Binds the goods strip of a package: the image URL of each goods entry is collected into an
 * ImageListAdapter shown in a horizontal list. Taps on both the row and the strip are forwarded to
 * the listener with the position, package and order. Because views are recycled, each bind first
 * clears both click handlers and, whenever a package is present, replaces the strip's adapter, so
 * images from a previous row are not kept.
 */
package com.calmebex.moumou.main.order.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.moumou.AppResources;
import com.calmebex.moumou.http.bean.MMGoods;
import com.calmebex.moumou.http.bean.MMOrder;
import com.calmebex.moumou.http.bean.MMOrderPackage;
import com.calmebex.moumou.main.order.adapter.ImageListAdapter;
import com.calmebex.moumou.main.order.adapter.data.PackageContentData;
import com.calmebex.moumou.main.order.callback.RowClickListener;
import com.calmebex.moumou.utils.CommonUtils;
import com.calmebex.moumou.views.MMOrderListHorizontalListView;

import java.util.ArrayList;

public class PackageContentRow extends MMBaseOrderListRow {

    private MMOrder order;
    private RowClickListener listener;

    public PackageContentRow(Context context, PackageContentData item, MMOrder order) {
        super(context, item);
        this.order = order;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            PackageContentHolder holder = new PackageContentHolder();
            convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutIds.mm_item_package_content, parent, false);
            holder.imageList = (MMOrderListHorizontalListView) convertView.findViewById(AppResources.ViewIds.package_content_imgs_list);
            convertView.setTag(holder);
        }
        PackageContentHolder holder = (PackageContentHolder) convertView.getTag();
        // The item is cast without a type check, so this row must be built with
        // PackageContentData, as its constructor demands.
        PackageContentData data = (PackageContentData) getItem();
        // Clearing both handlers first means a recycled view keeps no handler from an earlier row
        // when the package or listener is missing.
        convertView.setOnClickListener(null);
        holder.imageList.setOnClickListener(null);
        if (data != null) {
            final MMOrderPackage orderPackage = data.getOrderPackage();
            if (orderPackage != null) {
                if (listener != null) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onOrderSelected(position, orderPackage, order);
                        }
                    });
                }
                ArrayList<MMGoods> mmGoodses = orderPackage.getGoods();
                // With an empty or missing goods list, the strip is given an empty adapter.
                if (!CommonUtils.isEmpty(mmGoodses)) {
                    ArrayList<String> imgs = new ArrayList<>();
                    // One URL per goods entry, in list order, so the strip shows the goods in the
                    // order the package lists them.
                    for (MMGoods goods : mmGoodses) {
                        imgs.add(goods.getImg());
                    }
                    ImageListAdapter adapter = new ImageListAdapter(mContext, imgs);
                    holder.imageList.setAdapter(adapter);
                    // The strip gets its own handler; the listener is read at tap time here, so
                    // one set after binding is still used.
                    holder.imageList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOrderSelected(position, orderPackage, order);
                            }
                        }
                    });
                } else {
                    // An empty adapter replaces whatever images a recycled strip was showing.
                    holder.imageList.setAdapter(new ImageListAdapter(mContext, new ArrayList<String>()));
                }
            }
        }
        return convertView;
    }

    public void setListener(RowClickListener listener) {
        this.listener = listener;
    }

    class PackageContentHolder {
        MMOrderListHorizontalListView imageList;
    }

}
