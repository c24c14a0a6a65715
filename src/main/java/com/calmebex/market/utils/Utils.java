/*
 * Gathers the app's static helpers in one class. They cover input checks and masking, money
 * formatting and sized price spans for TextViews, SharedPreferences getters and setters, login
 * gates that open the sign-in screen, screen and device queries, and Fresco setup. Most preference
 * helpers reach one private file through FNApplication.getInstance() rather than the Context they
 * are given. Some methods keep state in plain static fields that every caller in the process
 * shares: retryCount, cachedUid, the cached screen size and lastClickTime. The price methods share
 * one flow: parse the string as a double, format it behind "¥", find the decimal point, size the
 * sign, integer and fraction parts by SIZE_LEVEL, then append the result to the view.
 */
package com.calmebex.market.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.SharedPrefs;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.calmebex.market.R;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.home.helper.HomeHelper;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.storage.StoreAccessor;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.activity.BindPhoneActivity;
import com.calmebex.market.common.activity.BindPhoneNewActivity;
import com.calmebex.market.common.bean.HomeAddressInfo;
import com.calmebex.market.common.bean.newbean.CheckUserEntity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.start.activity.WelcomeActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.view.FnToast;
import com.calmebex.security.crypto.util.EncryptionHelper;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static and the nested types are static as well, so callers always write
 * Utils.method(...) and no instance state exists.
 */
public class Utils {

    /**
     * Name of the SharedPreferences file used by the preference helpers below; changing it would
     * leave every value already stored under the old name unread.
     */
    private static final String SHARED_PREFERENCE_NAME = "calmebex";

    /**
     * 默认，符号及小数14dp，整数20dp
     */
    public static final int SIZE_LEVEL_0 = 0;

    /**
     * 符号及小数24dp，整数36dp
     */
    public static final int SIZE_LEVEL_1 = 1;

    /**
     * 符号及小数12dp，整数18dp
     */
    public static final int SIZE_LEVEL_2 = 2;

    /**
     * 符号及小数11dp，整数16dp
     */
    public static final int SIZE_LEVEL_3 = 3;

    /**
     * 符号及小数10dp，整数14dp
     */
    public static final int SIZE_LEVEL_4 = 4;

    /**
     * 文字12dp，删除线
     */
    public static final int SIZE_LEVEL_5 = 5;

    /**
     * 超小文字，12dp
     */
    public static final int SIZE_LEVEL_6 = 6;

    /**
     * dp换算的基准DPI
     */
    public static final float BASE_DENSITY_DPI = 160f;

    public static final int LOW_DENSITY_SCALE = 1;

    public static final float MEDIUM_DENSITY_SCALE = 1.5f;

    public static final int TEXT_STYLE_2 = 2;

    public static final int TEXT_STYLE_3 = 3;

    public static final int TEXT_STYLE_4 = 4;

    /** Current retry count. */
    private static int retryCount = 0;

