package com.rt.market.fresh.account;

/**
 * The screen that holds the password login form signs in with what the form gathered.
 */
public interface AccountCallback {
    /**
     * @param userName        user name or phone
     * @param pwd             password
     * @param captcha         picture captcha, when one was asked
     * @param locationCaptcha SMS code, when one was asked
     */
    void loginWithPassword(String userName, String pwd, String captcha, String locationCaptcha);
}
