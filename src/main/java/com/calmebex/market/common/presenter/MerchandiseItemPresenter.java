/*
 * Item binder that, unlike its parent, passes the picture through ImageUrlHelper.getRawUrl, also
 * sets the market price, and shows the badge.
 */
package com.calmebex.market.common.presenter;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.List;

public class MerchandiseItemPresenter extends MerchandiseListPresenter {



    public MerchandiseItemPresenter(BasePresenter2 presenter, List<Merchandise> merchandises) {
        super(presenter,merchandises);
    }

    @Override
    public void bind(int pos) {
        try {
            // This is MerchandiseListPresenter's checkView, so setView must have been called; any
            // failure, including a pos outside the list, is printed and the item stays partly
            // bound.
            checkView();
            if (null != getMerchandises()) {
                Merchandise merchandise = getMerchandises().get(pos);
                getView().setImg(com.calmebex.market.common.ImageUrlHelper.getRawUrl(merchandise.getSm_pic()));
                getView().setName(merchandise.getSm_name());
                getView().setSalePrice(merchandise.getSm_price());
                getView().setMarketPrice(merchandise.getIt_mprice());


                getView().bindPromotion(merchandise, pos);
                getView().bindBadge(merchandise, pos);
                getView().bindTag(merchandise,pos);

                getView().setBadgeVisible(true);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
