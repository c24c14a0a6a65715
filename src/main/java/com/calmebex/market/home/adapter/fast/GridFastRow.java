/*
 * Renders an irregular "miscellaneous" block by inflating a container layout. On each bind it
 * builds a sub-row from the block's layout code and swaps that sub-row's view into the container.
 * Only layout code 13 produces a sub-row, a MiscellaneousBannerRow; any other code, or a block
 * with no banners, leaves the container as it was. bindHolderView copies the sub-row view's layout
 * params onto the container before replacing its children.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.fast.miscellaneous.MiscellaneousBannerRow;
import com.calmebex.market.home.adapter.fast.miscellaneous.MiscellaneousFastRow;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.ArrayList;

/**
 * 快配首页界面,不规则格局的杂项板块
 */
public class GridFastRow extends BaseHomeFastMatchRow {

    public static GridFastRow create(Context context, HomeBlock hb, FastMatchListener lt) {
        return new GridFastRow(context, hb, lt);
    }

    private GridFastRow(Context context, HomeBlock hb, FastMatchListener lt) {
        super(context, hb, lt);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        inflateContent(R.layout.rtfn_home_miscellaneous_module, parent);

        return new MiscellaneousViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof MiscellaneousViewHolder) || !isRenderEnabled) {
            return;
        }

        MiscellaneousViewHolder mh = (MiscellaneousViewHolder) holder;

        ArrayList<HomeBanner> banners = block.getBannerList();
        // An empty or missing banner list ends the bind before any sub-row is built.
        if (StringUtils2.getInstance().isEmpty(banners)) {
            return;
        }

        View holderView = null;
        MiscellaneousFastRow row = null;
        // A new sub-row is built on every bind. For example, layout 13 yields a banner row, while
        // layout 5 falls to the default case and leaves row null, so nothing is added.
        switch (block.getLayout()) {
            case 13:
                row = new MiscellaneousBannerRow(mContext, block, listener);
                break;
            default:
                row = null;
                break;
        }
        if (row != null) {
            holderView = row.getView();
        }

        if (holderView != null) {
            bindHolderView(mh, holderView);
        }

    }

    @Override
    public int getType() {
        return Type.HOME_DEFINE_MISCELLANEOUS.getValue();
    }

    private void bindHolderView(MiscellaneousViewHolder homeHolder, View view) {
        if (!StringUtils2.getInstance().isNull(view)) {
            if (!StringUtils2.getInstance().isNull(view.getLayoutParams())) {
                homeHolder.holder.setLayoutParams(view.getLayoutParams());
            }
            // Clearing first keeps exactly one sub-row view in the container when a recycled
            // holder is bound again.
            homeHolder.holder.removeAllViews();
            homeHolder.holder.addView(view);
        }
    }

    private static class MiscellaneousViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout holder;

        public MiscellaneousViewHolder(View itemView) {
            super(itemView);
            // The container is looked up once here, so every bind reuses it instead of searching
            // the view tree again.
            this.holder = (LinearLayout) itemView.findViewById(R.id.holder);
        }
    }

}
