/*
 * Renders a home-page floor heading as one RecyclerView row from a HomeBlock: an optional
 * background colour or image, an icon, a title with side lines, a subtitle, a right arrow and a
 * link for the whole row. createViewHolder inflates the layout and wraps it in HeadFloorHolder,
 * whose fields bindViewHolder then fills. Holders are recycled between blocks, so each bind first
 * resets every view it may change. It then applies the block's flags in a fixed order: background,
 * icon, title and lines, subtitle, link, and last the arrow.
 */
package com.calmebex.market.home.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;

/**
 * 首页楼层标题行
 */
public class HeadFloorRow extends BaseHomeRow {

    /**
     * Static factory. The constructor is private, so code outside this class can only build rows
     * through this method.
     */
    public static HeadFloorRow create(Context context, HomeBlock block, HomeRowListener clickListener) {
        return new HeadFloorRow(context, block, clickListener);
    }

    private HeadFloorRow(Context context, HomeBlock block, HomeRowListener clickListener) {
        super(context, block, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The holder is built from rootView, which is read only after inflateLayout has run, so
        // keep these two calls in this order.
        inflateLayout(R.layout.rtfn_home_block_floor_layout, parent);
        return new HeadFloorHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early for a null holder or one of another row kind, and whenever bindEnabled is
        // false. In each of these cases the views are left exactly as they were.
        if (null == holder || !(holder instanceof HeadFloorHolder) || !bindEnabled) {
            return;
        }
        HeadFloorHolder vHolder = (HeadFloorHolder) holder;
        // 初始状态
        vHolder.itemView.setBackgroundColor(
                ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_background));
        // Removes any click listener that a recycled holder kept from an earlier bind. Only some
        // blocks reach the onBannerTouch call further down.
        vHolder.itemView.setOnClickListener(null);
        vHolder.backgroundView.setVisibility(View.GONE);
        clearImage(vHolder.backgroundView);
        vHolder.iconView.setVisibility(View.GONE);
        clearImage(vHolder.iconView);
        vHolder.subtitleView.setText("");
        vHolder.titleView.setVisibility(View.GONE);
        vHolder.subtitleNoUrlView.setText("");
        vHolder.subtitleNoUrlView.setVisibility(View.GONE);

        // Both lines start visible, and only the no-title branch below may hide them again.
        vHolder.leftLine2.setVisibility(View.VISIBLE);
        vHolder.rightLine2.setVisibility(View.VISIBLE);

        final String url = block.getUrl();
        final int urlType = block.getUrlType();
        final int isUseSubTitlelink = block.getIsUseSubTitlelink();
        final int backType = block.getBackType();
        final String title = block.getTitle();
        final boolean notEmptyTitle = !StringUtils2.getInstance().isEmpty(title);
        final String subTitle = block.getSubTitle();
        final boolean notEmptySubTitle = !StringUtils2.getInstance().isEmpty(subTitle);
        // 背景色
        if (backType == 1) {
            final String color = block.getBackgroundColor();
            if (!StringUtils2.getInstance().isEmpty(color)) {
                try {
                    vHolder.itemView.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    // 忽略无效颜色
                }
            }
        } else if (backType == 2) {
            // 背景图
            final String imgUrl = block.getBackground();
            if (!StringUtils2.getInstance().isEmpty(imgUrl)) {
                vHolder.backgroundView.setVisibility(View.VISIBLE);
                loadImage(vHolder.backgroundView, imgUrl);
            }
        }
        // 图标
        final String iconUrl = block.getIcon();
        if (!StringUtils2.getInstance().isEmpty(iconUrl)) {
            vHolder.iconView.setVisibility(View.VISIBLE);
            loadImage(vHolder.iconView, iconUrl);
        }

        // The title view is shown only when isUseTitle is exactly 1. The title is always drawn in
        // fake bold in that case.
        if (block.getIsUseTitle() == 1) {
            // 是否有标题
            vHolder.titleView.setVisibility(View.VISIBLE);
            vHolder.titleView.getPaint().setFakeBoldText(true);
            // Whitespace is stripped before matching, so a title such as <font
            // color="#ff0000">New</font> becomes <fontcolor="#ff0000">New</font>, matches, and is
            // rendered as HTML. Otherwise the plain branch colours the title and both side lines.
            if (notEmptyTitle && title.replaceAll("\\s", "").matches("^.*<fontcolor=.*$")) {
                vHolder.titleView.setText(Html.fromHtml(title));
            } else {
                final String textColor = block.getTitleColor();
                int color_deep_red = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color
                        .rtfn_color_deep_red);
                // Deep red is used both when titleColor is empty and when it fails to parse. This
                // keeps the title and its two lines in one colour.
                int _color = color_deep_red;
                if (!StringUtils2.getInstance().isEmpty(textColor)) {
                    try {
                        _color = Color.parseColor(textColor);
                    } catch (Exception e) {
                        _color = color_deep_red;
                    }
                }
                vHolder.leftLine.setBackgroundColor(_color);
                vHolder.rightLine.setBackgroundColor(_color);
                vHolder.titleView.setTextColor(_color);

                vHolder.titleView.setText(title);
            }
        } else if (isUseSubTitlelink == 1 || (isUseSubTitlelink == 0 && !notEmptySubTitle)) {
            vHolder.leftLine2.setVisibility(View.GONE);
            vHolder.rightLine2.setVisibility(View.GONE);
        }

