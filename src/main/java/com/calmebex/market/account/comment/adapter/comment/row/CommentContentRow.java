/*
 * Renders one goods entry of a comment group: the goods image and title, a button that opens
 * CommentActivity for that goods, and a row click that opens the goods detail page. The row keeps
 * the parent comment and its goods, and getGoods lets the adapter find the row by goods_id when
 * removing it.
 */
package com.calmebex.market.account.comment.adapter.comment.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.CommentActivity;
import com.calmebex.market.account.comment.bean.NetMeCommentList;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.lidroid.xutils.BitmapUtils;

public class CommentContentRow extends BaseCommentRow {

    private NetMeCommentList.NetMeComment comment;
    private NetMeCommentList.NetMeCommentGoods goods;
    private boolean showDetail;

    public static CommentContentRow create(Context mContext, BitmapUtils imageLoader,NetMeCommentList.NetMeComment comment,
                                           NetMeCommentList.NetMeCommentGoods goods,boolean showDetail) {
        return new CommentContentRow(mContext, imageLoader, comment, goods,showDetail);
    }

    private CommentContentRow(Context mContext, BitmapUtils imageLoader,NetMeCommentList.NetMeComment comment,
                              NetMeCommentList.NetMeCommentGoods goods ,boolean showDetail) {
        super(mContext, imageLoader);
        this.comment = comment;
        this.goods = goods;
        this.showDetail = showDetail;
    }

    public NetMeCommentList.NetMeCommentGoods getGoods() {
        return goods;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so every field and listener below is set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_now_content, null);
        }
        ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.v_line);
        ImageView iv_content = (ImageView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.iv_content_img);
        TextView tv_content = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_content);
        TextView tv_send_comment = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_send_comment);

        // 默认图
        iv_content.setImageResource(R.drawable.rtfn_default_image_small);

        // 发表评论
        tv_send_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast needs mContext to be an Activity; a plain Context throws
                // ClassCastException on click.
                CommentActivity.start((Activity) mContext,goods.sm_seq,goods.goods_id,comment.shop_id,comment.order_id,goods.add_id,comment.package_id);
            }
        });


        // 内容
        tv_content.setText(goods.title);

        // 图片
        imageLoader.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        // The loader is shared with the head rows, which set a different default, so both defaults
        // are set again before each display.
        imageLoader.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        imageLoader.display(iv_content, goods.img);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With showDetail, supplierType 1 opens the fast detail page with merchandiseId as
                // an extra, 2 opens the normal detail, and any other value does nothing; without
                // showDetail every goods opens the normal detail.
                if (showDetail) {
                    if (goods.supplierType == 1) {
                        Intent detailIntent = new Intent(mContext, MerDetailActivity.class);
                        detailIntent.putExtra("merchandiseId", goods.sm_seq);
                        MerDetailActivity.startFastDetail((Activity) mContext, detailIntent);
                    } else if (goods.supplierType == 2) {
                        MerDetailActivity.startDetail((Activity) mContext, goods.sm_seq);
                    }
                } else {
                    MerDetailActivity.startDetail((Activity) mContext, goods.sm_seq);
                }

            }
        });
        return convertView;
    }

    @Override
    public int getItemType() {
        // Matches COMMENT_CONTENT, value 2, one of the types counted by getItemTypeCount.
        return Type.COMMENT_CONTENT.getValue();
    }
}
