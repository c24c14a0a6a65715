/*
 * Builds the body of an add-to-cart request. The private constructor leaves fromMerchandise as the
 * only way other classes can create one. Each request starts with an empty productMain list and a
 * fresh ReqAddMain with its defaults.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;
import java.util.List;

public class ReqAdd {

    private List<ReqAddItNo> productMain = new ArrayList<>();

    public List<ReqAddItNo> getProductMain() {
        return productMain;
    }

    public void setProductMain(List<ReqAddItNo> productMain) {
        this.productMain = productMain;
    }

    public ReqAddMain getMain() {
        return main;
    }

    public void setMain(ReqAddMain main) {
        this.main = main;
    }

    /**
     * Initialized at construction even though it is declared after the accessors, so getMain never
     * returns null unless setMain is given null.
     */
    private ReqAddMain main = new ReqAddMain();

    private ReqAdd() {
    }


    /**
     * A null or non-Merchandise argument still yields a request, with the defaults is_orgi_item 0,
     * sm_seq "" and qty 1. qty is never copied from the Merchandise, so it stays 1.
     */
    public static ReqAdd fromMerchandise(Object data) {
        ReqAdd reqAdd = new ReqAdd();
        if (data instanceof Merchandise) {
            Merchandise merchandise = (Merchandise) data;
            reqAdd.main.setIs_orgi_item(merchandise.getIs_orgi_item());
            reqAdd.main.setSm_seq(merchandise.getSm_seq());
        }
        return reqAdd;
    }

}
