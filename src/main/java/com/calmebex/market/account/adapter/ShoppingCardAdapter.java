/*
 * Lists stored-value card entries (PointDetail) in a RecyclerView with no header and one footer
 * that shows a loading animation while an optional checker reports loading. updateData replaces or
 * appends entries and notifies the whole data set. Each row shows the description, the remaining
 * balance and a validity date text, and adds a gray layer and image when the entry's status value
 * is 2. Tapping a row opens PointHistoryActivity for that card. Until setLoadingChecker is called
 * the checker is null and the footer panel stays hidden.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.PointHistoryActivity;
import com.calmebex.market.common.adapter.HeaderFooterAdapter;
import com.calmebex.market.common.bean.newbean.PointDetail;
import com.calmebex.market.utils.Utils;
import com.calmebex.svg.PathView;

import java.util.ArrayList;

/**
 * 储值卡
 */
public class ShoppingCardAdapter extends HeaderFooterAdapter {

    /**
     * Maps row categories to the int view types given to the base adapter; fromValue returns null
     * for unknown values.
     */
    public enum ViewType {
        Header(0), Footer(1), List(2);
        public final int value;

        ViewType(int value) {
            this.value = value;
        }

        public static ViewType fromValue(int flag) {
            for (ViewType scene : ViewType.values()) {
                if (scene.value == flag) {
                    return scene;
                }
            }

            return null;
        }
    }

    /**
     * Has no no-more-data panel; the loading view is simply shown or hidden.
     */
    public class PointFooterViewHolder extends RecyclerView.ViewHolder {
        private View loadingView;
        private PathView loadingAnim;

        public PointFooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.layout_loading_more);
            loadingAnim = (PathView) itemView.findViewById(R.id.pv_loading_anim_view);
        }
    }

    private class PointViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView availablePointView;
        private TextView dateView;
        private LinearLayout grayLayout;
        private ImageView outOfDateImage;

        public PointViewHolder(View v) {
            super(v);
            titleView = (TextView)v.findViewById(R.id.title);
            availablePointView = (TextView)v.findViewById(R.id.available_point);
            dateView = (TextView)v.findViewById(R.id.date);
            grayLayout= (LinearLayout) v.findViewById(R.id.layout_gray);
            outOfDateImage = (ImageView)v.findViewById(R.id.out_of_date_img);
        }
    }

    public interface PointLoadingChecker {
        /**
         * 是否正在加载更多数据
         */
        boolean isLoading();

    }

    private Context mContext;
    /**
     * Null until setLoadingChecker is called.
     */
    private PointLoadingChecker loadingChecker;
    ArrayList<PointDetail> points = new ArrayList<>();
    public ShoppingCardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * With loadMore false the list is replaced, otherwise appended; data must be non-null.
     */
    public void updateData(boolean loadMore, ArrayList<PointDetail> data) {
        if (!loadMore) {
            points.clear();
        }
        points.addAll(data);
        // A full notifyDataSetChanged also rebinds the footer, so its loading state is re-read.
        notifyDataSetChanged();
    }

    @Override
    protected int getHeaderViewType(int position) {
        return ViewType.Header.value;
    }

    @Override
    protected int getFooterViewType(int position) {
        return ViewType.Footer.value;
    }

    @Override
    protected int getContentViewType(int position) {
        return ViewType.List.value;
    }

    @Override
    protected int getHeaderCount() {
        // No header rows, which is why onCreateHeaderViewHolder can return null.
        return 0;
    }

    @Override
    protected int getFooterCount() {
        return 1;
    }

    @Override
    protected int getContentItemCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_card_list_footer, parent, false);
        PointFooterViewHolder viewHolder = new PointFooterViewHolder(footer);
        return viewHolder;
    }


    /**
     * Inflates with the adapter's stored context rather than the parent's.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View goodsView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_point_list_item_layout, parent, false);
        PointViewHolder viewHolder = new PointViewHolder(goodsView);
        return viewHolder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Restarts the path animation on every bind while loading; otherwise it hides the view and
     * stops the animator.
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointFooterViewHolder footerHolder = (PointFooterViewHolder) holder;
        if (loadingChecker != null && loadingChecker.isLoading()) {
            footerHolder.loadingView.setVisibility(View.VISIBLE);
            PathView.PathAnimator animator = footerHolder.loadingAnim.getPathAnimator();
            animator.setDuration(1000);
            animator.repeatInfinitely();
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            footerHolder.loadingView.setVisibility(View.GONE);
            footerHolder.loadingAnim.getPathAnimator().stop();
        }
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        PointViewHolder pointHolder = (PointViewHolder) holder;
        // pos comes from getAdapterPosition, which counts header rows. With a header count of 0 it
        // equals the index into points. The click listener also captures it.
        final int pos = pointHolder.getAdapterPosition();
        PointDetail pointDetail = points.get(pos);
        pointHolder.titleView.setText(pointDetail.getDesc());
        Utils.setPriceText(pointHolder.availablePointView, pointDetail.getRemain(), 0, mContext.getResources().getColor(R.color.rtfn_color_white));
        // Date text cases: both dates give "start ~ end" with each side trimmed, a deadline alone
        // is shown trimmed, and no deadline clears the text even when a start date exists.
        // Clearing keeps a recycled row from showing stale text.
        if (pointDetail.getDeadline() != null) {
            if (pointDetail.getEffectdt() != null) {
                //start time ~ end time
                pointHolder.dateView.setText(String.format("%s ~ %s", pointDetail.getEffectdt().trim(), pointDetail.getDeadline().trim()));
            } else {
                pointHolder.dateView.setText(pointDetail.getDeadline().trim());
            }
        } else {
            pointHolder.dateView.setText("");
        }
        // Both overlay views are reset explicitly in each branch, because a recycled holder may
        // still show them from an earlier row.
        if (pointDetail.getVcs_status() == 2) {
            pointHolder.grayLayout.setVisibility(View.VISIBLE);
            pointHolder.outOfDateImage.setVisibility(View.VISIBLE);
        } else {
            pointHolder.grayLayout.setVisibility(View.GONE);
            pointHolder.outOfDateImage.setVisibility(View.GONE);
        }
        // A new listener is set on every bind. It reads points.get(pos) at click time, so it uses
        // whatever entry sits at pos when tapped.
        pointHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //储值卡流水
                Intent intent = new Intent(mContext, PointHistoryActivity.class);
                // The type extra is fixed at 2 for this list, and the id comes from the tapped
                // entry.
                intent.putExtra("EXTRA_POINT_TYPE", 2);
                intent.putExtra("EXTRA_POINT_ID", points.get(pos).getPointId());
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Can be set at any time; it takes effect on the next footer bind.
     */
    public void setLoadingChecker(PointLoadingChecker loadingChecker) {
        this.loadingChecker = loadingChecker;
    }


}
