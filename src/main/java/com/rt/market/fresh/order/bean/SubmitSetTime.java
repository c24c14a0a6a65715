package com.rt.market.fresh.order.bean;

import java.util.ArrayList;

/** A delivery day and its time slots. */
public class SubmitSetTime {
    public String day;
    public String date;
    public ArrayList<String> times;
}
