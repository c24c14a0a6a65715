/*
 * Binds one gift (赠品) row from a ShopcartMerchandiseGift: a name with an optional prepended tag, a
 * picture from sm_pic, and a line of quantity plus spec. Tapping the row hands the same gift
 * object to the CartView's showGift. Gift and listener are set once in the constructor and read on
 * every bind.
 */
package com.rt.market.fresh.shopcart.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.shopcart.bean.ShopcartMerchandiseGift;
import com.rt.market.fresh.shopcart.listener.CartView;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;

/**
 * 赠品
 *
 */
public class GiftAdapter extends BaseShopcartAdapter {
    private ShopcartMerchandiseGift giftInfo;
    private CartView listener;

    public GiftAdapter(Context context, ShopcartMerchandiseGift info, CartView listener) {
        super(context);
        giftInfo = info;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_item_gift,
                parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        // With a tag, TagSpanHelper writes the tag followed by sm_name into nameView; without one,
        // plain sm_name is set. Either way the name view is rewritten on a recycled holder.
        if (!StringUtils2.getInstance().isEmpty(giftInfo.total_tag_list)) {
            ArrayList<MTag> tags = new ArrayList<>();
            tags.add(giftInfo.total_tag_list);
            TagSpanHelper.prependTags(mContext, viewHolder.nameView, tags, giftInfo.sm_name);
        } else {
            viewHolder.nameView.setText(giftInfo.sm_name);
        }
        // SimpleDraweeView loads the picture from the Uri parsed out of sm_pic.
        viewHolder.picView.setImageURI(Uri.parse(giftInfo.sm_pic));
        // Shows qty immediately followed by specificate, with no separator added.
        viewHolder.specView.setText(giftInfo.qty + giftInfo.specificate);
        // Replaced on each bind; a null CartView makes the tap do nothing.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showGift(giftInfo);
                }
            }
        });

    }

    @Override
    public int getViewType() {
        return TYPE_GIFT;
    }

    /**
     * Caches the row's views once per inflated view.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        SimpleDraweeView picView;
        TextView nameView;
        TextView tagView;
        TextView specView;

        public GiftViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.root);
            picView = (SimpleDraweeView) view.findViewById(R.id.img_pic);
            tagView = (TextView) view.findViewById(R.id.tv_tag);
            specView = (TextView) view.findViewById(R.id.txt_spec);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
