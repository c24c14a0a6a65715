/*
 * Binds the header of one commented item: product thumbnail, title and star rating, plus a divider
 * whose style is chosen by the bold-line flag. A click on the row opens the product detail screen,
 * choosing between a fast and a normal entry point from the supplier route flag and the item's
 * supplierType. The context passed in must be an Activity, since the click handler casts it.
 */
package com.calmebex.market.account.comment.adapter.commented.row;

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
import com.calmebex.market.account.comment.bean.NetMeCommentedList;
import com.calmebex.market.account.comment.view.CommentStarView;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.lidroid.xutils.BitmapUtils;

public class CommentedHeadRow extends BaseCommentedRow {
    private NetMeCommentedList.NetMeCommented commented;
    /**
     * Selects the thick divider over the thin one; after binding exactly one of the two is
     * visible.
     */
    private boolean showBoldLine;
    private boolean supplierRoute;

    public static CommentedHeadRow create(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented, boolean showBoldLine, boolean supplierRoute) {
        return new CommentedHeadRow(context, bitmapUtils, commented, showBoldLine, supplierRoute);
    }

    private CommentedHeadRow(Context context, BitmapUtils bitmapUtils, NetMeCommentedList.NetMeCommented commented, boolean showBoldLine, boolean supplierRoute) {
        super(context, bitmapUtils);
        this.commented = commented;
        this.showBoldLine = showBoldLine;
        this.supplierRoute = supplierRoute;
    }

    public NetMeCommentedList.NetMeCommented getCommented() {
        return commented;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_row_comment_ed_head, null);
        }

        View v_line_bold = ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.v_line_bold);
        View v_line = ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.v_line);
        ImageView iv_content_img = (ImageView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.iv_content_img);
        TextView tv_content = (TextView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_content);
        CommentStarView csv_send_comment = (CommentStarView) ResourceUtils.getInstance().findViewByIdCached(convertView, R.id.tv_send_comment);

        // Resets the thumbnail to the placeholder first so a recycled view does not keep showing
        // the previous item's image while the new one loads.
        iv_content_img.setImageResource(R.drawable.rtfn_default_image_small);

        if (showBoldLine) {
            v_line_bold.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.GONE);
        } else {
            v_line_bold.setVisibility(View.GONE);
            v_line.setVisibility(View.VISIBLE);
        }

        // The star view is capped at five and cleared before this item's star count is applied, so
        // a rebound view starts from no stars.
        csv_send_comment.setMaxCount(5);
        csv_send_comment.clearStars();
        tv_content.setText(commented.title);
        csv_send_comment.setSelectCount(commented.star);

        // The image loader is shared through the base class, so its loading and failure images are
        // set again right before each display call.
        bitmapUtils.configDefaultLoadingImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.rtfn_default_image_small);
        bitmapUtils.display(iv_content_img, commented.img);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the supplier route on, supplierType 1 opens the fast detail with the id in
                // a merchandiseId extra, 2 opens the normal detail, and any other value does
                // nothing; with it off the normal detail always opens.
                if (supplierRoute) {
                    if (commented.supplierType == 1) {
                        Intent intent = new Intent(mContext, MerDetailActivity.class);
                        intent.putExtra("merchandiseId", commented.sm_seq);
                        MerDetailActivity.startFastDetail((Activity) mContext, intent);
                    } else if (commented.supplierType == 2) {
                        MerDetailActivity.startDetail((Activity) mContext, commented.sm_seq);
                    }
                } else {
                    MerDetailActivity.startDetail((Activity) mContext, commented.sm_seq);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getItemType() {
        return Type.COMMENTED_HEAD.getValue();
    }
}
