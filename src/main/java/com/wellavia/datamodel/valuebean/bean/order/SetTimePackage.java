/*
 * One delivery package inside an order being submitted: the shopcart items in it, the delivery
 * date-time options offered for it, and the picking state for those options. It extends DsList and
 * uses its fdl_seq and freight_number to identify the package. Fresh-product and set-time-support
 * int flags are read through IntBoolUtil. The class only holds state; nothing here checks indices
 * against setTimes or keeps the displayed and selected values in step.
 */
package com.wellavia.datamodel.valuebean.bean.order;

import com.wellavia.util.IntBoolUtil;
import com.wellavia.datamodel.valuebean.bean.DsList;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo.DeliveryDateTime;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;

import java.util.ArrayList;
import java.util.List;

public class SetTimePackage extends DsList {
    int index;

    int is_fresh_prod;

    /**
     * Created empty and, with no setter, only filled or changed through the list returned by
     * getItems().
     */
    ArrayList<ShopcartItem> items = new ArrayList<ShopcartItem>();

    /**
     * Fixed labels for the no-preference choice of time and of date.
     */
    public static final String TIME_NOT_SET = "任意时间";
    public static final String DATE_NOT_SET = "不指定日期";

    /**
     * Starts as an empty list, but setSetTimes can replace it with any list, including null.
     */
    List<DeliveryDateTime> setTimes = new ArrayList<DeliveryDateTime>();

    String selectedDay;

    String selectedDate;
    String selectedTime;

    /**
     * Two separate index pairs, displayed* and seleted*, all starting at 0; setting one pair
     * touches neither the other pair nor the selectedDate and selectedTime strings.
     */
    int displayedDateIndex;
    int displayedTimeIndex;

    int seletedDateIndex;
    int seletedTimeIndex;

    boolean isPanelOpen;

    int support_set_time;//是否支持选择收货时间	int0:不支持1:支持

    int packageTotalCount;

    int is_pre_ord;//是否支持预定, 0:不支持1:支持
    /**
     * ref_etd_dt starts as an empty string while deliver_deadline starts null, so the unset value
     * differs between the two.
     */
    String ref_etd_dt = "";
    String deliver_deadline;

    public SetTimePackage() {
    }


    /**
     * Stores the two ids in the DsList fields and passes this package's items list to setmList;
     * the no-arg constructor does neither.
     */
    public SetTimePackage(String fdlSeq, String freightNumber) {
        setFdl_seq(fdlSeq);
        setFreight_number(freightNumber);
        setmList(getItems());
    }

    /**
     * Joins the two ids with a plus sign: fdl_seq "12" and freight_number "A3" give "12+A3", and a
     * null part appears as "null" through string concatenation.
     */
    public String getUniqueKey() {
        return getFdl_seq() + "+" + getFreight_number();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFreshFood() {
        return IntBoolUtil.isTrue(is_fresh_prod);
    }

    public ArrayList<ShopcartItem> getItems() {
        return items;
    }


    public void setIs_fresh_prod(int is_fresh_prod) {
        this.is_fresh_prod = is_fresh_prod;
    }


    public List<DeliveryDateTime> getSetTimes() {
        return setTimes;
    }

    public void setSetTimes(List<DeliveryDateTime> setTimes) {
        this.setTimes = setTimes;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }


    public int getDisplayedDateIndex() {
        return displayedDateIndex;
    }

    public void setDisplayedDateIndex(int displayedDateIndex) {
        this.displayedDateIndex = displayedDateIndex;
    }

    public int getDisplayedTimeIndex() {
        return displayedTimeIndex;
    }

    public void setDisplayedTimeIndex(int displayedTimeIndex) {
        this.displayedTimeIndex = displayedTimeIndex;
    }


    public boolean isPanelOpen() {
        return isPanelOpen;
    }

    public void setPanelOpen(boolean isPanelOpen) {
        this.isPanelOpen = isPanelOpen;
    }

    public void setSupport_set_time(int support_set_time) {
        this.support_set_time = support_set_time;
    }

    public int getSupport_set_time() {
        return support_set_time;
    }

    public boolean isSupportSetTime() {
        return IntBoolUtil.isTrue(support_set_time);
    }

    public int getPackageTotalCount() {
        return packageTotalCount;
    }

    public void setPackageTotalCount(int packageTotalCount) {
        this.packageTotalCount = packageTotalCount;
    }


    public int getSeletedDateIndex() {
        return seletedDateIndex;
    }

    public void setSeletedDateIndex(int seletedDateIndex) {
        this.seletedDateIndex = seletedDateIndex;
    }

    public int getSeletedTimeIndex() {
        return seletedTimeIndex;
    }

    public void setSeletedTimeIndex(int seletedTimeIndex) {
        this.seletedTimeIndex = seletedTimeIndex;
    }


    public int getIs_pre_ord() {
        return is_pre_ord;
    }

    public void setIs_pre_ord(int is_pre_ord) {
        this.is_pre_ord = is_pre_ord;
    }

    public String getRef_etd_dt() {
        return ref_etd_dt;
    }

    public void setRef_etd_dt(String ref_etd_dt) {
        this.ref_etd_dt = ref_etd_dt;
    }


    public String getDeliver_deadline() {
        return deliver_deadline;
    }

    public void setDeliver_deadline(String deliver_deadline) {
        this.deliver_deadline = deliver_deadline;
    }


    public String getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(String selectedDay) {
        this.selectedDay = selectedDay;
    }
}
