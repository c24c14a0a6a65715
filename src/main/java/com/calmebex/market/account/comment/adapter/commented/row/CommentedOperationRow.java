/*
 * Binds the action strip under a comment: an append button, a text shown when appending is not
 * offered, and a delete button, each driven by integer flags on the comment. Append opens the
 * comment screen for the same product and comment id, while delete is sent as a broadcast through
 * the list fragment carrying the comment id and star count. The context must be an Activity for
 * the append click to work.
 */
package com.calmebex.market.account.comment.adapter.commented.row;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.activity.CommentActivity;
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
import com.calmebex.market.account.comment.fragment.CommentedListFragment;
import com.lidroid.xutils.BitmapUtils;

public class CommentedOperationRow extends BaseCommentedRow {
    private NetMeCommentedList.NetMeCommented commented;

    public static CommentedOperationRow create(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented) {
        return new CommentedOperationRow(context, bitmapUtils, commented);
    }

    private CommentedOperationRow(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented) {
        super(context, bitmapUtils);
        this.commented = commented;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_ed_operation, null);
        }

        //init============================================
        TextView tv_add_comment = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_add_comment);
        TextView tv_no_add_comment = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_no_add_comment);
        TextView tv_delete_comment = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_delete_comment);
        // All three actions are reset before the flags are read, so a recycled view starts from a
        // known state whatever it showed before.
        tv_add_comment.setVisibility(View.GONE);
        tv_no_add_comment.setVisibility(View.GONE);
        tv_delete_comment.setVisibility(View.VISIBLE);

        // is_show_append_button 1 shows the append button, 0 shows the no-append text, and any
        // other value leaves both hidden.
        if (commented.is_show_append_button == 1) {
            tv_add_comment.setVisibility(View.VISIBLE);
            tv_add_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentActivity.startWithSmSeq((Activity) mContext, commented.sm_seq, commented.id);
                }
            });
        }

        if (commented.is_show_append_button == 0) {
            tv_no_add_comment.setVisibility(View.VISIBLE);
        }

        // Only a can_del_comment of exactly 1 keeps delete visible with its listener; every other
        // value hides it.
        if (commented.can_del_comment == 1) {
            tv_delete_comment.setVisibility(View.VISIBLE);
            tv_delete_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentedListFragment.sendDeleteBroadcast(mContext, commented.id, commented.star);
                }
            });
        } else {
            tv_delete_comment.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getItemType() {
        return Type.COMMENTED_OPERATION.getValue();
    }
}
