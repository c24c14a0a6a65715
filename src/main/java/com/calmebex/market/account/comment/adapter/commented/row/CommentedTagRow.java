/*
 * Fills a flow layout with at most three impression tags for one comment, each built in code as a
 * centered text on a rounded, outlined background. The layout is emptied on every bind before tags
 * are added, so the row always reflects only the current comment.
 */
package com.calmebex.market.account.comment.adapter.commented.row;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
import com.calmebex.market.account.comment.view.FlowLayout;
import com.lidroid.xutils.BitmapUtils;

public class CommentedTagRow extends BaseCommentedRow {
    private NetMeCommentedList.NetMeCommented commented;
    private static final int MAX_TAG_COUNT=3;

    public static CommentedTagRow create(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented) {
        return new CommentedTagRow(context, bitmapUtils, commented);
    }

    private CommentedTagRow(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented) {
        super(context, bitmapUtils);
        this.commented = commented;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_ed_tag, null);
        }

        TextView tv_tag_tip = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_tag_tip);
        FlowLayout fl_tag_content = (FlowLayout) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.fl_tag_content);
        // Clearing first matters because the view may be recycled; without it tags from earlier
        // comments would pile up in the layout.
        fl_tag_content.removeAllViews();

        // The loop runs min(size, 3) times taking tags from the front: five impressions show the
        // first three, two impressions show both, and an empty list adds nothing.
        if (!StringUtils2.getInstance().isEmpty(commented.impression))
            //最多展示3个标签
            for (int i = 0,size = commented.impression.size()>MAX_TAG_COUNT? MAX_TAG_COUNT :commented.impression.size();   i < size; i++) {

                    fl_tag_content.addView(createTagView(commented.impression.get(i)));
            }

        return convertView;
    }

    @Override
    public int getItemType() {
        return Type.COMMENTED_TAG.getValue();
    }

    /**
     * Builds one tag: 12sp text in the primary color, a fixed height from 30 passed through
     * dip2px, and the value from 9 used as padding on both left and right despite its name.
     */
    private View createTagView(String content) {
        TextView addCommentTagText = new TextView(mContext);
        addCommentTagText.setText(content);
        addCommentTagText.setGravity(Gravity.CENTER);
        addCommentTagText.setBackgroundResource(R.color.rtfn_white);
        addCommentTagText.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_app_color_primary));
        addCommentTagText.setTextSize(12);

        int tagViewHeight = JsonConverter.getInstance().dip2px(mContext, 30f);
        addCommentTagText.setHeight(tagViewHeight);

        int tagViewRightPadding = JsonConverter.getInstance().dip2px(mContext, 9f);
        addCommentTagText.setPadding(tagViewRightPadding, 0, tagViewRightPadding, 0);

        // The drawable built here replaces the color resource set earlier: a white fill, an
        // outline of width from 0.5 through dip2px in the primary color, and a corner radius from
        // 2.
        int strokeWidth = JsonConverter.getInstance().dip2px(mContext, 0.5f);
        int rr = JsonConverter.getInstance().dip2px(mContext, 2f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(rr);
        gradientDrawable.setStroke(strokeWidth, ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_app_color_primary));
        gradientDrawable.setColor(0xffffffff);

        addCommentTagText.setBackgroundDrawable(gradientDrawable);

        return addCommentTagText;
    }
}
