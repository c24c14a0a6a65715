/*
 * Shows a title and a horizontal list of cross-promotion items. bindViews fills the @ViewInject
 * fields through xUtils. bindPromise then sets the title and adds a new CustomListView, backed by
 * CrossPromiseAdapter, into the container.
 */
package com.calmebex.market.detail.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.detail.adapter.CrossPromiseAdapter;
import com.calmebex.market.detail.bean.detail.CrossPromise;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import com.rt.market.fresh.detail.view.custom.CustomListView;

public class CrossFragment extends BaseFragment {

    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.crossContent)
    private FrameLayout crossContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_detail_cross;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View view) {
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
        // Assigns the annotated fields from the views with matching ids in the inflated layout.
        ViewUtils.inject(this, view);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }


    /**
     * Needs bindViews to have run so the injected views exist. Each call appends another list view
     * and keeps the container's existing children.
     */
    public void bindPromise(CrossPromise crossPromise) {
        titleView.setText(crossPromise.getTitle());

        CustomListView crossGridView = new CustomListView(getActivity());
        // Spaces items 30dp apart along the horizontal list and sets the divider height to 10dp.
        crossGridView.setDividerWidth(Utils.dip2px(getActivity(),30));
        crossGridView.setDividerHeight(Utils.dip2px(getActivity(),10));
        crossGridView.setHorizontal(true);

        CrossPromiseAdapter crossPromiseAdapter = new CrossPromiseAdapter(getActivity(), crossPromise.getItems());
        crossGridView.setAdapter(crossPromiseAdapter);
        crossContainer.addView(crossGridView);
    }
}
