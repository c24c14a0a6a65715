/*
 * Holds a home icon's image URL, display name and a package-visible type code.
 */
package com.calmebex.market.home.bean;

public class HomeIcon {

    public String iconUrl;
    public String name;

    int type;
}
