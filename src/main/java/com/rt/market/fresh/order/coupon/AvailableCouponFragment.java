/*
 * Lists the vouchers that can be applied to an order and lets the user pick among them. Arguments
 * from newInstance supply the currently selected ids, the voucher list and a store id; initView
 * then shows either the list or an empty tip. Each tap in the adapter edits selectedVouchers
 * locally and posts the result to the server, whose reply can overwrite the selection and the
 * hidden vouchers before the adapter redraws. The use button hands the adapter's selected ids back
 * to CouponSelectionActivity, and taps and tab visibility send tracking events.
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
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.order.activity.CouponSelectionActivity;
import com.rt.market.fresh.order.adapter.coupon.CouponAdapter;
import com.rt.market.fresh.order.bean.FMNetSelectVoucher;
import com.rt.market.fresh.order.bean.FMNetVoucherList;
import com.rt.market.fresh.order.checkout.VoucherRequests;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.resource.R;

public class AvailableCouponFragment extends BaseFragment implements View.OnClickListener,
        CouponAdapter.VoucherClickListener {

    private RecyclerView couponRecyclerView;
    private CouponAdapter couponAdapter;
    private FMNetVoucherList couponInfo;
    private String storeId;
    /**
     * Mutated in onVoucherClick and handleSelectResult and replaced from the arguments or the
     * adapter; the bundle lookup returns null for a missing key, which onVoucherClick guards
     * against.
     */
    private ArrayList<String> selectedVouchers = new ArrayList<>();
    private LinearLayout availableLayout;
    private LinearLayout emptyLayout;

    public static AvailableCouponFragment newInstance(ArrayList<String> selectedIds, FMNetVoucherList couponInfo,
                                                      String storeId) {
        AvailableCouponFragment fragment = new AvailableCouponFragment();
        Bundle bundle = new Bundle();
        // Keys must match those read in handleArguments.
        bundle.putStringArrayList("selected_voucher", selectedIds);
        bundle.putSerializable("coupon_info", couponInfo);
        bundle.putString("store_id", storeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        if (arguments != null) {
            selectedVouchers = arguments.getStringArrayList("selected_voucher");
            couponInfo = (FMNetVoucherList) arguments.getSerializable("coupon_info");
            storeId = arguments.getString("store_id");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_coupon_available;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        couponRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_coupon_list);
        couponRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity().getApplicationContext()));
        rootView.findViewById(R.id.tv_coupon_use).setOnClickListener(this);

        availableLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_view);
        availableLayout.setVisibility(View.VISIBLE);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        emptyLayout.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tv_empty_tip))
                .setText(R.string.coupon_selection_available_empty_tip);
        ((ImageView) rootView.findViewById(R.id.img_empty)).setImageResource(R.drawable.no_voucher);

        // Chooses between the list and the empty state from the argument data.
        showVouchers(couponInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_coupon_use) {
            // With an empty list no adapter exists, so nothing is returned to the activity, but
            // the tracking event below is still sent.
            if (getActivity() instanceof CouponSelectionActivity && couponAdapter != null) {
                selectedVouchers = couponAdapter.getSelectedIds();
                ((CouponSelectionActivity) getActivity()).finishWithResult(selectedVouchers);
            }

            Track track = new Track();
            track.setPage_id("17")
                    .setPage_col("100105")
                    .setTrack_type("2");
            TrackReporter.send(track);
        }
    }


    @Override
    protected boolean isLoaded() {
        return false;
    }

    private void showVouchers(FMNetVoucherList couponInfo) {
        // A missing list or an empty ableUse shows the empty state and creates no adapter, leaving
        // couponAdapter null.
        if (couponInfo == null || StringUtils2.isEmpty(couponInfo.ableUse)) {
            availableLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        availableLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        couponAdapter = new CouponAdapter(getActivity(), couponInfo.ableUse, selectedVouchers,
                couponInfo.hideVouchers, this);
        couponRecyclerView.setAdapter(couponAdapter);
    }

    private void submitSelection() {
        // Posts the whole current selection; a loading dialog is shown when the request starts and
        // dismissed when the response finishes.
        VoucherRequests.getInstance().requestSelectVoucher(storeId, selectedVouchers, new SimpleHttpListener() {
            @Override
            public void onSucceed(int requestCode, Object resultObj) {
                handleSelectResult(requestCode, (FMNetSelectVoucher) resultObj);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
                LoadingDialogManager.getInstance().show(getActivity(), 0);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
                LoadingDialogManager.getInstance().dismissForActivity(getActivity(), false);
            }

            // A non-empty errDesc means the server rejected the selection: the message is shown
            // and the selection is cut to the single voucher the server returned, or emptied if
            // none. Otherwise the local selection stands. Either way the adapter redraws with the
            // server's hidden list; a null result leaves the UI unchanged.
            public void handleSelectResult(int requestCode, FMNetSelectVoucher selectVoucher) {
                // Parent's onSucceed is called here because the onSucceed override above does not
                // call it.
                super.onSucceed(requestCode, selectVoucher);
                if (selectVoucher != null) {
                    if (!StringUtils2.isEmpty(selectVoucher.errDesc)) {
                        ToastUtil.showShortToast(selectVoucher.errDesc);
                        selectedVouchers.clear();
                        if (!StringUtils2.isEmpty(selectVoucher.voucher)) {
                            selectedVouchers.add(selectVoucher.voucher);
                        }
                        couponAdapter.updateSelection(selectedVouchers, selectVoucher.hideVouchers);
                    } else {
                        couponAdapter.updateSelection(selectedVouchers, selectVoucher.hideVouchers);
                    }
                }
            }
        });
    }

    @Override
    public void onVoucherClick(String voucherId) {
        if (selectedVouchers == null) {
            selectedVouchers = new ArrayList<>();
        }
        String position;
        // Tapping a selected voucher deselects it; the tracking position is "2" for a deselect and
        // "1" for a select.
        if (selectedVouchers.contains(voucherId)) {
            selectedVouchers.remove(voucherId);
            position = "2";
        } else {
            // Stays "" when nothing is selected yet, so neither the same-type removal nor the
            // front insertion applies.
            String voucherType = "";
            if (selectedVouchers.size() > 0) {
                for (FMNetVoucherList.VoucherInfo info : couponInfo.ableUse) {
                    if (voucherId.equals(info.voucherId)) {
                        voucherType = info.voucherType;
                    }
                }
                // Keeps at most one voucher per type. Example: selected [A (type 1), B (type 0)],
                // tapping C (type 1) removes A, leaving [B], then C is appended giving [B, C].
                for (FMNetVoucherList.VoucherInfo info : couponInfo.ableUse) {
                    if (selectedVouchers.contains(info.voucherId) && voucherType.equals(info.voucherType)) {
                        selectedVouchers.remove(info.voucherId);
                    }
                }
            }
            // Type "0" vouchers go to the front when others remain selected, e.g. selected [A
            // (type 1)], tapping B (type 0) gives [B, A].
            if (selectedVouchers.size() > 0 && "0".equals(voucherType)) {
                selectedVouchers.add(0, voucherId);
            } else {
                selectedVouchers.add(voucherId);
            }
            position = "1";
        }
        // Every tap, select or deselect, is sent to the server for validation.
        submitSelection();

        Track track = new Track();
        track.setPage_id("17")
                .setPage_col("100104")
                .setTrack_type("2")
                .setCol_position(position);
        TrackReporter.send(track);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Column position "1" marks this tab; the unavailable tab reports "2" for the same page
        // column.
        if (isVisibleToUser) {
            Track track = new Track();
            track.setPage_id("17")
                    .setPage_col("100103")
                    .setTrack_type("1")
                    .setCol_position("1");
            TrackReporter.send(track);
        }
    }
}
