/*
 * Binds one Merchandise from a list to a MerchandiseItemView and opens a detail screen for a
 * chosen item. It takes its context from a parent BasePresenter2 at construction and opens detail
 * through that parent's view, while binding uses its own item view, which must be set with setView
 * before bind.
 */
package com.calmebex.market.common.presenter;

import android.content.Context;
import android.content.Intent;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.view.MerchandiseItemView;

import java.util.List;

/**
 * 商品基本绑定
 */
public class MerchandiseListPresenter extends BaseListItem {

    BasePresenter2 presenter;
    Context context;
    List<Merchandise> merchandises;
    MerchandiseItemView view;

    protected BasePresenter2 getPresenter(){
        return presenter;
    }
    public MerchandiseListPresenter(BasePresenter2 presenter, List<Merchandise> merchandises) {

        // Reads the context from the parent immediately, so a null presenter throws
        // NullPointerException here.
        context = presenter.getContext();
        this.merchandises = merchandises;
        this.presenter = presenter;



    }

    public void setView(MerchandiseItemView view){
        this.view = view;


    }

    protected Context getContext(){
        return context;
    }

    protected List<Merchandise> getMerchandises(){
        return merchandises;
    }

    protected MerchandiseItemView getView(){
        return this.view;
    }
    public void openDetail(Object item, int pos,String trackType){
        try {
            // Checks the parent presenter's view, not this item view, because the intent is
            // created and started through the parent.
            getPresenter().checkView();
            // The item must be a Merchandise; any other type throws ClassCastException, which the
            // catch below prints, so no screen opens.
            Merchandise merchandise = (Merchandise) item;
            String merchandiseId = merchandise.getSm_seq();
            String abtest = merchandise.getAbtest();
            int saleType = merchandise.getSaleType();

            Intent intent = getPresenter().getView().createIntent();
            intent.putExtra("saleType", saleType);
            intent.putExtra("merchandiseId", merchandiseId);
            // Position is sent one-based as a string, so pos 0 becomes "1".
            intent.putExtra("position", (pos + 1) + "");
            intent.putExtra("trackType", trackType);
            intent.putExtra("abtest", abtest);

            getPresenter().getView().startActivity(intent);
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }


    // Fails when no item view has been attached yet
    protected void checkView() throws IllegalAccessException{
        if(null ==getView()){
            throw new IllegalAccessException();
        }
    }
    public void bind(int pos) {

        try {
            checkView();
            if (null != getMerchandises()) {
                Merchandise merchandise = getMerchandises().get(pos);
                getView().setImg(merchandise.getSm_pic());
                getView().setName(merchandise.getSm_name());
                getView().setSalePrice(merchandise.getSm_price());

                getView().bindPromotion(merchandise, pos);
                getView().bindBadge(merchandise, pos);
                getView().bindTag(merchandise, pos);

                // Plain binding hides the badge and sets no market price;
                // MerchandiseItemPresenter's bind does both.
                getView().setBadgeVisible(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
