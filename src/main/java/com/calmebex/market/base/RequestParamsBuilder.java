/*
 * Builds and signs the JSON payload that BaseRequest sends. buildCommonParams gathers app,
 * account, device and time fields around a body map; the result is serialised and passed to
 * buildSignedParams, which pairs it with the output of encryptParams. signRequest can later inject
 * the current token and sign again, and signParams offers a separate sorted-key signature over
 * string maps. checkError turns a failed ApiResponse into a toast and a log entry.
 */
package com.calmebex.market.base;

import android.content.Context;
import android.os.Build;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.utils.ExCrypto;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParamsBuilder {
    /**
     * Produces a 14-digit local-time stamp from year down to second for the time field, which
     * encryptParams also folds into the signature.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public HashMap<String, String> getHeaders() {
        return new HashMap();
    }

    public HashMap<String, String> getCustomParams() {
        return new HashMap<>();
    }

    /**
     * Both entries come from the same string, so any change to dataJson after this call makes
     * paramsMD5 stale.
     */
    public HashMap<String, String> buildSignedParams(String dataJson) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);
        params.put("paramsMD5", encryptParams(dataJson));
        return params;
    }

    public HashMap<String, String> signRequest(Map<String, String> paramString) {
        try {
            // Expects data to hold a JSON object with a nested body object; both get the current
            // token before signing again, so the top level and body agree.
            String params = paramString.get("data");
            JSONObject json = new JSONObject(params);
            json.put("token", getToken());
            json.getJSONObject("body").put("token", getToken());
            return buildSignedParams(json.toString());
        } catch (Throwable e) {
            // falls back to the unsigned params as they were passed in
            LogManager.getInstance().e("signRequest ====> " + e);
            return paramString == null ? null : new HashMap<>(paramString);
        }
    }

    public HashMap<String, String> getExtraParams() {
        return new HashMap<>();
    }

    public HashMap<String, Object> getBodyParams() {
        return new HashMap<>();
    }

    public HashMap<String, Object> getRequestParams() {
        // Body params are fetched here and again by BaseRequest, which then overwrites this body
        // entry with the buildBody result.
        return buildCommonParams(getBodyParams());
    }

    public HashMap<String, Object> buildCommonParams(Map<String, Object> bodyParams) {
        Context context = FNApplication.getContext();
        HashMap<String, Object> commonParams = new HashMap();
        commonParams.put("appVersion", getAppVersion());
        commonParams.put("apiVersion", getApiVersionTag());
        commonParams.put("channel", getChannel());
        // Account and address values are read on every call, so each request carries the state
        // current when it is built.
        commonParams.put("cityCode", FNApplication.getInstance().getAccountInfo().cityCode);
        commonParams.put("areaCode", FNApplication.getInstance().getAccountInfo().areaCode);
        commonParams.put("addrId", AddressManager.getInstance().getAddrId());
        commonParams.put("clientid", FNConstants.AppPaths.clientId);
        commonParams.put("view_size", DeviceInfo.getInstance().getScreenInfo("x"));
        commonParams.put("re_rule", Utils.getDensityBucket());
        commonParams.put("isSimulator", DeviceInfo.getInstance().isEmulator(context));
        commonParams.put("networkType", Utils.getNetworkType());
        commonParams.put("time", getTime());
        commonParams.put("device_id", getDeviceId());
        commonParams.put("token", getToken());
        // httpsEnable is sent as the integer 1, unlike the string values around it.
        commonParams.put("httpsEnable", 1);
        commonParams.put("body", bodyParams);
        return commonParams;
    }

    public String encryptParams(String dataJson) {
        try {
            JSONObject json = new JSONObject(dataJson);
            boolean isSimulator = false;
            // Each of the four fields is optional, and a missing one contributes false or an empty
            // string. For example, isSimulator false, view_size 1080, networkType wifi and time T
            // append false1080wifiT.
            if (json.has("isSimulator")) {
                isSimulator = json.getBoolean("isSimulator");
            }
            String viewSize = "";
            if (json.has("view_size")) {
                viewSize = json.getString("view_size");
            }
            String networkType = "";
            if (json.has("networkType")) {
                networkType = json.getString("networkType");
            }
            String time = "";
            if (json.has("time")) {
                time = json.getString("time");
            }
            // The order isSimulator, view_size, networkType, time is part of the result, so
            // reordering changes every value produced.
            String secrect = isSimulator + viewSize + networkType + time;
            dataJson += secrect;
            return ExCrypto.encrypt(dataJson);
        } catch (JSONException e) {
            // Input that is not a JSON object is encrypted as it is, with no suffix.
            return ExCrypto.encrypt(dataJson);
        }
    }

    public String getTime() {
        Date date = new Date(System.currentTimeMillis());
        String time = dateFormat.format(date);
        return time;
    }

    public String toJsonString(Map<String ,Object> params ) {
        // Uses ApiRequestManager's buildCommonParams rather than this class's own, so overrides
        // here do not affect it.
        HashMap<String, Object> fullRequestParams = ApiRequestManager.getInstance().buildCommonParams(params);
        return JsonConverter.getInstance().toJson(fullRequestParams);
    }

    public boolean checkError(int requestType, ApiResponse apiResponse) {
        // Returns true for an error: a null response only logs, while a non-zero errorCode also
        // shows errorDesc as a short toast.
        if (apiResponse == null || apiResponse.errorCode != 0) {
            if (apiResponse == null) {
                LogManager.getInstance().e("isError ====> 操作失败：net == null");
            } else {
                ToastManager.getInstance().showShort(FNApplication.getContext(), apiResponse.errorDesc);
                LogManager.getInstance().e("isError ====> 操作失败：status:{" + apiResponse.errorCode + "}/message:{" + apiResponse.errorDesc + "}");
            }
            return true;
        }
        return false;
    }

    public String signParams(HashMap<String, String> params) {
        // TreeMap orders keys by natural string order, so the signature does not depend on HashMap
        // iteration order; for example, keys b and a are joined as a then b.
        SortedMap<String, String> signParams = new TreeMap<>();
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String paramKey = (String) iterator.next();
            String paramValue = params.get(paramKey);
            signParams.put(paramKey, paramValue);
        }
        String stringA = joinParams(signParams);
        // A trailing & is added after the joined pairs before hashing.
        String stringSignTemp = stringA + "&";
        String sign = KeyHasher.getInstance().hash(stringSignTemp);
        return sign;
    }

    public String urlEncode(String value) {
        try {
            // On UnsupportedEncodingException the value is returned unencoded.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String getApiVersionTag() {
        // Non-official channels get the ar prefix and official ones get a, each followed by the
        // version code text.
        if(!isOfficialChannel()) {
            return "ar" + FNConstants.VersionConfig.versionCodeText;
        } else {
            return "a" + FNConstants.VersionConfig.versionCodeText;
        }
    }

    public boolean isOfficialChannel() {
        // Official means the CHANNEL meta-data equals the literal exactly, case included.
        return DeviceInfo.getInstance().getMetaData(FNApplication.getContext(), "CHANNEL").equals("OfficialStore");
    }

    public String getAppVersion() {
        return DeviceInfo.getInstance().getVersionName(FNApplication.getContext());
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getChannel() {
        return FNConstants.ApiConfig.getChannelName();
    }

    public String getToken() {
        return FNApplication.getInstance().getAccountInfo().token;
    }

    /**
     * getDeviceId and getUUID both return Utils.getUUID, so they draw on the same value.
     */
    public String getDeviceId() {
        return Utils.getUUID();
    }

    public String getUUID() {
        return Utils.getUUID();
    }

    private String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Each pair is written as key, separator and cleaned value, with a separator between
            // entries but none after the last; a null map yields an empty string.
            for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                value = this.removeSpecialCharacter(value);
                sb.append(key).append((char) 61).append(value);
                if (iterator.hasNext()) {
                    sb.append((char) 38);
                }
            }
        }
        return sb.toString();
    }

    private String removeSpecialCharacter(String value) {
        // Strips the quotes wrapping embedded JSON objects or arrays and then every backslash, so
        // a quoted "{a}" becomes {a}.
        value = value.replace("\"{", "{").replace("}\"", "}").replace("\"[", "[")
                .replace("]\"", "]").replace("]\\\"", "]").replace("\\", "");
        return value;
    }
}