        if (notEmptySubTitle) {
            TextView _subtitleView = vHolder.subtitleView;
            // Flag 0 writes into the no-link subtitle view; any other value writes into the link
            // subtitle view.
            if (isUseSubTitlelink == 0) {
                _subtitleView = vHolder.subtitleNoUrlView;
                _subtitleView.setVisibility(View.VISIBLE);
            } else {
                // 副标题
                _subtitleView.setVisibility(View.VISIBLE);
            }
            // This is the same whitespace-insensitive <font color= test used for the title.
            if (subTitle.replaceAll("\\s", "").matches("^.*<fontcolor=.*$")) {
                _subtitleView.setText(Html.fromHtml(subTitle));
            } else {
                final String subTextColor = block.getSubTitleColor();
                // An empty subtitle colour falls back to light grey. An unparsable colour is
                // skipped, and the view keeps whatever text colour it already had.
                if (StringUtils2.getInstance().isEmpty(subTextColor)) {
                    final int color_light_grey = ResourceUtils.getInstance().getResources2(mContext).getColor(R
                            .color.rtfn_color_light_grey);
                    _subtitleView.setTextColor(color_light_grey);
                } else {
                    try {
                        int subTextColor_ = Color.parseColor(subTextColor);
                        _subtitleView.setTextColor(subTextColor_);
                    } catch (Exception e) {
                        // 忽略无效颜色
                    }
                }
                _subtitleView.setText(subTitle);
            }
        }

        // Only flag 1 with a positive urlType passes onBannerTouch the item view, a banner built
        // from the block's urlType and url, and the block type. Flag 1 with urlType 0, or flag 2,
        // still shows the arrow but passes no banner.
        if (isUseSubTitlelink == 1 && urlType > 0) {
            // 判断为点击整个标题链接
            HomeBanner homeBanner = new HomeBanner();
            homeBanner.setType(urlType);
            homeBanner.setContent(url);
            clickListener.onBannerTouch(vHolder.itemView, homeBanner, block.getType());
        }
        // Any positive flag shows the arrow. A non-empty subTitlePic is loaded into it; otherwise
        // the arrow keeps the image it already had.
        if (isUseSubTitlelink > 0) {
            // 显示右侧箭头
            vHolder.arrowView.setVisibility(View.VISIBLE);
            final String arrowUrl = block.getSubTitlePic();
            if (!StringUtils2.getInstance().isEmpty(arrowUrl)) {
                loadImage(vHolder.arrowView, arrowUrl);
            }
        } else {
            vHolder.arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType() {
        // Value from Type that marks this row kind. The instanceof check in bindViewHolder still
        // returns early if a holder of another kind arrives.
        return Type.HOME_HEAD_FLOOR.getValue();
    }

    /**
     * Looks up all the floor views once per holder, so that binds reuse the references instead of
     * searching the view tree.
     */
    private static class HeadFloorHolder extends RecyclerView.ViewHolder {

        public View leftLine;
        public View rightLine;
        public TextView titleView;
        public TextView subtitleNoUrlView;
        public TextView subtitleView;
        public SimpleDraweeView arrowView;

        public SimpleDraweeView backgroundView;
        public SimpleDraweeView iconView;

        public View leftLine2;
        public View rightLine2;

        public HeadFloorHolder(View itemView) {
            super(itemView);

            leftLine = itemView.findViewById(R.id.v_floor_left_line);
            rightLine = itemView.findViewById(R.id.v_floor_right_line);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleNoUrlView = (TextView) itemView.findViewById(R.id.tv_subtitle_no_url);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            arrowView = (SimpleDraweeView) itemView.findViewById(R.id.iv_arrow);
            backgroundView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_floor_bg);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_title_icon);
            leftLine2 = itemView.findViewById(R.id.v_floor_left_line);
            rightLine2 = itemView.findViewById(R.id.v_floor_right_line);
        }
    }
}
