/*
 * Binds the header of the bottom recommendation section: a title text between two line views, over
 * a background that can be a color or an image. bindViewHolder first resets the background, then
 * shows the title either as HTML or as plain text tinted with the block's title color, then
 * applies the block's background type.
 */
package com.calmebex.market.home.adapter.row;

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
import com.calmebex.market.home.adapter.listener.HomeRowListener;
import com.calmebex.market.home.bean.HomeBlock;

/**
 * 底部推荐分区
 */
public class RecListHeaderRow extends BaseHomeRow {

    public static RecListHeaderRow create(Context context, HomeBlock block, HomeRowListener listener) {
        return new RecListHeaderRow(context, block, listener);
    }

    private RecListHeaderRow(Context context, HomeBlock block, HomeRowListener listener) {
        super(context, block, listener);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        inflateLayout(R.layout.rtfn_home_reclist_header, parent);
        return new RecListHeaderHolder(rootView);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (vh == null) {
            return;
        }

        if (!(vh instanceof RecListHeaderHolder)) {
            return;
        }

        if (!bindEnabled) {
            return;
        }

        RecListHeaderHolder holder = (RecListHeaderHolder) vh;
        // Holders are recycled by RecyclerView, so the image and color left by an earlier bind are
        // cleared before the background type decides what to show.
        holder.background.setVisibility(View.GONE);
        clearImage(holder.background);
        holder.itemView.setBackgroundResource(R.color.rtfn_color_background);

        int titleColor;
        String title = block.getTitle();
        // Whitespace is stripped before matching, so a title like <font color=red>Sale</font>
        // becomes <fontcolor=red>Sale</font> and is rendered as HTML; in that branch the text
        // color and line colors are left as they were.
        if (!StringUtils2.getInstance().isEmpty(title)
                && title.replaceAll("\\s", "").matches("^.*<fontcolor=.*$")) {
            holder.headerText.setText(Html.fromHtml(title));
        } else {
            String colorStr = block.getTitleColor();

            // Light grey is the fallback; Color.parseColor throws IllegalArgumentException for a
            // string it cannot read, and the empty catch keeps the fallback.
            titleColor = ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_light_grey);

            if (!StringUtils2.getInstance().isEmpty(colorStr)) {
                try {
                    titleColor = Color.parseColor(colorStr);
                } catch (Exception e) {
                }
            }

            holder.leftLine.setBackgroundColor(titleColor);
            holder.rightLine.setBackgroundColor(titleColor);
            holder.headerText.setTextColor(titleColor);
            holder.headerText.setText(title);
        }

        // backType 1 paints a parsed color over the default background, keeping the default when
        // parsing fails; backType 2 shows the image view with the background url, only when that
        // url is not empty. Any other value keeps the reset state.
        if (block.getBackType() == 1) {
            String background = block.getBackgroundColor();
            if (!StringUtils2.getInstance().isEmpty(background)) {
                int color;
                try {
                    color = Color.parseColor(background);
                    holder.itemView.setBackgroundColor(color);
                } catch (Exception e) {
                }
            }
        } else if (block.getBackType() == 2) {
            String backgroundUrl = block.getBackground();

            if (!StringUtils2.getInstance().isEmpty(backgroundUrl)) {
                holder.background.setVisibility(View.VISIBLE);
                loadImage(holder.background, block.getBackground());
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_BOTTOM_REC.getValue();
    }

    private static class RecListHeaderHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView background;
        private TextView headerText;
        private View leftLine;
        private View rightLine;

        public RecListHeaderHolder(View itemView) {
            super(itemView);
            background = (SimpleDraweeView) itemView.findViewById(R.id.sdv_rech_header_bg);
            headerText = (TextView) itemView.findViewById(R.id.header_tv);
            leftLine = itemView.findViewById(R.id.header_left_line);
            rightLine = itemView.findViewById(R.id.header_right_line);
        }
    }
}
