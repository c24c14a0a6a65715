/*
 * Pairs a campaign price with its current discount text as a serializable bean. Both strings start
 * empty, so the getters return "" rather than null unless a setter passes null.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class CampPromote implements Serializable {

    private static final long serialVersionUID = 1L;

    private String camp_price = "";     //活动价
    private String camp_discount = "";     //当前活动优惠

    public String getCamp_price() {
        return camp_price;
    }

    public void setCamp_price(String camp_price) {
        this.camp_price = camp_price;
    }

    public String getCamp_discount() {
        return camp_discount;
    }

    public void setCamp_discount(String camp_discount) {
        this.camp_discount = camp_discount;
    }
}
