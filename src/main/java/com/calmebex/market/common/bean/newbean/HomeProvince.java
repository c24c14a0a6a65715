/*
 * A CityInfoItem with a public key and a CityChild list that starts empty, so callers can add to
 * it at once.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.common.bean.CityInfoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeProvince extends CityInfoItem implements Serializable {
    public String key;
    public List<CityChild> provinces=new ArrayList<CityChild>();
}
