/*
 * A fragment that observes the shared ApplicableMerList model. initListeners registers this
 * fragment, sets up the search and starts it. update hands each good result to the adapter and the
 * float-window callback. The scroll listener asks for later pages. Because the model is a single
 * shared instance, its settings outlive this fragment, and onDestroy detaches and clears them.
 */
package com.calmebex.market.account.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.account.adapter.RelevantMerAdapter;
import com.calmebex.market.account.model.ApplicableMerList;

import java.util.Observable;
import java.util.Observer;

/**
 * The merchandise a voucher of the member applies to (the voucher's own goods, as the applicable
 * list gives them), a page at a time: the next page is asked for when the list is scrolled to its end.
 */
@SuppressLint("ValidFragment")
public class RelevantMerPresenter extends ContentFragment implements Observer {

    private final String orderId;
    private final int vtypeId;

    public RelevantMerPresenter(Activity host, String orderId, int vtypeId) {
        this.orderId = orderId;
        this.vtypeId = vtypeId;
        // Created here rather than in bindViews so that ContentFragment.bindViews finds it already
        // set.
        adapter = new RelevantMerAdapter(host);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward scroll (dy > 0) that has reached the bottom, where
                // canScrollVertically(1) is false, and only while the model reports another page.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && ApplicableMerList.oneInstance().hasNextPage()) {
                    ApplicableMerList.oneInstance().asyncNextPage();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ApplicableMerList model = ApplicableMerList.oneInstance();
        // Registered before the search starts so the notification for its reply reaches this
        // fragment.
        model.addObserver(this);
        model.setIsSelf(true);
        // A vtypeId of 0 leaves the model's own value as it is, rather than setting "0".
        if (vtypeId != 0) {
            model.setVtypeId(String.valueOf(vtypeId));
        }
        model.asyncSearchByKey(null, orderId, null, null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        ApplicableMerList model = (ApplicableMerList) observable;
        // Results with a non-zero error code, and results arriving after the fragment is
        // destroyed, are dropped without touching the adapter.
        if (model.getErrorCode() != 0 || destroyed) {
            return;
        }
        ((RelevantMerAdapter) adapter).setData(model.getMerchandiseList(), model.getPicUrlBase());
        if (callback != null) {
            callback.showFloatWindow(model);
        }
    }

    @Override
    public void onDestroy() {
        // Removed from the observers before the model is cleared, so the clearing calls cannot
        // reach this fragment. The model is then reset for the next screen that uses it.
        ApplicableMerList.oneInstance().deleteObserver(this);
        ApplicableMerList.oneInstance().clear();
        ApplicableMerList.oneInstance().clearUserData();
        super.onDestroy();
    }
}
