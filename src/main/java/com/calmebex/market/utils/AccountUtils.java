package com.calmebex.market.utils;

import com.calmebex.market.account.model.AccountData;

/**
 * Account helpers shared by the account centre, login and phone binding.
 */
public class AccountUtils {

    /**
     * Drops the cached account-centre data, so the next visit loads it from the server again.
     */
    public static void clearAccountData() {
        AccountData.oneInstance().clear();
    }
}
