/*
 * Shows the merchandise items of one promotion set as a RecyclerView list, each row with picture,
 * name, price and the chosen spec. setPromotionDetail replaces the list and the price mode,
 * createItemViewHolder builds rows and wires the spec-select click, and bindItemViewHolder fills
 * each row from the item at its position. Clicks reach the caller only through
 * OnItemActionListener. The spec area reports onItemSelected with the item held in its tag, and
 * the whole row reports onItemChildClick with the holder's position.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapperHelper;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

public class MerchandiseSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MerchandiseItem> list = new ArrayList<>();
    private boolean useMarketPrice;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnItemActionListener {
        public abstract void onItemAction(int pos, MerchandiseItem item);

        public abstract void onItemChecked(boolean isChecked, MerchandiseItem item);

        public abstract void onItemSelected(MerchandiseItem item);

        public abstract void onItemDetailClick(MerchandiseItem item);

        public abstract void onItemChildClick(View v, int pos);
    }

    private OnItemActionListener onItemActionListener;

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * Copies the set's merchandise references into the adapter's own list, then picks which price
     * bindItemViewHolder shows: true shows the market price (getIt_mprice), false shows
     * getSm_price. notifyDataSetChanged rebinds every row with the new mode.
     */
    public void setPromotionDetail(PromotionDetail promotionDetail, boolean useMopiPrice) {
        list.clear();
        list.addAll(promotionDetail.getMerchandiseList());
        this.useMarketPrice = useMopiPrice;
        notifyDataSetChanged();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent because bindItemViewHolder reads string resources
        // through it. A row is always created before it is bound, so the context is set by then.
        context = parent.getContext();
        View itemView = View.inflate(context, R.layout.rtfn_detail_set_item, null);
        ItemViewHolder holder  = new ItemViewHolder(itemView);
        // One listener is attached per holder; it reads the item from the view's tag, not from a
        // captured position.
        holder.specSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    onItemActionListener.onItemSelected((MerchandiseItem) v.getTag());
                }
            }
        });
        return holder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        MerchandiseItem merItem = list.get(position);
        // The spec selector is hidden on the first row and on any item whose itType is not 2. For
        // example, position 0 with type 2 is GONE, position 3 with type 2 is VISIBLE, and position
        // 3 with type 1 is GONE.
        int resId = position == 0 || merItem.getItType() != 2 ? View.GONE : View.VISIBLE;
        holder.specSelectLayout.setVisibility(resId);

        MerchandiseDetail mer = merItem.getProductDetail();
        holder.imageView.setImageURI(mer.getIt_pic());
        holder.nameView.setText(mer.getItname());
        if (useMarketPrice) {
            holder.priceView.setText(Utils.formatCurrency(mer.getIt_mprice(), true, true));
        } else {
            holder.priceView.setText(Utils.formatCurrency(mer.getSm_price(), true, true));
        }
        // The listener set in createItemViewHolder reads this tag, so a recycled row reports the
        // item it was last bound to.
        holder.specSelectLayout.setTag(merItem);

        String colorSpec = "";
        String styleSpec = "";
        String singleSpec = "";
        // Counts how many of colour and size are non-empty, from 0 to 2. singleSpec keeps the last
        // non-empty one. For example, colour "Red" with an empty size gives count 1 and singleSpec
        // "Red".
        int specStyleCount = 0;
        String specResult = "";
        // only the first wrapper's selection is shown
        for (MerWrapper merWrapper : merItem.getMerWrapperList()) {
            colorSpec = MerWrapperHelper.getSelectedColor(merWrapper);
            styleSpec = MerWrapperHelper.getSelectedSize(merWrapper);

            if (!Utils.isEmpty(colorSpec)) {
                singleSpec = colorSpec;
                ++specStyleCount;
            }
            if (!Utils.isEmpty(styleSpec)) {
                singleSpec = styleSpec;
                ++specStyleCount;
            }
            break;
        }

        // Spec text is written only for items with a spec sequence and one or two chosen values;
        // otherwise the view is cleared.
        holder.specSelectView.setText(specResult);
        if (!Utils.isEmpty(mer.getSm_seqSpec())) {
            if (specStyleCount == 2) {
                // With both values set, the two-argument format string receives colour first, then
                // size.
                specResult = context.getResources().getString(R.string.rtfn_mer_specification_select_result, colorSpec, styleSpec);
                holder.specSelectView.setText(specResult);
            } else if (specStyleCount == 1) {
                specResult = context.getResources().getString(R.string.rtfn_mer_specification_select_result_single, singleSpec);
                holder.specSelectView.setText(specResult);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * view holder
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;
        public TextView nameView;
        public TextView priceView;
        public LinearLayout specSelectLayout;
        public TextView specSelectView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            specSelectLayout = (LinearLayout) itemView.findViewById(R.id.layout_spec_select);
            specSelectView = (TextView) itemView.findViewById(R.id.tv_spec_select);
            // Each row click calls onItemChildClick with the holder's current adapter position, so
            // a listener must be set before rows can be clicked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemActionListener.onItemChildClick(v, getPosition());
                }
            });
        }
    }

}
