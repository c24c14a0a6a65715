/*
 * Bean holding a back-button type, value and callback, with two type constants.
 */
package com.calmebex.market.html5.bean;

public class BackButton {
    public static final String H5TYPE = "1";
    public static final String NATIVETYPE = "2";

    public String back_type;
    public String back_value;
    public String callback;

}
