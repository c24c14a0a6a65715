/*
 * Static helpers shared across the app: conversions between dp or sp and pixels, an emptiness test
 * over strings, collections and arrays, network state queries through ConnectivityManager,
 * creation and release of xUtils BitmapUtils image caches under the app cache directory,
 * density-bucketed asset paths, and runtime permission checks. The methods keep no state and read
 * everything from the Context they are given. A cache made by createCache is meant to be released
 * with closeCache.
 */
package com.calmebex.moumou.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calmebex.moumou.base.MMConstants;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 常用工具类封装
 *
 */
public class CommonUtils {
	public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
	public static final String HUAWEI = "HUAWEI";

	/**
	 * Multiplies by the display density and adds 0.5 before the int cast, which rounds to the
	 * nearest pixel: 9dp at density 1.5 gives 13.5 + 0.5 = 14.
	 */
	public static int dip2px(Context context, float dp){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 15px at density 1.5 gives 10 + 0.5, which
	 * truncates to 10.
	 */
	public static int px2dip(Context context, float px){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(px / scale + 0.5f);
	}

	/**
	 * Uses scaledDensity rather than density, so the user's font-size setting is included: 42px at
	 * scaledDensity 3 gives 14sp.
	 */
	public static int px2sp(Context context, float pxValue){
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int)(pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Context context, float spValue){
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int)(spValue * fontScale + 0.5f);
	}

	/**
	 * A null argument matches none of the instanceof tests, so it keeps the initial true and
	 * counts as empty. Any non-null object of an unlisted type, such as a Set, falls through to
	 * the Object branch and counts as non-empty whatever it holds. Object[] also covers arrays of
	 * any reference type, such as String[].
	 */
	public static boolean isEmpty(Object obj_value){
		boolean result = true;

		if(obj_value instanceof String){
			String value = (String) obj_value;
			result = TextUtils.isEmpty(value);
		}else if(obj_value instanceof List){
			List<?> value = (List<?>) obj_value;
			result = (value == null || value.size() == 0);
		}else if(obj_value instanceof Map){
			Map<?, ?> value = (Map<?, ?>) obj_value;
			result = (value == null || value.size() == 0);
		}else if(obj_value instanceof byte[]){
			byte[] value = (byte[])obj_value;
			result = (value == null || value.length == 0);
		}else if(obj_value instanceof int[]){
			int[] value = (int[])obj_value;
			result = (value == null || value.length == 0);
		}else if(obj_value instanceof float[]){
			float[] value = (float[])obj_value;
			result = (value == null || value.length == 0);
		}else if(obj_value instanceof long[]){
			long[] value = (long[])obj_value;
			result = (value == null || value.length == 0);
		}else if(obj_value instanceof double[]){
			double[] value = (double[])obj_value;
			result = (value == null || value.length == 0);
		}else if(obj_value instanceof Object[]){
			Object[] value = (Object[])obj_value;
			result = (value == null || value.length == 0);
		}else if(obj_value instanceof Object){
			Object value = obj_value;
			result = (value == null);
		}

		return result;
	}

    public static String nullToEmpty(String value){
    	return (value == null) ? "" : value;
    }
    
    public static String getUUID(){
    	return UUID.randomUUID().toString();
    }

	/**
	 * Returns "offline" when there is no active network. For a mobile network it returns the
	 * network's extra-info string rather than a type name. Otherwise it returns the type name, for
	 * example "WIFI".
	 */
	public static String getNetworkType(Context context){
		ConnectivityManager conn_manager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		if(network_info == null){
			return "offline";
		}else{
			if(network_info.getType() == ConnectivityManager.TYPE_MOBILE){
				return network_info.getExtraInfo();
			}else{
				return network_info.getTypeName();
			}
		}
	}

	/**
	 * 创建xUtils BitmapUtils Cache
	 */
	public static BitmapUtils createCache(Context context, String name){
		// The name is appended directly to CACHE_DIR, so each distinct name gets its own cache
		// location. The loading pool gets one thread per available processor.
		BitmapUtils cache = new BitmapUtils(context, MMConstants.PathConfig.CACHE_DIR+name);

		cache.configThreadPoolSize(Runtime.getRuntime().availableProcessors());
		return cache;
	}

	/**
	 * 关闭xUtils BitmapUtils Cache
	 */
	public static void closeCache(BitmapUtils cache){
		if (cache == null){
			return;
		}
		// The flush comes before the close so that pending cache writes are stored before the
		// cache shuts. The cancel then stops any loads still running.
		cache.flushCache();
		cache.closeCache();
		cache.cancel();
	}

	/**
	 * Checks only the mobile and Wi-Fi network types, one at a time, and is true if either is
	 * connected. A connection of any other type counts as unavailable here, whereas
	 * isNetworkConnected looks at whichever network is active.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isWifiConnected = false;
		boolean isMobileConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo mobileNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetworkInfo != null) {
				isMobileConnected = mobileNetworkInfo.isConnected();
			}
			NetworkInfo wifiNetworkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null) {
				isWifiConnected = wifiNetworkInfo.isConnected();
			}
		}
		if (isMobileConnected || isWifiConnected) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// True only when an active network exists and reports itself connected.
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		return networkInfo!= null && networkInfo.isConnected();
	}

	public static String getAssetImagePath(Context context,String filename) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		String filepath = "";
		if (dpi <= 160) {
			filepath = "file:///android_asset/mdpi/" + filename;
		} else if (dpi <= 240) {
			filepath = "file:///android_asset/hdpi/" + filename;
		} else if (dpi <= 320) {
			filepath = "file:///android_asset/xhdpi/" + filename;
		} else {
			filepath = "file:///android_asset/xxhdpi/" + filename;
		}
		return filepath;
	}

	public static boolean hasCameraPermission(Context context){
		// Counts only PERMISSION_GRANTED as having the permission.
		int checkPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, CAMERA_PERMISSION);
		return checkPermission == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasStoragePermission(Context context){
		// Checks read access only; write permission is not tested.
		int checkPermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		return checkPermission == PackageManager.PERMISSION_GRANTED;
	}
}
