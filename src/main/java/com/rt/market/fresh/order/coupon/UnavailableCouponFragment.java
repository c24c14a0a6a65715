/*
 * Read-only tab listing vouchers that cannot be used for the order. It reuses the available-coupon
 * layout, hides its use button and swaps in the unavailable empty tip and image. It then shows
 * either CouponUnavailableAdapter over disableUse or the empty state.
 */
package com.rt.market.fresh.order.coupon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.order.adapter.coupon.CouponUnavailableAdapter;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.util.StringUtils2;
import lib.resource.R;

public class UnavailableCouponFragment extends BaseFragment {

    private RecyclerView unavailableRecyclerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> unavailableAdapter;
    private FMNetVoucherList couponInfo;
    private LinearLayout availableLayout;
    private LinearLayout emptyLayout;

    public static UnavailableCouponFragment newInstance(FMNetVoucherList couponInfo) {
        UnavailableCouponFragment fragment = new UnavailableCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coupon_info", couponInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Requires the bundle built by newInstance; couponInfo itself may still be null, which
        // showVouchers handles.
        couponInfo = (FMNetVoucherList) arguments.getSerializable("coupon_info");
    }

    @Override
    protected int getContentLayoutId() {
        // Shares the available tab's layout, so every id looked up in initView must exist there.
        return R.layout.fragment_coupon_available;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        unavailableRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_coupon_list);
        unavailableRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));
        // Nothing can be selected on this tab, so the use button is hidden.
        rootView.findViewById(R.id.tv_coupon_use).setVisibility(View.GONE);
        availableLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_view);
        availableLayout.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_empty_tip))
                .setText(R.string.coupon_selection_unavailable_empty_tip);
        ((ImageView) rootView.findViewById(R.id.img_empty)).setImageResource(R.drawable.no_voucher_use);

        showVouchers(couponInfo);
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    private void showVouchers(FMNetVoucherList couponInfo) {
        // Null info or an empty disableUse shows the empty state and creates no adapter.
        if (couponInfo == null || StringUtils2.isEmpty(couponInfo.disableUse)) {
            availableLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        availableLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The adapter receives only the disableUse list, with no selection state or click
        // listener.
        unavailableAdapter = new CouponUnavailableAdapter(getActivity(), couponInfo.disableUse);
        unavailableRecyclerView.setAdapter(unavailableAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Column position "2" tells this tab apart from the available tab's "1" on the same page
        // column.
        if (isVisibleToUser) {
            Track track = new Track();
            track.setPage_id("17")
                    .setPage_col("100103")
                    .setTrack_type("1")
                    .setCol_position("2");
            TrackReporter.send(track);
        }
    }
}
