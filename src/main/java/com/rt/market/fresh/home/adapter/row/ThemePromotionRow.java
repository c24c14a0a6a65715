/*
 * Builds one home-page floor made of an optional banner picture over a list of goods, and reports
 * a floor-view track event on each bind. onBindViewHolder shows or hides the banner and the goods
 * list, then sets a new GoodsAdapter on the inner RecyclerView each time. Module type 20 gets a
 * three-column grid; every other type gets a horizontal list, which may end in a "more" footer.
 * The adapter measures its first laid-out goods item and resizes the inner RecyclerView to fit.
 * Both classes read the shared module and listener fields of BaseHomeRow.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;
import lib.core.util.ByteStreamSource;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.resource.R;

import java.util.HashMap;
import java.util.Map;

public class ThemePromotionRow extends BaseHomeRow {
    private static final int TYPE_LINEAR = 1;
    private static final int TYPE_GRID = 2;

    public static ThemePromotionRow create(Context context, HomeModule module, RowActionListener listener) {
        return new ThemePromotionRow(context, module, listener);
    }

    private ThemePromotionRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);

        setAdjustHeight(true);
        // The row height follows the screen width at a 262:750 ratio. For example, a 750 px wide
        // screen gives 262 px, and 1080 px gives about 377.3 px.
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 262.0f / 750.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_fresh_list, parent);
        // The first child of the inflated content is handed to applyHeight, which gets the height
        // set in the constructor.
        applyHeight(((ViewGroup) contentView).getChildAt(0));
        return new BannerHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder || !(holder instanceof BannerHolder)) {
            return;
        }

        BannerHolder viewHolder = (BannerHolder) holder;

        // The listener is cleared first because the banner branch below may be skipped, and a
        // recycled holder must not keep a handler from an earlier bind.
        viewHolder.bannerImage.setOnClickListener(null);

        // The footer needs moreTitleIsUse to be exactly 1 and a non-empty link. Only the
        // horizontal-list branch uses this value.
        boolean showFooter = (1 == module.moreTitleIsUse && !StringUtils2.isEmpty(module.moreTitleLinkUrl));

        Map<String, String> remarks = new HashMap<String, String>();
        remarks.put("floor_name", module.moduleName);

        if (!StringUtils2.isEmpty(module.picList)) {
            viewHolder.bannerLayout.setVisibility(View.VISIBLE);

            // Only the first picture is used, even if the list holds more.
            HomePic homePic = module.picList.get(0);

            loadImage(viewHolder.bannerImage, homePic.imgUrl);
            listener.onMapClicked(viewHolder.bannerImage, homePic.linkUrl, "100065", remarks);
        } else {
            viewHolder.bannerLayout.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(module.goodsList)) {
            viewHolder.goodsRecycler.setVisibility(View.VISIBLE);
            GoodsAdapter mAdapter;
            // These starting heights (412 dp for the grid, 182 dp for the list) stand until the
            // adapter measures a real item and replaces them. Because a fresh adapter is made on
            // every bind, its measured flag starts out false again each time.
            if (module.type == 20) {
                viewHolder.goodsRecycler.getLayoutParams().height =
                        ByteStreamSource.getInstance().dip2px(mContext, 412);
                viewHolder.goodsRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
                mAdapter = new GoodsAdapter(TYPE_GRID, viewHolder.goodsRecycler);
                viewHolder.goodsRecycler.setAdapter(mAdapter);
            } else {
                viewHolder.goodsRecycler.getLayoutParams().height =
                        ByteStreamSource.getInstance().dip2px(mContext, 182);
                viewHolder.goodsRecycler
                        .setLayoutManager(new LinearLayoutManager(mContext,
                                LinearLayoutManager.HORIZONTAL, false));
                mAdapter = new GoodsAdapter(TYPE_LINEAR, viewHolder.goodsRecycler);
                mAdapter.setFooter(showFooter, module.moreTitleLinkUrl);
                viewHolder.goodsRecycler.setAdapter(mAdapter);
            }
        } else {
            viewHolder.goodsRecycler.setVisibility(View.GONE);
        }

        // 浏览楼层
        Track track = new Track();
        // This event is sent on every bind of the row, not only the first.
        track.setTrack_type("6").setPage_id("3").setPage_col("100064")
                .setRemarks(remarks);
        TrackReporter.send(track);
    }

    @Override
    public int getViewType() {
        return Type.HOME_THEME_PROMOTION.getValue();
    }

    /**
     * 商品列表适配器
     */
    private class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These shadow the outer constants with the same values. Position view types reuse them: 1
         * means a goods item and 2 means the footer, while the field "type" uses them to mean the
         * layout mode.
         */
        private static final int TYPE_LINEAR = 1;
        private static final int TYPE_GRID = 2;

        private int type = TYPE_LINEAR;
        private boolean hasFooter = false;
        private String footerLink = null;
        private PriceFormatter priceBuilder = null;
        /**
         * This stays false until one item is measured with a non-zero height and the RecyclerView
         * has layout params. Until then, each newly created goods item gets its own layout
         * listener.
         */
        private boolean heightMeasured = false;
        private RecyclerView recyclerView;

        public GoodsAdapter(int type, RecyclerView recyclerView) {
            this.type = type;
            priceBuilder = new PriceFormatter(mContext);
            this.recyclerView = recyclerView;
            heightMeasured = false;
        }

        public void setFooter(boolean hasFooter, String footerLink) {
            this.hasFooter = hasFooter;
            this.footerLink = footerLink;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder newHolder = null;
            // Any view type other than TYPE_LINEAR is inflated as the footer, and getItemViewType
            // returns TYPE_GRID for it.
            if (viewType == TYPE_LINEAR) {
                final View itemView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_fresh_list_item, parent, false);
                if (!heightMeasured) {
                    // 测量高度
                    itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so each item view is
                            // measured at most once. If that call sees a zero height, this view
                            // never retries, and only a later-created item can.
                            itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                            int itemHeight = itemView.getHeight();
                            if (0 == itemHeight) {
                                return;
                            }

                            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                            if (null != layoutParams) {
                                int resultHeight;
                                if (type == TYPE_GRID) {
                                    float columnGap = 0.5f;
                                    int columnGapPx =
                                            ByteStreamSource.getInstance().dip2px(mContext, columnGap);

                                    // The row count is the item count divided by 3, rounded up.
                                    // For example, 7 items give 7/3 + 1 = 3 rows, for a height of
                                    // 3 × itemHeight + 2 × columnGapPx. Grid adapters never get a
                                    // footer, so the count here is just the goods.
                                    int rows =
                                            ((getItemCount() % 3 > 0) ? (getItemCount() / 3 + 1) : (getItemCount() / 3));
                                    resultHeight = itemHeight * rows + (rows - 1) * columnGapPx;
                                } else {
                                    resultHeight = itemHeight;
                                }
                                // New params are set only when the height changes, which avoids a
                                // needless relayout.
                                if (layoutParams.height != resultHeight) {
                                    layoutParams.height = resultHeight;
                                    recyclerView.setLayoutParams(layoutParams);
                                }

                                heightMeasured = true;
                            }
                        }

                    });
                }
                newHolder = new GoodsHolder(itemView);
            } else {
                View footerView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_fresh_list_footer, parent, false);
                newHolder = new FooterHolder(footerView);
            }
            return newHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This local "type" is the position's view type. The layout mode is read as this.type
            // below.
            int type = getItemViewType(position);
            Map<String, String> remarks = new HashMap<String, String>();
            remarks.put("floor_name", module.moduleName);

            if (type == TYPE_LINEAR) {
                GoodsHolder mHolder = (GoodsHolder) holder;

                if (this.type == TYPE_GRID) {
                    // Positions 0 to 2 form the first grid row, so they have no top divider.
                    if (position < 3) {
                        mHolder.topLineView.setVisibility(View.GONE);
                    } else {
                        mHolder.topLineView.setVisibility(View.VISIBLE);
                    }

                    // The right divider is hidden in the third column and on the last item. With 5
                    // items, positions 2 and 4 lose it, and positions 3 and 4 show a top line.
                    if ((position + 1) % 3 == 0 || position == getItemCount() - 1) {
                        mHolder.rightLineView.setVisibility(View.GONE);
                    } else {
                        mHolder.rightLineView.setVisibility(View.VISIBLE);
                    }
                }

                final HomeGoods goods = module.goodsList.get(position);
                loadImage(mHolder.imageView, goods.imgUrl);

                // The corner tag is hidden when there is no corners object or its desc is empty.
                // Otherwise its background is a gradient built from the start and end colors.
                if (StringUtils2.isNull(goods.corners) || StringUtils2.isEmpty(goods.corners.desc)) {
                    mHolder.tagView.setVisibility(View.GONE);
                } else {
                    mHolder.tagView.setVisibility(View.VISIBLE);
                    mHolder.tagView.setText(goods.corners.desc);

                    Drawable drawable = createGradientDrawable(mContext, goods.corners.startColor, goods.corners.endColor);
                    mHolder.tagView.setBackgroundDrawable(drawable);
                }
                mHolder.nameView.setText(goods.title);

                // 价格
                mHolder.priceView.setText(priceBuilder.buildPriceSpannable(priceBuilder.getYenSign() + goods.price,
                        mContext.getResources().getColor(R.color.color_main), 4,
                        0));

                // The slash and the unit are shown or hidden together, keyed on the unit text.
                if (StringUtils2.isEmpty(goods.unit)) {
                    mHolder.unitSlashView.setVisibility(View.GONE);
                    mHolder.unitView.setVisibility(View.GONE);
                } else {
                    mHolder.unitSlashView.setVisibility(View.VISIBLE);
                    mHolder.unitView.setVisibility(View.VISIBLE);
                    mHolder.unitView.setText(goods.unit);
                }

                // 商品点击
                listener.onLinkClickedWithParams(mHolder.itemView, goods.linkUrl, "100067", module.sameTypeIndex, goods.goodsID,
                        remarks);

                // 购物车
                listener.onGoodsClicked(mHolder.cartView, goods, "100028", module.sameTypeIndex, goods.goodsID, remarks);
            } else {
                // The footer is the position after the last goods item, and it opens footerLink.
                listener.onMapClicked(holder.itemView, footerLink, "104003", remarks);
            }
        }

        @Override
        public int getItemCount() {
            int count = module.goodsList.size();

            // The footer adds one slot after the goods, at position goodsList.size().
            if (hasFooter) {
                count++;
            }

            return count;
        }

        @Override
        public int getItemViewType(int position) {
            return (position < module.goodsList.size()) ? TYPE_LINEAR : TYPE_GRID;
        }

        class FooterHolder extends RecyclerView.ViewHolder {
            public FooterHolder(View itemView) {
                super(itemView);
            }
        }

        class GoodsHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView imageView;
            private TextView tagView;
            private TextView nameView;
            private TextView priceView;
            private TextView unitSlashView;
            private TextView unitView;
            private View cartView;

            private View topLineView;
            private View rightLineView;

            public GoodsHolder(View itemView) {
                super(itemView);

                imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_pic);
                tagView = (TextView) itemView.findViewById(R.id.tv_pic_tag);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                priceView = (TextView) itemView.findViewById(R.id.tv_price);
                unitSlashView = (TextView) itemView.findViewById(R.id.tv_unit_slash);
                unitView = (TextView) itemView.findViewById(R.id.tv_unit);
                cartView = itemView.findViewById(R.id.img_shop_cart);

                topLineView = itemView.findViewById(R.id.v_top_line);
                rightLineView = itemView.findViewById(R.id.v_right_line);

                // In grid mode the picture is made square. Its side is one third of the screen
                // width less 10 dp, minus a further 16 dp. For example, on a 1080 px screen where
                // dip2px gives 30 for 10 and 48 for 16, that is 1050 / 3 - 48 = 302 px.
                if (GoodsAdapter.this.type == TYPE_GRID) {
                    int imageWidth =
                            (int) ((DeviceInfo.getInstance().getScreenWidth()
                                    - ByteStreamSource.getInstance().dip2px(mContext,
                                            10)) / 3.0f);
                    imageWidth = imageWidth - ByteStreamSource.getInstance().dip2px(mContext, 16);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = imageWidth;
                    layoutParams.height = imageWidth;
                }
            }
        }
    }

    /**
     * Holds the banner container, its image and the inner goods RecyclerView from the floor
     * layout.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {
        public View bannerLayout;
        public SimpleDraweeView bannerImage;
        public RecyclerView goodsRecycler;

        public BannerHolder(View itemView) {
            super(itemView);

            bannerLayout = itemView.findViewById(R.id.layout_banner);
            bannerImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
            goodsRecycler = (RecyclerView) itemView.findViewById(R.id.rv_home_fresh_list);
        }
    }
}
