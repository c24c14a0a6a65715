/*
 * Backs a RecyclerView of top-level filters over favorite merchandise; each filter is a
 * FavoriteMerCate that may hold child categories in cates. setData installs the list and selects
 * its cateType -1 entry. selectCategory gives single selection and also resets the other entries'
 * children. toggleCategory together with updateSelection gives multiple selection that stays
 * consistent with the -1 entry. Binding draws the name, the color and an arrow icon whose image
 * depends on the selection and on the VerticalSlidingLayout state set through setSliderState.
 * Clicks reach OnFilterClickListener with the bound entry and whether it has children.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.bean.FavoriteMerCate;
import com.calmebex.market.search.view.VerticalSlidingLayout;
import com.calmebex.market.utils.Utils;

import java.util.List;

public class FavoriteFilterAdapter extends RecyclerView.Adapter<FavoriteFilterAdapter.FilterViewHolder> {
    private List<FavoriteMerCate> filterList = null;
    private OnFilterClickListener listener = null;
    private VerticalSlidingLayout.State sliderState;

    private int normalColor;
    private int selectedColor;

    public FavoriteFilterAdapter(Context context) {
        this.normalColor = context.getResources().getColor(R.color.rtfn_color_medium_grey);
        this.selectedColor = context.getResources().getColor(R.color.rtfn_app_color_primary);
    }

    public void setData(List<FavoriteMerCate> filterList) {
        this.filterList = filterList;

        // Only the first cateType -1 entry is marked, and flags already set on other entries are
        // kept.
        for (FavoriteMerCate cate : this.filterList) {
            if (cate.cateType == -1) {
                cate.isSelected = true;
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so flag changes made through it show up on the
     * next bind.
     */
    public List<FavoriteMerCate> getData() {
        return filterList;
    }

    public FavoriteMerCate getCategory(int position) {
        // An empty list or an out-of-range position gives null instead of throwing.
        if (!Utils.isEmpty(filterList) && position > -1 && position < filterList.size()) {
            return filterList.get(position);
        } else {
            return null;
        }
    }

    /**
     * Selecting an entry that is already selected changes nothing. Otherwise every other entry is
     * cleared, and its children are reset so only their cateType -1 child stays selected. The
     * chosen entry keeps its own children's flags. No notify call is made here.
     */
    public void selectCategory(int position) {
        FavoriteMerCate cate = filterList.get(position);
        if (!cate.isSelected) {
            cate.isSelected = true;
            for (int i = 0; i < filterList.size(); i++) {
                if (i != position) {
                    FavoriteMerCate temp = filterList.get(i);
                    temp.isSelected = false;
                    if (!Utils.isEmpty(temp.cates)) {
                        for (FavoriteMerCate child : temp.cates) {
                            child.isSelected = (child.cateType == -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips one entry and lets updateSelection adjust the cateType -1 entry. Invalid positions are
     * ignored.
     */
    public void toggleCategory(int position) {
        if (position >= 0 && position < getItemCount()) {
            FavoriteMerCate cate = filterList.get(position);
            cate.isSelected = !cate.isSelected;
            updateSelection(cate);
        }
    }

    /**
     * Keeps the cateType -1 entry opposite to the rest of the list. For example, with entries [-1
     * selected, A, B], toggling A on clears -1. Toggling A off again finds no other selected
     * entry, so -1 is set back.
     */
    public void updateSelection(FavoriteMerCate parent) {
        if (!parent.isSelected) {
            boolean isSelected = false;
            // the "all" entry (cateType -1) is selected only when no other entry is
            FavoriteMerCate allCate = null;
            // The scan stops at the first selected entry other than -1. In that case allCate is
            // set only when the -1 entry comes earlier in the list, and otherwise the -1 entry is
            // not touched.
            for (FavoriteMerCate child : filterList) {
                if (child.cateType != -1) {
                    if (child.isSelected) {
                        isSelected = true;
                        break;
                    }
                } else {
                    allCate = child;
                }
            }
            if (allCate != null) {
                allCate.isSelected = !isSelected;
            }
        } else {
            // When parent is selected, the first cateType -1 entry is cleared, whichever entry
            // parent is.
            for (FavoriteMerCate cate : filterList) {
                if (cate.cateType == -1) {
                    cate.isSelected = false;
                    break;
                }
            }
        }
    }

    public void setSliderState(VerticalSlidingLayout.State state) {
        this.sliderState = state;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int listCount = 0;
        if (filterList != null) {
            listCount = filterList.size();
        }
        return listCount;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_favorite_mer_list_filter, parent, false);
        // One listener is set per created view. It reads the holder from the view's tag and sends
        // the entry and hasChildren stored at the last bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FilterViewHolder h = (FilterViewHolder) v.getTag();
                    listener.onFilterClick(h.getCategory(), h.hasChildren, h.getAdapterPosition());
                }
            }
        });
        return new FilterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        if (holder != null && filterList != null) {
            if (position >= 0 && position < getItemCount()) {
                FavoriteMerCate cate = filterList.get(position);
                holder.setCategory(cate);
                List<FavoriteMerCate> children = cate.cates;
                // Entries without children show only their name, with no arrow and no shortcut
                // marker.
                if (Utils.isEmpty(children)) {
                    holder.hasChildren = false;
                    holder.nameText.setText(cate.kindName);
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.shortcutView.setVisibility(View.GONE);
                } else {
                    holder.hasChildren = true;
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    if (cate.isSelected) {
                        // the first selected child names the entry, unless it is the "all" child
                        FavoriteMerCate temp = null;
                        for (FavoriteMerCate child : children) {
                            if (child.isSelected) {
                                if (child.cateType != -1) {
                                    temp = child;
                                }
                                break;
                            }
                        }
                        holder.nameText.setText((temp != null) ? temp.kindName : cate.kindName);

                        // The down-arrow images are used only while the slider is HIDE. Any other
                        // state, including null before setSliderState is called, uses the up or
                        // default image.
                        if (VerticalSlidingLayout.State.HIDE == sliderState) {
                            holder.checkIcon.setImageResource(R.drawable.rtfn_btn_search_result_sort_by_price_down);
                        } else {
                            holder.checkIcon.setImageResource(R.drawable.rtfn_btn_search_result_sort_by_price_up);
                        }
                    } else {
                        holder.nameText.setText(cate.kindName);
                        if (VerticalSlidingLayout.State.HIDE == sliderState) {
                            holder.checkIcon.setImageResource(R.drawable.rtfn_btn_search_result_sort_by_price_black_down);
                        } else {
                            holder.checkIcon.setImageResource(R.drawable.rtfn_btn_search_result_sort_by_price_default);
                        }
                    }
                }
                // The text color follows the entry's own flag, whether or not it has children.
                holder.nameText.setTextColor(cate.isSelected ? selectedColor : normalColor);
            }
        }
    }

    /**
     * Holds the views of one filter row together with the entry and hasChildren from the last
     * bind. The click handler reads these back through the tag set in the constructor.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public FavoriteMerCate category;
        public TextView nameText;
        public ImageView checkIcon;
        public View shortcutView;
        public LinearLayout sortLayout;
        public View divider;

        boolean hasChildren;

        public FilterViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            shortcutView = itemView.findViewById(R.id.v_shortcut_selected);
            sortLayout = (LinearLayout) itemView.findViewById(R.id.ll_sort_item);
            divider = itemView.findViewById(R.id.line_item_favorite_mer_filter);
            itemView.setTag(this);
        }

        public FavoriteMerCate getCategory() {
            return category;
        }

        public void setCategory(FavoriteMerCate cate) {
            this.category = cate;
        }
    }

    public interface OnFilterClickListener {
        public void onFilterClick(FavoriteMerCate cate, boolean hasChildren, int position);
    }
}
