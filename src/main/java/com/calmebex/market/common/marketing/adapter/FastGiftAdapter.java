/*
 * Displays the gift entries of a GiftInfo in a RecyclerView, filling each row with the item's
 * image URL, title and sm_name. The isFast flag chosen at construction picks the fast-gift row
 * layout or the regular gift layout for every row. The constructor reads giftInfo.giftList once
 * and keeps that list. Binding tags each row view with its GiftInfoItem, and the click handler
 * created in the view holder reads that tag back and passes it to the listener registered through
 * setOnItemClickListener.
 */
package com.calmebex.market.common.marketing.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.marketing.bean.GiftInfo;
import com.calmebex.market.common.marketing.bean.GiftInfoItem;

import java.util.List;

public class FastGiftAdapter extends RecyclerView.Adapter {
    GiftInfo giftInfo;
    Context context;
    LayoutInflater inflater;
    List<GiftInfoItem> list;
    private OnGiftClickListener listener;
    private boolean isFast=false;
    public FastGiftAdapter(Context context, GiftInfo giftInfo,boolean isFast) {
        this.isFast=isFast;
        this.giftInfo=giftInfo;
        // Reading giftList here requires a non-null giftInfo; a null giftList is accepted and
        // simply gives zero rows.
        this.list=giftInfo.giftList;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Same as passing isFast false, so rows use the regular gift layout.
     */
    public FastGiftAdapter(Context context, GiftInfo giftInfo) {
        isFast=false;
        this.giftInfo=giftInfo;
        this.list=giftInfo.giftList;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts need views with the ids tv_name, sdv_pic and tv_gift_name, since the holder
        // looks them up and binding calls methods on them.
        View view=inflater.inflate(isFast?R.layout.rtfn_marketing_fast_gift_item:R.layout.rtfn_marketing_gift_item,parent,false);
        return new FastGiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FastGiftViewHolder giftHolder=(FastGiftViewHolder)holder;
        giftHolder.imageView.setImageURI(Uri.parse(list.get(position).imageUrl));
        giftHolder.nameView.setText(list.get(position).title);
        // The tag is what a click reports, so it is set on every bind to follow the item now shown
        // in a recycled row.
        giftHolder.itemView.setTag(list.get(position));
        giftHolder.giftNameView.setText(list.get(position).sm_name);
    }

    @Override
    public int getItemCount() {
        // Guards against a null giftList, which would otherwise fail on size().
        return list==null?0:list.size();
    }

    public void setOnItemClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftClickListener{
       void onItemClick(GiftInfoItem giftInfoItem);
    }

    private class FastGiftViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final SimpleDraweeView imageView;
        private final TextView giftNameView;

        public FastGiftViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_pic);
            giftNameView=(TextView)itemView.findViewById(R.id.tv_gift_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so one registered after rows exist
                    // still gets clicks; with none set, clicks do nothing.
                    if(listener!=null){
                        listener.onItemClick((GiftInfoItem)itemView.getTag());
                    }
                }
            });
        }
    }
}
