/*
 * Renders the text body of one comment and its formatted time into a reused row view, reporting
 * the COMMENTED_CONTENT item type.
 */
package com.calmebex.market.account.comment.adapter.commented.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
import com.lidroid.xutils.BitmapUtils;

public class CommentedContentRow extends BaseCommentedRow {
    private NetMeCommentedList.NetMeCommented commented;

    public static CommentedContentRow create(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented) {
        return new CommentedContentRow(context, bitmapUtils, commented);
    }

    private CommentedContentRow(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented) {
        super(context, bitmapUtils);
        this.commented = commented;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused as is and only a null one is inflated, with no parent so
        // nothing is attached to the list here.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_ed_content, null);
        }
        // Views are looked up through the shared cached lookup on every bind, because the same
        // view can be rebound to a different comment.
        TextView tv_comment_content = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_comment_content);
        TextView tv_comment_time = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_comment_time);
        TextView tv_comment_new = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_comment_new);

        tv_comment_content.setText(commented.my_comment);
        // The time value is substituted into a localized format string resource, so that resource
        // decides the wording around the time.
        tv_comment_time.setText(String.format(ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_my_comment_comment_ed_comment_time), commented.time));

        return convertView;
    }

    @Override
    public int getItemType() {
        return Type.COMMENTED_CONTENT.getValue();
    }
}
