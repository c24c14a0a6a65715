package com.rt.market.fresh.address.bean;

import java.util.List;

/** The cities under one index letter. */
public class Cities {
    public String key;
    public List<City> citys;
}
