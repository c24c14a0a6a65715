/*
 * Shows one follow-up line under a comment: a colored title chosen by the row kind, two spaces,
 * then the appended text. TYPE_SERVICE and TYPE_USER select different title strings, and the whole
 * line is rebuilt on every bind.
 */
package com.calmebex.market.account.comment.adapter.commented.row;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
import com.lidroid.xutils.BitmapUtils;

public class CommentedReplyRow extends BaseCommentedRow {
    public static final int TYPE_SERVICE = 1;//回复
    public static final int TYPE_USER = 2;//追加评论
    private NetMeCommentedList.NetMeCommented commented;
    private String appendText;
    private int mType;

    public static CommentedReplyRow create(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented, String appendText, int mType) {
        return new CommentedReplyRow(context, bitmapUtils, commented, appendText, mType);
    }

    private CommentedReplyRow(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented, String appendText, int mType) {
        super(context, bitmapUtils);
        this.commented = commented;
        this.appendText = appendText;
        this.mType = mType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_ed_reply, null);
        }

        TextView tv_reply_content = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_reply_content);
        tv_reply_content.setText("");

        String reply_title = "";

        // Any mType other than the two constants leaves the title empty, so the span covers
        // nothing and the line starts with the two spaces.
        switch (mType) {
            case TYPE_SERVICE:
                reply_title = ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_comment_append_service);
                break;
            case TYPE_USER:
                reply_title = ResourceUtils.getInstance().getString2(mContext, R.string.rtfn_comment_append_user);
                break;
            default:
                break;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString string = new SpannableString(reply_title);
        int color = 0xffdb384c;//'-2410420'
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Colors only the title; with exclusive bounds the span does not grow over text appended
        // at its end, so the spaces and appended text keep the view's own color. For a title of
        // length 4 the span covers indices 0 to 4 and appendText begins at index 6.
        string.setSpan(colorSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(string);

        builder.append("  ");
        builder.append(appendText);

        tv_reply_content.setText(builder);

        return convertView;
    }

    @Override
    public int getItemType() {
        return Type.COMMENTED_REPLY.getValue();
    }
}
