package com.rt.market.fresh.detail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.market.fresh.detail.bean.CouponItem;
import com.rt.market.fresh.detail.bean.Merchandise;
import com.rt.market.fresh.detail.view.main.DetailMainView;

import java.util.ArrayList;

import lib.res.R;

/**
 * The main part of the detail page (pictures, title, price, promotions, coupons, spec, properties,
 * freight, recommendations), bound by DetailMainView. A product that arrives before the views is
 * bound once they exist.
 */
public class DetailMainFragment extends Fragment {
    private DetailMainView mainView;
    private Merchandise pending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_main, container, false);
        mainView = new DetailMainView(getActivity(), this);
        mainView.bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pending != null) {
            bindData(pending);
            pending = null;
        }
    }

    public void bindData(Merchandise merchandise) {
        if (mainView == null) {
            pending = merchandise;
            return;
        }
        if (merchandise != null && merchandise.couponList != null) {
            mainView.bindCoupons(merchandise.couponList);
        }
        mainView.bindData(merchandise);
    }

    /** The spec and processing chosen on the spec page. */
    public void refreshData(Merchandise merchandise) {
        if (mainView != null) {
            mainView.refreshData(merchandise);
        }
    }

    /** The coupons as the coupon page left them (some taken). */
    public void updateCoupons(ArrayList<CouponItem> coupons) {
        if (mainView != null) {
            mainView.updateCoupons(coupons, true);
        }
    }
}
