/*
 * Shows a list of Coupon objects in a RecyclerView, one card per coupon, and passes a card tap to
 * an optional CouponClickListener. The list is held by reference: setCouponList swaps it and
 * redraws every card, while refreshItem redraws one position after a coupon in the current list
 * has been changed in place. The listener field is read when a card is clicked, not when it is
 * bound, so a listener set after binding still receives taps.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.bean.coupon.Coupon;

import java.util.List;

/**
 * The merchandise's coupons as cards (amount, title, threshold, valid time and state); a click on
 * a card goes to the coupon click listener.
 */
public class CouponCardAdapter extends RecyclerView.Adapter<CouponCardAdapter.CardHolder> {

    /**
     * Callback for a tapped card; it receives the Coupon bound to that card.
     */
    public interface CouponClickListener {
        void onCouponClick(Coupon coupon);
    }

    private final Context context;
    private List<Coupon> couponList;
    private CouponClickListener couponClickListener;

    public CouponCardAdapter(Context context, List<Coupon> couponList) {
        this.context = context;
        this.couponList = couponList;
    }

    public void setCouponClickListener(CouponClickListener couponClickListener) {
        this.couponClickListener = couponClickListener;
    }

    public void setCouponList(List<Coupon> couponList) {
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    /**
     * Only rebinds the view at this position, so the caller must update the coupon in couponList
     * first or the card keeps showing the old text.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.detail_coupon_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final Coupon coupon = couponList.get(position);
        holder.amount.setText(coupon.getAmount());
        holder.title.setText(coupon.getTitle());
        holder.threshold.setText(coupon.getThreshold());
        holder.validTime.setText(coupon.getValidTime());
        holder.status.setText(coupon.getDisplay_status());
        // A new listener is set on every bind because holders are reused; it captures the coupon
        // at this position, so a recycled card never reports its previous coupon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponClickListener != null) {
                    couponClickListener.onCouponClick(coupon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any coupons arrive.
        return couponList == null ? 0 : couponList.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView title;
        final TextView threshold;
        final TextView validTime;
        final TextView status;

        CardHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.tv_coupon_card_amount);
            title = (TextView) itemView.findViewById(R.id.tv_coupon_card_title);
            threshold = (TextView) itemView.findViewById(R.id.tv_coupon_card_threshold);
            validTime = (TextView) itemView.findViewById(R.id.tv_coupon_card_valid_time);
            status = (TextView) itemView.findViewById(R.id.tv_coupon_card_status);
        }
    }
}
