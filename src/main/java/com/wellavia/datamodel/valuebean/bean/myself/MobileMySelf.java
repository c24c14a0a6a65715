/*
 * Process-wide current-user session built on MobileUser that persists its changes through
 * StoreAccessor's app store and user store. The single instance's constructor runs load(), which
 * reads only app-store values, so user-store fields stay at their defaults until init(), Login or
 * logout runs. Login and logout write to the stores and then call init() to re-read the user-level
 * fields. Each store* method sets the in-memory field first and then persists it, keeping the two
 * in step.
 */
package com.wellavia.datamodel.valuebean.bean.myself;

import com.wellavia.core.codec.UidEncoder;
import com.wellavia.listener.data.CityManager;
import com.wellavia.storage.StoreAccessor;
import com.wellavia.util.DbTableNames;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.Payment;

public class MobileMySelf extends MobileUser {
    /**
     * Created eagerly during class initialization, so the first use of MobileMySelf already reads
     * the app store and StoreAccessor has to be usable by then.
     */
    static final MobileMySelf INSTANCE = new MobileMySelf();

    public static MobileMySelf get() {
        return INSTANCE;
    }

    private MobileMySelf() {
        load();
    }

    public void load() {
        uid = StoreAccessor.getInstance().getAppStore().getUid();
        token = StoreAccessor.getInstance().getAppStore().getToken();
        lastInputUsername = StoreAccessor.getInstance().getAppStore().getLastInputUsername();
        cityCode = StoreAccessor.getInstance().getAppStore().getCityCode();
        cityName = StoreAccessor.getInstance().getAppStore().getCityName();
        isAutoLogin = StoreAccessor.getInstance().getAppStore().isAutoLogin();
        areaCode = StoreAccessor.getInstance().getAppStore().getAreaCode();
    }

    /**
     * Only reads from the user store and overwrites the in-memory account fields with what it
     * finds, so any value not yet persisted is lost here.
     */
    public void init() {
        username = StoreAccessor.getInstance().getUserStore().getUsername();
        password = StoreAccessor.getInstance().getUserStore().getPassword();
        displayName = StoreAccessor.getInstance().getUserStore().getDisplayName();
        isBindPhone = StoreAccessor.getInstance().getUserStore().isBindPhone();
        cartNumber = StoreAccessor.getInstance().getUserStore().getCartNumber();
        lastOrderAddressItem = StoreAccessor.getInstance().getUserStore().getLastOrderAddressItem();
        lastPayment = StoreAccessor.getInstance().getUserStore().getLastPayment();
        portraitUrl = StoreAccessor.getInstance().getUserStore().getPortraitUrl();
    }

    /**
     * Marks the session as logged in for this run and seeds lastInputUsername and displayName with
     * the username; the stores are written before init(), so the re-read returns the same
     * username, display name and password while filling the other user fields.
     */
    public void Login(String username, String password, String token, String uid, boolean isAutoLogin) {
        isJustLogin = true;
        this.isAutoLogin = isAutoLogin;
        this.uid = uid;
        this.username = username;
        this.lastInputUsername = username;
        this.displayName = username;
        this.password = password;
        this.token = token;
        StoreAccessor.getInstance().getAppStore().storeUid(uid);
        StoreAccessor.getInstance().getAppStore().storeLastInputUsername(username);
        StoreAccessor.getInstance().getAppStore().storeToken(token);
        StoreAccessor.getInstance().getAppStore().storeAutoLogin(isAutoLogin);
        StoreAccessor.getInstance().getUserStore().storeUsername(username);
        StoreAccessor.getInstance().getUserStore().storeDisplayName(username);
        StoreAccessor.getInstance().getUserStore().storePassword(password);
        init();
    }

    /**
     * Drops uid and both login flags so isLogin() turns false, and stores the given token in place
     * of the old one. init() re-reads user-store fields without clearing them, so username and the
     * other account values stay loaded.
     */
    public void logout(String token) {
        uid = null;
        this.token = token;
        isJustLogin = false;
        isAutoLogin = false;

        StoreAccessor.getInstance().getAppStore().storeUid(null);
        StoreAccessor.getInstance().getAppStore().storeToken(token);
        StoreAccessor.getInstance().getAppStore().storeAutoLogin(false);
        init();
    }

    public void storeToken(String token) {
        this.token = token;
        StoreAccessor.getInstance().getAppStore().storeToken(token);
    }

    public void storeDisplayName(String displayName) {
        this.displayName = displayName;
        StoreAccessor.getInstance().getUserStore().storeDisplayName(displayName);
    }

    public void storeCartNum(int count) {
        cartNumber = count;
        StoreAccessor.getInstance().getUserStore().storeCartNumber(count);
    }

    /**
     * Needs a uid plus either a login in this process or remembered auto-login; after a restart
     * isJustLogin is false, so a stored uid counts only if isAutoLogin was saved as true.
     */
    public boolean isLogin() {
        return uid != null && (isJustLogin || isAutoLogin);
    }

    public void storeCity(String code, String name) {
        // refreshGoods becomes 1 only when code is non-null and differs from the current cityCode.
        // With current "A", new "B" fires onCityChanged, while "A" again or null does not, though
        // both still update and persist the fields.
        int refreshGoods = 0;
        if ((code != null) && (!code.equals(this.cityCode))) {
            refreshGoods = 1;
        }
        this.cityCode = code;
        this.cityName = name;
        StoreAccessor.getInstance().getAppStore().storeCityCode(code);
        StoreAccessor.getInstance().getAppStore().storeCityName(name);
        if (refreshGoods == 1) {
            CityManager.getInstance().onCityChanged(code, name);
        }

    }

    public void storeAreaCode(String code) {
        areaCode = code;
        StoreAccessor.getInstance().getAppStore().storeAreaCode(code);
    }

    /**
     * Encodes uid with UidEncoder and passes the result to DbTableNames, so the prefix follows
     * whichever uid is current.
     */
    public String getTableNameUidPrefix() {
        return DbTableNames.toTableNamePrefix(UidEncoder.encode(uid));
    }

    public void storeLastOrderAddressItem(AddressItem item) {
        lastOrderAddressItem = item;
        StoreAccessor.getInstance().getUserStore().storeLastOrderAddressItem(item);
    }

    public void storeLatestPayment(Payment pay) {
        lastPayment = pay;
        StoreAccessor.getInstance().getUserStore().storeLastPayment(pay);
    }

    public void storePortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
        StoreAccessor.getInstance().getUserStore().storePortraitUrl(portraitUrl);
    }

}
