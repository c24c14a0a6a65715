/*
 * Serializable contact details: name, mobile, address and sex, all strings.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String name;
    public String mobile;
    public String address;
    public String sex;
}
