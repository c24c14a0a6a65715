/*
 * Renders a promotion's merchandise as a RecyclerView list. The first row is the main product, and
 * later rows are optional add-ons the user can tick, each with a quantity control and a spec
 * selector. updatePromotion copies the promotion's merchandise into the adapter's list.
 * createDiyViewHolder wires click handlers that read the bound item from view tags, and bindItem
 * sets up each row, including the spec combination block for the first row. Quantity changes on
 * the first row go to the Handler given at construction, and every other user action goes to the
 * DiyListener.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.detail.bean.detail.MerchandiseDetail;
import com.calmebex.market.detail.bean.detail.MerchandiseItem;
import com.calmebex.market.detail.bean.detail.MerchandiseSpecVO;
import com.calmebex.market.detail.bean.detail.PromotionDetail;
import com.calmebex.market.detail.bean.detail.wrapper.MerSpecHelper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapper;
import com.calmebex.market.detail.bean.detail.wrapper.MerWrapperHelper;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.NumControl;

import java.util.ArrayList;

public class PromotionDiyAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Set together with the list in updatePromotion, so it is present whenever a row exists.
     * bindItem reads it for quantity limits and the first row's starting quantity.
     */
    private PromotionDetail promotion;
    private ArrayList<MerchandiseItem> list = new ArrayList<>();
    private DiyListener listener;
    private boolean hideQty = false;
    /**
     * Target for the first row's quantity changes. Add-on rows report their quantities through the
     * listener instead.
     */
    private Handler mHandler;

    public PromotionDiyAdapter(Handler handler){
        mHandler = handler;
    }

    public void setDiyListener(DiyListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows with the promotion's merchandise list and sets whether quantity controls
     * are hidden, then redraws all rows.
     */
    public void updatePromotion(PromotionDetail promotion, boolean hideQty) {
        this.promotion = promotion;
        list.clear();
        list.addAll(promotion.getMerchandiseList());
        this.hideQty = hideQty;
        notifyDataSetChanged();
    }

    public DiyViewHolder createDiyViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent here. bindItem and bindSpecCombs rely on it for
        // strings and combination rows, which holds because RecyclerView creates a holder before
        // binding it.
        context = parent.getContext();
        View view = View.inflate(context, R.layout.rtfn_detail_diy_item, null);

        final DiyViewHolder diyViewHolder = new DiyViewHolder(view);

        // Handlers are attached once per holder and find the current item through the view tag
        // that bindItem sets, so they stay correct when the holder is rebound to another row.
        diyViewHolder.cbDiy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (listener != null) {
                    listener.onCheckedChanged(
                            cb.isChecked(), (MerchandiseItem) cb.getTag());
                }

                // After the listener is notified, a tracking event with fixed page and column
                // identifiers is sent, carrying the ticked item's sm_seq.
                Track track = new Track(1);
                track
                        .setPage_id("121")
                        .setPage_col("6197")
                        .setTrack_type("2")
                        .setCol_pos_content(
                                ((MerchandiseItem) cb.getTag()).getProductDetail().getSm_seq());
                TrackUtils.onTrack(track);
            }
        });

        diyViewHolder.layoutSpecSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSpecSelect((MerchandiseItem) v.getTag());
                }
            }
        });

        return diyViewHolder;
    }

    public void bindItem(DiyViewHolder holder, int position) {

        final MerchandiseItem item = list.get(position);
        holder.ncQty.setVisibility(hideQty ? View.GONE : View.VISIBLE);
        // The spec selector appears only on add-on rows, meaning position above 0, whose item type
        // is 2.
        holder.layoutSpecSelect.setVisibility((position > 0 && item.getItType() == 2) ?
                View.VISIBLE : View.GONE);
        // The combination block is hidden and emptied on every bind, so a recycled holder never
        // keeps rows from a previous item. bindSpecCombs shows it again when it is needed.
        holder.combFrame.setVisibility(View.GONE);
        holder.combList.removeAllViews();

        MerchandiseDetail merchandiseDetail = item.getProductDetail();
        // Row 0 is the main product, with no checkbox, the large picture and a possible
        // combination block. Every other row is a tickable add-on with the small picture.
        if (position == 0) {
            holder.cbDiy.setVisibility(View.GONE);
            holder.ivPicBig.setVisibility(View.VISIBLE);
            holder.ivPic.setVisibility(View.GONE);

            holder.ivPicBig.setImageURI(merchandiseDetail.getIt_pic());

            bindSpecCombs(holder, item);

        } else {
            holder.cbDiy.setVisibility(View.VISIBLE);
            holder.ivPicBig.setVisibility(View.GONE);
            holder.ivPic.setVisibility(View.VISIBLE);

            holder.ivPic.setImageURI(merchandiseDetail.getIt_pic());
        }
        holder.tvName.setText(merchandiseDetail.getItname());
        holder.tvPrice.setText(Utils.formatCurrency(merchandiseDetail.getSm_price(), true, true));
        // These tags point the click handlers from createDiyViewHolder and the quantity listener
        // at the item now bound to this holder.
        holder.layoutSpecSelect.setTag(item);
        holder.cbDiy.setTag(item);

        //qty
        holder.ncQty.setTag(item);
        // The lower quantity bound is 1 on every row.
        holder.ncQty.setMinlimit(1);

        if (position == 0) {
            // The main row's upper bound is the item's sale quantity alone.
            holder.ncQty.setMaxlimit(merchandiseDetail.getIt_saleqty());

            // The starting value is the promotion's current buy quantity when Utils.isEmpty
            // reports qtyMax empty, and qtyMax otherwise.
            holder.ncQty.setNum(Utils.isEmpty(promotion.getQtyMax()) ?
                    promotion.getCurrBuyQty() : promotion.getQtyMax());

            holder.ncQty.setChangeListener(new NumControl.NumChangeListener() {

                @Override
                public void onNumChanged(int num, Object tag) {
                    // message 17 carries the promotion and the new quantity to the handler
                    Message msg = mHandler.obtainMessage(17);
                    msg.obj = promotion;
                    msg.arg1 = num;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onMinLimit(int minLimit) {

                }

                @Override
                public void onMaxLimit(int maxLimit) {
                    // The sale-limit tip is shown only when the bound reached is at or above the
                    // item's sale quantity.
                    if(maxLimit >= item.getProductDetail().getIt_saleqty()){
                        ToastUtils.showShortToastRes(R.string.rtfn_mer_sale_max_limit_tip);
                    }
                }
            }, item);

        } else {
            int max = 0;
            // An add-on's upper bound is the smaller of the promotion's qtyMax and the item's sale
            // quantity. With qtyMax 5 and a sale quantity of 3 the bound is 3, and with qtyMax 2
            // it is 2.
            if(promotion.getQtyMax() >= merchandiseDetail.getIt_saleqty()) {
                max = merchandiseDetail.getIt_saleqty();
            } else {
                max = promotion.getQtyMax();
            }

            holder.ncQty.setMaxlimit(max);
            int qty = merchandiseDetail.getBuyQty();
            holder.ncQty.setNum(qty);
            holder.ncQty.setChangeListener(new NumControl.NumChangeListener() {

                @Override
                public void onNumChanged(int num, Object tag) {
                    // The listener is told only when the number differs from the item's stored buy
                    // quantity, so setting the same value again produces no callback.
                    if(listener!=null && ((MerchandiseItem)tag).getProductDetail().getBuyQty()!=num){
                        listener.onQtyChanged(num, (MerchandiseItem) tag);
                    }
                }

                @Override
                public void onMinLimit(int minLimit) {

                }

                @Override
                public void onMaxLimit(int maxLimit) {
                    // Limit tips are suppressed for add-ons that are not ticked.
                    if(!item.isSelected()){
                        return;
                    }

                    // Reaching the sale quantity gives the stock tip. Stopping below it means
                    // qtyMax capped the bound, and that case gets the add-on limit tip.
                    if(maxLimit >= item.getProductDetail().getIt_saleqty()){
                        ToastUtils.showShortToastRes(R.string.rtfn_mer_sale_max_limit_tip);
                    } else {
                        ToastUtils.showShortToastRes(R.string.rtfn_mer_diy_add_sale_max_limit_tip);
                    }
                }
            }, item);
        }

        // Checked state is set only for add-on rows, since row 0 hides its checkbox.
        if (position > 0) {
            holder.cbDiy.setChecked(item.isSelected());
        }

        String colorStr = "";
        String sizeStr = "";
        // Only the first spec wrapper is read, because the loop breaks after one pass. Both
        // strings stay empty when the wrapper list is empty.
        for (MerWrapper merWrapper : item.getMerWrapperList()) {
            colorStr = MerWrapperHelper.getSelectedColor(merWrapper);
            sizeStr = MerWrapperHelper.getSelectedSize(merWrapper);
            break;
        }

        // Cleared first so that a recycled holder shows no stale spec text when nothing is
        // selected.
        holder.tvSpecSelect.setText("");
        // Spec text appears only for items with a non-empty sm_seqSpec. With both color and size
        // chosen it uses the two-value format, and with one of them it uses the single-value
        // format with whichever was found.
        if (!Utils.isEmpty(merchandiseDetail.getSm_seqSpec())) {
            int selectSpecNum = 0;
            String specSelectReuslt = "";
            if (!Utils.isEmpty(colorStr)) {
                selectSpecNum++;
                specSelectReuslt = colorStr;
            }
            if (!Utils.isEmpty(sizeStr)) {
                selectSpecNum++;
                specSelectReuslt = sizeStr;
            }

            if (selectSpecNum == 2) {
                holder.tvSpecSelect.setText(context.getResources().getString(
                        R.string.rtfn_mer_specification_select_result, colorStr, sizeStr));
            } else if (selectSpecNum == 1) {
                holder.tvSpecSelect.setText(context.getResources().getString(
                        R.string.rtfn_mer_specification_select_result_single, specSelectReuslt));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's views. combFrame and combList are filled only for the main row.
     */
    public class DiyViewHolder extends RecyclerView.ViewHolder {

        public NumControl ncQty;
        public CheckBox cbDiy;
        public SimpleDraweeView ivPic;
        public SimpleDraweeView ivPicBig;
        public TextView tvName;
        public TextView tvPrice;
        public LinearLayout layoutSpecSelect;
        public TextView tvSpecSelect;

        public LinearLayout combList;
        public LinearLayout combFrame;

        public DiyViewHolder(View itemView) {
            super(itemView);

            cbDiy = (CheckBox) itemView.findViewById(R.id.cb_diy);
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            ivPicBig = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic_big);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            layoutSpecSelect = (LinearLayout) itemView.findViewById(R.id.layout_spec_select);
            tvSpecSelect = (TextView) itemView.findViewById(R.id.tv_spec_select);
            ncQty = (NumControl) itemView.findViewById(R.id.nc_qty);

            combFrame = (LinearLayout) itemView.findViewById(R.id.combFrame);
            combList = (LinearLayout) itemView.findViewById(R.id.combList);

            // A row tap reports the holder's current position to the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDiyItemClick(v, DiyViewHolder.this.getPosition());
                }
            });
        }

    };

    /**
     * Callbacks for user actions on the rows. Quantity changes on the main row do not come here;
     * they go to the handler.
     */
    public interface DiyListener {

        void onCheckedChanged(boolean isChecked, MerchandiseItem merchandiseItem);

        void onSpecSelect(MerchandiseItem merchandiseItem);

        void onQtyChanged(int qty, MerchandiseItem merchandiseItem);

        void onDiyItemClick(View view, int position);

        /**
         * Raised from a combination row's spec selector, with the main row's item.
         */
        void onCombSpecSelect(MerchandiseItem merchandiseItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a DiyViewHolder, because onCreateViewHolder creates only those.
        bindItem((DiyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int p) {
        // The view type is passed through but not used, as all rows share one layout.
        return createDiyViewHolder(parent, p);
    }

    /**
     * Builds one view per combination under the main row, only for items of type 3 with a
     * non-empty combination list.
     */
    private void bindSpecCombs(DiyViewHolder holder, final MerchandiseItem item) {
        if (item.getItType() != 3) {
            return;
        }

        ArrayList<MerchandiseSpecVO> combList;
        ArrayList<MerWrapper> merWrapperList;
        combList = item.getCombList();
        merWrapperList = item.getMerWrapperList();
        if (Utils.isEmpty(combList)) {
            return;
        }

        holder.combFrame.setVisibility(View.VISIBLE);
        holder.combList.removeAllViews();
        // i_comb walks merWrapperList in step with combList, and null combinations still advance
        // it so later entries keep their matching wrapper. merWrapperList must therefore reach at
        // least the index of the last non-null combination.
        int i_comb = 0;
        for (MerchandiseSpecVO vo : combList) {
            if (vo == null) {
                i_comb++;
                continue;
            }

            MerWrapper merWrapper = merWrapperList.get(i_comb);
            String colorStr = MerWrapperHelper.getSelectedColor(merWrapper);
            String sizeStr = MerWrapperHelper.getSelectedSize(merWrapper);

            // Finds the spec choice currently selected for this combination, if any. Its name
            // replaces the combination's own name in the title.
            MerchandiseSpecVO child = MerSpecHelper.getSelectedVO(item,
                    merWrapperList, item.getSpecVOList(), merWrapperList.get(i_comb));

            // A 1-pixel grey line with 10-pixel margins goes before every row except the first, so
            // three combinations produce row, line, row, line, row.
            if (holder.combList.getChildCount() > 0) {// 绘制分割线
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, 1);
                layoutParams.bottomMargin = 10;
                layoutParams.topMargin = 10;

                TextView line = new TextView(context);
                line.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.color.rtfn_color_d5d5d5));
                holder.combList.addView(line, layoutParams);
            }

            View convertView = LayoutInflater.from(context)
                    .inflate(R.layout.rtfn_item_comb, null);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            LinearLayout layout_spec_select = (LinearLayout) convertView
                    .findViewById(R.id.layout_spec_select);
            TextView tv_spec_select = (TextView) convertView.findViewById(R.id.tv_spec_select);

            if (child != null) {
                // 选中
                title.setText(child.getName());
            } else {
                // 未选中
                title.setText(vo.getName());
            }

            // Combinations without selectable specs hide the selector. Otherwise, tapping the
            // selector reports the main item to onCombSpecSelect.
            if (Utils.isEmpty(vo.getMerchandiseSpecList())) {
                // 没有可选规格
                layout_spec_select.setVisibility(View.GONE);
            } else {
                layout_spec_select.setVisibility(View.VISIBLE);
                layout_spec_select.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onCombSpecSelect(item);
                        }

                    }
                });

                // The selector text stays as inflated when no color is selected or the item has no
                // sm_seqSpec. A color alone uses the single-value format, and color plus size uses
                // the combined one.
                if (Utils.isEmpty(colorStr) || Utils.isEmpty(item.getProductDetail().getSm_seqSpec())) {
                    // 未选中
                } else if (Utils.isEmpty(sizeStr)) {
                    // 选中颜色
                    tv_spec_select.setText(String.format(context.getResources().getString(
                            R.string.rtfn_mer_specification_select_result_single),
                            colorStr));
                } else {
                    // 选中颜色，尺码
                    tv_spec_select.setText(String.format(context.getResources().getString(
                            R.string.rtfn_mer_specification_select_result),
                            colorStr, sizeStr));
                }
            }

            // The index advances after each added row, matching the advance for skipped nulls.
            holder.combList.addView(convertView);
            i_comb++;
        }// end for MerchandiseSpecVO
    }

}
