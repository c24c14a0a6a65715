/*
 * PagerAdapter that gives each order in the list its own page. instantiateItem inflates a new
 * view, fills its texts from the order, attaches a MerchantPhotoAdapter for the order's pictures,
 * adds the view to the container and returns that view as the page key. isViewFromObject compares
 * by identity and destroyItem removes that same view. The click listener is optional.
 */
package com.rt.market.fresh.center.orderpreview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rt.market.fresh.center.bean.OrderInfoBean;

import coverflow.PageItemClickListener;

import java.util.ArrayList;

/**
 * 订单预览
 */
public class OrderPreviewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<OrderInfoBean> mList;
    /**
     * This field is overwritten on every instantiateItem, so it holds only the most recently
     * created page's adapter. Each grid keeps its own adapter.
     */
    private MerchantPhotoAdapter photoAdapter;

    private PageItemClickListener clickListener;

    public OrderPreviewPagerAdapter(Context mContext, ArrayList<OrderInfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(lib.res.R.layout.item_center_order_preview, null);
        TextView tvDesc = (TextView) view.findViewById(lib.res.R.id.tv_desc);
        TextView tvDesc2 = (TextView) view.findViewById(lib.res.R.id.tv_desc2);
        TextView tvStatus = (TextView) view.findViewById(lib.res.R.id.tv_status);
        GridView gvPhotos = (GridView) view.findViewById(lib.res.R.id.gv_mer_photos);
        View viewClick = view.findViewById(lib.res.R.id.view_click);
        // The listener is read when the click happens, so a listener set after pages exist still
        // gets clicks.
        viewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });

        // For the matching state, both desc and desc2 are shown. Any other state hides the first
        // line and moves desc into the second TextView.
        if ("待付款".equals(mList.get(position).orderState)) {
            tvDesc.setText(mList.get(position).desc);
            tvDesc2.setText(mList.get(position).desc2);
        } else {
            // Every page is freshly inflated, so this GONE never has to be undone for another
            // order.
            tvDesc.setVisibility(View.GONE);
            tvDesc2.setText(mList.get(position).desc);
        }

        tvStatus.setText(mList.get(position).orderState);

        photoAdapter = new MerchantPhotoAdapter(mContext, mList.get(position).pic);

        gvPhotos.setAdapter(photoAdapter);

        // Adding the view here and returning it is what lets destroyItem and isViewFromObject
        // treat the view itself as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void setClickListener(PageItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
