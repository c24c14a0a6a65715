package com.rt.market.fresh.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rt.market.fresh.order.bean.FNShipDetails;
import com.rt.market.fresh.order.bean.FNShipDsLink;
import com.rt.market.fresh.order.presenter.OrderPresenter;

import lib.core.request.SimpleHttpListener;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * The delivery of one package: the carrier and the steps, newest first. The first package comes
 * with its details; the others are loaded the first time their page is shown (refresh).
 */
public class ShipDsFragment extends Fragment {

    private boolean noShipList;
    /** True while the details still have to be loaded when the page is shown. */
    private boolean loadOnShow;
    private FNShipDetails details;

    private String orderId;
    private String subOrdersId;
    private int dsNo;
    private String waybillNumber;

    private LinearLayout content;
    private OrderPresenter presenter;

    /** A package whose details are already there (noShipList: without delivery steps). */
    public void init(boolean noShipList, boolean loadOnShow, FNShipDetails details, FNShipDsLink link) {
        this.noShipList = noShipList;
        this.loadOnShow = loadOnShow;
        this.details = details;
        if (link != null) {
            orderId = link.orderId;
            subOrdersId = link.subOrdersId;
            dsNo = link.dsNo;
            waybillNumber = link.waybillNumber;
        }
    }

    /** A package whose details are loaded when its page is shown. */
    public void init(String orderId, String subOrdersId, int dsNo, String waybillNumber) {
        this.orderId = orderId;
        this.subOrdersId = subOrdersId;
        this.dsNo = dsNo;
        this.waybillNumber = waybillNumber;
        this.loadOnShow = true;
    }

    /** The page is shown: loads the details once, if they are not there yet. */
    public void refresh() {
        if (!loadOnShow || presenter == null) {
            return;
        }
        loadOnShow = false;
        presenter.loadShipDetails(orderId, subOrdersId, dsNo, waybillNumber, new SimpleHttpListener() {
            @Override
            public void onSucceed(int what, Object result) {
                super.onSucceed(what, result);
                if (result instanceof FNShipDetails) {
                    details = (FNShipDetails) result;
                    noShipList = EmptyChecker.isEmpty(details.shipList);
                    showDetails();
                }
            }

            @Override
            public void onFailed(int what, int code, String message) {
                super.onFailed(what, code, message);
                // Tried again the next time the page is shown.
                loadOnShow = true;
                ToastUtil.show(message);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new OrderPresenter(this);
        ScrollView scroll = new ScrollView(getContext());
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);
        showDetails();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        content = null;
    }

    private void showDetails() {
        if (content == null || details == null) {
            return;
        }
        content.removeAllViews();
        if (!EmptyChecker.isEmpty(details.expInfoName) || !EmptyChecker.isEmpty(details.expInfoNo)) {
            addText((details.expInfoName == null ? "" : details.expInfoName + "  ")
                    + (details.expInfoNo == null ? "" : details.expInfoNo));
        }
        if (noShipList || details.shipList == null) {
            addText("暂无物流信息");
            return;
        }
        for (FNShipDetails.ShipStep step : details.shipList) {
            addText(step.shipTime + "\n" + step.shipDesc);
        }
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(0, 0, 0, (int) (8 * getResources().getDisplayMetrics().density));
        content.addView(view);
    }
}
