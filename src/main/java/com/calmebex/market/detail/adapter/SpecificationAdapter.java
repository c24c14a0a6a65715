/*
 * Lists the option cells of one specification dimension for SpecificationActivity. setSpecs orders
 * the specs by sort index and keeps only the visible ones. getView draws each spec either as a
 * single name cell or, when it has a description, as a two-part cell, and colours it by its
 * selectable and selected state. A click on a selectable cell sends the dimension index pos and
 * the spec's key to OnSpecClickListener, falling back to the name when the key is empty. A click
 * on an unselectable cell shows a toast instead.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.detail.activity.SpecificationActivity;
import com.calmebex.market.detail.bean.detail.MerSpec;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;

import com.rt.market.fresh.detail.view.custom.CustomListAdapter;

import java.util.ArrayList;

public class SpecificationAdapter extends CustomListAdapter {

    private ArrayList<MerSpec> list = new ArrayList<>();

    private OnSpecClickListener onSpecClickListener;

    private int pos;

    private Context context;

    public SpecificationAdapter(Context context) {
        this.context = context;

        // The context must be a SpecificationActivity or this cast throws. Its isFast flag swaps
        // both selected backgrounds. Field initializers run before this constructor body, so these
        // assignments are not overwritten by the defaults declared below.
        if (((SpecificationActivity) context).isFast) {
            selectedBgRes = R.drawable.rtfn_productdetail_bg_select_fast;
            selectedTopBgRes = R.drawable.rtfn_productdetail_bg_top_select_fast;
        }

    }

    public void setOnSpecClickListener(OnSpecClickListener listener) {
        this.onSpecClickListener = listener;
    }

    private int selectedBgRes = R.drawable.rtfn_productdetail_bg_select;
    private int selectedTopBgRes = R.drawable.rtfn_productdetail_bg_top_select;

    /**
     * 设置规格 排序并去除不可见规格
     */
    public void setSpecs(int pos, ArrayMap<String, MerSpec> specs) {
        // A null map leaves the current list, pos and display unchanged.
        if (specs == null)
            return;
        this.pos = pos;
        list.clear();
        // Specs are re-keyed by sort index; if two specs share an index, only the last one put is
        // kept.
        ArrayMap<Integer, MerSpec> bb = new ArrayMap<>();
        for (String key : specs.keySet()) {
            MerSpec spec = specs.get(key);
            bb.put(spec.getSortIndex(), spec);
        }
        // Only sort indices from 0 to the map size minus one are looked up. With indices {0, 1, 3}
        // the size is 3, so the spec at index 3 is not read. Invisible specs are skipped as well.
        for (int i = 0; i < bb.size(); i++) {
            MerSpec spec = bb.get(i);
            if (spec != null && spec.isVisible())
                list.add(spec);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The parent's context is preferred for inflating. If neither context is available, the
        // incoming view is returned without being bound.
        Context context = viewGroup != null ? viewGroup.getContext() : this.context;
        if (context == null)
            return view;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.rtfn_specification_item_spec, viewGroup, false);
            // The holder and its click listener are created only for a new view. The handler looks
            // up the spec by the position stored in the holder when the view was inflated.
            view.setTag(new ViewHolder(view, position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // Unselectable specs produce the limit toast and never reach the listener.
                    if (!list.get(holder.getPosition()).isSelectable()) {
                        ToastUtils.showLongToastRes(R.string.rtfn_mer_sale_max_limit_tip1);
                    } else {
                        if (onSpecClickListener != null) {
                            String key = list.get(holder.getPosition()).getKey();
                            onSpecClickListener.onSpecClick(pos, EmptyUtils.isEmpty(key) ? list.get(holder.getPosition()).getName() : key);
                        }
                    }
                }
            });
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        MerSpec spec = list.get(position);

        String desc = spec.getDesc();
        String name = spec.getName();
        // Colours and drawables come from the adapter's constructor context, even when inflation
        // used the parent's context.
        Resources resources = this.context.getResources();

        // Without a description only the name cell is shown. A selected spec has white text on the
        // selected background, an unselected one has grey text on the normal background, and a
        // spec that is not selectable has white text on the disabled background.
        if (Utils.isEmpty(desc)) {
            if (spec.isVisible()) {
                view.setVisibility(View.VISIBLE);

                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getDescView().setVisibility(View.GONE);

                holder.getNameView().setText(name);
                holder.getDescView().setText("");

                //可选/非选择性
                if (spec.isSelectable()) {
                    //判断选中/未选
                    //文字颜色
                    int textColor = spec.isSelected() ? resources.getColor(R.color.rtfn_white) : resources.getColor(R.color.rtfn_color_medium_grey);
                    //背景drawable
                    Drawable bgDrawable = spec.isSelected() ? resources.getDrawable(selectedBgRes) : resources.getDrawable(R.drawable.rtfn_productdetail_bg_normal);

                    holder.getNameView().setTextColor(textColor);
                    holder.getNameView().setBackgroundDrawable(bgDrawable);
                } else {
                    holder.getNameView().setTextColor(resources.getColor(R.color.rtfn_white));
                    holder.getNameView().setBackgroundDrawable(resources.getDrawable(R.drawable.rtfn_productdetail_bg_disable));
                }
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            // With a description, the top cell shows the description and the bottom cell shows the
            // name. The selected state changes only the top cell's colour and background.
            if (spec.isVisible()) {
                view.setVisibility(View.VISIBLE);

                holder.getNameView().setVisibility(View.VISIBLE);
                holder.getDescView().setVisibility(View.VISIBLE);

                holder.getNameView().setText(desc);
                holder.getDescView().setText(name);
                if (spec.isSelectable()) {
                    //判断选中/未选
                    //文字颜色
                    int textColor = spec.isSelected() ? resources.getColor(R.color.rtfn_white) : resources.getColor(R.color.rtfn_color_medium_grey);
                    //背景drawable
                    Drawable textBgDrawable = spec.isSelected() ? resources.getDrawable(selectedTopBgRes) : resources.getDrawable(R.drawable.rtfn_productdetail_bg_top_noraml);

                    holder.getNameView().setTextColor(textColor);
                    holder.getNameView().setBackgroundDrawable(textBgDrawable);
                    holder.getDescView().setBackgroundDrawable(resources.getDrawable(R.drawable.rtfn_productdetail_bg_bottom_normal));
                } else {
                    holder.getNameView().setTextColor(resources.getColor(R.color.rtfn_color_d5d5d5));
                    holder.getDescView().setTextColor(resources.getColor(R.color.rtfn_color_d5d5d5));
                    // mutate gives these backgrounds their own state, so the alpha of 60 out of
                    // 255 dims only this cell and not other views drawing the same resource.
                    holder.getNameView().setBackgroundDrawable(resources.getDrawable(R.drawable.rtfn_productdetail_bg_top_noraml).mutate());
                    holder.getDescView().setBackgroundDrawable(resources.getDrawable(R.drawable.rtfn_productdetail_bg_bottom_normal).mutate());
                    holder.getNameView().getBackground().setAlpha(60);
                    holder.getDescView().getBackground().setAlpha(60);
                }
            } else {
                view.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class ViewHolder {
        private TextView descView;
        private TextView nameView;
        private int position;

        public ViewHolder(View view, int position) {
            this.position = position;
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_desc);
        }

        public int getPosition() {
            return position;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getDescView() {
            return descView;
        }

    }

    public interface OnSpecClickListener {
        public abstract void onSpecClick(int pos, String key);
    }
}
