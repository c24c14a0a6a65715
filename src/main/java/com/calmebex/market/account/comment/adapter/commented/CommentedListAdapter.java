/*
 * Builds the list of already-posted comments, one group per comment keyed by its id. Each group is
 * a head row, a tag row when impressions exist, a content row, an operation row and up to three
 * reply rows, in that order. setData appends groups and addCommented rebuilds an existing group at
 * its old position. The isFirst flag is handed to each head row when it is created and decides
 * whether that head is marked as first.
 */
package com.calmebex.market.account.comment.adapter.commented;

import android.content.Context;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.c.Item;
import com.torsano.lib.core.c.ItemAdapter;
import com.calmebex.market.account.comment.adapter.commented.row.BaseCommentedRow;
import com.calmebex.market.account.comment.adapter.commented.row.CommentedContentRow;
import com.calmebex.market.account.comment.adapter.commented.row.CommentedHeadRow;
import com.calmebex.market.account.comment.adapter.commented.row.CommentedOperationRow;
import com.calmebex.market.account.comment.adapter.commented.row.CommentedReplyRow;
import com.calmebex.market.account.comment.adapter.commented.row.CommentedTagRow;
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CommentedListAdapter extends ItemAdapter {

    /**
     * True until a head lands at the first list position; passed into each CommentedHeadRow when
     * it is created.
     */
    private boolean isFirst = true;

    private BitmapUtils imageLoader;
    private boolean showDetail;

    public CommentedListAdapter(Context context, BitmapUtils imageLoader, boolean showDetail) {
        super(context);
        this.imageLoader = imageLoader;
        this.showDetail = showDetail;
    }

    @Override
    protected int getItemTypeCount() {
        return BaseCommentedRow.Type.values().length;
    }

    public void setData(List<NetMeCommentedList.NetMeCommented> items) {
        if (!StringUtils2.getInstance().isEmpty(items)) {
            for (NetMeCommentedList.NetMeCommented e : items) {
                addCommentedRows(e.id, e);
            }
            notifyDataSetChanged();
        }
    }

    public void addCommented(NetMeCommentedList.NetMeCommented item) {
        if (!StringUtils2.getInstance().isNull(item)) {
            // Only a comment whose group already exists is rebuilt; if the group is missing or
            // empty, nothing is added.
            List<Item> items = this.items.getGroup(item.id);
            CommentedHeadRow headRow = null;
            if (!StringUtils2.getInstance().isEmpty(items)) {
                for (Item search : items) {
                    if (search instanceof CommentedHeadRow) {
                        headRow = (CommentedHeadRow) search;
                        // sm_seq, img and title are copied from the old head's comment into the
                        // new item so the rebuilt head keeps the same goods.
                        item.sm_seq = headRow.getCommented().sm_seq;
                        item.img = headRow.getCommented().img;
                        item.title = headRow.getCommented().title;
                        break;
                    }
                }
                insertCommentedRows(removeGroup(item.id), item.id, item);
                notifyDataSetChanged();
            }
        }
    }

    public void remove(String key) {
        removeGroup(key);
        notifyDataSetChanged();
    }

    public void addCommentedRows(String objectId, NetMeCommentedList.NetMeCommented item) {
        // The code treats addItem's return as the new row's position; a head returned at 0 clears
        // isFirst, so later heads are not first.
        if (addItem(objectId, CommentedHeadRow.create(mContext, imageLoader, item, isFirst, showDetail)) == 0 && isFirst) {
            isFirst = false;
        }
        if (!StringUtils2.getInstance().isEmpty(item.impression)) {
            addItem(objectId, CommentedTagRow.create(mContext, imageLoader, item));
        }
        addItem(objectId, CommentedContentRow.create(mContext, imageLoader, item));
        addItem(objectId, CommentedOperationRow.create(mContext, imageLoader, item));
        if (!StringUtils2.getInstance().isEmpty(item.service_comment)) {
            // The last argument is the reply kind: 1 for service_comment and
            // service_append_comment, 2 for append_comment.
            addItem(objectId, CommentedReplyRow.create(mContext, imageLoader, item, item.service_comment, 1));
        }
        if (!StringUtils2.getInstance().isEmpty(item.append_comment)) {
            addItem(objectId, CommentedReplyRow.create(mContext, imageLoader, item, item.append_comment, 2));
        }
        if (!StringUtils2.getInstance().isEmpty(item.service_append_comment)) {
            addItem(objectId, CommentedReplyRow.create(mContext, imageLoader, item, item.service_append_comment, 1));
        }
    }

    public void insertCommentedRows(int position, String objectId, NetMeCommentedList.NetMeCommented item) {
        // Rebuilding at position 0 makes the new head first again; isFirst is cleared after the
        // insert in every case.
        if (position == 0) {
            isFirst = true;
        }
        // Each addItem result is taken as the row's position and incremented before the next
        // insert, so rows keep their order; e.g. a head at 3 with impressions puts the tag at 4,
        // content at 5 and operation at 6.
        position = addItem(objectId, position, CommentedHeadRow.create(mContext, imageLoader, item, isFirst, showDetail));
        if (!StringUtils2.getInstance().isEmpty(item.impression)) {
            position++;
            position = addItem(objectId, position, CommentedTagRow.create(mContext, imageLoader, item));
        }
        position++;
        position = addItem(objectId, position, CommentedContentRow.create(mContext, imageLoader, item));
        position++;
        position = addItem(objectId, position, CommentedOperationRow.create(mContext, imageLoader, item));
        if (!StringUtils2.getInstance().isEmpty(item.service_comment)) {
            position++;
            position = addItem(objectId, position, CommentedReplyRow.create(mContext, imageLoader, item, item.service_comment, 1));
        }
        if (!StringUtils2.getInstance().isEmpty(item.append_comment)) {
            position++;
            position = addItem(objectId, position, CommentedReplyRow.create(mContext, imageLoader, item, item.append_comment, 2));
        }
        if (!StringUtils2.getInstance().isEmpty(item.service_append_comment)) {
            position++;
            addItem(objectId, position, CommentedReplyRow.create(mContext, imageLoader, item, item.service_append_comment, 1));
        }
        if (isFirst) {
            isFirst = false;
        }
    }
}
