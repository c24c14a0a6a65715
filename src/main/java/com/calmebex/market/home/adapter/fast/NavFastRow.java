/*
 * Renders the header of a fast-match floor: a background colour or image, an optional icon, a
 * title flanked by two lines, a subtitle, a right-hand arrow, and the tap target. bindViewHolder
 * first resets the parts it may show, then reads the block's fields and turns each part on only
 * when its data is present. Titles containing a font-colour tag are rendered as HTML. Otherwise
 * the block's colour string is parsed, and if parsing fails the title falls back to a resource
 * colour. The tap target comes from url or urlNew and is handed to the listener as a synthetic
 * HomeBanner.
 */
package com.calmebex.market.home.adapter.fast;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.adapter.listener.FastMatchListener;
import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.calmebex.market.utils.Utils;

/**
 * "快配"首页楼层的头部
 */
public class NavFastRow extends BaseHomeFastMatchRow {

    /**
     * 纯色背景
     */
    public final static int BACK_TYPE_COLOR = 1;
    /**
     * 图片背景
     */
    public final static int BACK_TYPE_IMAGE = 2;

    public static NavFastRow create(Context context, HomeBlock hb, FastMatchListener lt) {
        return new NavFastRow(context, hb, lt);
    }

    private NavFastRow(Context context, HomeBlock hb, FastMatchListener lt) {
        super(context, hb, lt);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        inflateContent(R.layout.rtfn_home_fast_match_block_floor_layout, parent);

        return new HeadFloorViewHolder(contentView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof HeadFloorViewHolder) || !this.isRenderEnabled) {
            return;
        }

        HeadFloorViewHolder fh = (HeadFloorViewHolder) holder;

        // Clears everything a previous bind could have set, so a recycled holder does not keep an
        // old click handler, icon, subtitle or background image.
        fh.itemView.setOnClickListener(null);
        fh.titleIcon.setVisibility(View.GONE);
        fh.titleIcon.setImageURI("");
        fh.subTitle.setText("");
        fh.subTitle.setVisibility(View.GONE);
        fh.floorBg.setVisibility(View.GONE);

        int isUseSubTitlelink = block.getIsUseSubTitlelink();
        int backType = block.getBackType();
        String title = block.getTitle();
        boolean isTitle = !StringUtils2.getInstance().isEmpty(title);
        String subTitle = block.getSubTitle();
        boolean isSubTitle = !StringUtils2.getInstance().isEmpty(subTitle);

        // floor 背景色
        if (backType == BACK_TYPE_COLOR) {
            // Only a background type of 1 or 2 changes the background. A colour string that
            // Color.parseColor rejects, such as "red1", throws and is swallowed, leaving the
            // background unchanged.
            String color = block.getBackgroundColor();
            if (!StringUtils2.getInstance().isEmpty(color)) {
                try {
                    fh.itemView.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                }
            }
        } else if (backType == BACK_TYPE_IMAGE) {
            String backImg = block.getBackground();
            if (!StringUtils2.getInstance().isEmpty(backImg)) {
                fh.floorBg.setVisibility(View.VISIBLE);
                loadImage(fh.floorBg, backImg);
            }
        }

        // 标题 icon
        String icon = block.getIcon();
        if (!StringUtils2.getInstance().isEmpty(icon)) {
            fh.titleIcon.setVisibility(View.VISIBLE);
            loadImage(fh.titleIcon, icon);
        }

