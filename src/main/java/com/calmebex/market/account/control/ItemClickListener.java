package com.calmebex.market.account.control;

import android.view.View;
import android.widget.AdapterView;

import com.calmebex.market.account.bean.ShopMall;
import com.calmebex.market.html5.activity.AppWebActivity;

/**
 * In edit mode a click selects the shop or lets it go; otherwise it opens the shop's page.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final ShopCollectionActivity activity;

    ItemClickListener(ShopCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter.isEditMode()) {
            activity.adapter.toggle(position);
        } else {
            ShopMall mall = activity.adapter.getItem(position);
            AppWebActivity.startWithContent(activity, mall.getUrl());
        }
    }
}
