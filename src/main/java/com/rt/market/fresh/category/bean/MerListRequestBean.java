/*
 * Plain holder for the parameters of one list request: a load type, a click flag, and the selected
 * second and third categories with their sequence strings.
 */
package com.rt.market.fresh.category.bean;

public class MerListRequestBean {
    public static final int TYPE_FIRST_LOAD = 1;
    public static final int TYPE_SCROLL_UP = 2;
    public static final int TYPE_SCROLL_DOWN = 3;

    /**
     * -1 matches none of the TYPE_ constants, and the only constructor always overwrites it.
     */
    public int type = -1;
    public boolean isClicked;
    public SecondCategory second;
    public ThirdCategory third;
    public String thirdSeq;
    public String secondSeq;

    public MerListRequestBean(int type, boolean isClicked, SecondCategory second, ThirdCategory third, String thirdSeq, String secondSeq) {
        this.type = type;
        this.isClicked = isClicked;
        this.second = second;
        this.third = third;
        this.thirdSeq = thirdSeq;
        this.secondSeq = secondSeq;
    }
}
