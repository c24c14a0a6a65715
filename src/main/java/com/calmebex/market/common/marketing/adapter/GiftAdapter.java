/*
 * Displays the gift entries of a GiftInfo in a RecyclerView using one fixed row layout, filling
 * each row with the item's image URL, title and sm_name. The constructor reads giftInfo.giftList
 * once and keeps that list. Each bound row is tagged with its GiftInfoItem; the holder's click
 * handler reads that tag back and hands it to whatever listener is registered at click time.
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

public class GiftAdapter extends RecyclerView.Adapter {
    GiftInfo giftInfo;
    Context context;
    LayoutInflater inflater;
    List<GiftInfoItem> list;
    private OnGiftClickListener listener;
    public GiftAdapter(Context context, GiftInfo giftInfo) {
        this.giftInfo=giftInfo;
        // Needs a non-null giftInfo; a null giftList is allowed and yields zero rows.
        this.list=giftInfo.giftList;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.rtfn_marketing_gift_item,parent,false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder giftHolder=(GiftViewHolder)holder;
        giftHolder.imageView.setImageURI(Uri.parse(list.get(position).imageUrl));
        giftHolder.nameView.setText(list.get(position).title);
        // Re-tagging on every bind keeps clicks on recycled rows reporting the item currently
        // shown.
        giftHolder.itemView.setTag(list.get(position));
        giftHolder.giftNameView.setText(list.get(position).sm_name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing on size().
        return list==null?0:list.size();
    }

    public void setOnItemClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    public interface OnGiftClickListener{
       void onItemClick(GiftInfoItem giftInfoItem);
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final SimpleDraweeView imageView;
        private final TextView giftNameView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_pic);
            giftNameView=(TextView)itemView.findViewById(R.id.tv_gift_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the click happens, so a listener set after rows are created still
                    // takes effect; without one, clicks are ignored.
                    if(listener!=null){
                        listener.onItemClick((GiftInfoItem)itemView.getTag());
                    }
                }
            });
        }
    }
}
