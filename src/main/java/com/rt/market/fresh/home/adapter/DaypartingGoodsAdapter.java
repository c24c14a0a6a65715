/*
 * Shows up to six goods from one home module as fixed-width cards, three to a screen, in a
 * RecyclerView that the caller passes in. When the first card is laid out, its measured height
 * sets the height of that outer RecyclerView: one card high for up to three items, or two cards
 * plus a 3dp gap for more. Binding fills the image, name, formatted price and optional unit. The
 * item and cart views, with the item's link, page code and goods id, then go to the row action
 * listener.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.adapter.row.BaseHomeRow;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;

import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

public class DaypartingGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private HomeModule module;
    private BaseHomeRow.RowActionListener actionListener;
    private PriceFormatter priceFormatter = null;
    /**
     * Becomes true after the first card with a non-zero height has resized the RecyclerView, so
     * cards created later no longer attach layout listeners.
     */
    private boolean layoutDone = false;
    private RecyclerView recyclerView;

    public DaypartingGoodsAdapter(Context context, HomeModule module, BaseHomeRow.RowActionListener actionListener,
            final RecyclerView recyclerView) {

        mContext = context;
        this.module = module;
        this.actionListener = actionListener;
        priceFormatter = new PriceFormatter(mContext);
        this.recyclerView = recyclerView;
        layoutDone = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_home_dayparting_list_item, parent, false);
        // Cards created before a successful measurement each get a one-shot listener, and the
        // first one to report a non-zero height sets the size. If that height is 0, layoutDone
        // stays false and the next created card tries again.
        if (!layoutDone && recyclerView != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    // The listener is removed before anything else, so it runs once for this view
                    // even when it returns early on a zero height.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = view.getHeight();
                    if (height == 0) {
                        return;
                    }

                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                    if (params != null) {

                        // 超过3个商品时显示两行
                        int recyclerViewHeight = height;
                        // getItemCount is capped at 6, so there are at most two rows of three.
                        // Example: a 200px card with five items gives 400px plus 3dp; with three
                        // items the height stays 200px.
                        if (getItemCount() > 3) {
                            recyclerViewHeight = height * 2 + ByteStreamSource.getInstance().dpToPx(mContext, 3.0F);
                        }
                        // The layout params are written back only on a change, which avoids an
                        // extra layout pass when the height already matches.
                        if (params.height != recyclerViewHeight) {
                            params.height = recyclerViewHeight;
                            recyclerView.setLayoutParams(params);
                        }

                        layoutDone = true;

                    }

                }
            });
        }
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        // Indexing goodsList directly is valid because getItemCount never exceeds the list size.
        final HomeGoods goodsBean = module.goodsList.get(position);
        loadImage(goodsHolder.picView, goodsBean.imgUrl);
        goodsHolder.nameView.setText(goodsBean.title);
        goodsHolder.priceView.setText(priceFormatter.buildPriceSpannable(
                priceFormatter.getYenSign() + goodsBean.price, mContext.getResources().getColor(R.color.color_main), 4, 0));
        if (StringUtils2.isEmpty(goodsBean.unit)) {
            goodsHolder.unitSlashView.setVisibility(View.GONE);
            goodsHolder.unitView.setVisibility(View.GONE);
        } else {
            goodsHolder.unitSlashView.setVisibility(View.VISIBLE);
            goodsHolder.unitView.setVisibility(View.VISIBLE);
            goodsHolder.unitView.setText(goodsBean.unit);
        }
        // Module type 12 and type 9 each get a fixed page code; any other type passes null.
        String pageCode = null;
        if (module.type == 12) {
            pageCode = "106032";
        } else if (module.type == 9) {
            pageCode = "104004";
        }
        // These listener calls happen on every bind, so a recycled holder's views get the current
        // item's link, page code and goods id.
        actionListener.onTextClicked(goodsHolder.itemView, goodsBean.linkUrl, pageCode,
                goodsBean.goodsID);
        actionListener.onGoodsAction(goodsHolder.cartView, goodsBean, "100028",
                goodsBean.goodsID);
    }

    /**
     * A null or empty URL sets no controller, so the view keeps whatever controller it already
     * had.
     */
    protected void loadImage(SimpleDraweeView imageView, String url) {
        if (!StringUtils2.isEmpty(url)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);
        }
    }

    @Override
    public int getItemCount() {
        // Lists longer than six are truncated; items past the sixth are never bound.
        if (module.goodsList.size() <= 6) {
            return module.goodsList.size();
        } else {
            return 6;
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView picView;
        private TextView nameView;
        private TextView priceView;
        private TextView unitSlashView;
        private TextView unitView;
        private View cartView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            unitSlashView = (TextView) itemView.findViewById(R.id.tv_unit_slash);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
            cartView = itemView.findViewById(R.id.img_shop_cart);
            // 一屏显示3个商品
            int width = (int) ((DeviceInfo.getInstance().getScreenWidth() - ByteStreamSource.getInstance().dpToPx(mContext, 24.0F))
                    / 3.0f + 0.5f);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.width = width;
            }
            ViewGroup.LayoutParams picParams = picView.getLayoutParams();
            // The picture is square and 12dp narrower than the card. At density 3 that is 336 - 36
            // = 300px on each side.
            picParams.width = width - ByteStreamSource.getInstance().dpToPx(mContext, 12.0F);
            picParams.height = picParams.width;
        }

    }
}
