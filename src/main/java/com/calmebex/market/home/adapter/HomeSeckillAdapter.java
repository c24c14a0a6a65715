/*
 * Lists the merchandise of one seckill activity in a recycler view, with one extra footer cell
 * after the last item. Each item cell is sized from the dimensions given to the constructor and
 * reports its merchandise to the HomeRowListener as it is bound. It loads a picture resolved
 * against the activity's base URL when one exists, and shows a price and a feedback price when
 * present. Tapping the footer forwards the view to the OverScrollListener, if one is set.
 */
package com.calmebex.market.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.Seckill;
import com.calmebex.market.home.view.SecKillRecyclerView;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.Utils;

/**
 * 首页秒杀 Adapter.
 */

public class HomeSeckillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private Seckill seckill;

    private int itemWidth;
    private int itemHeight;

    private HomeRowListener itemClickListener;
    private String sourceTag;
    /**
     * Copied onto each merchandise at bind time, so a change affects only items bound afterwards;
     * it starts as an empty string.
     */
    private String abtest;

    public HomeSeckillAdapter(Context mContext, Seckill seckill, String sourceTag,
                              int itemWidth, int itemHeight, HomeRowListener itemClickListener) {

        this.mContext = mContext;
        this.seckill = seckill;
        this.sourceTag = sourceTag;

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;

        this.itemClickListener = itemClickListener;
        this.abtest = "";
    }

    public void setAbtest(String abtest) {
        this.abtest = abtest;
    }

    // 滚动监听
    private SecKillRecyclerView.OverScrollListener overScrollListener;

    public void setOverScrollCallback(SecKillRecyclerView.OverScrollListener callback) {
        this.overScrollListener = callback;
    }

    public enum ViewType {
        Item(0x00), Footer(0x01);

        public final int value;

        private ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int value) {
            for (ViewType vt : ViewType.values()) {
                if (vt.value == value) {
                    return vt;
                }
            }
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any type other than Item, including Footer, inflates the footer layout.
        if (ViewType.Item.value == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_home_seckill, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_home_seckill_list_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position < getItemCount()) {

            // The footer position has a FooterViewHolder and binds nothing.
            if (holder instanceof ItemViewHolder) {
                Merchandise merchandise = (Merchandise) seckill.getActItems().get(position);
                merchandise.setAbtest(abtest);
                // The listener is called on every bind, including rebinds of a recycled cell.
                itemClickListener.onMerchandiseAction(holder.itemView, merchandise, sourceTag, position);

                ItemViewHolder viewHolder = (ItemViewHolder) holder;

                // View
                LinearLayout.LayoutParams paramsLL = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                // The cell is itemWidth by itemHeight and its picture is a square of itemWidth,
                // for example 200 by 280 with a 200 by 200 picture.
                viewHolder.itemView.setLayoutParams(paramsLL);

                // Image
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                viewHolder.image.setLayoutParams(layoutParams);

                String pic;
                String picUrlBase = seckill.getPicUrlBase();

                // With a base URL the absolute picture form is used; otherwise the raw sm_pic
                // value is loaded as is.
                if (!Utils.isEmpty(picUrlBase)) {
                    pic = merchandise.getSm_picAbs(picUrlBase);
                } else {
                    pic = merchandise.getSm_pic();
                }

                loadImage(viewHolder.image, pic);

                // Price
                String price = merchandise.getSm_price();

                // A null or empty price hides the price text; visibility is set in both branches
                // because holders are reused.
                if (price == null || price.length() == 0) {
                    viewHolder.priceText.setVisibility(View.GONE);

                } else {
                    viewHolder.priceText.setVisibility(View.VISIBLE);
                    Utils.setPriceTextDefault(viewHolder.priceText, price, 3);
                }

                // 返馈价
                String feedbackPrice = merchandise.getIt_mprice();

                // Only an empty value or the exact string "0" hides the feedback price; any other
                // string is formatted as currency and passed to EmptyUtils.strikethrough.
                if (Utils.isEmpty(feedbackPrice) || "0".equals(feedbackPrice)) {
                    viewHolder.fnPriceText.setText("");
                    viewHolder.fnPriceText.setVisibility(View.GONE);

                } else {
                    viewHolder.fnPriceText.setVisibility(View.VISIBLE);
                    EmptyUtils.strikethrough(viewHolder.fnPriceText, Utils.formatCurrency(feedbackPrice, true, true));
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // One cell per activity item plus one footer: 3 items give 4 cells, and a null seckill
        // gives 0.
        return seckill != null ? seckill.getActItems().size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 4 cells, positions 0 to 2 are items and 3 is
        // the footer.
        return (getItemCount() - 1) != position ? ViewType.Item.value : ViewType.Footer.value;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView image;
        private TextView priceText;
        private TextView tagsText;
        private TextView fnPriceText;

        public ItemViewHolder(View itemView) {
            super(itemView);

            image = (SimpleDraweeView) itemView.findViewById(R.id.img);
            priceText = (TextView) itemView.findViewById(R.id.price);
            tagsText = (TextView) itemView.findViewById(R.id.tv_tags);
            fnPriceText = (TextView) itemView.findViewById(R.id.tv_fn_price);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);

            // The click is wired once when the holder is created and reads overScrollListener at
            // click time, so a callback set later still applies.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (overScrollListener != null) {
                        overScrollListener.onOverScrolled(v);
                    }
                }
            });
        }
    }

    private void loadImage(SimpleDraweeView view, String url) {
        // Animated images start playing on their own once loaded.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        view.setController(controller);
    }

}
