/*
 * Holds the app's shared constants and a set of static helpers. The constants cover API result and
 * error codes, request parameter, intent extra and preference keys, default city and area codes,
 * coupon name tables and small int values. The city and area helpers read and write the current
 * location through MobileMySelf.get() and fall back to the DEFAULT_ values when the stored value
 * is empty. An area code is matched to a city code by its first eight characters. Other helpers
 * turn Serializable objects into byte arrays and back, keep the last update time and version in
 * the "calmebex" preferences file, and report a crash before ending the process.
 */
package com.calmebex.market.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.application.BaseApplication;
import com.umeng.analytics.MobclickAgent;
import com.wellavia.util.DbTableNames;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {
    /**
     * Zero means success; the codes that follow are compared against an API result and grouped by
     * their thousands digit.
     */
    public static final int RESULT_SUCCESS = 0;                            // api回调成功
    public static final int ERROR_CODE_HINT = 1000;                         // 提示类错误
    public static final int ERROR_CODE_INVALIDE_TOKEN = 2001;              // token过期
    public static final int ERROR_CODE_INVALIDE_CAPTCHA = 2002;            // 验证码不对
    public static final int ERROR_CODE_PARAM_ERROR = 2003;                 // 参数错误
    public static final int ERROR_CODE_NOT_BULK_DESTINATION = 3001;        //非批发目的地
    public static final int ERROR_CODE_NOT_CATEGORY_DESTINATION = 3002;    //类目不适用目的地
    public static final int ERROR_CODE_CART_FAILURE = 3003;                //购物车失效
    public static final int ERROR_CODE_CART_OUT_OF_DATE = 3004;            //购物车过期
    public static final int ERROR_CODE_CART_ADDRESS_CHANGED_CANNOT_DELIVERY = 3005;    //收货地址已改变，商品无法配送
    public static final int ERROR_CODE_PHONE_NOT_BIND = 5001;              //手机号未绑定接口错误码
    /**
     * Has the same value as INT_ACTIVITY_EXPIRE_CODE, which works out to 4 * 1000 + 1 = 4001, so
     * the two can be used interchangeably.
     */
    public static final int ERROR_CODE_ACTIVITY_EXPIRE = 4001;            //活动过期

    public static final String BODY = "body";

    /**
     * These strings are used as keys. Changing a string changes the key every user writes and
     * reads, while the Java name can be renamed freely.
     */
    public static final String CLIENT_ID_PARAM = "clientid";
    public static final String API_VERSION_PARAM = "apiVersion";
    public static final String TOKEN_PARAM = "token";
    public static final String DEVICE_ID_PARAM = "device_id";
    public static final String MSG_PARAM = "msg";
    public static final String APP_VERSION_PARAM = "appVersion";
    public static final String APP_NAME_CALMEBEX = "calmebex";
    public static final String EXTRA_INTENT = "EXTRA_INTENT";
    /**
     * Keys for SharedPreferences entries. If one of these strings is renamed, values already
     * stored on a device stay under the old key and are no longer found.
     */
    public static final String SP_KEY_SHAKE_NO_NAME = "SP_KEY_SHAKE_NO";
    public static final String SP_KEY_SHAKE_ACT_ID_NAME = "SP_KEY_SHAKE_ACT_ID";
    public static final String SP_KEY_IS_GUIDED_NAME = "SP_KEY_IS_GUIDED";
    public static final String SP_KEY_HOME_PAGE_VERSION_NAME = "SP_KEY_HOME_PAGE_VERSION";
    public static final String SP_KEY_DENSITYDPI_NAME = "SP_KEY_DENSITYDPI";

    public static final String TRACK = "track";
    public static final String DEV_BASE_URL_MOBILE = "http://203.0.113.1:8001/mobile/";
    public static final String DEV_BASE_URL = "http://203.0.113.1:8001";
    /**
     * The trailing space separates the yuan sign from a number appended directly after it.
     */
    public static final String PRICE_PREFIX_YUAN = "￥ ";
    public static final String SITE_URL = "http://www.mall.example";
    public static final String EXTRA_ORDER_ID_NAME = "EXTRA_ORDER_ID";


    /**************************************************
     * 分别对应 0.1.2.3.4.5.-1 七个数
     ***************************************************/
    public static final int INT_VALUE_ZERO_A = 0;
    public static final int INT_VALUE_ONE_B = 1;
    public static final int INT_VALUE_TWO_C = 2;
    public static final int INT_VALUE_THREE_D = 3;
    public static final int INT_VALUE_FOUR_E = 4;
    public static final int INT_VALUE_FIVE_F = 5;
    public static final int INT_VALUE_MINUS_ONE_G = -1;
    /**
     * Anchored at the start and greedy, so it matches the longest leading run of letters, digits
     * and underscores. Because \w* can match zero characters, find() succeeds on any input.
     */
    private static final Pattern cityCodePattern = Pattern.compile("^\\w*");
    /**
     * Each derived constant is a compile-time constant computed from the INT_VALUE_ values. For
     * example, INT_FIRST_SET_ONE = 2 - 1 = 1 and INT_SECOND_SET_THREE = 5 - 2 = 3. Checked one by
     * one, every name's last word matches its value. As compile-time constants they are inlined
     * into the classes that use them, so changing one needs those classes recompiled.
     */
    public static final int INT_FIRST_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_FIRST_SET_ZERO = INT_VALUE_ONE_B - INT_VALUE_ONE_B;
    public static final int INT_FIRST_SET_ONE_AGAIN = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_SECOND_SET_ONE = INT_VALUE_THREE_D - INT_VALUE_TWO_C;
    public static final int INT_SECOND_SET_TWO = INT_VALUE_FOUR_E - INT_VALUE_TWO_C;
    public static final int INT_SECOND_SET_THREE = INT_VALUE_FIVE_F - INT_VALUE_TWO_C;
    public static final String APP_DATA_DIR = "data/data/com.calmebex.market";
    public static final int INT_THIRD_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_THIRD_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_THIRD_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_THIRD_SET_FOUR = INT_VALUE_FOUR_E - INT_VALUE_ZERO_A;
    public static final int INT_FOURTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;
    public static final int INT_FOURTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_FIFTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_FIFTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_SIXTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;

    public static final int INT_SIXTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_SIXTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    /**
     * 4 * 1000 + 1 = 4001, equal to ERROR_CODE_ACTIVITY_EXPIRE.
     */
    public static final int INT_ACTIVITY_EXPIRE_CODE = INT_VALUE_FOUR_E * 1000 + INT_VALUE_ONE_B;

    public static final int INT_SEVENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_EIGHTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_EIGHTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;

    public static final int INT_NINTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;
    public static final int INT_NINTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_NINTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_TENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_TENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_TENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_ELEVENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;

    public static final int INT_ELEVENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_ELEVENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_ELEVENTH_SET_FOUR = INT_VALUE_FOUR_E - INT_VALUE_ZERO_A;
    public static final int INT_TWELFTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_TWELFTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_THIRTEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_THIRTEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_THIRTEENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_FOURTEENTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;
    public static final int INT_FOURTEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_FOURTEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_FOURTEENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_FIFTEENTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;
    public static final int INT_FIFTEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_FIFTEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_SIXTEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_SIXTEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_SIXTEENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_SIXTEENTH_SET_FOUR = INT_VALUE_FOUR_E - INT_VALUE_ZERO_A;
    public static final int INT_SIXTEENTH_SET_FIVE = INT_VALUE_FIVE_F - INT_VALUE_ZERO_A;
    /**
     * 4 + 5 - 0 = 9, the only derived value in this block above five.
     */
    public static final int INT_SIXTEENTH_SET_NINE = INT_VALUE_FOUR_E + INT_VALUE_FIVE_F - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTEENTH_SET_THREE = INT_VALUE_THREE_D - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTEENTH_SET_FOUR = INT_VALUE_FOUR_E - INT_VALUE_ZERO_A;
    public static final int INT_SEVENTEENTH_SET_FIVE = INT_VALUE_FIVE_F - INT_VALUE_ZERO_A;
    public static final int INT_EIGHTEENTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;
    public static final int INT_EIGHTEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_EIGHTEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final int INT_NINETEENTH_SET_ZERO = INT_VALUE_ZERO_A - INT_VALUE_ZERO_A;
    public static final int INT_NINETEENTH_SET_ONE = INT_VALUE_ONE_B - INT_VALUE_ZERO_A;
    public static final int INT_NINETEENTH_SET_TWO = INT_VALUE_TWO_C - INT_VALUE_ZERO_A;
    public static final String EXTRA_ALARM_TYPE_NAME = "EXTRA_ALARM_TYPE";
    public static final String EXTRA_ALARM_CITY_CODE_NAME = "EXTRA_ALARM_CITY_CODE";
    public static final String EXTRA_ALARM_CITY_NAME_NAME = "EXTRA_ALARM_CITY_NAME";
    public static final String EXTRA_ORDER_DETAIL_TYPE_NAME = "EXTRA_ORDER_DETAIL_TYPE";
    public static final String EXTRA_PACKAGE_LIST_NAME = "EXTRA_PACKAGE_LIST";
    public static final String IS_COMPLETE_ORDER_NAME = "IS_COMPLETE_ORDER";
    public static final String EXTRA_PACKAGE_NO_NAME = "EXTRA_PACKAGE_NO";
    public static final String EXTRA_PACKAGE_ICON_NAME = "EXTRA_PACKAGE_ICON";
    public static final String EXTRA_PICK_SEQ_NAME = "EXTRA_PICK_SEQ";
    public static final String EXTRA_DSLIST_NAME = "EXTRA_DSLIST";
    public static final String EXTRA_POINT_TYPE_NAME = "EXTRA_POINT_TYPE";
    public static final String EXTRA_POINT_ID_NAME = "EXTRA_POINT_ID";
    /**
     * DEFAULT_AREA_CODE is DEFAULT_CITY_CODE followed by "-0-0-0", the same form
     * getAreaCodeForCity builds. Its first eight characters therefore pass the city-prefix checks
     * below.
     */
    public static final String DEFAULT_CITY_NAME = "上海";
    public static final String DEFAULT_CITY_CODE = "CS000016";
    public static final String DEFAULT_AREA_CODE = "CS000016-0-0-0";
    public static final int INT_TWENTIETH_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTIETH_SET_ZERO = INT_VALUE_ONE_B - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FIRST_SET_ZERO = INT_VALUE_ONE_B - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FIRST_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FIRST_SET_TWO = INT_VALUE_THREE_D - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_SECOND_SET_ZERO = INT_VALUE_ONE_B - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_SECOND_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_SECOND_SET_TWO = INT_VALUE_THREE_D - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_THIRD_SET_ZERO = INT_VALUE_ONE_B - INT_VALUE_ONE_B;
    /**
     * 2 * 2 - 1 = 3; INT_TWENTY_FOURTH_SET_THREE below is computed the same way.
     */
    public static final int INT_TWENTY_THIRD_SET_THREE = 2 * INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FOURTH_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FOURTH_SET_TWO = INT_VALUE_THREE_D - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FOURTH_SET_THREE = 2 * INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    /**
     * The voucher name and its ALT twin hold equal strings, but they are separate constants, so
     * editing one does not change the other.
     */
    public static final String COUPON_TYPE_VOUCHER_NAME = "抵用券";
    public static final String COUPON_TYPE_FREE_POST_NAME = "免邮券";
    public static final String COUPON_TYPE_PURCHASE_MONEY_NAME = "購物金";
    public static final String COUPON_KEY_VOUCHER = "voucher";
    public static final String COUPON_KEY_POINT = "point";
    public static final String COUPON_KEY_BONUS = "bonus";
    public static final String COUPON_TYPE_DISCOUNT_NAME = "优惠券";
    public static final String COUPON_TYPE_VOUCHER_ALT_NAME = "抵用券";
    public static final String COUPON_TYPE_PURCHASE_ALT_NAME = "购物金";
    public static final String NEED_REFRESH_NAME = "NeedRefresh";
    public static final String EXTRA_SPLASH_IMAGE_URL_NAME = "EXTRA_SPLASH_IMAGE_URL";
    public static final String EXTRA_SPLASH_IMAGE_PATH_NAME = "EXTRA_SPLASH_IMAGE_PATH";
    public static final String EXTRA_SPLASH_TIME_NAME = "EXTRA_SPLASH_TIME";
    public static final String EXTRA_ENABLE_CLICK_CLOSE_NAME = "EXTRA_ENABLE_CLICK_CLOSE";
    public static final String EXTRA_ENABLE_SLIDE_CLOSE_NAME = "EXTRA_ENABLE_SLIDE_CLOSE";
    public static final String EXTRA_IS_GUIDE_NAME = "EXTRA_IS_GUIDE";
    public static final String EXTRA_IMAGE_SRC_TYPE_NAME = "EXTRA_IMAGE_SRC_TYPE";
    public static final String EXTRA_SLIDE_IMAGE_PATHS_NAME = "EXTRA_SLIDE_IMAGE_PATHS";
    public static final String EXTRA_ALARM_MSG_NAME = "EXTRA_ALARM_MSG";
    public static final String EXTRA_ALARM_ACT_SEQ_NAME = "EXTRA_ALARM_ACT_SEQ";
    public static final String EXTRA_ALARM_TITLE_NAME = "EXTRA_ALARM_TITLE";
    /**
     * Maps coupon type 1, 2 or 3 to a display name; get on any other key returns null. It is
     * public, static and mutable, so any caller's put changes it for the whole process.
     */
    public static SparseArray<String> couponTypeNames = new SparseArray<String>();
    /**
     * Maps a coupon key to a display name. Note that "voucher" maps to the discount name and
     * "point" maps to the voucher name.
     */
    public static HashMap<String, String> couponTypeKeyNames = new HashMap<String, String>();

    static {
        // Runs once at class initialization, after the field initializers above, so both maps
        // already exist when these puts execute.
        couponTypeNames.put(1, COUPON_TYPE_VOUCHER_NAME);
        couponTypeNames.put(2, COUPON_TYPE_FREE_POST_NAME);
        couponTypeNames.put(3, COUPON_TYPE_PURCHASE_MONEY_NAME);
        couponTypeKeyNames.put(COUPON_KEY_VOUCHER, COUPON_TYPE_DISCOUNT_NAME);
        couponTypeKeyNames.put(COUPON_KEY_POINT, COUPON_TYPE_VOUCHER_ALT_NAME);
        couponTypeKeyNames.put(COUPON_KEY_BONUS, COUPON_TYPE_PURCHASE_ALT_NAME);
    }

    public static final int INT_TWENTY_FIFTH_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FIFTH_SET_TWO = INT_VALUE_THREE_D - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_FIFTH_SET_THREE = INT_VALUE_FOUR_E - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_SIXTH_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_SIXTH_SET_TWO = INT_VALUE_THREE_D - INT_VALUE_ONE_B;
    public static final int INT_TWENTY_SEVENTH_SET_ONE = INT_VALUE_TWO_C - INT_VALUE_ONE_B;
    /**
     * 0 - 1 = -1, matching INT_VALUE_MINUS_ONE_G.
     */
    public static final int INT_TWENTY_SEVENTH_SET_MINUS_ONE = INT_VALUE_ZERO_A - 1;

    /**
     * value() returns the int each constant was built with, for example PRICE gives 2. Reordering
     * the constants does not change these numbers, but ordinal() would change.
     */
    public enum SortType {
        SALES_VALUME(1), PRICE(2), ON_TIME(3);// 销量,价格,上架时间

        private int val;

        private SortType(int val) {
            this.val = val;

        }

        public int value() {
            return val;
        }
    }

    /**
     * DESC is 1 and ASC is 2; use value() rather than ordinal(), which would give 0 and 1.
     */
    public enum SortOrder {
        DESC(1), ASC(2);

        private int val;

        private SortOrder(int val) {
            this.val = val;

        }

        public int value() {
            return val;
        }
    }

    /**
     * Stores the code and name as given, with no empty check, unlike saveCityOrDefault.
     */
    public static void saveCity(Context context, String cityCode, String cityName, boolean isLocateCity) {
        MobileMySelf.get().storeCity(cityCode, cityName);
    }


    public static void saveCityOrDefault(String cityCode, String cityName) {
        // If either part is empty, both are replaced, so a code is never stored with a name that
        // does not belong to it. For example, ("X", "") stores DEFAULT_CITY_CODE and
        // DEFAULT_CITY_NAME.
        if (Utils.isEmpty(cityCode) || Utils.isEmpty(cityName)) {
            cityCode = DEFAULT_CITY_CODE;
            cityName = DEFAULT_CITY_NAME;
        }
        MobileMySelf.get().storeCity(cityCode, cityName);
    }

    public static String cityCodeCache = "";

    public static String getCityCode2(@android.support.annotation.NonNull Context context) {
        // Reads the store on every call. When DbTableNames.isEmpty reports the value empty, the
        // default code is returned; otherwise the value is returned with surrounding whitespace
        // trimmed.
        String cityCode = MobileMySelf.get().getCityCode();
        return DbTableNames.isEmpty(cityCode) ? DEFAULT_CITY_CODE : cityCode.trim();
    }

    public static String cityNameCache = null;

    public static String getCityName2(@android.support.annotation.NonNull Context context) {
        // Same fallback and trimming as getCityCode2, but with DEFAULT_CITY_NAME.
        String cityName = MobileMySelf.get().getCityName();
        return DbTableNames.isEmpty(cityName) ? DEFAULT_CITY_NAME : cityName.trim();
    }

    public static String areaCodeCache = null;

    public static String cityCodeDefault = "";
    public static String areaCodeDefault = "";

    public static String getAreaCode() {

        // Same fallback and trimming as the city getters, but with DEFAULT_AREA_CODE.
        String areaCode = MobileMySelf.get().getAreaCode();
        return DbTableNames.isEmpty(areaCode) ? DEFAULT_AREA_CODE : areaCode.trim();
    }

    /**
     * 保存新的areacode，返回其城市是否与当前城市不同
     */
    public static boolean saveAreaCodeChanged(String areaCode) {
        // Only a code longer than eight characters is compared with the current city; an empty
        // code or one of eight characters or fewer yields false.
        boolean citychanged = false;

        // An empty code stores DEFAULT_AREA_CODE and reports no change, even when the current city
        // differs from the default.
        if (StringUtils.isEmpty(areaCode)) {
            areaCode = DEFAULT_AREA_CODE;
        } else {
            // The first eight characters are taken as the city part. For example, with current
            // city "AB123456", new area "XY654321-2-0-0" gives "XY654321", which differs, so the
            // result is true. The comparison reads the current city before storeAreaCode runs
            // below.
            if (areaCode.length() > 8)
                if (!areaCode.substring(0, 8).equals(getCityCode2(null))) {
                    citychanged = true;
                }
        }

        MobileMySelf.get().storeAreaCode(areaCode);
        return citychanged;
    }

    /**
     * Keeps the current area code when its city part matches cityCode; otherwise it builds a
     * whole-city code. For example, with current area "AB123456-3-1-0", cityCode "AB123456"
     * returns that area, while "XY654321" returns "XY654321-0-0-0". The length check of at least 9
     * keeps substring(0, 8) in range, and each getAreaCode() call reads the store again.
     */
    public static String getAreaCodeForCity(String cityCode) {
        //查询的城市和当前选中区域城市相同时，直接返回区域码，否则根据新的城市码返回
        if (getAreaCode() != null && getAreaCode().length() >= 9 && getAreaCode().substring(0, 8).equals(cityCode)) {
            return getAreaCode();
        }
        // An empty cityCode is replaced by getCityCode2's current city before the suffix is
        // appended.
        if (StringUtils.isEmpty(cityCode))
            cityCode = getCityCode2(null);
        return cityCode + "-0-0-0";
    }

    /**
     * 提取城市码
     */
    public static String extractCityCode(String cityStr) {
        // Returns the leading run of word characters, so "AB123456-3-1-0" gives "AB123456". A
        // non-empty string that starts with any other character gives an empty match rather than
        // the fallback below.
        if (!StringUtils.isEmpty(cityStr)) {
            Matcher m = Constant.cityCodePattern.matcher(cityStr);
            if (m.find()) {
                return m.group(0);
            }
        }
        // Reached only when cityStr is null or empty.
        return getCityCode2(null);
    }

    /***
     * 保存订购流程最近使用的收货地址
     */
    public static void saveLastOrderAddress(AddressItem item) {
        // Hands the item to MobileMySelf; clearLastOrderAddress below clears it by storing null
        // through the same setter.
        MobileMySelf.get().storeLastOrderAddressItem(item);
    }

    public static void clearLastOrderAddress() {
        MobileMySelf.get().storeLastOrderAddressItem(null);
    }

    public static byte[] serialize(Serializable obj) throws IOException {
        // Null input gives null rather than an empty array, and deserialize maps both back to
        // null. The method uses standard Java serialization, so every object reachable from obj
        // must be Serializable, or writeObject throws NotSerializableException, which is an
        // IOException.
        if (obj == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(obj);
        byte[] objByte = out.toByteArray();
        out.close();
        oos.close();
        return objByte;
    }

    public static void saveUpdateInfo(int last_update_time, String last_update_appVersionNo) {
        // Both values go through one editor. apply() updates the in-memory preferences at once and
        // writes to disk in the background, so a get straight afterwards already sees the new
        // values.
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(APP_NAME_CALMEBEX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // These key strings must match the reads below, which default to 0 for "last_time" and to
        // an empty string for the version when nothing is stored.
        editor.putInt("last_time", last_update_time);
        editor.putString("last_update_appVersionNo", last_update_appVersionNo);
        editor.apply();
    }

    public static String getLastUpdateAppVersionNo() {
        return BaseApplication.getInstance().getSharedPreferences(APP_NAME_CALMEBEX, Context.MODE_PRIVATE)
                .getString("last_update_appVersionNo", "");
    }

    public static int getLastUpdateTime() {
        return BaseApplication.getInstance().getSharedPreferences(APP_NAME_CALMEBEX, Context.MODE_PRIVATE)
                .getInt("last_time", 0);
    }

    public static Object deserialize(byte[] objByte) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Null or zero-length input returns null. Otherwise one object is read.
        // ClassNotFoundException is thrown if its class is not present, and
        // StreamCorruptedException if the bytes lack a valid stream header.
        if (objByte != null && objByte.length != 0) {
            ByteArrayInputStream in = new ByteArrayInputStream(objByte);
            ObjectInputStream ois = new ObjectInputStream(in);
            Object obj = ois.readObject();
            in.close();
            ois.close();
            return obj;
        }

        return null;

    }

    /***
     * 用于提取使用版本号 制造商信息 机器信息 OS版本 设备唯一码等信息
     */
    private static String buildDeviceInfo(Context context) {
        // Builds text with one line per Build field or TelephonyManager value, each ending in the
        // platform line separator, in the order they are concatenated at the end.
        String LINE_SEPARATOR = System.getProperty("line.separator");
        // 获取机器信息
        String PRODUCT = "Product: " + android.os.Build.PRODUCT + LINE_SEPARATOR;
        String CPU_ABI = "CPU_ABI: " + android.os.Build.CPU_ABI + LINE_SEPARATOR;
        String TAGS = "TAGS: " + android.os.Build.TAGS + LINE_SEPARATOR;
        String VERSION_CODES = "VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE + LINE_SEPARATOR;
        String MODEL = "MODEL: " + android.os.Build.MODEL + LINE_SEPARATOR;
        String SDK = "SDK: " + android.os.Build.VERSION.SDK + LINE_SEPARATOR;
        String VERSION_RELEASE = "VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + LINE_SEPARATOR;
        String DEVICE = "DEVICE: " + android.os.Build.DEVICE + LINE_SEPARATOR;
        String DISPLAY = "DISPLAY: " + android.os.Build.DISPLAY + LINE_SEPARATOR;
        String BRAND = "BRAND: " + android.os.Build.BRAND + LINE_SEPARATOR;
        String BOARD = "BOARD: " + android.os.Build.BOARD + LINE_SEPARATOR;
        String FINGERPRINT = "FINGERPRINT: " + android.os.Build.FINGERPRINT + LINE_SEPARATOR;
        String ID = "ID: " + android.os.Build.ID + LINE_SEPARATOR;
        String MANUFACTURER = "MANUFACTURER: " + android.os.Build.MANUFACTURER + LINE_SEPARATOR;
        String USER = "USER: " + android.os.Build.USER + LINE_SEPARATOR;
        // 获取DeviceId(IMEI)
        String DeviceId_IMEI;
        // 获取DeviceSoftwareVersion
        String DeviceSoftwareVersion;

        // 以下是一些在获取DeviceId时可能会有用的信息
        // 获取LineNumber
        String LineNumber;
        // NetworkCountryIso
        String NetworkCountryIso;
        // NetworkOperator
        String NetworkOperator;
        // NetworkOperatorName
        String NetworkOperatorName;
        // NetworkType
        String NetworkType;
        // PhoneType
        String PhoneType;
        // SimCountryIso
        String SimCountryIso;
        // SimOperator
        String SimOperator;
        // SimOperatorName
        String SimOperatorName;
        // SimSerialNumber
        String SimSerialNumber;
        // SimState
        String SimState;
        // SubscriberId(IMSI)
        String SubscriberId_IMSI;
        // VoiceMailNumber
        String VoiceMailNumber;

        // Needs a Context that can supply the telephony service. Several getters below need the
        // phone-state permission and throw SecurityException without it. A value the device lacks,
        // such as a missing line number, is concatenated as the text "null".
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        DeviceId_IMEI = "DeviceId(IMEI) = " + telephonyManager.getDeviceId() + LINE_SEPARATOR;
        DeviceSoftwareVersion = "DeviceSoftwareVersion = " + telephonyManager.getDeviceSoftwareVersion() + LINE_SEPARATOR;
        LineNumber = "Line1Number = " + telephonyManager.getLine1Number() + LINE_SEPARATOR;
        NetworkCountryIso = "NetworkCountryIso = " + telephonyManager.getNetworkCountryIso() + LINE_SEPARATOR;
        NetworkOperator = "NetworkOperator = " + telephonyManager.getNetworkOperator() + LINE_SEPARATOR;
        NetworkOperatorName = "NetworkOperatorName = " + telephonyManager.getNetworkOperatorName() + LINE_SEPARATOR;
        NetworkType = "NetworkType = " + telephonyManager.getNetworkType() + LINE_SEPARATOR;
        PhoneType = "PhoneType = " + telephonyManager.getPhoneType() + LINE_SEPARATOR;
        SimCountryIso = "SimCountryIso = " + telephonyManager.getSimCountryIso() + LINE_SEPARATOR;
        SimOperator = "SimOperator = " + telephonyManager.getSimOperator() + LINE_SEPARATOR;
        SimOperatorName = "SimOperatorName = " + telephonyManager.getSimOperatorName() + LINE_SEPARATOR;
        SimSerialNumber = "SimSerialNumber = " + telephonyManager.getSimSerialNumber() + LINE_SEPARATOR;
        SimState = "SimState = " + telephonyManager.getSimState() + LINE_SEPARATOR;
        SubscriberId_IMSI = "SubscriberId(IMSI) = " + telephonyManager.getSubscriberId() + LINE_SEPARATOR;
        VoiceMailNumber = "VoiceMailNumber = " + telephonyManager.getVoiceMailNumber() + LINE_SEPARATOR;

        return PRODUCT + CPU_ABI + TAGS + VERSION_CODES + MODEL + SDK + VERSION_RELEASE + DEVICE + DISPLAY + BRAND
                + BOARD + FINGERPRINT + ID + MANUFACTURER + USER + DeviceId_IMEI + DeviceSoftwareVersion
                + LineNumber + NetworkCountryIso + NetworkOperator + NetworkOperatorName + NetworkType
                + PhoneType + SimCountryIso + SimOperator + SimOperatorName + SimSerialNumber + SimState
                + SubscriberId_IMSI + VoiceMailNumber;
    }

    private boolean hasThrowable(Throwable e) {
        return e != null;
    }

    public static void handleCrash(Context context, Throwable ex) {
        // Order matters: the report and log calls run before killProcess ends this process, so the
        // method never returns normally to its caller.
        MobclickAgent.reportError(context, ex);
        // String.valueOf turns a null message or cause into the text "null"; passing null straight
        // to Log.e would throw instead.
        android.util.Log.e("ERROR", String.valueOf(ex.getMessage()));
        android.util.Log.e("ERROR", String.valueOf(ex.getCause()));
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        writer.toString();
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * The older screens hand an uncaught exception on to the app's handler.
     */
    public static void handleUncaughtException(Context context, Throwable ex) {
        // Delegates to DeviceUtils.handleCrash, not to handleCrash in this class.
        DeviceUtils.handleCrash(context, ex);
    }

    /**
     * The older tab screens report a change to a tab other than the cart; nothing in this app
     * keeps state on it.
     */
    public static void onTabChanged() {
    }
}
