/*
 * Minimal concrete presenter with an empty search. It keeps its own view field for getView, so the
 * context-only constructor makes getView return null and checkView throw.
 */
package com.calmebex.market.common.presenter;

import android.content.Context;

import com.calmebex.market.common.view.BaseView;

public class DefaultPresenter extends BasePresenter2 {

   private BaseView attachedView;



    public DefaultPresenter(Context context, BaseView view) {
        super(context,view);
        this.attachedView = view;

    }
    public DefaultPresenter(Context context) {
        super(context);
    }

    @Override
    protected BaseView getView() {
        return attachedView;
    }

    @Override
    public void search(String key) {

    }
}
