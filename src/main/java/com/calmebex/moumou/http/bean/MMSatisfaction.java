package com.calmebex.moumou.http.bean;

import java.io.Serializable;

/**
 * A satisfaction grade the user can give: its text and its icon.
 */
public class MMSatisfaction implements Serializable {
    private String value;
    private String pic;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
