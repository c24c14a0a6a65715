/*
 * Shows the recommended brands as a plain list in which tapping a row toggles its selected flag,
 * with the same selection methods as the A–Z brand list. bindFilterData or setRecommendBrand
 * supply the PropChildFilter list. The inner adapter reads that list directly on every redraw, so
 * a change to the list or its flags only appears after notifyDataSetChanged. A tap flips the flag,
 * redraws and then notifies the ItemClickListener. getSelectedAvSeqs snapshots the flags into the
 * temporary flag that applyTmpSelection restores, and fastStyle picks the accent colour and the
 * check icon.
 */
package com.calmebex.market.search.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.search.fragment.list.filter.FilterBaseFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.view.FilterView;

import java.util.ArrayList;

public class BrandListFragment extends BaseFragment {

    private ArrayList<PropChildFilter> recommendBrand;

    private BrandRecAdapter recAdapter = null;
    private FilterView.ItemClickListener brandSelectListener;

    /**
     * Read when a row view is inflated and each time a selected row is coloured. The check icon is
     * set only when a view is created, so rows inflated before a change keep their earlier icon.
     */
    private boolean fastStyle = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_search_brand_reclist;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        ListView listView = (ListView) view.findViewById(R.id.layout_brand_reclist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reads recommendBrand by position, so the clicked position maps
                // straight to the same item.
                PropChildFilter childFilter = recommendBrand.get(position);
                childFilter.setSelectedOP(!childFilter.isSelectedOP());
                recAdapter.notifyDataSetChanged();

                if (brandSelectListener != null) {
                    brandSelectListener.onItemClick(childFilter);
                }

            }
        });
        // Created only once the views exist; until then recAdapter is null, which every refresh
        // method checks for.
        recAdapter = new BrandRecAdapter();
        listView.setAdapter(recAdapter);
    }

    public void bindFilterData(FilterBaseFragment.FilterParams filterParams) {
        if (filterParams.rootFilter == null) {
            return;
        }
        // Returns early when there is no root filter, keeping the previous list. The cast assumes
        // a PropFilter, and the list is held by reference from it.
        PropFilter rootFilter = (PropFilter) filterParams.rootFilter;
        this.recommendBrand = rootFilter.recommendBrand;

        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Does not redraw; call refreshAdapter afterwards to show the new list.
     */
    public void setRecommendBrand(ArrayList<PropChildFilter> recommendBrand) {
        this.recommendBrand = recommendBrand;
    }


    public void refreshAdapter() {
        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }
    }

    public void setFastStyle(boolean style) {
        this.fastStyle = style;
    }

    public void updateFilterSelection(BaseFilter selectedFilter) {
        if (!StringUtils2.getInstance().isEmpty(recommendBrand)) {
            for (PropChildFilter brandFilter : recommendBrand) {

                // Only the first brand with a matching seq is changed, and both seqs must be
                // non-null.
                if (brandFilter.getSeq().equals(selectedFilter.getSeq())) {
                    brandFilter.setSelectedOP(selectedFilter.isSelectedOP());
                    break;
                }
            }
        }
        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(FilterView.ItemClickListener itemClickListener) {
        this.brandSelectListener = itemClickListener;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    private class BrandRecAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list view can be shown before any data are
            // bound.
            return recommendBrand != null ? recommendBrand.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return recommendBrand.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, so ids do not stay with an item when the list
            // changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ItemViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.rtfn_search_brand_filter_list_item, parent, false);
                holder = new ItemViewHolder();
                // Relies on the item layout having the name TextView as its first child and the
                // check ImageView as its second.
                holder.nameView = (TextView) ((ViewGroup) view).getChildAt(0);
                holder.checkIcon = (ImageView) ((ViewGroup) view).getChildAt(1);

                // The icon is picked once per inflated view, and recycled views keep it.
                if (fastStyle) {
                    holder.checkIcon.setImageResource(R.drawable.rtfn_icon_selected);
                } else {
                    holder.checkIcon.setImageResource(R.drawable.rtfn_icon_search_filter_item_checkon);
                }
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            PropChildFilter childFilter = recommendBrand.get(i);
            holder.nameView.setText(childFilter.getAv_name());
            boolean isSelect = childFilter.isSelectedOP();
            // Selected rows get the accent colour, fast or normal, and a visible check icon.
            // Unselected rows turn black, and GONE hides the icon without leaving space.
            if (isSelect) {
                if (fastStyle) {
                    holder.nameView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
                } else {
                    holder.nameView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
                }
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
                holder.checkIcon.setVisibility(View.GONE);
            }

            return view;
        }


        private class ItemViewHolder {
            private TextView nameView;
            private ImageView checkIcon;
        }


    }

    public ArrayList<String> getSelectedAvSeqs() {
        // Returns null, not an empty list, when there are no brands. Each flag is also saved as
        // the temporary flag. For example, with brand X selected and Y not, the result is X's
        // av_seq alone, and that state is what applyTmpSelection brings back.
        ArrayList<String> avSeqs = null;
        if (!StringUtils2.getInstance().isEmpty(recommendBrand)) {
            avSeqs = new ArrayList<>();
            for (PropChildFilter filter : recommendBrand) {
                boolean selected = filter.isSelectedOP();
                filter.setSelectedTmp(selected);
                if (selected) {
                    avSeqs.add(filter.getAv_seq());
                }
            }
        }
        return avSeqs;
    }

    public void applyTmpSelection() {
        if (!StringUtils2.getInstance().isEmpty(recommendBrand)) {
            for (PropChildFilter filter : recommendBrand) {
                // Writes back the snapshot taken by the last getSelectedAvSeqs and then redraws.
                filter.setSelectedOP(filter.isSelectedTmp());
            }
        }

        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }
    }

    public void restoreFilters() {
        if (!StringUtils2.getInstance().isEmpty(recommendBrand)) {
            for (PropChildFilter filter : recommendBrand) {
                filter.restore();
            }
        }
        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }
    }

    public void clearFilters() {
        if (!StringUtils2.getInstance().isEmpty(recommendBrand)) {
            for (PropChildFilter filter : recommendBrand) {
                filter.clear();
            }
        }
        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }
    }
}