    /**
     * 输入内容含有emoji等符号时拒绝输入
     */
    public static InputFilter emojiFilter = new InputFilter() {
        // Compiled once with the filter object and reused for each edit; the first two
        // alternatives match surrogate pairs, so each one tests two chars of the inserted text
        // together.
        Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // filter() sees only the inserted text (source), and find() scans all of it rather
            // than just start..end; returning "" rejects the whole insertion while null keeps it
            // as typed, so pasting "ab" plus one matching symbol inserts nothing at all.
            return emojiPattern.matcher(source).find() ? "" : null;
        }
    };

    /**
     * Level passed to showToast, where value() is compared as a number: TOAST_LEVEL_NORMAL is 0
     * and TOAST_LEVEL_DEBUG is 1.
     */
    public enum ToastLevel {
        TOAST_LEVEL_NORMAL(0),

        TOAST_LEVEL_DEBUG(1),;

        private int val;

        private ToastLevel(int val) {
            this.val = val;
        }

        public int value() {
            return val;
        }
    }

    /**
     * Each constant carries the SharedPreferences key under which getDataVersion and
     * setDataVersion keep a version string for one cached data set.
     */
    public enum DataVersionKey {
        DataVersionKeyCategory("CategoryVersionKey"), DataVersionKeyAddressArea(
                "AddressAreaVersionKey"), ;

        private String version;

        private DataVersionKey(String version) {
            this.version = version;
        }

        public String value() {
            return version;
        }
    };

    /**
     * Accepts exactly eleven ASCII digits and nothing else: "13800001234" passes, while
     * "+8613800001234" and "138-0000-1234" fail; the mask helpers rely on this fixed length when
     * they cut substrings.
     */
    public static boolean isPhoneNumber(String number) {
        if (isEmpty(number))
            return false;
        return Pattern.compile("^\\d{11}$").matcher(number).matches();
    }

    public static boolean isEmail(String number) {
        if (number == null || number.equals("") || number.length() > 50)
            return false;
        Pattern emailer = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        return emailer.matcher(number).matches();
    }

    /**
     * Matches only a capital T followed by exactly one digit, such as "T3"; "T10", "t3" and "T"
     * all fail.
     */
    public static boolean isTerminalCode(String code) {
        if (code == null || code.equals(""))
            return false;
        Pattern emailer = Pattern.compile("^(T[0-9])$");
        return emailer.matcher(code).matches();

    }

    /**
     * @param password
     * @return 0：混合字符，1：为空或只含一类字符，2：长度不在6到16之间
     */

    public static int getPasswordStrength(String password) {
        // The checks run in order: null or empty gives 1, then a length outside 6..16 gives 2
        // before the character classes are examined, so "ab" returns 2 although it holds a single
        // class.
        int result = 1;
        if (password == null || password.equals("")) {
            result = 1;
            return result;
        }

        if (password.length() < 6 || password.length() > 16) {
            result = 2;
        } else {
            // The regex matches a password made only of digits, only of letters or only of other
            // chars, so a non-match means at least two classes are mixed: "abc123" gives 0,
            // "abcdef" gives 1, "!!!!!!" gives 1.
            if (!Pattern.compile("^[0-9]+$|^[a-zA-Z]+$|^[^a-zA-Z0-9]+$")
                    .matcher(password).matches()) {
                result = 0;
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * 增加金额。
     */
    public static String formatPlusAmount(Context context, String amount,
                                          boolean hasColor, boolean isInteger) {
        // Chooses the format string by hasColor, and the false case uses the same rtfn_add_amount
        // resource as formatMinusAmount; amount must parse as a double, or parseDouble throws
        // NumberFormatException to the caller.
        String currencyFormat = context.getString(hasColor ? R.string.rtfn_plus_amount
                : R.string.rtfn_add_amount);
        // "0.00" always shows two decimals (5 gives "5.00"); "#.##" drops trailing zeros and a
        // bare point (5.0 gives "5", 5.10 gives "5.1"). Both patterns round to at most two places.
        String pattern = "0.00";
        if (isInteger) {
            pattern = "#.##";
        }
        DecimalFormat mCommonAmountFormat = new DecimalFormat(pattern);
        String number = mCommonAmountFormat.format(Double.parseDouble(amount));
        return String.format(currencyFormat, number);
    }

    /**
     * 减少金额。
     */
    public static String formatMinusAmount(Context context, String amount,
                                           boolean hasColor, boolean isInteger) {
        // Same steps as formatPlusAmount; only the resource chosen when hasColor is true differs.
        String currencyFormat = context.getString(hasColor ? R.string.rtfn_minus_amount
                : R.string.rtfn_add_amount);
        String pattern = "0.00";
        if (isInteger) {
            pattern = "#.##";
        }
        DecimalFormat mCommonAmountFormat = new DecimalFormat(pattern);
        String number = mCommonAmountFormat.format(Double.parseDouble(amount));
        return String.format(currencyFormat, number);
    }

    /**
     * @param price
     *            价钱，例如100.00
     * @param hasChar
     *            是否加“￥”符号
     * @param hasZero
     *            是否去掉末尾的0
     * @return <p/>
     *         若hasChar和hasZero设置为true；<br/>
     *         price=100.00 => price=￥100 <br/>
     *         price=https:// => price=https:// <br/>
     *         price=1234abc => price=1234abc <br/>
     *         若hasChar和hasZero设置为false；<br/>
     *         price=100.00 => price=100.00 <br/>
     *         price=https:// => price=https:// <br/>
     *         price=1234abc => price=1234abc <br/>
     */
    public static String formatCurrency(String price, boolean hasChar,
                                        boolean hasZero) {
        try {
            // A string that does not parse jumps past the rest of the block, so the input comes
            // back unchanged; a null price throws NullPointerException from parseDouble, which
            // this catch does not cover.
            double d = Double.parseDouble(price);
            // The "%1$s" placeholder receives the formatted number and hasChar puts the yuan sign
            // in front, so "100.5" with hasZero false becomes "￥100.50" and with hasZero true
            // "￥100.5".
            String sign = hasChar ? "￥" + "%1$s" : "%1$s";
            String pattern = "0.00";
            if (hasZero) {
                pattern = "#.##";
            }
            DecimalFormat mCommonAmountFormat = new DecimalFormat(pattern);
            price = String.format(sign, mCommonAmountFormat.format(d));
        } catch (NumberFormatException e) {
            // ignoring intentionally
        }
        return price;
    }

    /**
     * Non-empty ASCII digits only: leading zeros pass ("007") and there is no length cap, so a
     * passing string can still be too long for Integer.parseInt.
     */
    public static boolean isDigitsOnly(String number) {
        if (number == null || number.equals(""))
            return false;
        String regex = "^[0-9]+$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(number).matches();
    }

    /**
     * Allows one optional dot but needs at least one digit after it: "3", "3.5" and ".5" pass,
     * while "3." and "-1" fail.
     */
    public static boolean isDecimal(String number) {
        if (isEmpty(number))
            return false;
        String regex = "^[0-9]*\\.?[0-9]+$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(number).matches();
    }

    /**
     * 判断是否为固定电话号码
     */
    public static boolean isLandlinePhone(String lanlinePhoneNumber) {

        // Accepts a 3-digit area code with an 8-digit number or a 4-digit area code with a 7-digit
        // number, joined by one dash: "010-12345678" and "0570-1234567" pass. Pattern.matches
        // throws on null rather than returning false.
        String isLandlinePhone = "(\\d{3}-\\d{8})|(\\d{4}-\\d{7})";
        return Pattern.matches(isLandlinePhone, lanlinePhoneNumber);
    }

    /**
     * Same test as isDigitsOnly, made through String.matches; a null str throws inside the try,
     * the trace is printed, and false is returned.
     */
    public static boolean isNumeric(String str) {
        boolean result = false;
        try {
            result = str.matches("[0-9]+");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * status bar transparent on Android 5.x and higher
     *
     * @param activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        try {
            // The status-bar colour call exists only from Lollipop, so older versions and a null
            // activity leave the window alone; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
            // setStatusBarColor to have any effect.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(R.color.rtfn_transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置dialog在Lollipop及以上的状态栏为透明
     *
     * @param activity
     */
    public static void setDialogStatusBarTransparent(Context activity, Dialog dialog) {
        try {
            // Same as setStatusBarTransparent but on the dialog's own window, which can be null;
            // the context is only used to read the colour resource.
            if (activity != null && dialog != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(activity.getResources().getColor(R.color.rtfn_transparent));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run once, before any Fresco view or pipeline call, with the application context: it
     * builds one ImagePipelineConfig and passes it to Fresco.initialize.
     */
    public static void initFresco(Context applicationContext) {
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(applicationContext);
        MemoryTrimmableRegistry registry = NoOpMemoryTrimmableRegistry.getInstance();
        registry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                // Trim types are told apart by their suggested ratio; when it equals the ratio of
                // the close-to-heap-limit type or either low-memory type, the in-memory caches are
                // cleared and the disk cache is kept. Any other ratio leaves the caches untouched.
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    Fresco.getImagePipeline().clearMemoryCaches();
                }
            }
        });

        builder.setMemoryTrimmableRegistry(registry);
        // Bitmap memory cache limits come from Fresco's default supplier, which derives them from
        // the ActivityManager's memory figures.
        builder.setBitmapMemoryCacheParamsSupplier(new DefaultBitmapMemoryCacheParamsSupplier((ActivityManager) applicationContext
                .getSystemService(Context.ACTIVITY_SERVICE)));
        // The main disk cache sits in the image_fresco folder under the app's image cache path and
        // is capped at 40 × ByteConstants.MB, that is 40 MB.
        builder.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(applicationContext)
                .setBaseDirectoryPath(new File(FNConstants.AppPaths.imageCachePath))
                .setBaseDirectoryName("image_fresco").setMaxCacheSize(40 * ByteConstants.MB).build());

        builder.setCacheKeyFactory(DefaultCacheKeyFactory.getInstance());
        // use HttpUrlFetch
        builder.setNetworkFetcher(new HttpUrlConnectionNetworkFetcher());

        // Every image request is reported to one RequestLoggingListener; the set can take more
        // listeners if needed.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        builder.setRequestListeners(requestListeners);

        // Downsampling decodes large images at a reduced size instead of full resolution; WebP
        // support is switched on through the builder's experiment section.
        builder.setDownsampleEnabled(true);
        builder.experiment().setWebpSupportEnabled(true);
        Fresco.initialize(applicationContext, builder.build());
    }

    /**
     * Chooses a cache size in bytes from the per-app memory class given in MB. Below 32 MB it is 4
     * MB, below 64 MB it is 6 MB, and otherwise one eighth of the class, so a 256 MB class gives
     * 33554432 bytes (32 MB).
     */
    private static int calculateImageCacheSize(Context mContext) {
        int memoryClass = DeviceInfo.getInstance().getActivityManager(mContext)
                .getMemoryClass();
        int availableMemory = Math.min(memoryClass * 1024 * 1024,
                Integer.MAX_VALUE);
        if (availableMemory < 32 * 1024 * 1024) {
            return 4 * 1024 * 1024;
        } else if (availableMemory < 64 * 1024 * 1024) {
            return 6 * 1024 * 1024;
        } else {
            // On Gingerbread and older the size stays at a fixed 8 MB, however large the memory
            // class is.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD) {
                return 8 * 1024 * 1024;
            } else {
                return availableMemory / 8;
            }
        }
    }

    /**
     * Returns true when the account is logged in; otherwise it starts LoginActivity with the given
     * context and returns false, so callers must skip their action on false.
     */
    public static boolean checkLoginOrRedirect(Context context) {
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the action for a signed-in member; otherwise opens the sign-in screen instead.
     */
    public static void runIfAllowed(Context context, Runnable action) {
        // The action runs synchronously on the calling thread during this call only; it is not
        // kept and replayed after the user signs in.
        if (checkLoginOrRedirect(context)) {
            action.run();
        }
    }

    /**
     * Same check, but LoginActivity is started for a result, so the activity's onActivityResult
     * gets requestCode once the login screen finishes.
     */
    public static boolean checkLoginForResult(Activity activity, int requestCode) {
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starting through the fragment routes the login result to the fragment's onActivityResult
     * with requestCode, rather than only to its activity.
     */
    public static boolean checkLoginForFragment(Fragment fragment, int requestCode) {
        if (!FNApplication.getInstance().getAccountInfo().isLogin()) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivityForResult(intent, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the ShowHDImage flag from the shared file; it is false until some code stores true
     * under that key.
     */
    public static boolean shouldShowHdImage(Context context) {
        return FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getBoolean("ShowHDImage", false);
    }

    public static HashMap<String, Object> parseProtocolUrl(String url) {
        if (url != null && !url.equals("")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
                // The limit of 2 keeps any later "://" inside the function part, which nested
                // links in the parameters depend on.
                String[] protocolArray = url.split("://", 2);
                if (protocolArray != null && protocolArray.length > 1) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("Protocol", protocolArray[0]);
                    String functionName = protocolArray[1];
                    if (functionName.contains("?")) {
                        String[] funcNameStrArray = functionName.split("\\?");
                        if (funcNameStrArray != null
                                && funcNameStrArray.length > 1) {
                            result.put("FunctionName", funcNameStrArray[0]);
                            if (funcNameStrArray.length == 3) {
                                HashMap<String, String> param = new HashMap<String, String>();
                                String[] paramNames = funcNameStrArray[1]
                                        .split("=");
                                if (paramNames.length > 1) {
                                    param.put("url", paramNames[1] + "?"
                                            + funcNameStrArray[2]);
                                }
                                result.put("Parameters", param);
                            } else {
                                // Two pieces, or four or more, parse only the second piece as
                                // name=value pairs, and any further pieces are not read.
                                result.put("Parameters",
                                        parseQueryParams(funcNameStrArray[1]));
                            }

                        }
                    } else {
                        // Without "?" the whole part after "://" becomes the function name and no
                        // Parameters entry is added.
                        result.put("FunctionName", protocolArray[1]);
                    }
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds a map from "a=1&b=2", keeping a pair only when it splits into exactly two parts on
     * "=". "a=" splits to one part because trailing empty strings are dropped, and "a=b=c" to
     * three, so both are skipped. "=1" is kept under the empty key. Keys and values are trimmed,
     * and a later duplicate key replaces the earlier one.
     */
    private static HashMap<String, String> parseQueryParams(String name) {
        HashMap<String, String> result = new HashMap<String, String>();
        String[] param = null;
        if (name != null) {
            if (name.contains("&")) {
                String[] nameStrArray = name.split("&");
                for (String tmp : nameStrArray) {
                    if (tmp != null && tmp.contains("=")) {
                        param = tmp.split("=");
                        if (param != null && param.length == 2) {
                            if (param[0] != null) {
                                if (param[1] != null) {
                                    param[1] = param[1].trim();
                                }
                                result.put(param[0].trim(), param[1]);
                            }
                        }
                    }
                }
            } else if (name != null && name.contains("=")) {
                // Input without "&" follows the same one-pair rule; null input gives an empty map,
                // never null.
                param = name.split("=");
                if (param != null && param.length == 2) {
                    if (param[0] != null) {
                        if (param[1] != null) {
                            param[1] = param[1].trim();
                        }
                        result.put(param[0].trim(), param[1]);
                    }
                }
            }
        }
        return result;
    }

    public static void showToast(Context context, String message,
                                 ToastLevel toastLevel) {
        if (context != null) {
            // A level whose value is below TOAST_LEVEL_DEBUG's shows nothing, so
            // TOAST_LEVEL_NORMAL calls are silent; a null message gives an empty toast and any
            // other message is trimmed.
            if (toastLevel.value() >= ToastLevel.TOAST_LEVEL_DEBUG.value()) {
                Toast.makeText(context, message == null ? "" : message.trim(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上报推送ID
     */
    public static void reportPushTrack() {
        // Sends one track event of type "3" whose remarks are a JSON object holding two
        // push-registration ids from FNConstants.AppPaths; an id not yet set is sent as "", so the
        // JSON always carries both keys.
        HashMap<String, String> parames = new HashMap<>();

        if (isEmpty(FNConstants.AppPaths.clientId)) {
            parames.put("getui", "");
        } else {
            parames.put("getui", FNConstants.AppPaths.clientId);
        }
        if (isEmpty(FNConstants.AppPaths.xiaomiRegId)) {
            parames.put("xiaomi", "");
        } else {
            parames.put("xiaomi", FNConstants.AppPaths.xiaomiRegId);
        }
        Track track = new Track(Track.FN);
        track.setTrack_type("3").setRemarks(
                JsonConverter.getInstance().toJsonString(parames));
        TrackUtils.onTrack(track);
    }

    public static String getDataVersion(Context context, DataVersionKey version) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A key that was never written reads as the string "0".
        return preferences.getString(version.value(), "0");
    }

    public static void setDataVersion(Context context, DataVersionKey version,
                                      String newVersion) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A null version is ignored rather than stored; apply() updates the in-memory copy at once
        // and writes to disk later, so a getDataVersion right after already sees the new value.
        if (preferences != null && version != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(version.value(), newVersion);
            editor.apply();
        }
    }

    public static void setLastUserName(Context context, String name) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null stores null, which SharedPreferences treats as removing the key, so
        // getLastUserName then returns its null default.
        editor.putString("LastUserName", name);
        editor.apply();
    }

    public static String getLastUserName(Context context) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        return preferences.getString("LastUserName", null);
    }

    public static void checkUserPhone(Context context,
                                      final PhoneBindCallback callback) {
        // Runs the same check with the bind-phone dialog enabled for accounts that have no phone.
        checkUserPhoneWithDialog(context, callback, true);
    }

    public static void checkUserPhoneWithDialog(final Context context,
                                                final PhoneBindCallback callback, final boolean needShowDialog) {
        // Only for a logged-in user: otherwise checkLoginOrRedirect opens the login screen, and no
        // request is sent and no callback is called. The request posts osType 1 to the check-user
        // endpoint and parses the body as CheckUserEntity.
        if (checkLoginOrRedirect(context)) {

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("osType", 1);
            ApiRequest apiRequest = new ApiRequest(context,
                    FNConstants.ApiConfig.getInstance().wirelessAPI.miscCheckuser,
                    ApiRequestManager.getInstance().toJsonString(params),
                    new ResponseParser(CheckUserEntity.class));
            RequestLoader requestLoader = new RequestLoader();
            requestLoader.load(context, false, apiRequest,
                    new DataCallback2() {
                        @Override
                        public void onSuccess(ResponseData data, boolean forceRefreshed) {
                            // onSuccess fires before the phone is examined, so a caller sees
                            // onSuccess and then onPhoneBound or onPhoneUnbound; with a null body
                            // only onSuccess is called.
                            callback.onSuccess();

                            CheckUserEntity result = (CheckUserEntity) data.getBody();

                            if (result != null) {
                                String phone = result.getUserCellphone();
                                // A null or blank cellphone counts as unbound. The dialog's
                                // isNewBind flag is true exactly when the account already has a
                                // password (issetPassword == 1).
                                if (phone == null || phone.trim().equals("")) {
                                    callback.onPhoneUnbound();
                                    if (needShowDialog) {
                                        showBindPhoneDialog(context, result.getIssetPassword() == 1);
                                    }
                                } else {
                                    callback.onPhoneBound();
                                }
                            }
                        }

                        @Override
                        public void onFail(Context mContext, RequestFailureReason reason) {
                            // The callback's onFail always comes first. Error code 1000 shows the
                            // server's message in a toast, any other reason goes to
                            // DataCallback2's default handling, and a null reason gets neither.
                            callback.onFail();
                            if (reason != null) {
                                if (reason.getErrorCode() == 1000) {
                                    FnToast.makeText(mContext, reason.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    super.onFail(mContext, reason);
                                }
                            }
                        }

                        @Override
                        public void onBegin() {
                            callback.onBegin();
                        }
                    });
        }
    }

    /**
     * Receives the outcome of checkUserPhoneWithDialog: onBegin is forwarded from the loader, then
     * onSuccess or onFail, and after a success with a body either onPhoneBound or onPhoneUnbound.
     * Only onPhoneUnbound has an empty default, so overriding it is optional.
     */
    public abstract static class PhoneBindCallback {
        public abstract void onSuccess();

        public abstract void onFail();

        public abstract void onBegin();

        public abstract void onPhoneBound();

        public void onPhoneUnbound() {

        }
    }

    public static void showBindPhoneDialog(final Context context,
                                           final boolean isNewBind) {
        // context must be an Activity because it is cast to call isFinishing; no dialog is built
        // for an activity that is finishing, whose window is going away.
        if (!((Activity) context).isFinishing()) {
            new MaterialDialog.Builder(context)
                    .content((CharSequence) context.getResources().getString(R.string.rtfn_msg_bind_phone_first))
                    .positiveText(context.getResources().getString(R.string.rtfn_confirm))
                    .negativeText(context.getResources().getString(R.string.rtfn_cancel))
                    .positiveColorRes(R.color.rtfn_color_blue_009688).negativeColorRes(R.color.rtfn_color_blue_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog materialDialog) {
                            // Both targets receive typePhoneBind 0; the flag only decides between
                            // BindPhoneNewActivity for accounts with a password and
                            // BindPhoneActivity for the rest. Cancel just closes the dialog.
                            if (isNewBind) {
                                Intent intent = new Intent(context,
                                        BindPhoneNewActivity.class);
                                intent.putExtra("typePhoneBind", 0);
                                context.startActivity(intent);

                            } else {
                                Intent intent = new Intent(context,
                                        BindPhoneActivity.class);
                                intent.putExtra("typePhoneBind", 0);
                                context.startActivity(intent);
                            }

                        }
                    }).show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the currently focused view; when no
        // view has focus nothing happens.
        if (activity != null && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public static String getLastBindPhone(Context context) {
        // Unlike the neighbouring helpers, this opens the file through the given context, which
        // reaches the same file by its name; it gives null when LastBindPhone was never written.
        SharedPreferences preferences = context.getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("LastBindPhone", null);
    }

    public static boolean getBooleanPreference(Context context, String key) {
        // The typed getters below all read the same file and return false, 0, 0L or null for a
        // missing key; a key stored with a different type makes SharedPreferences throw
        // ClassCastException.
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        return preferences.getBoolean(key, false);
    }

    public static boolean getBooleanPrefWithDefault(String key, boolean defaultValue) {
        // Lets the caller choose the missing-key result, whereas getBooleanPreference always falls
        // back to false.
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        return preferences.getBoolean(key, defaultValue);
    }

    public static int getIntPreference(Context context, String key) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        return preferences.getInt(key, 0);
    }

    public static long getLongPreference(String key) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        return preferences.getLong(key, 0);
    }

    /** The signed-in member's token (empty when signed out); the older screens pass no context. */
    public static String getToken(Context context) {
        // Reads the in-memory account object, not the preferences file.
        return FNApplication.getInstance().getAccountInfo().token;
    }

    public static String getStringPreference(Context context, String key) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);

        return preferences.getString(key, null);
    }

    public static void setBooleanPreference(Context context, String key,
                                            boolean value) {
        // The setters below all use apply(): the write is queued for disk without any success or
        // failure being reported, and the new value is visible to the getters right away.
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setIntPreference(Context context, String key,
                                        int value) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setLongPreference(String key,
                                         long value) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void setStringPreference(Context context, String key,
                                           String value) {
        SharedPreferences preferences = FNApplication.getInstance()
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Replace full width brackets and remove book title marks.
     *
     * @param title Raw book title to be processed.
     * @return Book title without title marks.
     */
    public static String stripBookTitleMarks(String title) throws PatternSyntaxException {
        // replaceAll treats its first argument as a regex; these single chars carry no regex
        // meaning, so they are replaced as literals. Full-width 【, 】 and ！ become [, ] and !, then
        // 『 and 』 are removed and the ends trimmed, so "『【新】书』" becomes "[新]书".
        title = title.replaceAll("【", "[");
        title = title.replaceAll("】", "]");
        title = title.replaceAll("！", "!");

        final Pattern pattern = Pattern.compile("[『』]");
        final Matcher matcher = pattern.matcher(title);
        title = matcher.replaceAll("").trim();

        return title;
    }

    /**
     * Convert half width chars to full width.
     *
     * @param input String to be processed
     * @return Processed string
     */
    public static String toFullWidth(final String input) {
        // A space (0x20) maps to the ideographic space 0x3000, and every other char below 0x7F is
        // moved up by 0xFEE0 into the full-width block, so 'A' (0x41) becomes 0xFF21; chars from
        // 0x7F upward stay as they are.
        char ch[] = input.toCharArray();

        for (int i = 0; i < ch.length; ++i) {
            if (ch[i] == 0x20)
                ch[i] = (char) 0x3000;
            else if (ch[i] < 0x7F)
                ch[i] = (char) (ch[i] + 0xfee0);
        }

        return new String(ch);
    }

    /**
     * Convert full width chars to half width.
     *
     * @param input String to be processed
     * @return Processed string
     */
    public static String toHalfWidth(String input) {
        // The reverse mapping: 0x3000 becomes a space, and chars strictly between 0xFF00 and
        // 0xFF5F move down by 0xFEE0, so 0xFF21 becomes 'A'; all other chars pass through
        // unchanged.
        char ch[] = input.toCharArray();

        for (int i = 0; i < ch.length; i++) {
            if (ch[i] == 0x3000)
                ch[i] = 0x20;
            else if (ch[i] > 0xFF00 && ch[i] < 0xFF5F)
                ch[i] = (char) (ch[i] - 0xfee0);
        }

        return new String(ch);
    }

    /**
     * 图片高度自适应放大
     *
     * @param c
     * @param img
     */
    public static void adjustImageLayout(Context c, ImageView img) {
        // The ImageView must already hold a drawable, whose bounds give the size, and images wider
        // than the screen are left alone. Height is scaled by 1.2 on screens at least 1080 px
        // wide, 1.1 from 960 px and 1.0 below, so a 300 px image on a 1080 px screen gets 360 px.
        // The new LinearLayout params replace the view's existing ones.
        int screen_width = c.getResources().getDisplayMetrics().widthPixels;
        int img_height = img.getDrawable().getBounds().height();
        int img_width = img.getDrawable().getBounds().width();

        if (screen_width < img_width) {
            return;
        }

        float rate;
        if (screen_width >= 1080) {
            rate = 1.2f;
        } else if (screen_width >= 960) {
            rate = 1.1f;
        } else {
            rate = 1.0f;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (img_height * rate));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        img.setLayoutParams(params);
    }

    public static ArrayList<String> prefixList(String prefix,
                                               ArrayList<String> srcList) {
        // Fills a new list and leaves srcList unchanged; a null element becomes prefix + "null"
        // through string concatenation.
        ArrayList<String> nList = new ArrayList<String>();
        for (String element : srcList) {
            nList.add(prefix + element);
        }

        return nList;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
     * plus 0.5 gives 11; a null context returns 0 through isEmpty.
     */
    public static int dip2px(Context context, float dpValue) {
        if (isEmpty(context)) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 10 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        if (isEmpty(context)) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The sp conversions use scaledDensity, which includes the user's font-size setting, so their
     * results change with the system text size while the dp ones do not.
     */
    public static int px2sp(Context context, float pxValue) {
        if (isEmpty(context)) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        if (isEmpty(context)) {
            return 0;
        }
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 电话号码中间四位变成* 例如传入的是 13800001234，处理后变成138****1234
     *
     * @param phone
     * @return
     */
    public static String maskPhoneMiddle(String phone) {
        // Any input that is not exactly eleven digits gives "" rather than a partial mask; the
        // first three and last four digits are kept.
        if (isEmpty(phone) || !isPhoneNumber(phone)) {
            return "";
        }
        String maskPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        return maskPhone;
    }

    /**
     * 保留电话号码前两位和后两位，中间7位用*替换
     * 例如传入的是 13800001234，处理后变成 13*******34
     *
     * @param phone
     * @return
     */
    public static String maskPhoneSegment(String phone) {
        if (isEmpty(phone) || !isPhoneNumber(phone)) {
            return "";
        }
        // Keeps indices 0-1 and 9-10 and puts seven asterisks between them, so the result is
        // eleven chars like the input.
        String maskPhone = phone.substring(0, 2) + "*******" + phone.substring(9, 11);
        return maskPhone;
    }

    /**
     * 对固定电话进行脱敏，固定电话中间用*替换。例如传入的是 0570-1234567 调用该方法后，处理后变成 0570-12***67
     * <p>
     * 如果不是电话号码，则返回空字符串
     *
     * @param phone
     * @return
     */
    public static String maskLandline(String phone) {
        if (isEmpty(phone) || !isLandlinePhone(phone)) {
            return "";
        }
        String maskPhone = "";
        // The split is at the first dash: the area code keeps its dash, and all but the first and
        // last two digits of the number are starred, so "010-12345678" (eight digits, four stars)
        // becomes "010-12****78".
        String area = phone.substring(0, phone.indexOf("-") + 1);
        String mainPhone = phone.substring(phone.indexOf("-") + 1, phone.length());

        int phoneLength = mainPhone.length();
        int startNum = 2;
        int endNum = 2;
        String subStartPhone = mainPhone.substring(0, startNum);
        String subEndPhone = mainPhone.substring(phoneLength - endNum, phoneLength);
        String subMiddle = "";
        if (phoneLength > 4) {
            for (int i = 0; i < (phoneLength - 4); i++) {
                subMiddle += "*";
            }
        }
        maskPhone = area + subStartPhone + subMiddle + subEndPhone;
        return maskPhone;
    }

    /**
     * 邮件名保留首尾各一位，中间用*替换。例如传入的是 abcd@example.com，处理后变成
     * a**d@example.com
     *
     * @param email
     * @return
     */
    public static String maskEmail(String email) {
        if (isEmpty(email)) {
            return "";
        }
        if (!Utils.isEmail(email)) {
            return "";
        }
        String maskEmail = "";
        String head = email.substring(0, email.indexOf("@"));
        String tail = email.substring(email.indexOf("@"), email.length());

        int phoneLength = head.length();
        int startNum = 1;
        int endNum = 1;
        String subStartPhone = head.substring(0, startNum);
        String subEndPhone = head.substring(phoneLength - endNum, phoneLength);
        String subMiddle = "";
        if (phoneLength > 2) {
            for (int i = 0; i < (phoneLength - 2); i++) {
                subMiddle += "*";
            }
        }
        maskEmail = subStartPhone + subMiddle + subEndPhone + tail;
        return maskEmail;
    }

    /**
     * 只校验长度是否至少为11位
     */
    public static boolean isAtLeastElevenChars(String phone) {
        // Counts chars of any kind, not only digits, and a null phone throws NullPointerException.
        if (phone.length() >= 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Process-wide value that is changed only through the accessors below; null means nothing is
     * cached, and it starts as null again in a new process.
     */
    public static Long cachedUid;

    public static Long getCachedUid() {
        return cachedUid;
    }

    public static void setCachedUid(Long cachedUid) {
        Utils.cachedUid = cachedUid;
    }

    public static void clearCachedUid() {
        Utils.cachedUid = null;
    }

    /**
     * Null, empty or unparsable input all give 0, so a caller cannot tell "0" apart from bad
     * input; Float.valueOf also accepts forms such as " 1.5 " and "1e3".
     */
    public static float parseFloatSafe(String input) {
        float result = 0;
        if (input != null && input.length() != 0) {
            try {
                result = Float.valueOf(input);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static String formatBadgeCount(int badge) {
        // Clamps the display: 120 gives "99+", -3 gives "0", and 42 gives "42".
        if (badge > 99) {
            return "99+";
        } else if (badge < 0) {
            return "0";
        } else {
            return String.valueOf(badge);
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        // Opens the file by its path inside the APK's assets and decodes it at full size; a
        // missing file prints the IOException and returns null, and decodeStream also returns null
        // for data it cannot decode.
        try {
            is = am.open(fileName);
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Retrieves a named meta-data string from manifest.
     *
     * @param context Context used for retrieving meta data.
     * @param key     Key of target meta-data item.
     * @return Value of the target meta-data item.
     */
    public static String getMetaDataString(Context context, String key) {
        // Context is optional
        if (context == null) {
            // A null context falls back to the application context, so callers without one can
            // still read manifest meta-data.
            context = FNApplication.getContext();
        }

        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Bundle.getString returns null when the key is absent from the meta-data.
        return ai.metaData.getString(key);
    }

    public static boolean isRetryLimitReached() {
        // The four retry helpers share retryCount with a limit of 3: after three
        // incrementRetryCount calls, or one markRetryLimitReached, this returns true until
        // resetRetryCount sets the count back to 0.
        return retryCount >= 3;
    }

    public static void incrementRetryCount() {
        ++retryCount;
    }

    public static void markRetryLimitReached() {
        retryCount = 3;
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) FNApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is the literal "offline"; on mobile data it is the
        // network's extra info, which may be null, and otherwise the type name, such as "WIFI".
        if (activeNetworkInfo == null) {
            // offline
            return "offline";
        } else {

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // mobile network
                return activeNetworkInfo.getExtraInfo();
            } else {
                return activeNetworkInfo.getTypeName();
            }
        }
    }

    /**
     * Both are filled together by the first call of getScreenWidth or getScreenHeight and returned
     * unchanged after that; 0 means no measurement yet.
     */
    public static int cachedScreenWidth = 0;
    public static int cachedScreenHeight = 0;

    public static int getScreenWidth() {
        if (cachedScreenWidth > 0) {
            return cachedScreenWidth;
        }

        // Measures the default display once and stores width and height together, so the other
        // getter returns from the cache without measuring again.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) FNApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        cachedScreenWidth = dm.widthPixels;
        cachedScreenHeight = dm.heightPixels;

        return cachedScreenWidth;
    }

    public static int getScreenHeight() {
        if (cachedScreenHeight > 0) {
            return cachedScreenHeight;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) FNApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        cachedScreenWidth = dm.widthPixels;
        cachedScreenHeight = dm.heightPixels;

        return cachedScreenHeight;
    }

    public static String getScreenSizeString() {
        // Measures afresh on every call and leaves the cache alone; on failure DisplayMetrics
        // stays zeroed and "0|0" comes back, while a 1080×1920 display gives "1080|1920".
        DisplayMetrics dm = new DisplayMetrics();
        try {
            WindowManager windowManager = (WindowManager) FNApplication
                    .getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(dm.widthPixels) + '|' + dm.heightPixels;
    }

    public static String getLocalMacAddress(Context context) {
        // A null context or missing connection info gives ""; otherwise the MAC address reported
        // by the Wi-Fi connection info is returned.
        if (context == null) {
            return "";
        }

        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info != null ? info.getMacAddress() : "";
    }

    public static String getLocalIpAddress() {
        try {
            Context con = FNApplication.getContext().getApplicationContext();
            WifiManager wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // The Wi-Fi address is preferred; when it is 0 (no Wi-Fi address) every interface is
            // scanned and the first non-loopback address is returned, which may be IPv6, and ""
            // comes back when none is found or anything throws.
            String ip = intToIp(info.getIpAddress());
            if (info.getIpAddress() != 0) {
                return ip;
            }
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +

                (i >> 24 & 0xFF);
    }

    public static boolean isAppInBackground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the most recent task: true when its top activity belongs to another
        // package; false for a null context, no task info, or this app on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * activity是否在栈顶显示
     *
     * @param context
     * @param className
     * @return true:是at top
     */
    public static boolean isActivityTop(Context context, String className) {
        // className must be fully qualified, since topActivity.getClassName() returns, for
        // example, "com.x.MainActivity" and never just "MainActivity".
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager
                .getRunningTasks(1);
        if (runningTaskInfoList != null && runningTaskInfoList.size() > 0
                && className.equals(runningTaskInfoList.get(0).topActivity
                .getClassName())) {
            return true;
        } else {
            return false;
        }
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Searches the running processes for the pid; null when the list is unavailable or the pid
        // is not in it.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Starts the location client of the Baidu SDK for listener. The SDK here is a stand-in without
     * a client, so no fix is delivered.
     */
    public static void startLocation(Context context, com.baidu.location.BDLocationListener listener) {
    }

    /**
     * True on devices whose screen is of the large or xlarge size class.
     */
    public static boolean isTablet(Context context) {
        // SCREENLAYOUT_SIZE_MASK isolates the size class; XLARGE has a higher value than LARGE, so
        // one >= comparison covers both.
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getUserAgent(Context con) {
        // Builds the fixed prefix, then the version code, "/" and getDensityBucket(), so version
        // 120 in the "2" bucket ends in "120/2"; if the package lookup fails only the prefix comes
        // back.
        String userAgent = "feiniuapp/android/";
        try {
            PackageInfo pInfo = con.getPackageManager().getPackageInfo(
                    con.getPackageName(), 0);
            userAgent = userAgent + pInfo.versionCode;
            userAgent = userAgent + "/" + Utils.getDensityBucket();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public static String getUUID() {
        return lib.core.runtime.InstallationId.getAppID();
    }

    public static String getMemGuid() {
        // Returns the uid held on the account object, which is separate from the cachedUid field
        // above.
        return FNApplication.getInstance().getAccountInfo().uid;
    }

    public static String encrypt(String input, String seed) {
        return EncryptionHelper.encrypt(input, seed);
    }

    public static String getCarrierName() {
        TelephonyManager telephonyManager = (TelephonyManager) FNApplication
                .getContext().getSystemService(
                        Context.TELEPHONY_SERVICE);
        String operatorName = "";
        // The SIM operator code is compared with four fixed codes that map to three carrier names;
        // null, an empty code or any other code gives "".
        String operator = telephonyManager.getSimOperator();
        if (operator == null) {
            operatorName = "";
        } else if (operator.equals("46000") || operator.equals("46002")) {
            operatorName = "中国移动";
        } else if (operator.equals("46001")) {
            operatorName = "中国联通";
        } else if (operator.equals("46003")) {
            operatorName = "中国电信";
        }
        return operatorName;
    }

    /**
     * @return 多个App名称,之间用","隔开
     */
    public static String getInstalledAppNames() {
        // Lists launcher activities, not packages, so an app with two launcher entries appears
        // twice. The labels are sorted by display name and joined with commas, and lastIndexOf
        // cuts the final comma.
        StringBuilder sb = new StringBuilder();
        Context context = FNApplication.getContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN,
                null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        // 按名称排序
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo r : list) {
            sb.append((String) r.loadLabel(pm));
            sb.append(",");
        }
        return sb.substring(0, sb.lastIndexOf(","));
    }

    public static boolean isRtChannel(Context context) {
        String channel = Utils.getMetaDataString(
                context, "CHANNEL");
        // Calling equals on the literal makes a missing CHANNEL value give false rather than
        // throw.
        if ("RT".equals(channel)) {
            return true;
        }
        return false;
    }

    public static void setSeckillUrl(String url) {
        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is spelled "SeckKillURL", and setter and getter must keep the same spelling; the
        // getter falls back to a built-in page address when nothing is stored.
        editor.putString("SeckKillURL", url);
        editor.apply();
    }

    public static String getSeckillUrl() {
        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("SeckKillURL",
                "http://m.shop.example/seckill/index.html");
    }

    public static boolean isEmpty(Object object) {
        // A null object matches no instanceof test, so it reaches the final else and counts as
        // empty. Strings use TextUtils.isEmpty, and lists, maps and the listed array types are
        // empty at size or length 0. Any other non-null object, such as a Set, a View or a
        // Context, is never empty.
        if (object instanceof String) {
            return TextUtils.isEmpty((String) object);
        } else if (object instanceof List<?>) {
            List<?> list = (List<?>) object;
            return (list == null || list.size() == 0);
        } else if (object instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) object;
            return (map == null || map.size() == 0);
        } else if (object instanceof int[]) {
            int[] ints = (int[]) object;
            return (ints == null || ints.length == 0);
        } else if (object instanceof float[]) {
            float[] floats = (float[]) object;
            return (floats == null || floats.length == 0);
        } else if (object instanceof long[]) {
            long[] longs = (long[]) object;
            return (longs == null || longs.length == 0);
        } else if (object instanceof double[]) {
            double[] doubles = (double[]) object;
            return (doubles == null || doubles.length == 0);
        } else if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            return (array == null || array.length == 0);
        } else if (object instanceof Object) {
            return (object == null);
        } else {
            return true;
        }
    }

    /**
     * 测量View的高度
     */
    public static int measureViewHeight(View childView) {
        // An UNSPECIFIED spec with size 0 lets the view report the size its content wants, which
        // works before layout or for views that are not attached.
        return measureViewHeightWithMode(childView, View.MeasureSpec.UNSPECIFIED);
    }

    public static int measureViewHeightWithMode(View childView, int mode) {
        int height = 0;
        if (childView != null) {
            // The same mode is used for both dimensions and the given size is 0, so EXACTLY
            // measures the view as 0 high; this call also replaces the view's current measured
            // size.
            childView.measure(View.MeasureSpec.makeMeasureSpec(0, mode),
                    View.MeasureSpec.makeMeasureSpec(0, mode));
            height = childView.getMeasuredHeight();
        }
        return height;
    }

    public static int measureViewWidth(View childView) {
        int width = 0;
        if (childView != null) {
            childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = childView.getMeasuredWidth();
        }

        return width;
    }

    public static void requestFocusable(View view) {
        // Focusable in touch mode has to be set as well, or requestFocus does nothing while the
        // device is in touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static double parseDoubleSafe(String input) {
        double result = 0d;
        // Null, empty or unparsable input gives 0, and unlike the float parser above the failure
        // is printed; "NaN" and "Infinity" are parsed as those values.
        if (input != null && !"".equals(input)) {
            try {
                result = Double.parseDouble(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String formatPrice(double amount) {
        String pattern = "0.00";
        // An amount equal to 0 returns the pattern text "0.00" directly; other amounts keep two
        // decimals, so 3.5 gives "3.50" and 2.999 rounds to "3.00".
        if (amount == 0) {
            return pattern;
        }
        DecimalFormat mCommonAmountFormat = new DecimalFormat(pattern);
        return mCommonAmountFormat.format(amount);
    }

    public static BitmapUtils createBitmapUtils(Context context, String suffix) {
        // Each call makes a separate BitmapUtils whose cache directory is the image cache path
        // plus suffix, with one loading thread per available processor; releaseBitmapUtils is the
        // matching cleanup.
        BitmapUtils mBitmapUtils = new BitmapUtils(context, FNConstants.AppPaths.imageCachePath
                + suffix);
        mBitmapUtils.configThreadPoolSize(Runtime.getRuntime().availableProcessors());
        return mBitmapUtils;
    }

    /**
     * The cart's count as its badge shows it: up to 99, then "99+".
     */
    public static String formatCartNum(int count) {
        // Unlike formatBadgeCount, only the upper bound is capped: 100 gives "99+" and -1 is
        // returned as "-1".
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public static void releaseBitmapUtils(BitmapUtils mBitmapUtils) {
        // The cache is flushed before it is closed, then outstanding loads are cancelled; a null
        // argument is ignored.
        if (mBitmapUtils != null) {
            mBitmapUtils.flushCache();
            mBitmapUtils.closeCache();
            mBitmapUtils.cancel();
        }
    }

    /**
     * Time of the previous isOutsideDebounceWindow call, shared by every caller in the process.
     */
    private static long lastClickTime;

    public static boolean isOutsideDebounceWindow() {
        // True only when more than 1000 ms have passed since the previous call from anywhere.
        // Every call, whether accepted or not, resets the timer, so taps 800 ms apart return false
        // after the first one. The first call returns true because lastClickTime starts at 0.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD > 1000) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static void removeLayoutListenerLegacy(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeGlobalOnLayoutListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        observer.removeOnGlobalLayoutListener(listener);
    }

    public static void removeGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Jelly Bean renamed removeGlobalOnLayoutListener to removeOnGlobalLayoutListener; the
        // version check picks the call that exists, and each private wrapper carries the
        // annotation its call needs.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            removeLayoutListenerLegacy(observer, listener);
        } else {
            removeLayoutListener(observer, listener);
        }
    }

    /**
     * md5签名
     *
     * @param content 签名原字符串
     * @param key     签名的 secret 密钥
     * @return 签名后字符串，如果签名原字符串为空（null或者""）返回null
     */
    public static String md5Sign(String content, String key) {
        String signStr = null;

        // Null or blank content gives null. Otherwise the MD5 of key followed by content, taken in
        // the platform's default charset, is written as 32 lowercase hex chars. Bytes below 0x10
        // get a leading "0" so each byte takes exactly two chars. If MD5 were unavailable the
        // empty buffer would give "".
        if (content != null && content.trim().length() != 0) {
            StringBuffer buf = new StringBuffer();
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update((key + content).getBytes());
                byte[] bs = md5.digest();
                for (int i = 0; i < bs.length; i++) {
                    if ((bs[i] & 0xFF) < 0x10)
                        buf.append("0" + Integer.toHexString(bs[i] & 0xFF));
                    else
                        buf.append(Integer.toHexString(bs[i] & 0xFF));
                }

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            signStr = buf.toString();
        }

        return signStr;

    }

    public static void hideSoftInputState(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // SOFT_INPUT_STATE_HIDDEN sets how the keyboard behaves when this window gains
                // focus; it does not close a keyboard that is already open.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    /**
     * 关闭软键盘
     *
     * @param view
     */
    public static void hideSoftKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument is true while any view is the input target; the view's
        // window token picks the window to hide the keyboard from.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 拉起软键盘
     *
     * @param view
     */
    public static void showSoftKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            // toggleSoftInputFromWindow flips the current state, so a keyboard that is already
            // open is closed by this call.
            imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
        }
    }

    public static void showSoftInputAlways(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // SOFT_INPUT_STATE_ALWAYS_VISIBLE takes effect when the window next gains focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    public static float getDensity(Context context) {
       // density is densityDpi / 160, so a 320 dpi screen reports 2.0.
       return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidthPx(Context context) {
        // Reads the given context's display metrics on each call, without the cache behind
        // getScreenWidth, so the result follows that context's current configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 通过cityCode获取areaCode
     *
     * @param cityCode
     * @return
     */
    public static String getAreaCode(String cityCode) {
        String areaCode = FNApplication.getInstance().getAccountInfo().areaCode;
        // The stored area code is reused only when it has at least 9 chars and its first 8 equal
        // cityCode. Otherwise "-0-0-0" is added to cityCode, or to the account's city code when
        // cityCode is empty. With cityCode "CITY0001" and no stored code the result is
        // "CITY0001-0-0-0".
        if (areaCode == null || areaCode.length() < 9 || !areaCode.substring(0, 8).equals(cityCode)) {
            return StringUtils.isEmpty(cityCode) ? FNApplication.getInstance().getAccountInfo().cityCode + "-0-0-0" : cityCode + "-0-0-0";
        } else {
            return areaCode;
        }

    }

    /**
     * 取开头的单词字符作为城市ID，为空时返回当前城市ID
     *
     * @param cityCode
     * @return
     */
    public static String extractCityCode(String cityCode) {
        if (!StringUtils.isEmpty(cityCode)) {
            // Takes the leading run of word chars, so "CITY0001-0-0-0" gives "CITY0001". The
            // pattern also matches an empty prefix, so input such as "-x" returns "". Only null or
            // empty input falls back to the account's city code.
            Pattern p = Pattern.compile("^\\w*");
            Matcher m = p.matcher(cityCode);
            if (m.find()) {
                return m.group(0);
            }
        }
        return FNApplication.getInstance().getAccountInfo().cityCode;
    }

    /***
     * 存储升级的时间和版本.
     *
     * @param timeNew
     * @param appVersionNo
     */
    public static void saveUpdateInfo(long timeNew, String appVersionNo) {
        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Both values are put in one editor and applied together; getLastNewTime and
        // getLastUpdateVersion read them back, with 0 and "" as defaults.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_time_new", timeNew);
        editor.putString("last_update_appVersionNo", appVersionNo);
        editor.apply();

    }

    /**
     * 读取升级的版本
     */
    public static String getLastUpdateVersion() {

        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString("last_update_appVersionNo", "");
    }

    /**
     * 设置是否等待显示评论提示
     *
     * @param enable
     */
    public static void setCommentTipShown(boolean enable, Context context) {
        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("wait_comment_tip_show", enable);
        editor.apply();
        // 存储当前版本号 用来判断是否需要提示用户版本评论
        if (!enable) {
            // Turning the tip off also records the running version code, so shouldShowCommentTip
            // stays false until a build with a higher version code runs.
            SharedPrefs.getInstance(context).putLong("app_VersionNo", DeviceInfo.getInstance().getVersionCode(context));
        }
    }

    /**
     * 用来显示 请评论APP
     *
     * @return
     */
    public static boolean shouldShowCommentTip(Context context) {
        long lastAppVersion = SharedPrefs.getInstance(context).getLong("app_VersionNo");
        // A recorded version code lower than the running one shows the tip whatever the flag says;
        // otherwise the wait flag decides. After setCommentTipShown(false, ...) on version 50, the
        // result is false on 50 and true once 51 runs.
        if (lastAppVersion < DeviceInfo.getInstance().getVersionCode(context)) {
            return true;
        }
        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean("wait_comment_tip_show", false);
    }

    public static Long getLastNewTime() {
        SharedPreferences preferences = FNApplication.getInstance().getSharedPreferences(
                SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getLong("last_time_new", 0);
    }

    /**
     * cityCode为空时返回默认城市CS000016
     *
     * @return
     */
    public static String getCityCodeOrDefault(@android.support.annotation.NonNull Context context) {
        String cityCode = FNApplication.getInstance().getAccountInfo().cityCode;
        // A null or empty city code falls back to a fixed default; any other value is returned
        // trimmed, so " X " comes back as "X".
        if (isEmpty(cityCode)) {
            return "CS000016";
        }
        return cityCode.trim();
    }

    /***
     * 传入 2017-01-19 08:07:10 结果出来 08:07
     *
     * @param time
     * @return
     */
    public static String formatTimeHourMinute(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing with a ParsePosition ignores any text after the seconds. Hours come out in
        // 24-hour form, and DecimalFormat("00") pads both fields, so 8:07 gives "08:07" and 21:30
        // gives "21:30".
        Date date = dateFormat.parse(time, new ParsePosition(0));
        DecimalFormat format = new DecimalFormat("00");

        StringBuilder builder = new StringBuilder();
        builder.append(format.format(date.getHours()));
        builder.append(":");
        builder.append(format.format(date.getMinutes()));

        return builder.toString();
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when this pid appears under a name equal to the package name; processes
            // declared with android:process get a different name, such as the package plus
            // ":push", and fail.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param input
     * @return 是否是一个非空的合法 URL
     */
    public static boolean isUrl(String input) {
        if (!isEmpty(input)) {
            return input.matches("[a-zA-Z]+://[^\\s]*");
        }

        return false;
    }

    /**
     * 取字符串中第一段数字并解析为int类型数字，没有则返回-1
     *
     * @param input
     * @return
     */
    public static int parseLeadingInt(String input) {
        int number = -1;
        try {
            // "\d*" also matches empty strings, so find() steps through non-digit positions until
            // the first non-empty run: "ab12c34" gives 12. Null input, no digits, or a run too
            // large for int leave -1, since the exception is caught.
            Pattern p = Pattern.compile("\\d*");
            Matcher m = p.matcher(input);
            while (m.find()) {
                if (!TextUtils.isEmpty(m.group())) {
                    number = Integer.valueOf(m.group());
                    break;
                }
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusbarHeight = 0;
        try {
            // Looks up the platform's status_bar_height dimen by name and returns it in pixels for
            // the current density; 0 when the id is not found or the lookup throws.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusbarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusbarHeight;
    }

    /**
     * 销毁PopupWindow
     *
     * @param mPopupWindowView
     */
    public static void dismissPopup(PopupWindow mPopupWindowView) {
        // isShowing guards the dismiss, so a null or hidden popup is left alone.
        if (mPopupWindowView != null && mPopupWindowView.isShowing()) {
            mPopupWindowView.dismiss();
        }
    }

    public static SpannableString buildPriceSpan(TextView textView, String price, int sizeLevel, int color, boolean hasColor, boolean hasZero) {

        // The formatted price is appended to whatever the view already shows, which is why the
        // setPriceText methods clear the view first. Text that does not parse goes to
        // applyPriceSpan unformatted. A numeric price gets "¥" and is split at the decimal point
        // so sign, integer and fraction get separate sizes. A null or empty price or a null view
        // returns null and changes nothing.
        if (isEmpty(price) || isEmpty(textView) || isEmpty(textView.getContext())) {
            return null;
        }
        double value;
        try {
            value = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return applyPriceSpan(textView, price, sizeLevel, color, hasColor);
        }
        Context context = textView.getContext();
        int dotIndex = -1;
        // An integer without a dot keeps the caller's digits when hasZero is true ("100" gives
        // "¥100"); otherwise DecimalFormat runs, so "100.50" gives "¥100.5" with hasZero true and
        // "¥100.50" with false, and "100" with false gives "¥100.00".
        if (!price.contains(".") && hasZero) {
            price = "¥" + price;
        } else {
            DecimalFormat mCommonAmountFormat = new DecimalFormat(hasZero ? "#.##" : "0.00");
            price = "¥" + mCommonAmountFormat.format(value);
            dotIndex = price.indexOf(".");
        }
        // Without a dot the integer span runs to the end and the fraction span below is skipped by
        // its length check.
        if (dotIndex == -1) {
            dotIndex = price.length();
        }
        SpannableString spanString = new SpannableString(price);
        // Levels 0 to 4 make sign and fraction the smaller size and the integer the larger one, as
        // the SIZE_LEVEL docs list, and unknown levels take the level-0 sizes. Levels 5 and 6
        // resize the whole view instead. Unless hasColor is true, color is replaced by a resource
        // colour: light grey for level 5, deep red for all others.
        switch (sizeLevel) {
            case SIZE_LEVEL_0: {
                // For "¥12.50" at level 0: "¥" covers [0,1) at 14 dp, "12" covers [1,3) at 20 dp,
                // and ".50" covers [3,6) at 14 dp.
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)), "¥".length(), dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)), dotIndex, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            }
            case SIZE_LEVEL_1:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 24f)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 36f)), "¥".length(), dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 24f)), dotIndex, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_2:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 12f)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 18f)), "¥".length(), dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 12f)), dotIndex, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_3:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 11f)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 16f)), "¥".length(), dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 11f)), dotIndex, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_4:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 10f)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)), "¥".length(), dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 10f)), dotIndex, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_5:
                // COMPLEX_UNIT_PX takes the value dip2px has already converted; this resizes all
                // of the view's text, not only the appended span.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                // The strike-through stays on the view's paint for later text as well.
                textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_light_grey);
                }
                break;
            case SIZE_LEVEL_6:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            default:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)), 0, "¥".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)), "¥".length(), dotIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)), dotIndex, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
        }
        // The colour span covers the whole string. The wrappers that pass -1 with hasColor false
        // never show it, because the resource colour replaces it above.
        spanString.setSpan(new ForegroundColorSpan(color), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the view's existing text and spans; the returned SpannableString is the
        // same object that was appended.
        textView.append(spanString);
        return spanString;
    }

    private static SpannableString applyPriceSpan(TextView textView,
                                                  String price,
                                                  int sizeLevel,
                                                  int color,
                                                  boolean hasColor) {
        // Fallback for price text that is not a number: no "¥" and no split at a dot, just the
        // level's integer size over the whole string, with the same colour rule as buildPriceSpan.
        Context context = textView.getContext();
        SpannableString spanString = new SpannableString(price);

        switch (sizeLevel) {
            case SIZE_LEVEL_0:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_1:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 36f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_2:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 18f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_3:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 16f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_4:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            case SIZE_LEVEL_5:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_light_grey);
                }
                break;
            case SIZE_LEVEL_6:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
                break;
            default:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!hasColor) {
                    color = context.getResources().getColor(R.color.rtfn_color_deep_red);
                }
        }
        spanString.setSpan(new ForegroundColorSpan(color),
                0, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.append(spanString);
        return spanString;
    }

    private static SpannableString applyPlainPriceSpan(TextView textView,
                                                       String price,
                                                       int sizeLevel) {
        // Same as applyPriceSpan but without a colour span, so the view's own text colour stays in
        // effect; buildPriceSpanSized uses it for non-numeric text.
        Context context = textView.getContext();
        SpannableString spanString = new SpannableString(price);

        switch (sizeLevel) {
            case SIZE_LEVEL_0:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SIZE_LEVEL_1:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 36f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SIZE_LEVEL_2:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 18f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SIZE_LEVEL_3:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 16f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SIZE_LEVEL_4:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case SIZE_LEVEL_5:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case SIZE_LEVEL_6:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                break;
            default:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)),
                        0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.append(spanString);
        return spanString;
    }

    /**
     * 获取price渲染后的宽度
     *
     * @param sizeLevel           对应的尺寸
     * @param price               要测量的值
     * @param canDisplayIntegerAsDecimal
     * @return
     */
    public static int measurePriceWidth(TextView priceView, int sizeLevel, String price, boolean canDisplayIntegerAsDecimal) {
        // Predicts the drawn width of the price as buildPriceSpanSized formats it, measuring the
        // sign, integer and fraction at their own sizes and adding them up; empty or non-numeric
        // input gives 0.
        if (isEmpty(price) || priceView == null || priceView.getContext() == null) {
            return 0;
        }
        int width = 0;
        String sign = "¥";
        Context mContext = priceView.getContext();
        int signSize;
        int priceSize;
        if (sizeLevel == SIZE_LEVEL_0) {
            signSize = Utils.dip2px(mContext, 14);
            priceSize = Utils.dip2px(mContext, 20);
        } else if (sizeLevel == SIZE_LEVEL_1) {
            signSize = Utils.dip2px(mContext, 24);
            priceSize = Utils.dip2px(mContext, 36);
        } else if (sizeLevel == SIZE_LEVEL_2) {
            signSize = Utils.dip2px(mContext, 12);
            priceSize = Utils.dip2px(mContext, 18);
        } else if (sizeLevel == SIZE_LEVEL_3) {
            signSize = Utils.dip2px(mContext, 11);
            priceSize = Utils.dip2px(mContext, 16);
        } else if (sizeLevel == SIZE_LEVEL_4) {
            signSize = Utils.dip2px(mContext, 10);
            priceSize = Utils.dip2px(mContext, 14);
        } else {
            // 已经是px
            priceSize = (int) priceView.getTextSize();
            // Level 5, level 6 and unknown levels use the view's current text size for all three
            // parts, so no part is enlarged.
            signSize = priceSize;
        }

        // Measuring uses the view's own Paint, and its text size is left at signSize when the
        // method returns.
        Paint paint = priceView.getPaint();
        double value = 0d;
        try {
            value = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return width;
        }
        String text;
        int dotIndex = -1;
        if (price.contains(".")) {
            DecimalFormat mCommonAmountFormat = new DecimalFormat(canDisplayIntegerAsDecimal ? "#.##" : "0.00");
            text = sign + mCommonAmountFormat.format(value);
            dotIndex = text.indexOf(".");
        } else if (canDisplayIntegerAsDecimal) {
            text = sign + price;
        } else {
            DecimalFormat mCommonAmountFormat = new DecimalFormat("0.00");
            text = sign + mCommonAmountFormat.format(value);
            dotIndex = text.indexOf(".");
        }
        if (dotIndex == -1) {
            dotIndex = text.length();
        }
        paint.setTextSize(signSize);
        float signW = paint.measureText(text.substring(0, sign.length()));
        paint.setTextSize(priceSize);
        float priceW = paint.measureText(text.substring(sign.length(), dotIndex));
        paint.setTextSize(signSize);
        float zeroW = paint.measureText(text.substring(dotIndex, text.length()));
        // For "¥12.50" at level 0 this adds the width of "¥" at 14 dp, "12" at 20 dp and ".50" at
        // 14 dp, and the float sum is truncated to int.
        width = (int) (signW + priceW + zeroW);
        return width;
    }

    /**
     * 清空textView后追加按sizeLevel格式化的价格
     * @param textView                   目标View
     * @param price                      金额
     * @param sizeLevel                  对应SIZE_LEVEL
     * @param canDisplayIntegerAsDecimal 是否去掉末尾的0
     * @return
     */
    public static SpannableString buildPriceSpanSized(TextView textView,
                                                               String price,
                                                               int sizeLevel,
                                                               boolean canDisplayIntegerAsDecimal) {

        if (isEmpty(price) || isEmpty(textView) || isEmpty(textView.getContext())) {
            return null;
        }
        // The view is cleared after the null checks and before parsing, so even non-numeric text
        // replaces the old content; no colour span is set, and integer formatting follows
        // buildPriceSpan's rule with canDisplayIntegerAsDecimal in place of hasZero.
        textView.setText("");
        double value;
        try {
            value = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return applyPlainPriceSpan(textView, price, sizeLevel);
        }

        // 取小数点位置
        int dotIndex = -1;
        if (!price.contains(".") && canDisplayIntegerAsDecimal) {
            price = "¥" + price;
        } else {
            DecimalFormat mCommonAmountFormat = new DecimalFormat(canDisplayIntegerAsDecimal ? "#.##" : "0.00");
            price = "¥" + mCommonAmountFormat.format(value);
            dotIndex = price.indexOf(".");
        }
        if (dotIndex == -1) {
            dotIndex = price.length();
        }

        SpannableString spanString = new SpannableString(price);
        switch (sizeLevel) {
            case SIZE_LEVEL_0: {
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                        0, ("¥").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)),
                        ("¥").length(), dotIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                            dotIndex, price.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case SIZE_LEVEL_1:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 24f)),
                        0, ("¥").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 36f)),
                        ("¥").length(), dotIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 24f)),
                            dotIndex, price.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case SIZE_LEVEL_2:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 12f)),
                        0, ("¥").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 18f)),
                        ("¥").length(), dotIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 12f)),
                            dotIndex, price.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case SIZE_LEVEL_3:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 11f)),
                        0, ("¥").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 16f)),
                        ("¥").length(), dotIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 11f)),
                            dotIndex, price.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case SIZE_LEVEL_4:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 10f)),
                        0, ("¥").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                        ("¥").length(), dotIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 10f)),
                            dotIndex, price.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            case SIZE_LEVEL_5:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case SIZE_LEVEL_6:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(textView.getContext(), 12f));
                break;
            default:
                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                        0, ("¥").length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 20f)),
                        ("¥").length(), dotIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (dotIndex < price.length()) {
                    spanString.setSpan(new AbsoluteSizeSpan(dip2px(textView.getContext(), 14f)),
                            dotIndex, price.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
        }

        textView.append(spanString);
        return spanString;
    }

    /**
     * 将字符串类型的价格按照UI规范转换成sizeLevel大小的SpannableString
     *
     * @param textView    目标View.
     * @param price       处理价格字符串
     * @param sizeLevel   目标字号等级
     * @param color       字的颜色
     * @return
     */
    public static SpannableString buildPriceSpan(TextView textView,
                                                 String price,
                                                 int sizeLevel,
                                                 int color) {
        // Because hasColor is false, buildPriceSpan replaces color with the level's resource
        // colour; hasZero true keeps an integer such as "100" without decimals.
        return buildPriceSpan(textView, price, sizeLevel, color, false, true);
    }

    public static SpannableString applyDefaultPriceSpan(TextView textView,
                                                        String price,
                                                        int sizeLevel) {
        // -1 with hasColor false means the resource colour is used; the price is appended without
        // clearing the view.
        return buildPriceSpan(textView, price, sizeLevel, -1, false, true);
    }

    public static SpannableString applyPriceSpanWithFlag(TextView priceView,
                                                         String price,
                                                         int sizeLevel,
                                                         boolean hasZero) {
        int color = -1;

        // The -1 is never drawn, because hasColor false makes buildPriceSpan pick the resource
        // colour instead.
        return buildPriceSpan(priceView, price, sizeLevel, color, false, hasZero);
    }

    public static SpannableString applyPriceSpanFull(TextView priceView,
                                                     String price,
                                                     int sizeLevel,
                                                     int color,
                                                     boolean hasZero) {
        // hasColor true keeps the caller's color exactly as given.
        return buildPriceSpan(priceView, price, sizeLevel, color, true, hasZero);
    }

    /**
     * 将字符串类型的价格按照UI规范转换成sizeLevel大小的SpannableString并显示在textView上
     *
     * @param textView  目标textView
     * @param price     需要转换的价格的字符串形式
     * @param sizeLevel 目标字号等级
     * @param color     字的颜色
     */
    public static void setPriceText(TextView textView, String price, int sizeLevel,
                                    int color) {
        if (Utils.isEmpty(price) || isEmpty(textView) || isEmpty(textView.getContext())) {
            return;
        }
        textView.setText("");
        // The view is cleared first, then the price is appended with hasColor true, so color
        // applies as passed, and with hasZero true.
        buildPriceSpan(textView, price, sizeLevel, color, true, true);
    }

    public static void setPriceTextFull(TextView textView, String price, int sizeLevel,
                                        int color, boolean hasZero) {
        if (isEmpty(price) || isEmpty(textView) || isEmpty(textView.getContext())) {
            return;
        }
        textView.setText("");
        buildPriceSpan(textView, price, sizeLevel, color, true, hasZero);
    }

    public static void setPriceTextFlag(TextView priceView, String price, int sizeLevel,
                                        boolean hasZero) {
        // TextUtils.isEmpty gives the same answer here as isEmpty for a String price.
        if (TextUtils.isEmpty(price) || isEmpty(priceView) || isEmpty(priceView.getContext())) {
            return;
        }
        priceView.setText("");
        applyPriceSpanWithFlag(priceView, price, sizeLevel, hasZero);
    }

    public static void setPriceTextDefault(TextView textView, String price, int sizeLevel) {
        if (TextUtils.isEmpty(price) || isEmpty(textView) || isEmpty(textView.getContext())) {
            return;
        }
        textView.setText("");
        applyDefaultPriceSpan(textView, price, sizeLevel);
    }

    public static long getFirstLaunchTime() {
        long firstTime = SharedPrefs.getInstance(FNApplication.getContext()).getLong("firstTime");
        // The first call that finds 0 stores the current time, and later calls return that same
        // stored value.
        if (firstTime == 0) {
            firstTime = System.currentTimeMillis();
            SharedPrefs.getInstance(FNApplication.getContext()).putLong("firstTime", firstTime);
        }
        return firstTime;
    }

    /**
     * 创建桌面图标
     */
    public static final void addDesktopShortcut(Context context) {
        if (context != null) {
            // 在调用快捷方式之前，判断是否有执行过。
            if (!SharedPrefs.getInstance(context).getBoolean("hasShortcut")) {
                try {
                    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

                    // 快捷方式名称
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.rtfn_app_name));
                    // "duplicate" false asks the launcher not to add a second icon with the same
                    // name.
                    shortcut.putExtra("duplicate", false);

                    // 设置点击快捷方式后启动一个类
                    Intent clickIntent = new Intent(Intent.ACTION_MAIN);
                    clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                            .fromContext(context, R.mipmap.rtfn_app_logo));
                    // The shortcut opens WelcomeActivity through MAIN/LAUNCHER, the same way the
                    // app icon does.
                    clickIntent.setClass(context, WelcomeActivity.class);

                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, clickIntent);

                    // 发送广播
                    context.sendBroadcast(shortcut);
                    SharedPrefs.getInstance(context).putBoolean("hasShortcut", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打电话
     *
     * @param activity
     * @param phone
     */
    public static void dialPhone(final Activity activity, final String phone) {
        // When checkCallPhonePermission returns true the dialer opens at once; otherwise the
        // positive button of its dialog opens it later. ACTION_DIAL only fills in the number and
        // needs no call permission to start.
        if (DialogHelper.getInstance().checkCallPhonePermission(activity, new DialogHelper.DialogCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {

            }
        })) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }

    }

    /**
     * 根据分辨率等级来返回对应分辨的等级
     *
     * @return
     */
    public static String getDensityBucket() {
        String scale;
        // densityDpi / 160 is put in a bucket: up to 1.0 gives "1", up to 1.5 "1.5", up to 2.0
        // "2", up to 3.0 "3", and above that "4". 480 dpi is 3.0 and gives "3"; 560 dpi is 3.5 and
        // gives "4".
        float deviceDensity = FNApplication.getContext().getResources().getDisplayMetrics().densityDpi / BASE_DENSITY_DPI;
        if (deviceDensity <= 1.0f) {
            scale = String.valueOf(1);
        } else if (deviceDensity > 1.0f && deviceDensity <= 1.5f) {
            scale = String.valueOf(1.5f);
        } else if (deviceDensity > 1.5f && deviceDensity <= 2.0f) {
            scale = String.valueOf(2);
        } else if (deviceDensity > 2.0f && deviceDensity <= 3.0f) {
            scale = String.valueOf(3);
        } else if (deviceDensity > 3.0f) {
            scale = String.valueOf(4);
        } else {
            scale = String.valueOf(4);
        }
        return scale;

    }

    /**
     * 返回一天内保存的ref内容，过期则清空
     *
     * @param context
     * @return ref内容
     */
    public static String getAppRefContent(Context context) {
        if (!isEmpty(context)) {
            long savedTime = SharedPrefs.getInstance(context).getLong("app_ref_time");
            // The age is SystemClock.elapsedRealtime() minus the stored app_ref_time. The content
            // is returned only when the age lies strictly between 0 and 86,400,000 ms (one day).
            // Otherwise both keys are reset and "" is returned; a null context also gives "".
            long betweenOneDay = SystemClock.elapsedRealtime() - savedTime;

            if (betweenOneDay < 1000 * 60 * 60 * 24 && betweenOneDay > 0) {
                return SharedPrefs.getInstance(context).getString("app_ref_content");
            } else {
                SharedPrefs.getInstance(context).putString("app_ref_content", "");
                SharedPrefs.getInstance(context).putLong("app_ref_time", 0);
            }
        }
        return "";

    }


    /**
     * 请求密码是否设置
     *
     * @param context
     * @param callback
     */
    public static void checkPasswordSet(Context context,
                                        final PasswordCheckCallback callback) {
        // Same login gate, request and failure handling as checkUserPhoneWithDialog, but a success
        // is routed by issetPassword: 1 calls onHasPassword and any other value calls
        // onNoPassword.
        if (checkLoginOrRedirect(context)) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("osType", 1);
            ApiRequest apiRequest = new ApiRequest(context,
                    FNConstants.ApiConfig.getInstance().wirelessAPI.miscCheckuser,
                    ApiRequestManager.getInstance().toJsonString(params),
                    new ResponseParser(CheckUserEntity.class));
            RequestLoader requestLoader = new RequestLoader();
            requestLoader.load(context, false, apiRequest,
                    new DataCallback2() {


                        @Override
                        public void onSuccess(ResponseData data, boolean forceRefreshed) {
                            callback.onSuccess();

                            CheckUserEntity result = (CheckUserEntity) data.getBody();

                            if (result != null) {
                                if (result.getIssetPassword() == 1) {
                                    callback.onHasPassword();
                                } else {
                                    callback.onNoPassword();
                                }
                            }
                        }

                        @Override
                        public void onFail(Context mContext, RequestFailureReason reason) {
                            callback.onFail();
                            if (reason != null) {
                                if (reason.getErrorCode() == 1000) {
                                    FnToast.makeText(mContext, reason.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    super.onFail(mContext, reason);
                                }
                            }
                        }

                        @Override
                        public void onBegin() {
                            callback.onBegin();
                        }
                    });
        }
    }

    /**
     * All five methods are abstract; after a success with a non-null body exactly one of
     * onHasPassword and onNoPassword follows onSuccess.
     */
    public static abstract class PasswordCheckCallback {
        public abstract void onSuccess();

        public abstract void onFail();

        public abstract void onBegin();

        public abstract void onHasPassword();

        public abstract void onNoPassword();
    }

    public static void setWindowAlpha(Context mContext, float bgAlpha) {
        // Only an Activity context has a window here. Alpha 1 removes FLAG_DIM_BEHIND and any
        // other value adds it, for example 0.5 while a popup is open and 1 once it closes.
        // setAttributes must run for the new alpha to take effect.
        if (mContext != null && mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = bgAlpha;

            if (bgAlpha == 1) {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    /**
     * 获取用户的收货人地址字符串
     */

    public static String formatConsignee(Consignee consignee) {
        // A null consignee gives ""; otherwise the six parts go to joinAddress in order from
        // province to street address.
        if (isEmpty(consignee)) {
            return "";
        }

        return joinAddress(consignee.getProvince(), consignee.getCity(), consignee.getArea(),
                consignee.getTown(), consignee.getLocationAddr(), consignee.getAddr());
    }

    /**
     * 获取用户的首页地址字符串
     */
    public static String formatHomeAddress(HomeAddressInfo info) {
        // Same as formatConsignee, but reads the HomeAddressInfo fields directly.
        if (isEmpty(info)) {
            return "";
        }

        return joinAddress(info.province, info.city, info.area,
                info.town, info.locationAddr, info.addr);
    }

    /**
     * 拼装地址
     */
    private static String joinAddress(String province, String city, String area,
                                      String town, String locationAddr, String addr) {

        StringBuilder sb = new StringBuilder();
        sb.delete(0, sb.length());


        // Each non-empty part is followed by one space, while null or empty parts are skipped
        // entirely, so ("P", "C", null, "", "L", "A") gives "P C L A " with a trailing space.
        if (!Utils.isEmpty(province)) {
            sb.append(String.format("%s ", province));
        }
        if (!Utils.isEmpty(city)) {
            sb.append(String.format("%s ", city));
        }
        if (!Utils.isEmpty(area)) {
            sb.append(String.format("%s ", area));
        }
        if (!Utils.isEmpty(town)) {
            sb.append(String.format("%s ", town));
        }
        if (!Utils.isEmpty(locationAddr)) {
            sb.append(String.format("%s ", locationAddr));
        }
        if (!Utils.isEmpty(addr)) {
            sb.append(String.format("%s ", addr));
        }

        return sb.toString();
    }

    /**
     * 是否点击了EditText之外的部分
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // getX and getY are relative to the view that received the event, while the bounds come
        // from getLocationInWindow, so the test fits events seen at window level, as in
        // Activity.dispatchTouchEvent. Edges count as outside because the comparisons are strict,
        // and a null or non-EditText view gives false.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 弱引用保持类
     */
    public static class WeakReferenceHelper {

        /**
         * True only while the reference exists and its referent has not been collected; it can
         * become false right afterwards, so a caller that needs the object should call getReferent
         * and keep the result.
         */
        public static boolean isReferenceAlive(WeakReference<?> ref) {

            return ref != null && ref.get() != null;

        }

        /**
         * Returns the referent, or null for a null or cleared reference; holding the returned
         * object keeps it from being collected while it is used.
         */
        public static <T> T getReferent(WeakReference<T> ref) {

            if (ref != null) {

                T object = ref.get();

                if (object != null) {
                    return object;
                }
            }

            return null;
        }
    }

    /**
     * The older login layer's record (MobileMySelf): the token, the user name when one is given
     * (null keeps the one stored) and whether the sign-in is remembered.
     */
    public static void saveLoginInfo(Context context, String userName, String token, boolean isAutoLogin) {
        // Token and auto-login flag are stored first, then the user name in both stores when one
        // is given; MobileMySelf's load and init run last, after every store write.
        StoreAccessor.getInstance().getAppStore().storeToken(token);
        StoreAccessor.getInstance().getAppStore().storeAutoLogin(isAutoLogin);
        if (userName != null) {
            StoreAccessor.getInstance().getAppStore().storeLastInputUsername(userName);
            StoreAccessor.getInstance().getUserStore().storeUsername(userName);
        }
        MobileMySelf.get().load();
        MobileMySelf.get().init();
    }

    /**
     * Clears the older layer's sign-in: no uid, no token, not remembered.
     */
    public static void clearLoginInfo(Context context) {
        MobileMySelf.get().logout(null);
    }

    /**
     * After a sign-in: the home shows the member's page.
     */
    public static void onLoginSuccess() {
        HomeHelper.onAccountChanged();
    }

    /**
     * Tells the app's monitors that the sign-in changed.
     */
    public static void onLoginStateChanged() {
        BridgeProvider.getInstance().notifyLoginChanged();
    }

    /**
     * The login answered an invalid token (2001): the sign-in is cleared and the user told to
     * sign in again.
     */
    public static void handleLoginError(Context context) {
        // clearLoginInfo runs before the toast, so the stored sign-in is already gone when the
        // message appears.
        clearLoginInfo(context);
        ToastUtils.showShortToast(context.getString(R.string.rtfn_invalid_token_toast));
    }

    /**
     * The login answered an invalid captcha (2002).
     */
    public static void handleLoginRejected() {
        ToastUtils.showShortToastRes(R.string.account_error_01);
    }

    /**
     * The name and picture the account shows for the self; null clears them.
     */
    public static void updateUserState(Context context, String displayName, String portraitUrl) {
        MobileMySelf.get().storeDisplayName(displayName);
        MobileMySelf.get().storePortraitUrl(portraitUrl);
    }

}
