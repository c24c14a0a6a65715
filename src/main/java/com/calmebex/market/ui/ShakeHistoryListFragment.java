package com.calmebex.market.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.account.adapter.RelevantMerAdapter;
import com.calmebex.market.account.fragment.ContentFragment;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.home.model.GetShakeItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The goods the member won by shaking (GetShakeItems), a page at a time: the next page is asked
 * for when the list is scrolled to its end. A first page without goods tells the empty listener.
 */
@SuppressLint("ValidFragment")
public class ShakeHistoryListFragment extends ContentFragment implements Observer {

    /** The "type" extra of the screen. */
    public String type;

    private final List<Merchandise> history = new ArrayList<Merchandise>();

    public ShakeHistoryListFragment(Context context) {
        adapter = new RelevantMerAdapter(context);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                GetShakeItems model = GetShakeItems.oneInstance();
                if (dy > 0 && !recyclerView.canScrollVertically(1) && model.getCurrentPageIndex() < model.getTotalPageCount()) {
                    model.asnycGetShakeItems(true);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        GetShakeItems model = GetShakeItems.oneInstance();
        model.addObserver(this);
        model.asnycGetShakeItems(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        GetShakeItems model = (GetShakeItems) observable;
        if (model.getErrorCode() != 0 || destroyed) {
            return;
        }
        // The model keeps only the last page it was given, so the pages are gathered here.
        if (model.getCurrentPageIndex() <= 1) {
            history.clear();
        }
        if (model.getShakeHistory() != null) {
            history.addAll(model.getShakeHistory());
        }
        if (history.isEmpty()) {
            if (onDataEmptyListener != null) {
                onDataEmptyListener.onDataEmpty();
            }
            return;
        }
        ((RelevantMerAdapter) adapter).setData(history, model.getBaseUrl());
        if (callback != null) {
            callback.showFloatWindow(model);
        }
    }

    @Override
    public void onDestroy() {
        GetShakeItems.oneInstance().deleteObserver(this);
        GetShakeItems.oneInstance().cancel();
        super.onDestroy();
    }
}
