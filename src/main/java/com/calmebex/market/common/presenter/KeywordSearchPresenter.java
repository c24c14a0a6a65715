/*
 * Presenter for a keyword view: construction initializes the view and loads its items, and search
 * asks RecommendSourceImpl for recommendations by the item ids the view reports. On success both
 * branches read the first keyword and merchandise list cached on the request object, but each
 * updates the view through different methods.
 */
package com.calmebex.market.common.presenter;

import android.content.Context;

import com.calmebex.market.common.recommend.RecommendListener;
import com.calmebex.market.common.view.BaseView;
import com.calmebex.market.common.view.KeywordView;
import com.calmebex.market.utils.RequestFailureReason;

import java.util.List;

public class KeywordSearchPresenter   extends BasePresenter2 {

    private KeywordView keywordView;

    @Override
    protected BaseView getView() {
        return getKeywordView();
    }

    public KeywordSearchPresenter(Context context, KeywordView view) {
        super(context,view);

        this.keywordView = view;

        // Runs during construction, so the view must already be able to initialize and load items
        // when passed in; refresh repeats only the load step.
        getKeywordView().initView();
        getKeywordView().loadItems();
    }

    protected KeywordView getKeywordView() {
        return keywordView;
    }

    public void  refresh(){
        getKeywordView().loadItems();
    }

    @Override
    public void  search(String text){

        List<String> ids = getKeywordView().getItemIds();
        // A null or empty id list goes to the else branch, which passes a null array instead of
        // ids.
        if(null != ids&&ids.size()>0) {


            String[] array = new String[ids.size()];
            ids.toArray(array);

            getRequest().fetchByItemIds(array, new RecommendListener() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess() {
                    try {
                        getKeywordView().clearItems();
                        // Reads index 0 of the results cached on the request after success; an
                        // empty result throws IndexOutOfBoundsException, caught below, leaving the
                        // list cleared and the loading indicator unchanged.
                        getKeywordView().setKeyword(getRequest().getKeyword(0));
                        getKeywordView().appendMerchandises(getRequest().getMerchandiseList(0));

                        getKeywordView().setLoading(false);



                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFail(Context context, RequestFailureReason reason) {

                }

            });
        }else{
            getRequest().fetchByItemIds((String[])null , new RecommendListener() {

                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess() {

                    try {
                        // With no ids the view is updated through resetItems, showKeyword,
                        // showMerchandises and setProgressVisible instead of the BaseView methods
                        // used above.
                        getKeywordView().resetItems();
                        getKeywordView().showKeyword(getRequest().getKeyword(0));
                        getKeywordView().showMerchandises(getRequest().getMerchandiseList(0));

                        getKeywordView().setProgressVisible(false);
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(Context context, RequestFailureReason reason) {

                }

            });
        }
    }
}
