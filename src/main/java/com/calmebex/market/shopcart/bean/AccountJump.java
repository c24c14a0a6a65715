/*
 * Serializable holder for a description string and an int flag, each set and read only through its
 * plain accessors.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class AccountJump implements Serializable {
    private String account_desc;
    /**
     * An int, not a boolean, so it reads 0 until set.
     */
    private int is_account;

    public String getAccount_desc() {
        return account_desc;
    }

    public void setAccount_desc(String account_desc) {
        this.account_desc = account_desc;
    }

    public int getIs_account() {
        return is_account;
    }

    public void setIs_account(int is_account) {
        this.is_account = is_account;
    }
}
