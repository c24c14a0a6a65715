/*
 * Renders a fast-match category block: an optional ad image taken from the block's first banner,
 * above a grid of at most six products built from the block's recommendations. bindViewHolder
 * converts each HomeRec into a Merchandise and joins their sequence numbers into a comma list. It
 * then feeds the products to a CategoryAdapter kept in a field of this row, so later binds reuse
 * it. Each bind with products sends a product-list tracking event, and the first one also sends a
 * separate event when the adapter is created. CategoryAdapter fills each grid cell and hands its
 * views to the shared listener.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.home.bean.HomeRec;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "快配"首页分类板块:广告图与商品网格
 */
public class ListFastRow extends BaseHomeFastMatchRow {

    public static ListFastRow create(Context context, HomeBlock hb, FastMatchListener lt) {
        return new ListFastRow(context, hb, lt);
    }

    private ListFastRow(Context context, HomeBlock hb, FastMatchListener lt) {
        super(context, hb, lt);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        inflateContent(R.layout.rtfn_home_fast_match_block_category, parent);

        return new CategoryViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof CategoryViewHolder) || !isRenderEnabled) {
            return;
        }

        CategoryViewHolder ch = (CategoryViewHolder) holder;

        List<HomeBanner> homeBannerList = block.getBannerList();
        List<HomeRec> merList = block.getRecList();

        // 广告区域 begin
        ch.adImage.setVisibility(View.GONE);
        // Both the ad image and the grid start hidden, so a recycled holder shows only what this
        // block actually has.
        ch.gridView.setVisibility(View.GONE);

        // 广告图片
        if (!StringUtils2.getInstance().isEmpty(homeBannerList) && homeBannerList.size() > 0) {
            // Only the first banner is used; any further banners in the list are ignored.
            HomeBanner hb = homeBannerList.get(0);
            if (!StringUtils2.getInstance().isNull(hb)) {
                ch.adImage.setVisibility(View.VISIBLE);

                loadImage(ch.adImage, hb.getPicUrl());
                hb.setTrackDataModule("KP00406");
                // The listener is called on every bind, not on a tap, with the image view and the
                // banner that was just tagged with its tracking module.
                listener.onBannerClick(ch.adImage, hb);
            }
        }

        // 广告商品
        if (!StringUtils2.getInstance().isEmpty(merList)) {
            ch.gridView.setVisibility(View.VISIBLE);

            List<Merchandise> datas = new ArrayList<Merchandise>();

            Merchandise merchandise;
            String smSeqs = "";
            for (HomeRec homeRec : merList) {
                // The cap stops the loop once six products are collected. For example, ten
                // recommendations yield a six-cell grid and only those six sequence numbers in the
                // tracking list.
                if (datas.size() == 6) {
                    break;
                }

                merchandise = new Merchandise();

                merchandise.setSm_seq(homeRec.getSmSeq()); // 子商品编号
                merchandise.setSm_name(homeRec.getName()); // 子商品名称
                merchandise.setSm_pic(homeRec.getPicUrl()); // 子商品图片
                merchandise.setSm_price(homeRec.getPrice()); // 子商品零售价
                merchandise.setIsOrder(homeRec.getIsOrder());
                merchandise.setIt_mprice(homeRec.getOldPrice()); // 子商品市场价
                merchandise.setIs_pop(homeRec.getIs_pop()); // 是否为POP子商品

                merchandise.setAbtest(block.getAbtest());
                merchandise.setTrackFloorId(block.getTrackFloorId()); // 埋点的floor_id

                // Each sequence number is followed by a comma, giving "A1,B2," for two products.
                smSeqs += merchandise.getSm_seq() + ",";

                datas.add(merchandise);
            }

            // Drops the trailing comma, so "A1,B2," becomes "A1,B2". The list is non-empty here,
            // so smSeqs holds at least one comma and the cut stays in range.
            String commodityCodes = smSeqs.substring(0, smSeqs.length() - 1);

            // The adapter lives in this row, not in the holder, so it is created on the first bind
            // and then reused. The creation branch is the only place the KP00408 event is sent.
            if (StringUtils2.getInstance().isNull(categoryAdapter)) {
                categoryAdapter = new CategoryAdapter(mContext, datas);
                ch.gridView.setAdapter(categoryAdapter);
                // 首次创建适配器时埋点
                Track t = new Track(Track.FN);
                t.setPage_id("135");
                t.setPage_col("KP00408");
                t.setTrack_type("6");
                HashMap<String, String> remarks = new HashMap<String, String>();
                remarks.put("kuaipei_flag", "1");
                t.setRemarks(remarks);
                t.setCol_pos_content(block.getTrackFloorId());

                TrackUtils.onTrack(t);
            } else {
                // The adapter is set again because the holder being bound may be a different or
                // recycled one whose grid has not been given this adapter.
                ch.gridView.setAdapter(categoryAdapter);
                categoryAdapter.setData(datas);
                categoryAdapter.notifyDataSetChanged();
            }

            // Runs after the adapter is set and its data replaced, so it works from the current
            // cells.
            ResourceUtils.getInstance().setGridViewHeightBasedOnChildren(ch.gridView);

            // 商品列表埋点
            Track t = new Track(Track.FN);
            t.setPage_id("135");
            t.setPage_col("TJME0048");
            t.setTrack_type("6");
            HashMap<String, String> remarkss = new HashMap<String, String>();
            remarkss.put("tag_id", block.getTrackFloorId()); // 该板块ID
            remarkss.put("kuaipei_flag", "1");

            t.setRemarks(remarkss);
            Map<String, String> abtest = new HashMap<>();
            abtest.put("rmd", block.getAbtest()); // ab测试值
            t.setAbtest(abtest);
            // The column content carries the comma list of shown sequence numbers. The remarks
            // carry the block's floor id, and abtest carries the block's AB value.
            t.setCol_pos_content(commodityCodes);

            TrackUtils.onTrack(t);
            
        }

        // 广告区域 end
    }

    @Override
    public int getType() {
        return Type.HOME_CATEGORY.getValue();
    }

    /**
     * Created by the first bind that has products and kept for this row's lifetime; it is null
     * until then.
     */
    private CategoryAdapter categoryAdapter;

    /**
     * 快配板块适配器
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<Merchandise> mData;
        private Context mContext;

        public CategoryAdapter(Context context, List<Merchandise> datas) {
            mContext = context;
            mData = datas;
        }

        /**
         * Replaces the list reference only; callers must call notifyDataSetChanged afterwards, as
         * bindViewHolder does.
         */
        public void setData(List<Merchandise> d) {
            this.mData = d;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // A new cell is inflated only when convertView is null. It is inflated without a
            // parent, so the root layout params from the XML are not applied.
            if (convertView == null) {
                // 通过LayoutInflater实例化布局
                view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_item_home_fast_match_category, null);
            } else {
                view = convertView;
            }
            // 通过缓存查找子视图
            SimpleDraweeView imgShop = (SimpleDraweeView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.iv_shop_img);
            TextView tvShopName = (TextView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.tv_shop_name);
            TextView shoppingShow = (TextView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.tv_addshopcart_time);
            TextView tv_sm_price = (TextView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.right_tv_price);
            TextView tv_it_mprice = (TextView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.right_tv_price_ref);
            ImageView ivAddCart = (ImageView) ResourceUtils.getInstance().findViewByIdCached(view, R.id.iv_add_cart);

            final Merchandise gm = mData.get(position);
            String imgs = gm.getSm_pic();
            loadImage(imgShop, imgs);
            // An isOrder value of exactly "0" hides the extra label; any other value, including
            // null, shows it.
            if ("0".equals(gm.getIsOrder())) {
                shoppingShow.setVisibility(View.GONE);
            } else {
                shoppingShow.setVisibility(View.VISIBLE);
            }
            tvShopName.setText(gm.getSm_name());

            Utils.buildPriceSpanSized(tv_sm_price, gm.getSm_price(), 2, true);

            // The market price is hidden when it is empty or "0". INVISIBLE rather than GONE keeps
            // its space in the cell layout.
            if (Utils.isEmpty(gm.getIt_mprice()) || "0".equals(gm.getIt_mprice())) {
                tv_it_mprice.setText(null);
                tv_it_mprice.setVisibility(View.INVISIBLE);
            } else {
                tv_it_mprice.setVisibility(View.VISIBLE);
                Utils.buildPriceSpanSized(tv_it_mprice, gm.getIt_mprice(), 5, true);
            }


            // Both listener calls happen on every getView. The whole cell goes to
            // onMerchandiseClick and the add-cart icon to onMerchandiseLongClick, each with the
            // product and its grid position.
            listener.onMerchandiseClick(view, gm, position);
            listener.onMerchandiseLongClick(ivAddCart, gm, position);

            return view;
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView adImage;
        public GridView gridView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.adImage = (SimpleDraweeView) itemView.findViewById(R.id.category_ad);
            this.gridView = (GridView) itemView.findViewById(R.id.category_content);
        }
    }

}
