/*
 * Fills a two-line icon navigation grid from the module's picture list; the grid has at most ten
 * slots, five per line. bindIcons maps each list index to a slot through getIconLayout and binds
 * the picture to that slot. It then clears the remaining slots, so a recycled holder shows no
 * stale icon. Binding runs only when picList has entries.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;
import com.torsano.lib.core.app.DeviceInfo;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.List;

/**
 * 首页icon导航
 *
 */
public class IconPageRow extends BaseHomeRow {
    /**
     * The number of slots in the grid. A picture at index 10 or later gets no slot and is not
     * shown.
     */
    private static final int MAX_ICONS = 10;
    private static final int ICONS_PER_LINE = 5;

    public static IconPageRow create(Context context, HomeModule module, RowActionListener listener) {
        return new IconPageRow(context, module, listener);
    }

    private IconPageRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_icon_page, parent);
        return new IconPageHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof IconPageHolder)) {
            return;
        }

        IconPageHolder iconHolder = (IconPageHolder) holder;
        if (!StringUtils2.isEmpty(module.picList)) {
            bindIcons(iconHolder, module.picList);
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_ICON_PAGE.getValue();
    }

    private void bindIcons(IconPageHolder holder, List<HomePic> icons) {
        int iconCount = icons.size();

        for (int iconIndex = 0; iconIndex < iconCount; iconIndex++) {
            HomePic icon = icons.get(iconIndex);
            LinearLayout iconView = getIconLayout(holder, iconIndex);
            // The position passed on is 1-based, so the first icon reports 1.
            bindIconItem(iconView, icon, iconIndex + 1);
        }

        // With 6 pictures, slots 6 to 9 are cleared.
        if (iconCount < MAX_ICONS) {
            for (int iconIndex = iconCount; iconIndex < MAX_ICONS; iconIndex++) {
                LinearLayout iconView = getIconLayout(holder, iconIndex);
                clearIconItem(iconView);
            }
        }
    }

    /**
     * Indexes 0 to 4 map to line one. Indexes 5 to 9 map to line two, at the index minus five, so
     * index 7 gives child 2 of line two. Any index of 10 or more returns null, which both bind and
     * clear then skip.
     */
    private LinearLayout getIconLayout(IconPageHolder holder, int iconIndex) {
        LinearLayout iconView = null;
        if (iconIndex < ICONS_PER_LINE) {
            iconView = (LinearLayout) holder.lineOne.getChildAt(iconIndex);
        } else if (iconIndex < MAX_ICONS) {
            iconView = (LinearLayout) holder.lineTwo.getChildAt(iconIndex - ICONS_PER_LINE);
        }
        return iconView;
    }

    /**
     * Each slot layout must have the image as child 0 and the text as child 1.
     */
    private void bindIconItem(LinearLayout iconView, HomePic icon, int position) {
        if (iconView != null) {
            SimpleDraweeView imageView = (SimpleDraweeView) iconView.getChildAt(0);
            loadIconImage(imageView, icon.imgUrl);
            TextView textView = (TextView) iconView.getChildAt(1);
            textView.setText(icon.title);
            listener.onLinkClickedWithPosition(iconView, icon.linkUrl, "100059", position, icon.title);
        }
    }

    private void clearIconItem(LinearLayout iconView) {
        if (iconView != null) {
            SimpleDraweeView imageView = (SimpleDraweeView) iconView.getChildAt(0);
            // Setting an empty URI replaces the earlier image. Removing the click listener means
            // an empty slot does nothing when tapped.
            imageView.setImageURI("");
            TextView textView = (TextView) iconView.getChildAt(1);
            textView.setText(null);
            iconView.setOnClickListener(null);
        }
    }

    private void loadIconImage(SimpleDraweeView imageView, String urlString) {
        // API 17 以下将后缀 .png.webp 换成 .png
        if (DeviceInfo.getInstance().getSdkVersion() < 17 && urlString.endsWith(".png.webp")) {
            urlString = urlString.replace(".png.webp", ".png");
        }

        loadImage(imageView, urlString);
    }

    private static class IconPageHolder extends RecyclerView.ViewHolder {
        public LinearLayout lineOne;
        public LinearLayout lineTwo;

        public IconPageHolder(View view) {
            super(view);
            lineOne = (LinearLayout) view.findViewById(R.id.layout_icon_line_one);
            lineTwo = (LinearLayout) view.findViewById(R.id.layout_icon_line_two);
        }
    }
}
