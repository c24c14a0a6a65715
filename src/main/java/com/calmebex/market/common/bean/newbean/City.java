package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * A named place (province, city, county or town) with its code, e.g. "CS000016".
 */
public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
