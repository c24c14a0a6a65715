/*
 * Holds one component of a combo merchandise: its name and itno, a position value, a list of
 * MerchandiseDetail options, the index of the chosen option and whether more specifications exist.
 * select starts at -1 and is not checked against the bounds of childList.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

public class ComboMerInfo {

    private String sm_name;
    private String itno;
    // JSON 解析中 is_itno_main 即为当前数据的 position
    private int is_itno_main;
    /**
     * 选中子item
     */
    private int select=-1;
    /**
     * 是否含有更多规格
     */
    private boolean hasSpecification;

    private ArrayList<MerchandiseDetail> childList;

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    /**
     * -1 is never a valid list index, so a caller using select with childList.get must treat -1 as
     * no choice made; childList itself stays null until setChildList.
     */
    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public boolean isHasSpecification() {
        return hasSpecification;
    }

    public void setHasSpecification(boolean hasSpecification) {
        this.hasSpecification = hasSpecification;
    }

    public ArrayList<MerchandiseDetail> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<MerchandiseDetail> childList) {
        this.childList = childList;
    }

    public String getItno() {
        return itno;
    }

    public void setItno(String itno) {
        this.itno = itno;
    }

    public int getIs_itno_main() {
        return is_itno_main;
    }

    public void setIs_itno_main(int is_itno_main) {
        this.is_itno_main = is_itno_main;
    }
}
