/*
 * Wraps two kinds of SharedPreferences files behind typed getters and setters. getUserStore reads
 * the uid from the app store, then opens the file named after that uid. A UserStore obtained
 * before storeUid keeps pointing at the previous user's file, so it must be fetched again
 * afterwards. Every write uses apply, which updates the in-memory values at once and saves to disk
 * later, so a read right after a write sees the new value. Getters give null, false or 0 for a key
 * never set.
 */
package com.wellavia.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.Payment;

import lib.core.util.AppContext;

/**
 * The user's saved state in shared preferences: the app store (session and city, one for the
 * device) and the user store (profile and last choices, one per signed-in uid; "" before sign-in).
 */
public class StoreAccessor {

    /**
     * The file name of the single device-wide store.
     */
    static final String APP_STORE_NAME = "wellavia_app_store";
    /**
     * The uid is appended to this prefix to name each user's file; without a uid the name is the
     * prefix alone.
     */
    static final String USER_STORE_PREFIX = "wellavia_user_store_";

    private static final StoreAccessor INSTANCE = new StoreAccessor();

    private StoreAccessor() {
    }

    public static StoreAccessor getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the file by name in private mode through the application context, so it needs no
     * Activity. The platform returns the same preferences object for the same name, so each store
     * object is only a light wrapper.
     */
    private static SharedPreferences prefs(String name) {
        return AppContext.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper on every call; all of them read and write the same file.
     */
    public AppStore getAppStore() {
        return new AppStore(prefs(APP_STORE_NAME));
    }

    /** The store of the uid that the app store holds now. */
    public UserStore getUserStore() {
        // For example, uid "42" opens wellavia_user_store_42, while a null uid opens
        // wellavia_user_store_, the store used before sign-in.
        String uid = getAppStore().getUid();
        return new UserStore(prefs(USER_STORE_PREFIX + (uid == null ? "" : uid)));
    }

    public static class AppStore {
        private final SharedPreferences prefs;

        AppStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public String getUid() {
            return prefs.getString("uid", null);
        }

        /**
         * Passing null removes the key, since putString with null is treated as a remove;
         * getUserStore then falls back to the pre-sign-in file.
         */
        public void storeUid(String uid) {
            prefs.edit().putString("uid", uid).apply();
        }

        public String getToken() {
            return prefs.getString("token", null);
        }

        public void storeToken(String token) {
            prefs.edit().putString("token", token).apply();
        }

        public String getLastInputUsername() {
            return prefs.getString("last_input_username", null);
        }

        public void storeLastInputUsername(String username) {
            prefs.edit().putString("last_input_username", username).apply();
        }

        public String getCityCode() {
            return prefs.getString("city_code", null);
        }

        public void storeCityCode(String cityCode) {
            prefs.edit().putString("city_code", cityCode).apply();
        }

        public String getCityName() {
            return prefs.getString("city_name", null);
        }

        public void storeCityName(String cityName) {
            prefs.edit().putString("city_name", cityName).apply();
        }

        /**
         * Reads false until a value is stored.
         */
        public boolean isAutoLogin() {
            return prefs.getBoolean("auto_login", false);
        }

        public void storeAutoLogin(boolean autoLogin) {
            prefs.edit().putBoolean("auto_login", autoLogin).apply();
        }

        public String getAreaCode() {
            return prefs.getString("area_code", null);
        }

        public void storeAreaCode(String areaCode) {
            prefs.edit().putString("area_code", areaCode).apply();
        }
    }

    public static class UserStore {
        private final SharedPreferences prefs;

        UserStore(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * Kept per user, so each uid's file has its own profile values.
         */
        public String getUsername() {
            return prefs.getString("username", null);
        }

        public void storeUsername(String username) {
            prefs.edit().putString("username", username).apply();
        }

        public String getPassword() {
            return prefs.getString("password", null);
        }

        public void storePassword(String password) {
            prefs.edit().putString("password", password).apply();
        }

        public String getDisplayName() {
            return prefs.getString("display_name", null);
        }

        public void storeDisplayName(String displayName) {
            prefs.edit().putString("display_name", displayName).apply();
        }

        /**
         * This class has no setter for this key; it reads false when the key is absent.
         */
        public boolean isBindPhone() {
            return prefs.getBoolean("bind_phone", false);
        }

        /**
         * Reads 0 when no count is stored.
         */
        public int getCartNumber() {
            return prefs.getInt("cart_number", 0);
        }

        public void storeCartNumber(int count) {
            prefs.edit().putInt("cart_number", count).apply();
        }

        /** Null when none is stored or the stored text is no address. */
        public AddressItem getLastOrderAddressItem() {
            // The JSON text written by storeLastOrderAddressItem.
            String json = prefs.getString("last_order_address", null);
            try {
                // A text that cannot be parsed as an AddressItem throws a runtime exception, which
                // is caught here, and the caller gets null.
                return json == null ? null : JSON.parseObject(json, AddressItem.class);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** A null item removes the stored one. */
        public void storeLastOrderAddressItem(AddressItem item) {
            // A null item is stored as a null string, which removes the key, so the getter then
            // returns null.
            prefs.edit().putString("last_order_address", item == null ? null : JSON.toJSONString(item)).apply();
        }

        public Payment getLastPayment() {
            // The raw text, which may be null, is handed to Payment.decodeFromJson; any runtime
            // exception from decoding gives null.
            String json = prefs.getString("last_payment", null);
            try {
                return Payment.decodeFromJson(json);
            } catch (RuntimeException e) {
                return null;
            }
        }

        public void storeLastPayment(Payment payment) {
            // Written with Payment's own encoding, which getLastPayment reads back through
            // decodeFromJson; a null payment removes the key.
            prefs.edit().putString("last_payment", payment == null ? null : payment.encodeToString()).apply();
        }

        public String getPortraitUrl() {
            return prefs.getString("portrait_url", null);
        }

        /**
         * A null url removes the key in the same way.
         */
        public void storePortraitUrl(String portraitUrl) {
            prefs.edit().putString("portrait_url", portraitUrl).apply();
        }
    }
}
