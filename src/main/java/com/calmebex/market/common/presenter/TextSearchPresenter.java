/*
 * Presenter for a search view that sends the search text to RecommendSourceImpl.fetchByPath and,
 * on success, replaces the view's list with the first keyword and merchandise list held by the
 * request. Construction initializes the view but loads nothing.
 */
package com.calmebex.market.common.presenter;

import android.content.Context;

import com.calmebex.market.common.recommend.RecommendListener;
import com.calmebex.market.common.view.BaseView;
import com.calmebex.market.common.view.SearchView;
import com.calmebex.market.utils.RequestFailureReason;

public class TextSearchPresenter extends BasePresenter2 {

    private SearchView searchView;
    /**
     * Holds the same context as the parent's package-private field; getContext still returns the
     * parent's copy.
     */
    private Context context;
    @Override
    protected BaseView getView() {
        return getSearchView();
    }

    public TextSearchPresenter(Context context, SearchView searchView) {
        super(context,searchView);
        this.searchView = searchView;
        this.context = context;
        getSearchView().initView();
    }

    protected SearchView getSearchView() {
        return searchView;
    }

    @Override
    public void search(String text) {

        try {
            // Throws when getSearchView returns null, which the outer catch prints, so no request
            // is made.
            checkView();
            getRequest().fetchByPath(text, new RecommendListener() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess() {
                    try {
                        // Clears first, so a failure reading index 0 leaves an empty list with
                        // loading still on.
                        getSearchView().clearItems();
                        getSearchView().setKeyword(getRequest().getKeyword(0));
                        getSearchView().appendMerchandises(getRequest().getMerchandiseList(0));
                        getSearchView().setLoading(false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                }

                @Override
                public void onFail(Context context, RequestFailureReason reason) {

                }


            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
}
