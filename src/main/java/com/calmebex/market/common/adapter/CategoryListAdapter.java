/*
 * Supplies the rows of a category list. Each row shows a Category's app name and takes its text
 * colour and root background from that category's own selected flag. A row shows the check image
 * only when its si_seq matches the value given to setSiSeq. When background switching is on, the
 * whole row is painted with one of two colours, depending on whether its position equals the index
 * given to setSelected. The setters only store values and change nothing until the rows are bound
 * again through getView.
 */
package com.calmebex.market.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Category;

import java.util.ArrayList;

/**
 * 分类页列表的adapter
 */
public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Category> categoryList;
    /**
     * Scratch reference to the category of the row being bound, reassigned on every getView call.
     */
    private Category currentCategory;
    private boolean showCheckIcon;
    /**
     * Position whose row gets selectedBgColor when backgroundEnabled is true; the default 0
     * highlights the first row.
     */
    private int selected = 0; // 判断选中要改变背景的项
    private boolean backgroundEnabled; // 是否开启背景变换功能
    private int normalBgColor;
    private int selectedBgColor;
    /**
     * Zero means "no custom colour" in getView, so a colour whose int value is 0 cannot be chosen
     * as a custom text colour.
     */
    private int customTextColor;
    private int customSelectedTextColor;

    private String siSeq = null;
    /**
     * Zero means "use the default layout", which getView fills in at the first inflation; a later
     * setLayoutResId affects only newly inflated rows, since recycled views keep the layout they
     * were built with.
     */
    private int layoutResId = 0;

    public CategoryListAdapter(Context context, ArrayList<Category> categoryList, boolean showCheckIcon) {
        this.context = context;
        this.categoryList = categoryList;
        this.showCheckIcon = showCheckIcon;
        backgroundEnabled = false;
        customTextColor = 0;
        customSelectedTextColor = 0;
    }

    @Override
    public int getCount() {
        // Reads the list the caller passed, not a copy, so changes to that list show up here; a
        // null list throws NullPointerException.
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Resolves the default layout lazily and stores it, so later inflations reuse the same
            // id.
            if (layoutResId <= 0) {
                layoutResId = R.layout.rtfn_second_category_list_item;
            }
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.subject);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check);
            // Visibility is only ever raised to VISIBLE; with showCheckIcon false the check view
            // keeps whatever visibility the layout gives it.
            if (showCheckIcon) {
                holder.checkView.setVisibility(View.VISIBLE);
            }
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        currentCategory = categoryList.get(position);

        // Precedence: the grey resource is the base, customTextColor overrides it, and for a
        // selected category the checked-colour resource replaces both, itself overridden by
        // customSelectedTextColor when non-zero.
        int textColor = context.getResources().getColor(R.color.rtfn_color_medium_grey);
        if (customTextColor != 0) {
            textColor = customTextColor;
        }

        if (currentCategory.isSelected()) {
            textColor = context.getResources().getColor(R.color.rtfn_third_list_subject_checked_color);
            if (customSelectedTextColor != 0) {
                textColor = customSelectedTextColor;
            }
            // Both branches set the root background because views are recycled; without the reset,
            // a reused row would keep the previous row's highlight.
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.rtfn_third_list_bg_color));
        } else {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.titleView.setTextColor(textColor);
        holder.titleView.setText(currentCategory.getApp_name());

        // With siSeq null no row gets the check; with siSeq "12" only rows whose getSi_seq()
        // equals "12" do.
        if (siSeq != null && siSeq.equals(currentCategory.getSi_seq())) {
            holder.checkView.setImageResource(R.drawable.rtfn_check);
        } else {
            // Clearing the image is needed because a recycled view may still show the check from
            // an earlier row.
            holder.checkView.setImageResource(0);// 设置无图
        }
        // When disabled, the row background is never touched, so rows keep their layout or earlier
        // background.
        if (backgroundEnabled) {
            if (selected == position) {
                convertView.setBackgroundColor(selectedBgColor);
            } else {
                convertView.setBackgroundColor(normalBgColor);
            }
        }

        return convertView;
    }

    /**
     * Only stores the index; rows repaint on their next bind.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Caches the three child views in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView titleView;
        ImageView checkView;
        RelativeLayout rootView;
    }

    /**
     * @param siSeq 显示勾选图标的分类的si_seq
     */
    public void setSiSeq(String siSeq) {
        this.siSeq = siSeq;
    }

    /**
     * 设置是否开启背景变换功能
     *
     * @param backgroundEnabled
     */
    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    /**
     * 设置背景色
     *
     * @param normalBgColor
     * @param selectedBgColor
     */
    public void setItemBackgroundColors(int normalBgColor, int selectedBgColor) {
        this.normalBgColor = normalBgColor;
        this.selectedBgColor = selectedBgColor;
    }

    /**
     * 设置列表字段颜色
     */
    public void setTextColor(int customTextColor, int customSelectedTextColor) {
        this.customTextColor = customTextColor;
        this.customSelectedTextColor = customSelectedTextColor;
    }

}
