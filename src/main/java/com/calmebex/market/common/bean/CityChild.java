package com.calmebex.market.common.bean;

/**
 * A city row of the city list; the row of the current city is checked.
 */
public class CityChild extends CityInfoItem {

    public boolean isNeedDivider = true;

    private String name = "";
    private String code = "";
    private String parentCode = "";
    private boolean checked;
    private java.util.ArrayList<CityChild> child;

    /** The city list shows this as a province row (CitySelectAdapter.TYPE_PROVINCE). */
    public CityChild() {
        this.itemType = 4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The rows one level down (the cities of a province, the districts of a city). */
    public java.util.ArrayList<CityChild> getChild() {
        return child;
    }

    public void setChild(java.util.ArrayList<CityChild> child) {
        this.child = child;
    }
}
