/*
 * Shows a list of receivable coupons with no header and, when a LoadingChecker is set, one footer
 * that plays a loading animation while loading is in progress. updateItems replaces or extends the
 * item list. Each coupon row is colored from its voucherColor and shown as available, received or
 * sold out. A state stored with putStatus for a position overrides the item's own status field,
 * and taps on the get button go to an OnCouponClickListener.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.ReceiveCouponItem;
import com.calmebex.market.utils.DisplayUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.svg.PathView;

import java.util.ArrayList;

public class ReceiveCouponAdapter extends HeaderFooterAdapter {

    /**
     * These are the only codes applyStatus acts on; any other code leaves the row's visibilities
     * as they were.
     */
    private static final int STATUS_SOLD_OUT = -1;
    private static final int STATUS_AVAILABLE = 0;
    private static final int STATUS_RECEIVED = 1;

    private final Context mContext;

    private ArrayList<ReceiveCouponItem> items = new ArrayList<>();

    // Status overrides by list position, taking precedence over the item's own status
    private android.support.v4.util.ArrayMap<Integer, Integer> statusMap = new android.support.v4.util.ArrayMap<>();

    private LoadingChecker loadingChecker;
    private OnCouponClickListener clickListener;

    public ReceiveCouponAdapter(Context context) {
        mContext = context;
    }

    public void updateItems(boolean isAppend, ArrayList<ReceiveCouponItem> newItems) {
        // When not appending, the old items are dropped first; newItems must be non-null, because
        // ArrayList.addAll throws on null.
        if (!isAppend)
            items.clear();

        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void putStatus(int position, int status) {
        // Keyed by the index i that onBindContentViewHolder uses to read items, and shown only
        // when that row is bound again. updateItems does not clear these entries, so they keep
        // applying to whatever item later sits at that index.
        statusMap.put(position, status);
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected int getFooterCount() {
        // The footer row exists only while a LoadingChecker is set; whether it shows anything is
        // decided when it is bound.
        return loadingChecker == null ? 0 : 1;
    }

    @Override
    protected int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.rtfn_view_coupon_list_footer, viewGroup, false);
        return new FooterViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.rtfn_item_coupon_receive, viewGroup, false);
        return new CouponViewHolder(view);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder v, int i) {

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder v, int i) {
        FooterViewHolder holder = (FooterViewHolder) v;
        // The animation is set up and started on each bind while loading and stopped otherwise, so
        // the footer must be bound again to reflect a change in loading state.
        if (loadingChecker != null && loadingChecker.isLoading()) {
            holder.loadingLayout.setVisibility(View.VISIBLE);
            PathView.PathAnimator mAnimator = holder.loadingAnimView.getPathAnimator();
            mAnimator.setDuration(1000);
            mAnimator.repeatInfinitely();
            mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimator.start();
        } else {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.loadingAnimView.getPathAnimator().stop();
        }
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder v, final int i) {
        CouponViewHolder holder = (CouponViewHolder) v;
        // Captured at bind time and used in the click handler to pick the item passed to the
        // listener, alongside the bound index i.
        final int adapterPosition = holder.getAdapterPosition();

        final ReceiveCouponItem item = items.get(i);
        holder.dateText.setText(item.expires);

        // One parsed color tints the top band, the type name, the price, and the button outline
        // and text.
        final int color = DisplayUtils.parseColor(item.voucherColor);
        ((GradientDrawable) holder.topView.getBackground()).setColor(color);

        holder.typeNameText.setText(item.vaPostalTypeName);
        holder.typeNameText.setTextColor(color);

        // The scope text and, only when display_status is "1", the slogan are joined with a space;
        // scope "All goods" with slogan "Today" gives "All goods Today". An empty result hides the
        // line.
        String rangeSlogan = "";
        String scope_description = item.scope_description;
        String slogan = item.slogan;

        if (!StringUtils2.getInstance().isEmpty(scope_description)) {
            rangeSlogan += scope_description;
        }

        if ("1".equals(item.display_status) && !StringUtils2.getInstance().isEmpty(slogan)) {
            rangeSlogan += " " + slogan;
        }

        if (!StringUtils2.getInstance().isEmpty(rangeSlogan)) {
            holder.rangeSloganText.setVisibility(View.VISIBLE);
            holder.rangeSloganText.setText(rangeSlogan);
        } else {
            holder.rangeSloganText.setVisibility(View.GONE);
        }
        // Resets the row to the available look before the status is applied, since the holder may
        // be recycled from a received or sold-out row.
        holder.alreadyGotIcon.setVisibility(View.GONE);
        holder.getCouponButton.setVisibility(View.VISIBLE);

        DisplayUtils.setPriceText(holder.priceText, item.value, color, 26, 38);

        holder.thresholdText.setText(item.threshold);

        ((GradientDrawable) holder.getCouponButton.getBackground()).setStroke(1, color);
        holder.getCouponButton.setTextColor(color);
        holder.getCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCouponClick(items.get(adapterPosition), i);
                }
            }
        });
        // A stored override for this index wins; otherwise the item's status string is parsed, and
        // a missing or non-numeric value falls back to 0, the available state.
        if (Utils.isEmpty(statusMap) || statusMap.get(i) == null) {
            int index = 0;
            try {
                index = Integer.valueOf(item.status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            applyStatus(holder, index);
        } else {
            applyStatus(holder, statusMap.get(i));
        }
    }

    private void applyStatus(CouponViewHolder holder, int index) {
        // Each case sets all three views; codes other than -1, 0 and 1 match no case and leave the
        // views as they were.
        switch (index) {
            case STATUS_AVAILABLE:
                holder.outOfStockText.setVisibility(View.GONE);
                holder.getCouponButton.setVisibility(View.VISIBLE);
                holder.alreadyGotIcon.setVisibility(View.GONE);
                break;
            case STATUS_RECEIVED:
                holder.outOfStockText.setVisibility(View.GONE);
                holder.getCouponButton.setVisibility(View.INVISIBLE);
                holder.alreadyGotIcon.setVisibility(View.VISIBLE);
                break;
            case STATUS_SOLD_OUT:
                holder.outOfStockText.setVisibility(View.VISIBLE);
                holder.getCouponButton.setVisibility(View.INVISIBLE);
                holder.alreadyGotIcon.setVisibility(View.GONE);
                break;
        }
    }

    private class CouponViewHolder extends RecyclerView.ViewHolder {
        public View topView;
        public TextView thresholdText;
        public TextView priceText;
        public TextView typeNameText;
        public TextView dateText;
        public TextView getCouponButton;
        public TextView outOfStockText;
        public TextView rangeSloganText;
        public ImageView alreadyGotIcon;

        public CouponViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.v_coupon_top);
            thresholdText = (TextView) itemView.findViewById(R.id.tv_threshold);
            priceText = (TextView) itemView.findViewById(R.id.tv_coupon_price);
            typeNameText = (TextView) itemView.findViewById(R.id.tv_coupon_type_name);
            dateText = (TextView) itemView.findViewById(R.id.tv_coupon_date);
            getCouponButton = (TextView) itemView.findViewById(R.id.tv_get_coupon);
            outOfStockText = (TextView) itemView.findViewById(R.id.tv_out_of_number);
            rangeSloganText = (TextView) itemView.findViewById(R.id.tv_Range_slogan);
            alreadyGotIcon = (ImageView) itemView.findViewById(R.id.iv_get_already);
        }
    }

    public enum ViewType {
        Header(0),
        Footer(1),
        List(2);

        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        /**
         * Reverse lookup from a numeric view type; returns null when no constant has that value.
         */
        public static ViewType fromValue(int value) {
            for (ViewType type : ViewType.values()) {
                if (type.value == value)
                    return type;
            }
            return null;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private View loadingLayout;
        private PathView loadingAnimView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.layout_loading_more);
            loadingAnimView = (PathView) itemView.findViewById(R.id.pv_loading_anim_view);
        }
    }

    public void setLoadingChecker(LoadingChecker loadingChecker) {
        this.loadingChecker = loadingChecker;
    }

    public void setClickListener(OnCouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Asked on each footer bind whether to show and animate the loading row.
     */
    public interface LoadingChecker {
        boolean isLoading();
    }

    /**
     * Receives the item at the holder's adapter position taken at bind time, together with the
     * bound index.
     */
    public interface OnCouponClickListener {
        void onCouponClick(ReceiveCouponItem item, int position);
    }
}
