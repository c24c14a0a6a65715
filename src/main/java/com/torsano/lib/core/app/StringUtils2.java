package com.torsano.lib.core.app;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calmebex.market.base.ApiResponse;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collection;

/**
 * The market screens' checker: the empty and null checks of lib.core.util.StringUtils2, plus
 * network, activity and response checks. Reached through getInstance().
 */
public class StringUtils2 extends lib.core.util.StringUtils2 {

    private static final StringUtils2 INSTANCE = new StringUtils2();

    protected StringUtils2() {
    }

    public static StringUtils2 getInstance() {
        return INSTANCE;
    }

    public boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * An activity is valid while it is not finishing; any other value while it is not empty.
     */
    public boolean isValid(Object value) {
        if (value instanceof Activity) {
            return isActivityValid((Activity) value);
        }
        return !isEmpty(value);
    }

    public boolean isArrayEmpty(Object[] array) {
        return isEmpty(array);
    }

    public boolean isEmptyArray(Object array) {
        return isEmpty(array);
    }

    public boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public boolean isValidUrl(String url) {
        return !isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** True when the response or its body is missing. */
    public boolean isInvalidResponse(ApiResponse<?> response) {
        return response == null || response.body == null;
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public boolean checkNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    /** A context is valid unless it is missing or an activity that is finishing. */
    public boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || isActivityValid((Activity) context);
    }

    public boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public boolean isActive(Activity activity) {
        return isActivityValid(activity);
    }

    public boolean isAvailable(Activity activity) {
        return isActivityValid(activity);
    }

    /** Two decimals: "12.5" becomes "12.50"; text that is no number comes back as is. */
    public String formatPrice(String price) {
        try {
            return new DecimalFormat("0.00").format(Double.parseDouble(price));
        } catch (Exception e) {
            return price;
        }
    }
}
