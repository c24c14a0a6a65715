/*
 * Builds a list of comment rows grouped by order and package, where each group key is order_id
 * joined to package_id and a group holds one CommentHeadRow followed by one CommentContentRow per
 * goods entry. setData appends groups for a page of comments. addComment rebuilds one group at the
 * position returned by removeGroup. removeGoodsComment drops one goods row, and drops the whole
 * group once no content row is left. Every change ends with notifyDataSetChanged.
 */
package com.calmebex.market.account.comment.adapter.comment;

import android.content.Context;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.c.Item;
import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.market.account.comment.adapter.comment.row.BaseCommentRow;
import com.calmebex.market.account.comment.adapter.comment.row.CommentContentRow;
import com.calmebex.market.account.comment.adapter.comment.row.CommentHeadRow;
import com.calmebex.market.account.comment.bean.NetMeCommentList;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CommentListAdapter extends ItemAdapter {

    private BitmapUtils imageLoader;
    private boolean showDetail;

    /**
     * Order and package of the last item of the previous setData batch, compared against each item
     * to decide whether it needs a head row.
     */
    private String lastOrderId = "";
    private String lastPackageId = "";

    public CommentListAdapter(Context context, BitmapUtils imageLoader,boolean showDetail) {
        super(context);
        this.showDetail = showDetail;
        this.imageLoader = imageLoader;
    }

    @Override
    protected int getItemTypeCount() {
        return BaseCommentRow.Type.values().length;
    }

    public void setData(List<NetMeCommentList.NetMeComment> items) {
        if (!StringUtils2.getInstance().isEmpty(items)) {
            int len = items.size();
            NetMeCommentList.NetMeComment e;
            for (int i = 0; i < len; i++) {
                e = items.get(i);

                if (lastOrderId != null && lastOrderId.equals(e.order_id) && lastPackageId != null
                        && lastPackageId.equals(e.package_id)) {
                    // Key example: order_id "A1" and package_id "7" give "A17".
                    addCommentRows(e.order_id + "" + e.package_id, e, false);
                } else {
                    addCommentRows(e.order_id + "" + e.package_id, e, true);
                }

                // Cleared after every item and set only from the last one, so the match above can
                // only succeed for the first item of the next batch; if page one ends with A/1 and
                // page two starts with A/1, that item adds only goods rows.
                lastOrderId = "";
                lastPackageId = "";
                if (i == len - 1) {
                    lastOrderId = e.order_id;
                    lastPackageId = e.package_id;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addComment(NetMeCommentList.NetMeComment item) {
        if (!StringUtils2.getInstance().isNull(item)) {
            // The value removeGroup returns for the key is used as the insert position, and the
            // rows are rebuilt with a head.
            addCommentRowsAt(removeGroup(item.order_id + "" + item.package_id), item.order_id + "" + item.package_id, item);
            notifyDataSetChanged();
        }
    }

    public void remove(String key) {
        removeGroup(key);
        notifyDataSetChanged();
    }

    /**
     * 删除指定商品的评论行
     */
    public void removeGoodsComment(String targetOrderId, String targetGoodsId,String targetPackageId) {
        // Same key format as setData; targetGoodsId only selects a row inside the group, and only
        // the first matching goods row is removed.
        String key = targetOrderId + "" + targetPackageId;
        List<Item> items = this.items.getGroup(key);
        if (!StringUtils2.getInstance().isEmpty(items)) {
            for (Item item : items) {
                if (item instanceof CommentContentRow) {
                    CommentContentRow commentContentRow = (CommentContentRow) item;
                    NetMeCommentList.NetMeCommentGoods goods = commentContentRow.getGoods();
                    if (goods.goods_id.equals(targetGoodsId)) {
                        this.items.removeItem(item);
                        break;
                    }
                }
            }

            // 判断组内是否有评论，若无则删除评论的标题栏
            boolean contains = false;
            for (Item item : items) {
                if (item instanceof CommentContentRow) {
                    contains = true;
                    break;
                }
            }
            // 没有商品评论行了，则连带组一起删除
            if (!contains) {
                removeGroup(key);
            }
            notifyDataSetChanged();
        }
    }

    private void addCommentRows(String orderId, NetMeCommentList.NetMeComment item, boolean addHead) {
        insertCommentRows(-1, orderId, item, addHead);
    }

    public void addCommentRowsAt(int position, String orderId, NetMeCommentList.NetMeComment item) {
        insertCommentRows(position, orderId, item, true);
    }

    public void insertCommentRows(int position, String orderId, NetMeCommentList.NetMeComment item, boolean addHead) {
        if (addHead) {
            addItem(orderId, position, CommentHeadRow.create(mContext, imageLoader, item, showDetail));
            // -1 is never advanced, so every row of the call is passed with -1; any other start is
            // incremented so rows stay in order, e.g. start 4 with two goods puts the head at 4
            // and the goods at 5 and 6.
            if (position != -1) position++;
        }
        // A comment without goods yields only the head row, or no row when addHead is false.
        if (!StringUtils2.getInstance().isEmpty(item.goods)) {
            for (NetMeCommentList.NetMeCommentGoods goods : item.goods) {
                addItem(orderId, position, CommentContentRow.create(mContext, imageLoader, item, goods, showDetail));
                if (position != -1) position++;
            }
        }
    }

}
