/*
 * Shows the brand filter options as an A–Z list with sticky letter headers and a side letter bar.
 * Each brand's selected flag lives in the PropChildFilter objects taken from the bound PropFilter.
 * Data arrive through bindFilterData. The adapter is built in onDataSetChanged, which
 * initListeners calls when data were bound first; bindAdapterData only pushes new lists into an
 * existing adapter. A tap toggles a brand's flag and is forwarded to the ItemClickListener, while
 * updateFilterSelection applies a change made elsewhere. getSelectedAvSeqs snapshots the current
 * flags into the temporary flag, which applyTmpSelection later writes back.
 */
package com.calmebex.market.search.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.search.adapter.BrandFilterAdapter;
import com.calmebex.market.search.fragment.list.filter.FilterBaseFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.view.FilterView;
import com.calmebex.market.search.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * @des 品牌筛选的A-Z排序
 */

public class BrandLetterFragment extends BaseFragment {

    public static final String TAG = BrandLetterFragment.class.getName();
    private List<String> letters;
    /**
     * Header id of each row. A position found here is used directly as a list position, so this
     * list must stay aligned with brandList.
     */
    private List<Integer> headers;
    private List<PropChildFilter> brandList;
    private StickyListHeadersListView brandListView;
    private BrandFilterAdapter brandAdapter;

    private FilterView.ItemClickListener brandSelectListener;

    private SideBar sideBar;
    /**
     * Read only when the adapter is built, so setFastStyle must be called before onDataSetChanged
     * to have any effect.
     */
    private boolean fastStyle = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_search_brand_letter_order;
    }

    @Override
    protected void bindViews(View view) {
        brandListView = (StickyListHeadersListView) view.findViewById(R.id.lv_brand_list);
        sideBar = (SideBar) view.findViewById(R.id.sidebar_brand_filter);
        TextView textView = (TextView) view.findViewById(R.id.tv_letter_dialog);
        sideBar.setTextView(textView);

        sideBar.setOnLetterChangListener(new SideBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(int letterId, boolean top) {
                // A touch on the top entry of the side bar scrolls smoothly to the first row. Any
                // other letter jumps to the first row whose header id equals letterId. An unknown
                // letter, for which indexOf gives -1, leaves the list where it is.
                if (top) {
                    brandListView.smoothScrollToPosition(0);
                } else {
                    int index = headers.indexOf(letterId);
                    if (index > -1) {
                        brandListView.setSelection(index);
                    }
                }
            }
        });


        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into brandList, which holds the rows the
                // adapter shows. The flag is toggled and redrawn before the listener runs, so the
                // listener sees the new state.
                PropChildFilter childFilter = brandList.get(position);
                childFilter.setSelectedOP(!childFilter.isSelectedOP());
                brandAdapter.notifyDataSetChanged();

                if (brandSelectListener != null) {
                    brandSelectListener.onItemClick(childFilter);
                }
            }
        });


    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The adapter is built here only when all three lists were bound before this point;
        // otherwise onDataSetChanged has to be called later.
        if (letters != null && headers != null && brandList != null) {
            onDataSetChanged();
        }


    }

    public void updateFilterSelection(BaseFilter selectedFilter) {
        if (!StringUtils2.getInstance().isEmpty(brandList)) {
            for (PropChildFilter brandFilter : brandList) {

                // Only the first brand with the same seq is updated. selectedFilter and every seq
                // in the list must be non-null.
                if (brandFilter.getSeq().equals(selectedFilter.getSeq())) {
                    brandFilter.setSelectedOP(selectedFilter.isSelectedOP());
                    break;
                }
            }
        }
        if (brandAdapter != null) {
            brandAdapter.notifyDataSetChanged();
        }
    }


    public void setOnItemClickListener(FilterView.ItemClickListener itemClickListener) {
        this.brandSelectListener = itemClickListener;
    }

    public void bindFilterData(FilterBaseFragment.FilterParams filterParams) {
        if (filterParams.rootFilter != null) {
            // The cast assumes the root filter is a PropFilter. The lists are held by reference,
            // so selection changes made here land in the PropFilter's own children.
            PropFilter propFilter = (PropFilter) filterParams.rootFilter;
            letters = propFilter.letters;
            headers = propFilter.headers;
            brandList = propFilter.sortBrand;
        }
    }

    public void bindAdapterData() {
        // Requires the adapter created by onDataSetChanged; before that, brandAdapter is null.
        brandAdapter.updateData(brandList, headers, letters);
        sideBar.setLetters(letters);
    }

    public void refreshAdapter() {
        if (brandAdapter != null) {
            brandAdapter.notifyDataSetChanged();
        }
    }

    public void setFastStyle(boolean style) {
        this.fastStyle = style;
    }

    protected void onDataSetChanged() {
        Context context = getContext();
        // With no context, for example when the fragment is detached, nothing is built and
        // brandAdapter keeps its old value.
        if (context != null) {
            brandAdapter = new BrandFilterAdapter(context, brandList, headers, letters);
            brandAdapter.setFastMode(fastStyle);
            brandListView.setAdapter(brandAdapter);
            sideBar.setLetters(letters);
        }
    }

    /**
     * @return 获得选择的ID列表
     */
    public ArrayList<String> getSelectedAvSeqs() {
        // Returns null, not an empty list, when there are no brands. Each brand's current flag is
        // also saved as its temporary flag. For example, with brand X selected and Y not, the
        // result holds only X's av_seq. A later applyTmpSelection returns both brands to that
        // state, even if the user toggled Y in between.
        ArrayList<String> avSeqs = null;
        if (!StringUtils2.getInstance().isEmpty(brandList)) {
            avSeqs = new ArrayList<>();
            for (PropChildFilter filter : brandList) {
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
        if (!StringUtils2.getInstance().isEmpty(brandList)) {
            for (PropChildFilter filter : brandList) {
                // Writes back the snapshot taken by the last getSelectedAvSeqs. A brand that was
                // never snapshotted gets whatever its temporary flag holds.
                filter.setSelectedOP(filter.isSelectedTmp());
            }
        }

        if (brandAdapter != null) {
            brandAdapter.notifyDataSetChanged();
        }
    }

    public void restoreFilters() {
        if (!StringUtils2.getInstance().isEmpty(brandList)) {
            for (PropChildFilter filter : brandList) {
                filter.restore();
            }
        }
        if (brandAdapter != null) {
            brandAdapter.notifyDataSetChanged();
        }
    }

    public void clearFilters() {
        if (!StringUtils2.getInstance().isEmpty(brandList)) {
            for (PropChildFilter filter : brandList) {
                filter.clear();
            }
        }
        if (brandAdapter != null) {
            brandAdapter.notifyDataSetChanged();
        }
    }
}
