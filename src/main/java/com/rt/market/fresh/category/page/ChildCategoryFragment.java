/*
 * Shows the subcategories of one first-level category in a vertical RecyclerView and shows a
 * no-data layout when there are none. The parent fragment pushes data through updateChildCategory.
 * Taps on a banner open its link through WebBridge, and taps on a category open the search list
 * and log a track event.
 */
package com.rt.market.fresh.category.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.category.adapter.ChildCategoryAdapter;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.bean.ChildCategoryResponse;
import com.rt.market.fresh.common.web.WebBridge;
import com.rt.market.fresh.search.activity.SearchListActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.res.R;

public class ChildCategoryFragment extends BaseFragment implements ChildCategoryAdapter.CategoryClickListener {

    private LinearLayout layoutNoData;
    private RecyclerView recyclerView;

    private ChildCategoryResponse childResponse;
    private ChildCategoryAdapter adapter;

    /**
     * The response is kept in a field so that initView can hand it to the adapter.
     */
    public static ChildCategoryFragment newInstance(ChildCategoryResponse response) {
        ChildCategoryFragment fragment = new ChildCategoryFragment();
        fragment.childResponse = response;
        return fragment;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_child_category;
    }

    @Override
    protected void initView(View view) {
        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_second);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChildCategoryAdapter(getActivity(), childResponse, this);
        recyclerView.setAdapter(adapter);

        // A null initial response shows the no-data layout until updateChildCategory supplies
        // data.
        if (childResponse == null)
            layoutNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Null only raises the no-data layout over the adapter's previous data. Otherwise the list is
     * scrolled back to the top and the adapter is given the new response.
     */
    public void updateChildCategory(final ChildCategoryResponse response) {
        if (response == null) {
            layoutNoData.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.scrollToPosition(0);
        childResponse = response;
        layoutNoData.setVisibility(View.GONE);
        adapter.setCategory(childResponse);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBannerClick(Banner banner) {
        new WebBridge().handleUrl(banner.linkUrl);
    }

    @Override
    public void onCategoryClick(int position, String name, String code) {
        // The position, name and code from the adapter are passed on, with an empty string for the
        // fourth argument.
        SearchListActivity.startCategoryPage(getActivity(), position, name, "", code);

        Track track = new Track();
        track.setPage_id("8").setTrack_type("2").setPage_col("100014").setCol_position(position + "").setCol_pos_content(name);
        TrackReporter.send(track);
    }
}
