/*
 * Drives a RecyclerView list of the child categories of one FavoriteMerCate root. Each row shows
 * the child's name and favorite count, and a selected child gets the primary color and a check
 * icon. setCategory installs the root and preselects a cateType -1 child, and selectCategory moves
 * the single selection. Row clicks go to the registered OnCategoryClickListener along with the
 * root. Selection lives in the isSelected flags of the FavoriteMerCate objects themselves, so any
 * other code holding the same objects sees the same state.
 */
package com.calmebex.market.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.bean.FavoriteMerCate;
import com.calmebex.market.utils.Utils;

public class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.CategoryViewHolder> {

    private Context mContext;

    private OnCategoryClickListener listener = null;
    private FavoriteMerCate rootCate = null;

    private int normalColor;
    private int selectedColor;

    public CategoryFilterAdapter(Context context) {
        this.mContext = context;
        // Both colors are resolved once here, so binding only picks between two ints.
        this.normalColor = mContext.getResources().getColor(R.color.rtfn_color_black);
        this.selectedColor = mContext.getResources().getColor(R.color.rtfn_app_color_primary);
    }

    public void setCategory(FavoriteMerCate cate) {
        // Passing the same root again does nothing, so flags changed since the last call are not
        // reset to the default.
        if (rootCate != cate) {
            rootCate = cate;
            if (!Utils.isEmpty(rootCate.cates)) {
                for (FavoriteMerCate child : rootCate.cates) {
                    // Only the first cateType -1 child is marked, and flags already set on other
                    // children are left as they are.
                    if (child.cateType == -1) {
                        child.isSelected = true;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Makes the child at index the only selected one and sets the root's flag from it. For
     * children with cateType [-1, 5, 7], index 2 selects the third child and sets the root to
     * true, while index 0 sets it to false. An index outside the list clears every child and
     * leaves the root's flag untouched. No notify call is made here, so rows keep their old look
     * until the list is refreshed.
     */
    public void selectCategory(int index) {
        if (!Utils.isEmpty(rootCate.cates)) {
            for (int i = 0; i < rootCate.cates.size(); i++) {
                FavoriteMerCate child = rootCate.cates.get(i);
                child.isSelected = (i == index);
                if (child.isSelected) {
                    rootCate.isSelected = (child.cateType != -1);
                }
            }
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }



    @Override
    public int getItemCount() {
        int listCount = 0;
        if (rootCate != null && rootCate.cates != null) {
            listCount = rootCate.cates.size();
        }
        return listCount;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtfn_item_favorite_mer_category_filter_list, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The holder comes from the tag set in the CategoryViewHolder constructor. The
                    // listener gets the root, not the clicked child, plus the row's position at
                    // click time.
                    CategoryViewHolder h = (CategoryViewHolder) v.getTag();
                    listener.onCategoryClick(rootCate, h.getAdapterPosition());
                }
            }
        });
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        if (holder != null && rootCate != null && rootCate.cates != null) {
            // Skips binding for a position beyond the current child count.
            if (position >= 0 && position < getItemCount()) {
                FavoriteMerCate cate = rootCate.cates.get(position);
                holder.nameText.setText(mContext.getString(R.string.rtfn_favorite_mer_list_cate_with_count, cate.kindName, cate.favoriteCount));
                holder.nameText.setTextColor(cate.isSelected ? selectedColor : normalColor);
                holder.checkIcon.setVisibility(cate.isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Looks up the row's two views once and stores itself as the item view's tag, which the click
     * handler reads back.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView checkIcon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            itemView.setTag(this);
        }
    }

    public interface OnCategoryClickListener {
        public void onCategoryClick(FavoriteMerCate cate, int position);
    }
}