        // 标题 文字
        fh.title.getPaint().setFakeBoldText(true);
        // The title shows only when isUseTitle is exactly 1 and the title is non-empty; otherwise
        // both side lines hide with it.
        if (block.getIsUseTitle() == 1 && isTitle) {
            fh.title.setVisibility(View.VISIBLE);
            fh.leftLine.setVisibility(View.VISIBLE);
            fh.rightLine.setVisibility(View.VISIBLE);
            // Whitespace is stripped before matching, so "<font color=" is detected as
            // "<fontcolor=". The original, unstripped title is what goes to Html.fromHtml.
            if (title.replaceAll("\\s", "").matches("^.*<fontcolor=.*$")) {
                fh.title.setText(Html.fromHtml(title));
            } else {
                String fontColor = block.getTitleColor();
                // Defaults to the deep red resource. The block's title colour replaces it only if
                // it parses, and the chosen colour paints both side lines and the text.
                int color = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_deep_red);
                if (!StringUtils2.getInstance().isEmpty(fontColor)) {
                    try {
                        color = Color.parseColor(fontColor);
                    } catch (Exception e) {
                    }
                }
                fh.leftLine.setBackgroundColor(color);
                fh.rightLine.setBackgroundColor(color);
                fh.title.setTextColor(color);
                fh.title.setText(title);
            }
        } else {
            fh.title.setVisibility(View.GONE);
            fh.leftLine.setVisibility(View.GONE);
            fh.rightLine.setVisibility(View.GONE);
        }

        // 副标题 文字
        if (isSubTitle) {
            fh.subTitle.setVisibility(View.VISIBLE);
            if (subTitle.replaceAll("\\s", "").matches("^.*<fontcolor=.*$")) {
                fh.subTitle.setText(Html.fromHtml(subTitle));
            } else {
                // In the plain-text case the subtitle colour comes from the block, or is light
                // grey when empty. A colour that fails to parse is ignored and the text colour is
                // left as it was.
                String fontColor = block.getSubTitleColor();
                if (StringUtils2.getInstance().isEmpty(fontColor)) {
                    fh.subTitle.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_light_grey));
                } else {
                    try {
                        fh.subTitle.setTextColor(Color.parseColor(fontColor));
                    } catch (Exception e) {
                    }
                }
                fh.subTitle.setText(subTitle);
            }
        }

        // 右侧箭头
        if (isUseSubTitlelink > 0) {
            fh.arrow.setVisibility(View.VISIBLE);
            // 右侧箭头图标
            String arrowed = block.getSubTitlePic();
            if (!StringUtils2.getInstance().isEmpty(arrowed)) {
                loadImage(fh.arrow, arrowed);
            }
        } else {
            fh.arrow.setVisibility(View.GONE);
        }

        // 取响应事件
        String url = block.getUrl();
        // A non-empty url wins over urlNew: url is sent as a banner of type 7, and urlNew as type
        // 21. With both empty the listener is not called, and the item keeps the null click
        // listener set at the top.
        if (!Utils.isEmpty(url)) {
            HomeBanner bb = new HomeBanner();
            bb.setType(7);
            bb.setContent(url);
            listener.onBannerTouch(fh.itemView, bb, block.getType());
        } else if (!Utils.isEmpty(block.urlNew)) {
            HomeBanner bb = new HomeBanner();
            bb.setType(21);
            bb.setContent(block.urlNew);
            listener.onBannerTouch(fh.itemView, bb, block.getType());
        }
    }

    @Override
    public int getType() {
        return Type.HOME_HEAD_FLOOR.getValue();
    }

    private static class HeadFloorViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView floorBg;
        public View leftLine;
        public View rightLine;
        public SimpleDraweeView titleIcon;
        public TextView title;
        public TextView subTitle;
        public SimpleDraweeView arrow;

        public HeadFloorViewHolder(View itemView) {
            super(itemView);
            this.floorBg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_floor_bg);
            this.leftLine = itemView.findViewById(R.id.v_floor_left_line);
            this.rightLine = itemView.findViewById(R.id.v_floor_right_line);
            this.titleIcon = (SimpleDraweeView) itemView.findViewById(R.id.sdv_title_icon);
            this.title = (TextView) itemView.findViewById(R.id.tv_title);
            this.subTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.arrow = (SimpleDraweeView) itemView.findViewById(R.id.iv_arrow);
        }
    }

}
