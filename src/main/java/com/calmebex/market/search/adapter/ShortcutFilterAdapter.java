/*
 * Lists a parent BaseFilter's children as clickable rows in a RecyclerView and reports the tapped
 * child to a listener. setParentFilter supplies the data and refreshes the list, and the
 * RecyclerView callbacks delegate to createHolder and bindHolder. applyColorStyle prepares the
 * highlight color and icon for selected children and should run before rows bind. Each holder is
 * stored as its view's tag, which is how a click finds the filter bound to that row.
 */
package com.calmebex.market.search.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.utils.Utils;

public class ShortcutFilterAdapter extends RecyclerView.Adapter {

    private Context mContext;

    private BaseFilter parentFilter = null;

    private OnFilterClickListener clickListener = null;

    private int maxTextWidth = 0;

    /**
     * Both stay at color 0 and a null icon until applyColorStyle runs; applySelectedStyle skips a
     * null icon, but the color is still applied.
     */
    private int selectedTextColor;
    private Drawable selectedIcon;

    public ShortcutFilterAdapter(Context context) {
        mContext = context;
    }

    public void applyColorStyle(boolean isPlus) {
        if (isPlus) {
            selectedTextColor = mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast);
            selectedIcon = FNApplication.getContext().getResources().getDrawable(R.drawable.rtfn_icon_selected);
        } else {
            selectedTextColor = mContext.getResources().getColor(R.color.rtfn_app_color_primary);
            selectedIcon = FNApplication.getContext().getResources().getDrawable(R.drawable.rtfn_icon_search_filter_item_checkon);
        }
        // setCompoundDrawables draws a drawable at its own bounds, so without this the icon would
        // not show.
        selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
    }

    public void setParentFilter(BaseFilter filter) {
        parentFilter = filter;
        notifyDataSetChanged();
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return parentFilter == null ? 0 : parentFilter.getChildren().size();
    }

    public ShortcutFilterHolder createHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_view_shortcut_filter_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    ShortcutFilterHolder holder = (ShortcutFilterHolder) view.getTag();
                    clickListener.onFilterClick(holder.filter);
                    Utils.hideSoftKeyBoard(view);
                }
            }
        });
        return new ShortcutFilterHolder(view);
    }

    public void bindHolder(ShortcutFilterHolder holder, int position) {
        if (holder == null || parentFilter == null || position < 0)
            return;

        final int count = parentFilter.getChildren().size();
        if (position >= count)
            return;

        BaseFilter filter;
        // Rows are rotated by one: with three children, positions 0, 1 and 2 show children 2, 0
        // and 1, so each child appears exactly once.
        if (position == 0) {
            // 第一项显示最后一个子项
            filter = parentFilter.getChildren().get(count - 1);

        } else {
            filter = parentFilter.getChildren().get(position - 1);
        }

        final Paint paint = holder.nameView.getPaint();
        final String text = filter.getName();

        // 计算能够显示的文字长度
        if (maxTextWidth == 0) {
            // Computed once and then reused for every row: half the screen minus 24dp, e.g. 540 -
            // 72 = 468px on a 1080px screen at density 3.
            maxTextWidth = (Utils.getScreenWidth() / 2 - Utils.dip2px(mContext, 24));
        }

        int maxWidth = maxTextWidth;
        // Selected rows lose another 18dp to make room for the icon, giving 468 - 54 = 414px in
        // that example.
        if (filter.isSelectedOP()) {
            maxWidth -= Utils.dip2px(mContext, 18);
        }

        // breakText counts how many leading characters fit; when not all fit, two more are dropped
        // to make room for the ellipsis, e.g. 10 of 15 fitting shows 8 plus "...".
        final int len = paint.breakText(text, true, maxWidth, null);
        if (len < text.length()) {
            holder.nameView.setText(text.substring(0, len - 2));
            holder.nameView.append("...");
        } else {
            holder.nameView.setText(text.substring(0, len));
        }

        // Both branches reset the icon and the color, because recycled holders may still carry the
        // other state.
        if (filter.isSelectedOP()) {
            applySelectedStyle(holder.nameView);
            holder.nameView.setTextColor(selectedTextColor);

        } else {
            applyNormalStyle(holder.nameView);
            holder.nameView.setTextColor(holder.defaultTextColor);
        }

        // The click listener reads this field, so the reported filter matches the text the row
        // shows.
        holder.filter = filter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ShortcutFilterHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ShortcutFilterHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final int defaultTextColor;

        private BaseFilter filter;

        public ShortcutFilterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            // Captured before any binding recolors the view, so unselected rows can get the
            // layout's color back.
            defaultTextColor = nameView.getCurrentTextColor();

            itemView.setTag(this);
        }
    }

    private void applySelectedStyle(TextView view) {
        if (selectedIcon != null) {
            view.setCompoundDrawables(null, null, selectedIcon, null);
            view.setCompoundDrawablePadding(Utils.dip2px(FNApplication.getContext(), 4));
        }
    }

    private void applyNormalStyle(TextView view) {
        view.setCompoundDrawables(null, null, null, null);
        view.setCompoundDrawablePadding(0);
    }


    public interface OnFilterClickListener {
        void onFilterClick(BaseFilter filter);
    }
}
