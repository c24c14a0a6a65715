/*
 * Shows the title bar above the hot-recommendation floor, with the module name and an optional
 * more link, at a height fixed from the screen width.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.home.bean.HomeModule;
import com.torsano.lib.core.app.DeviceInfo;
import lib.res.R;

/**
 * 热门推荐标题行
 *
 */
public class TitleHotRecRow extends BaseHomeRow {
    public static TitleHotRecRow create(Context context, HomeModule module, RowActionListener listener) {
        return new TitleHotRecRow(context, module, listener);
    }

    private TitleHotRecRow(Context context, HomeModule module, RowActionListener listener) {
        // After super, the height is set to 110/750 of the screen width, so a 1080 px wide screen
        // gives 158.4 px.
        super(context, module, listener);
        // 固定高度
        setHeightPx(DeviceInfo.getInstance().getScreenWidth() * 110 / 750f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_hot_rec_title_floor, parent);
        // Runs after inflateContent, so that contentView already exists when the height set in the
        // constructor is applied.
        applyContentHeight();
        return new TitleHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || !(holder instanceof TitleHolder)) {
            return;
        }

        TitleHolder titleHolder = (TitleHolder) holder;

        // Cleared first, so a recycled holder keeps no old link when the more link ends up hidden.
        titleHolder.subTitleText.setOnClickListener(null);

        // A moduleNameIsUse of 0 hides the whole title layout, more link included. moreTitleIsUse
        // is checked only when the title is shown.
        if (module.moduleNameIsUse == 0) {
            titleHolder.titleLayout.setVisibility(View.GONE);
        } else {
            titleHolder.titleLayout.setVisibility(View.VISIBLE);

            titleHolder.titleText.setText(module.moduleName);
            // A moreTitleIsUse of 0 hides the more link. Any other value shows moreTitle and
            // passes moreTitleLinkUrl with a fixed code to the listener.
            if (module.moreTitleIsUse == 0) {
                titleHolder.subTitleText.setVisibility(View.GONE);
            } else {
                titleHolder.subTitleText.setVisibility(View.VISIBLE);
                titleHolder.subTitleText.setText(module.moreTitle);
                listener.onLinkClicked(titleHolder.subTitleText, module.moreTitleLinkUrl, "100061");
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_TITLE_HOT_REC_FLOOR.getValue();
    }

    private static class TitleHolder extends RecyclerView.ViewHolder {
        View titleLayout;
        TextView titleText;
        View leftLine;
        View rightLine;
        TextView subTitleText;

        public TitleHolder(View view) {
            super(view);
            titleLayout = view.findViewById(R.id.layout_title);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            leftLine = view.findViewById(R.id.v_floor_left_line);
            rightLine = view.findViewById(R.id.v_floor_right_line);
            subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        }
    }
}
