/*
 * Renders the head of one comment group: shop icon and name, a link to the order detail, and, when
 * the order allows it, a whole-order comment button. All data comes from the NetMeComment held by
 * the row, and showDetail picks which order detail screen opens.
 */
package com.calmebex.market.account.comment.adapter.comment.row;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.CommentActivity;
import com.calmebex.market.account.comment.bean.NetMeCommentList;
import com.calmebex.market.order.activity.OrderDetailActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.lidroid.xutils.BitmapUtils;

public class CommentHeadRow extends BaseCommentRow {

    private NetMeCommentList.NetMeComment comment;
    private boolean showDetail;

    public static CommentHeadRow create(Context mContext, BitmapUtils imageLoader, NetMeCommentList.NetMeComment comment, boolean showDetail) {
        return new CommentHeadRow(mContext, imageLoader, comment, showDetail);
    }

    private CommentHeadRow(Context mContext, BitmapUtils imageLoader, NetMeCommentList.NetMeComment comment, boolean showDetail) {
        super(mContext, imageLoader);
        this.comment = comment;
        this.showDetail = showDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep old visibility and listeners, so each is set again below for this
        // comment.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_now_head, null);
        }
        // 店铺icon
        ImageView icon = (ImageView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.iv_shop_icon);
        // 店名
        TextView shop_name = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_shop_name);
        // 订单详情
        TextView order_detail = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_order_detail);
        // 整单评论
        TextView comment_all = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_comment_all);

        // 查看订单详情
        order_detail.setText(R.string.rtfn_my_comment_comment_now_detail);
        order_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showDetail opens the fast order view, otherwise the regular one; both are keyed
                // by order_real_id rather than order_id.
                if (showDetail) {
                    OrderDetailActivity.startOperateAsFast((Activity) mContext, comment.order_real_id);
                } else {
                    OrderDetailActivity.startWithOrder((Activity) mContext, comment.order_real_id);
                }
            }
        });


        // Only the value "1" shows the whole-order button; any other value hides it with GONE so
        // no space is kept.
        if (comment.orderComment.equals("1")) {
            comment_all.setVisibility(View.VISIBLE);

            // 整单晒单
            comment_all.setText(R.string.rtfn_my_comment_comment_now_whole_order);
            comment_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records a track event before opening CommentActivity for the whole order
                    // with order_id, order_detail_id and package_id.
                    Track mTrack = new Track(1);
                    mTrack.setPage_id("106").setPage_col("6158").setTrack_type("2");
                    TrackUtils.onTrack(mTrack);
                    CommentActivity.startWithOrder((Activity) mContext, comment.order_id, comment.order_detail_id, comment.package_id);
                }
            });
        } else {
            comment_all.setVisibility(View.GONE);
        }

        // 默认图，只有在有店铺icon的时候才显示
        icon.setVisibility(View.GONE);
        // Reset to hidden with the placeholder on each bind, so a recycled view from a shop with
        // an icon does not keep it for a shop without one.
        icon.setImageResource(R.drawable.rtfn_default_icon_bg);
        shop_name.setText(comment.shop_name);
        if (!StringUtils2.getInstance().isEmpty(comment.icon)) {
            icon.setVisibility(View.VISIBLE);

            // 店铺icon
            imageLoader.configDefaultLoadingImage(R.drawable.rtfn_default_icon_bg);
            // Defaults are set again because content rows set their own defaults on the same
            // shared loader.
            imageLoader.configDefaultLoadFailedImage(R.drawable.rtfn_default_icon_bg);
            imageLoader.display(icon, comment.icon);
        }
        return convertView;
    }

    @Override
    public int getItemType() {
        // Matches COMMENT_HEAD, value 1.
        return Type.COMMENT_HEAD.getValue();
    }
}
