/*
 * Builds the row list for the order-success screen: a header row for the order and, when at least
 * two items are recommended, a title row, a subtitle row, one row per pair of items and a footer
 * row. The constructor's page type, paid flag, image loader and listener are passed on to the rows
 * that use them. The header and item rows send their clicks to that listener. Rows are appended in
 * call order, so addHeader must be called before addRecommendations for the header to appear on
 * top.
 */
package com.calmebex.market.order.adapter.ordersuccess;

import android.content.Context;

import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.order.adapter.ordersuccess.row.BaseOrderSuccessRow;
import com.calmebex.market.order.adapter.ordersuccess.row.OrderSuccessFooterRow;
import com.calmebex.market.order.adapter.ordersuccess.row.OrderSuccessHeaderRow;
import com.calmebex.market.order.adapter.ordersuccess.row.OrderSuccessSubtitleRow;
import com.calmebex.market.order.adapter.ordersuccess.row.OrderSuccessTitleRow;
import com.calmebex.market.order.adapter.ordersuccess.row.RecommendItemRow;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Map;

public class OrderSuccessAdapter extends ItemAdapter {
    private int pageType;//1--订单提交成功页 2--支付成功页
    private BitmapUtils imageLoader;
    private OrderSuccessListener listener;
    private boolean isPaid;

    public OrderSuccessAdapter(Context context, int type, boolean isPaid, BitmapUtils imageLoader, OrderSuccessListener listener) {
        super(context);
        this.pageType = type;
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.isPaid = isPaid;
    }

    public void addHeader(OrderAdminInfo orderInfo) {
        items.addItem(new OrderSuccessHeaderRow(mContext, pageType, orderInfo, imageLoader, isPaid, listener));
    }

    /**
     * Null or single-item lists add nothing. Items are taken in pairs (0,1), (2,3) and so on, so
     * an odd-length list leaves its last item without a row; five items give two rows showing
     * items 0 to 3.
     */
    public void addRecommendations(ArrayList<Merchandise> recommendations, Map<String, String> abTestMap) {
        if (recommendations != null && recommendations.size() > 1) {
            items.addItem(new OrderSuccessTitleRow(mContext));
            items.addItem(new OrderSuccessSubtitleRow(mContext));

            StringBuilder builder = new StringBuilder();

            // At each odd index i the row gets items i-1 and i and position i. The row reports i
            // for the left item and i+1 for the right, so the pair (0,1) reports 1 and 2.
            for (int i = 0; i < recommendations.size(); i++) {
                if (i % 2 != 0) {
                    Merchandise m1 = recommendations.get(i - 1);
                    Merchandise m2 = recommendations.get(i);
                    // Collects every shown item's sm_seq followed by a comma, e.g. "a,b,c,d,". At
                    // least one pair exists here, so the builder is never empty when its last
                    // character is cut off below.
                    builder.append(m1.getSm_seq()).append(",").append(m2.getSm_seq()).append(",");
                    items.addItem(new RecommendItemRow(mContext, m1, m2, listener, i));
                }
            }
            // Sends one exposure track event listing the shown items. Types 1 and 2 differ only in
            // page id and column; any other type sends no event but still gets every row.
            if (pageType == 1) {
                Track track = new Track(1);
                track.setPage_id("29")
                        .setPage_col("TJME0017").setTrack_type("6")
                        .setCol_pos_content(builder.substring(0, builder.length() - 1)).setAbtest(abTestMap);
                TrackUtils.onTrack(track);
            } else if (pageType == 2) {
                Track track = new Track(1);
                track.setPage_id("126")
                        .setPage_col("TJME0036").setTrack_type("6")
                        .setCol_pos_content(builder.substring(0, builder.length() - 1)).setAbtest(abTestMap);
                TrackUtils.onTrack(track);
            }

            // The footer is added only together with the recommendation rows, never after the
            // header alone.
            items.addItem(new OrderSuccessFooterRow(mContext));
        }
    }

    /**
     * 返回行类型的个数，RowType的个数有几个就返回几个
     */
    @Override
    protected int getItemTypeCount() {
        // Six constants with values 0 to 5, so each row's getItemType value is below this count.
        return BaseOrderSuccessRow.Type.values().length;
    }

    /**
     * Click callbacks from the rows. Item positions are the item's index in the recommendations
     * list plus one.
     */
    public interface OrderSuccessListener {
        void onNoticeImageClick();

        void onWarningLinkClick(String link);

        void onGoHomeClick();

        void onGoOrderClick();

        void onExtraClick();

        void onUploadIdCardClick(String orderId);

        void onItemClick(Merchandise merchandise, int position);

        void onAddToCartClick(Merchandise merchandise, int position);
    }
}
