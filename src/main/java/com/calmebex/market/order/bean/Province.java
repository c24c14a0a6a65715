/*
 * Holds one province entry with its code, name, parent code and type as unchecked strings. It is
 * Serializable, so it can be passed whole in an intent, and ProvinceBean.Region groups these
 * entries.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class Province implements Serializable {
    private String code;
    private String name;
    private String parentCode;
    private String type;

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

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
