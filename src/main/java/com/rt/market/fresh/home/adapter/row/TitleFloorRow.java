/*
 * Binds a title floor: the module name in a color taken from the module, two side lines in the
 * same color, and an optional "more" text link. Whether the link shows depends on moreTitleIsUse.
 * Its tracking code and which listener method is called depend on the module type.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.home.bean.HomeModule;
import lib.core.util.StringUtils2;
import lib.resource.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 标题楼层
 */
public class TitleFloorRow extends BaseHomeRow {

    public static TitleFloorRow create(Context context, HomeModule mHomeModule, RowActionListener listener) {
        return new TitleFloorRow(context, mHomeModule, listener);
    }

    private TitleFloorRow(Context context, HomeModule module, RowActionListener listener) {
        super(context, module, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_title_floor, parent);

        return new TitleHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null == holder || !(holder instanceof TitleHolder)) {
            return;
        }
        TitleHolder viewHolder = (TitleHolder) holder;

        // The "more" click handler is cleared before rebinding, because the hidden branch below
        // sets no new one.
        viewHolder.moreView.setOnClickListener(null);
        viewHolder.titleView.setText(module.moduleName);

        // The title and both lines share one color string. A string Color.parseColor rejects is
        // logged, and each view falls back to black.
        if (!StringUtils2.isEmpty(module.moduleNameColor)) {
            try {
                viewHolder.titleView.setTextColor(Color.parseColor(module.moduleNameColor));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.color_black));
            }
            try {
                viewHolder.leftLine.setBackgroundColor(Color.parseColor(module.moduleNameColor));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.leftLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
            }
            try {
                viewHolder.rightLine.setBackgroundColor(Color.parseColor(module.moduleNameColor));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.rightLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
            }
        } else {
            // With no color string, the title and both lines fall back to black.
            viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.color_black));
            viewHolder.leftLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
            viewHolder.rightLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
        }

        // Only the value 0 hides the link; any other value shows it.
        if (0 == module.moreTitleIsUse) {
            viewHolder.moreView.setVisibility(View.GONE);
        } else {
            viewHolder.moreView.setVisibility(View.VISIBLE);
            viewHolder.moreView.setText(module.moreTitle);

            // Type 3 uses code 104002 and type 9 uses 104005. Type 20 goes through onMapClicked
            // with the floor name as a remark and code 104003, the same code ThemePromotionRow
            // uses for its list footer. Any other type passes a null code.
            if (module.type == 3) {
                listener.onLinkClicked(viewHolder.moreView, module.moreTitleLinkUrl, "104002");
            } else if (module.type == 9) {
                listener.onLinkClicked(viewHolder.moreView, module.moreTitleLinkUrl, "104005");
            } else if (module.type == 20) {
                Map<String, String> remarks = new HashMap<String, String>();
                remarks.put("floor_name", module.moduleName);
                listener.onMapClicked(viewHolder.moreView, module.moreTitleLinkUrl, "104003", remarks);
            } else {
                listener.onLinkClicked(viewHolder.moreView, module.moreTitleLinkUrl, null);
            }
        }
    }

    @Override
    public int getViewType() {
        return Type.HOME_TITLE_FLOOR.getValue();
    }

    /**
     * The holder is static, so it keeps no reference to the row. It only caches the four views
     * found in the title layout.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View leftLine;
        View rightLine;
        TextView moreView;

        public TitleHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            leftLine = itemView.findViewById(R.id.v_floor_left_line);
            rightLine = itemView.findViewById(R.id.v_floor_right_line);
            moreView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
