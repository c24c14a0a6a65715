/*
 * Abstract presenter that keeps a context, an optional view and a RecommendSourceImpl created in
 * each constructor, and exposes them through protected getters. Subclasses override getView to
 * return their own typed view field, and checkView depends on that override.
 */
package com.calmebex.market.common.presenter;

import android.content.Context;

import com.calmebex.market.common.recommend.RecommendSourceImpl;
import com.calmebex.market.common.view.BaseView;

/**
 * Base for search presenters; each owns one RecommendSourceImpl built from its context.
 */
public abstract  class BasePresenter2 extends PresenterBase {

    RecommendSourceImpl request;

    protected BaseView getView(){
        return view;
    }

    Context context;
    public BasePresenter2(Context context,BaseView view) {
        this.context = context;
        request = new RecommendSourceImpl(context);
        this.view = view;
    }

    BaseView view;
    /**
     * Leaves view null, so checkView throws here unless a subclass overrides getView.
     */
    public BasePresenter2(Context context) {
        this.context = context;
        request = new RecommendSourceImpl(context);
    }
    protected Context getContext(){
        return context;
    }
    protected  RecommendSourceImpl getRequest(){
        return request;
    }
    // Fails when no view has been attached
    protected void checkView() throws IllegalAccessException{
        if(null ==getView()){
            throw new IllegalAccessException();
        }
    }
    public abstract void search(String key);

}
