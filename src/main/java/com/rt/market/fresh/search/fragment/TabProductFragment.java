/*
 * Shows one tab of the fresh sale page as a vertical list of goods. setData must be called before
 * onActivityCreated, because loadGoods reads the tab and module id from it and stops without a
 * request when the tab is null. onCreateView builds the list and its adapter. loadGoods then
 * requests the tab's goods and, on success, hands the list flattened by collectGoods to that
 * adapter. A click on an item opens the product's detail page, and its cart button opens the
 * add-to-cart dialog.
 */
package com.rt.market.fresh.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.cart.CartAddListenerAdapter;
import com.rt.market.fresh.common.cart.GlobalAddCartFragment;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.search.adapter.SearchListAdapter;
import com.rt.market.fresh.search.bean.FreshSaleBean;
import com.rt.market.fresh.search.bean.FreshSaleTabBean;
import com.rt.market.fresh.search.bean.Merchandise;

import java.util.ArrayList;

import lib.core.request.SimpleHttpListener;
import lib.core.util.ToastUtil;

/**
 * One tab of the fresh sale page: the goods of the tab (the ungrouped ones, then those of each
 * sale campaign) in a list; a good opens its detail, its cart button adds it to the cart.
 */
public class TabProductFragment extends Fragment {

    /**
     * moduleId and tab are written only by setData and read only when loadGoods builds the request
     * parameters.
     */
    private String moduleId;
    private FreshSaleTabBean.TabInfo tab;
    /**
     * Created in onCreateView; the request's success callback checks it for null before handing
     * over the goods.
     */
    private SearchListAdapter adapter;

    /** The module of the sale page and the tab this page shows; set before the page is shown. */
    public void setData(String moduleId, FreshSaleTabBean.TabInfo tab) {
        this.moduleId = moduleId;
        this.tab = tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code, with no layout file, and is returned as the fragment's whole
        // view.
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchListAdapter(getContext());
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a clicked view whose tag is a Merchandise opens a detail page, keyed by its
                // sm_seq; any other tag is ignored.
                Object tag = v.getTag();
                if (tag instanceof Merchandise) {
                    DetailActivity.startDetail(getActivity(), ((Merchandise) tag).sm_seq);
                }
            }
        });
        adapter.setCartClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart button's tag is a SearchListAdapter.MerchandiseTag wrapper rather than
                // the Merchandise itself, so the product is unwrapped from it first.
                Object tag = v.getTag();
                if (tag instanceof SearchListAdapter.MerchandiseTag) {
                    Merchandise m = ((SearchListAdapter.MerchandiseTag) tag).merchandise;
                    // The dialog gets both the product's sm_seq and the whole Merchandise; the
                    // listener passed is a plain CartAddListenerAdapter with nothing overridden.
                    GlobalAddCartFragment.newInstance(3, m.sm_seq, m)
                            .showDialog(getFragmentManager(), new CartAddListenerAdapter());
                }
            }
        });
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has made the adapter, so a successful response
        // has a list to fill.
        loadGoods();
    }

    private void loadGoods() {
        // Without a tab, no request is sent and the list stays empty.
        if (tab == null) {
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The current shop's id from the session scopes the request; moduleId and the tab's type
        // and scheduleId select the goods.
        params.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
        params.put("id", moduleId);
        params.put("type", tab.type);
        params.put("scheduleId", tab.scheduleId);
        ImageLoader.ImageLoadRequest task = new ImageLoader.ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.merchandiseGetFreshSpecialSale);
        task.setParams(params);
        task.setResponseClass(FreshSaleBean.class);
        task.setListener(new SimpleHttpListener<FreshSaleBean>() {
            @Override
            public void onSucceed(int reqCode, FreshSaleBean result) {
                super.onSucceed(reqCode, result);
                // A null result leaves the list as it was; otherwise the adapter gets the
                // flattened goods.
                if (result != null && adapter != null) {
                    adapter.setData(collectGoods(result));
                }
            }

            @Override
            public void onFailed(int reqCode, int errorCode, String message) {
                super.onFailed(reqCode, errorCode, message);
                // A failure only shows the message as a toast, and the list keeps whatever it had.
                ToastUtil.show(message);
            }
        });
        task.build().execute();
    }

    /**
     * Flattens a sale response into one list: the ungrouped goods first, then each campaign's
     * goods in campaign order. For example, 2 ungrouped goods and campaigns with 3 and 1 goods
     * give a list of 6 in that order. Null lists are skipped, so a response with none gives an
     * empty list.
     */
    private static ArrayList<Merchandise> collectGoods(FreshSaleBean sale) {
        ArrayList<Merchandise> goods = new ArrayList<>();
        if (sale.merchandise_list != null) {
            goods.addAll(sale.merchandise_list);
        }
        if (sale.camp_list != null) {
            for (FreshSaleBean.CampInfo camp : sale.camp_list) {
                if (camp.merchandise_list != null) {
                    goods.addAll(camp.merchandise_list);
                }
            }
        }
        return goods;
    }
}
