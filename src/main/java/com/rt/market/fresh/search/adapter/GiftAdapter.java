/*
 * Shows the gifts of one ActivityInfo as rows with a picture, an optional title and the gift name.
 * The gift list is read from activityInfo.giftList once, in the constructor. Each row view is
 * tagged with its GiftInfo, and the click handler attached when the holder is created passes that
 * tag to the registered OnGiftClickListener.
 */
package com.rt.market.fresh.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.search.bean.ActivityInfo;
import com.rt.market.fresh.search.bean.GiftInfo;

import java.util.List;

import lib.core.util.StringUtils2;
import lib.resource.R;

public class GiftAdapter extends RecyclerView.Adapter {

    Context context;
    ActivityInfo activityInfo;
    List<GiftInfo> list;
    LayoutInflater inflater;
    private OnGiftClickListener giftClickListener;

    /**
     * activityInfo must not be null. A null giftList is allowed and gives zero rows.
     */
    public GiftAdapter(Context context, ActivityInfo activityInfo) {
        this.context = context;
        this.activityInfo = activityInfo;
        this.list = activityInfo.giftList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_marketing_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        // With no imageUrl the picture is cleared, so a recycled row does not keep the previous
        // gift's image.
        if (!StringUtils2.isEmpty(list.get(position).imageUrl)) {
            giftViewHolder.picture.setImageURI(Uri.parse(list.get(position).imageUrl));
        } else {
            giftViewHolder.picture.setImageURI((Uri) null);
        }
        // An empty title hides the title view; the else branch makes it visible again, because a
        // recycled row may have been hidden earlier.
        if (StringUtils2.isEmpty(list.get(position).title)) {
            giftViewHolder.titleText.setVisibility(View.GONE);
        } else {
            giftViewHolder.titleText.setVisibility(View.VISIBLE);
            giftViewHolder.titleText.setText(list.get(position).title);
        }
        // The bound gift is stored in the row's tag so that the single click handler created in
        // the holder always reports the gift currently shown.
        giftViewHolder.itemView.setTag(list.get(position));
        // The name is set with no empty check, so a null sm_name leaves the view blank.
        giftViewHolder.giftNameText.setText(list.get(position).sm_name);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final SimpleDraweeView picture;
        private final TextView giftNameText;

        public GiftViewHolder(final View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_name);
            picture = (SimpleDraweeView) itemView.findViewById(R.id.sdv_pic);
            giftNameText = (TextView) itemView.findViewById(R.id.tv_gift_name);

            // Attached once per holder. giftClickListener is read at click time, so a listener set
            // after the rows exist still receives clicks. With no listener, a click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (giftClickListener != null) {
                        giftClickListener.onGiftClick((GiftInfo) itemView.getTag());
                    }
                }
            });
        }
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        giftClickListener = listener;
    }

    /**
     * Receives the GiftInfo of the tapped row, read from the row's tag.
     */
    public interface OnGiftClickListener {
        void onGiftClick(GiftInfo item);
    }
}
