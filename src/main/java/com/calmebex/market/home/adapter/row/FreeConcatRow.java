/*
 * Stacks a block's banners as groups inside one LinearLayout: the first four go into BannerRow
 * views of up to two banners, the rest into ItemRow views of up to four, and a shorter last group
 * takes any remainder. Each group view is cached under the index of the banner that closed it, and
 * addChildView puts a blank spacer between groups when the block asks for lines.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.adapter.row.concat.BannerRow;
import com.calmebex.market.home.adapter.row.concat.ItemRow;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe:自由拼接模块
 */
public class FreeConcatRow extends BaseHomeRow {

    /**
     * Group views keyed by the closing banner's index. A cached view is reused as it is, without a
     * new setList, on every later bind.
     */
    private Map<Integer, View> viewCache = new HashMap<>();

    public static FreeConcatRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new FreeConcatRow(context, block, listener);
    }

    private FreeConcatRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_free_concatination_module, parent);
        return new FreeConcatHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh == null) {
            return;
        }

        if (!(vh instanceof FreeConcatHolder)) {
            return;
        }

        if (!bindEnabled) {
            return;
        }

        FreeConcatHolder holder = (FreeConcatHolder) vh;
        List<HomeBanner> bannersAll = block.getBannerList();
        if (StringUtils2.getInstance().isEmpty(bannersAll)) {
            return;
        }

        //先移除之前添加的内容
        holder.container.removeAllViews();
        //存放banner
        List<HomeBanner> banners = new ArrayList<>();
        int size = bannersAll.size();
        for (int i = 0; i < size; i++) {
            HomeBanner banner = bannersAll.get(i);
            // Sets each banner's trackIndex to its zero-based place in the block list, on the
            // shared banner object.
            banner.setTrackIndex(i);
            banners.add(banner);
            View view;
            // Seven banners: 0-1 and 2-3 close BannerRow pairs at keys 1 and 3, then 4 to 6 end at
            // the last index and form one ItemRow at key 6. Three banners give a pair at key 1 and
            // a single-banner BannerRow at key 2.
            if (i < 4) {
                // (size - i) < 2 holds only at the last index, so a short group closes only when
                // the list ends.
                if (banners.size() == 2 || (banners.size() < 2 && (size - i) < 2)) {
                    if (viewCache.containsKey(i)) {
                        view = viewCache.get(i);
                    } else {
                        BannerRow bannerRow = new BannerRow(mContext, block, clickListener);
                        bannerRow.setTitleColor(textColor);
                        bannerRow.setAdvertColor(greyColor);
                        bannerRow.setList(banners);

                        view = bannerRow.getView();
                        viewCache.put(i, view);
                    }

                    // A view can have only one parent and a cached one may still sit in an earlier
                    // container; addView would throw unless it is detached first.
                    ViewGroup parent = ((ViewGroup) view.getParent());
                    if (parent != null) {
                        parent.removeView(view);
                    }

                    addChildView(holder, view);
                    banners = new ArrayList<>();
                }
            } else {
                // Same rule with groups of four from the fifth banner on.
                if (banners.size() == 4 || (banners.size() < 4 && (size - i) < 2)) {
                    if (viewCache.containsKey(i)) {
                        view = viewCache.get(i);
                    } else {
                        ItemRow item = new ItemRow(mContext, block, clickListener);
                        item.setTitleColor(textColor);
                        item.setAdvertColor(greyColor);
                        item.setList(banners);

                        view = item.getView();
                        viewCache.put(i, view);
                    }

                    ViewGroup parent = ((ViewGroup) view.getParent());
                    if (parent != null) {
                        parent.removeView(view);
                    }

                    addChildView(holder, view);
                    banners = new ArrayList<>();
                }
            }
        }

    }

    @Override
    public int getViewType() {
        return Type.HOME_CATEGORY_NEW.getValue();
    }

    /**
     * Skips a null view. With isUseLine equal to 1, a new blank view from buildBlankView(2) goes
     * before every group but the first.
     */
    private void addChildView(FreeConcatHolder holder, View view) {
        if (StringUtils2.getInstance().isNull(view)) {
            return;
        }

        if (holder.container.getChildCount() > 0) {
            if (block.getIsUseLine() == 1) {
                holder.container.addView(buildBlankView(2));
            }
        }
        holder.container.addView(view);
    }

    private static class FreeConcatHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public FreeConcatHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.holder);
        }
    }
}
