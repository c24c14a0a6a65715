/*
 * Binds a campaign (合单) row from one CampDataInfo: an optional tag, the name, and either a collect
 * description or an arrow. Tapping anywhere on the row hands the same info object back to the
 * CartView through showCampaign. Info and listener are fixed in the constructor and read again on
 * every bind, so changed fields on that object show up at the next bind.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.shopcart.bean.CampDataInfo;
import com.rt.market.fresh.shopcart.listener.CartView;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;

/**
 * 合单
 *
 */
public class CampAdapter extends BaseShopcartAdapter {
    /**
     * Read without a null check by every bind and by the click handler, so it must be non-null.
     */
    private CampDataInfo campInfo;
    private CartView listener;

    public CampAdapter(Context context, CampDataInfo info, CartView listener) {
        super(context);
        campInfo = info;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shopcart_item_camp, parent, false);
        return new CampViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CampViewHolder viewHolder = (CampViewHolder) holder;
        // type_tags is a single MTag, wrapped in a one-element list for TagSpanHelper with empty
        // text after it. INVISIBLE rather than GONE keeps the tag's space in the layout when there
        // is no tag.
        if (!StringUtils2.getInstance().isEmpty(campInfo.type_tags)) {
            ArrayList<MTag> tags = new ArrayList<>();
            tags.add(campInfo.type_tags);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            TagSpanHelper.prependTags(mContext, viewHolder.tagView, tags, "");
        } else {
            viewHolder.tagView.setVisibility(View.INVISIBLE);
        }
        // camp_name is parsed as HTML. When it is empty, the view is cleared.
        if (!StringUtils2.getInstance().isEmpty(campInfo.camp_name)) {
            viewHolder.nameView.setText(Html.fromHtml(campInfo.camp_name));
        } else {
            viewHolder.nameView.setText("");
        }
        // Coupon text and arrow are mutually exclusive. A non-empty camp_collect_desc shows the
        // text and hides the arrow; otherwise only the arrow shows.
        if (!StringUtils2.getInstance().isEmpty(campInfo.camp_collect_desc)) {
            viewHolder.couponView.setVisibility(View.VISIBLE);
            viewHolder.couponView.setText(campInfo.camp_collect_desc);
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.couponView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, replacing any left on a recycled holder. A null
        // CartView makes the tap do nothing.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showCampaign(campInfo);
                }
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_CAMP;
    }

    /**
     * Caches the row's views, looked up once per inflated view.
     */
    private class CampViewHolder extends RecyclerView.ViewHolder {
        ImageView arrowView;
        TextView couponView;
        RelativeLayout rootLayout;
        TextView nameView;
        TextView tagView;

        public CampViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            couponView = (TextView) view.findViewById(R.id.tv_cou);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            arrowView = (ImageView) view.findViewById(R.id.img_arrow);
        }
    }
}
