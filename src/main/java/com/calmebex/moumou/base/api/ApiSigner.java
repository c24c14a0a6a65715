/*
 * Builds the signed request envelope. buildCommonParams wraps a body map with app, device,
 * network, time and token fields. The result is turned into JSON, and buildSignedParams pairs that
 * JSON under data with a digest under paramsMD5. signWithToken rewrites an existing envelope to
 * carry the current token and signs it again, and isResponseError classifies a parsed reply.
 * Values are read from MMGlobal and DeviceInfo at call time, so each call reflects the current
 * init data.
 */
package com.calmebex.moumou.base.api;

import android.content.Context;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.utils.ExCrypto;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSigner {
    /**
     * Produces 14 digits, year down to seconds, in the device's default time zone; every getTime
     * call on this instance uses this one formatter.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public HashMap<String, String> emptyQueryParams() {
        return new HashMap<String, String>();
    }

    public HashMap<String, String> emptyHeaders() {
        return new HashMap<String, String>();
    }

    /**
     * Both entries come from the same string, so the data value must not change after signing or
     * the digest no longer matches it.
     */
    public HashMap<String, String> buildSignedParams(String data) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("paramsMD5", signData(data));
        return params;
    }

    /**
     * Puts the current token both at top level and inside body, then signs again; if data is
     * missing, is not JSON or has no body object, the passed map is returned as it was.
     */
    public HashMap<String, String> signWithToken(Map<String, String> params) {
        HashMap<String, String> result;
        try {
            String json = params.get("data");
            JSONObject object = new JSONObject(json);
            object.put("token", MMGlobal.getInitImpl().getToken());
            object.getJSONObject("body").put("token", MMGlobal.getInitImpl().getToken());
            result = buildSignedParams(object.toString());
        } catch (Throwable e) {
            result = (HashMap<String, String>) params;
        }
        return result;
    }

    public HashMap<String, String> emptyBodyParams() {
        return new HashMap<String, String>();
    }

    public HashMap<String, Object> emptyBodyObject() {
        return new HashMap<String, Object>();
    }

    public HashMap<String, Object> buildBaseParams() {
        return buildCommonParams(emptyBodyObject());
    }

    /**
     * The caller's map is stored by reference under body, not copied, so changes made to it before
     * serialisation still appear in the JSON.
     */
    public HashMap<String, Object> buildCommonParams(Map<String, Object> body) {
        Context context = MMGlobal.getAppContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // the app version
        params.put("appVersion", getAppVersion(context));
        // the api version
        params.put("apiVersion", MMGlobal.getInitImpl().getApiVersion());
        // the channel
        params.put("channel", MMGlobal.getInitImpl().getChannel());
        // the city code
        params.put("cityCode", MMGlobal.getInitImpl().getCityCode());
        // the area code
        params.put("areaCode", MMGlobal.getInitImpl().getAreaCode());
        // addr id
        params.put("addrId", MMGlobal.getInitImpl().getAddrId());
        // client id
        params.put("clientid", MMGlobal.getInitImpl().getClientid());
        // the screen size
        params.put("view_size", DeviceInfo.getInstance().getScreenInfo("x"));
        // is use a simulator
        params.put("isSimulator", DeviceInfo.getInstance().isEmulator(context));
        // network type
        params.put("networkType", CommonUtils.getNetworkType(context));
        // format : yyyyMMddHHmmss
        params.put("time", getTime());
        // device id
        params.put("device_id", MMGlobal.getInitImpl().getUUID());
        // token
        params.put("token", MMGlobal.getInitImpl().getToken());

        // the data
        params.put("body", body);
        return params;
    }

    protected String getAppVersion(Context context) {
        return DeviceInfo.getInstance().getVersionName(context);
    }

    protected String getTime() {
        Date curDate = new Date(System.currentTimeMillis());
        return dateFormat.format(curDate);
    }

    /**
     * Reads isSimulator, view_size, networkType and time back out of the JSON and appends them to
     * data before hashing with ExCrypto.encrypt. An envelope from buildCommonParams has all four,
     * so its digest covers data followed by those values. If any of them cannot be read, only data
     * is hashed.
     */
    protected String signData(String data) {
        String md5;
        try {
            JSONObject object = new JSONObject(data);
            boolean isSimulator = object.getBoolean("isSimulator");
            String viewSize = object.getString("view_size");
            String networkType = object.getString("networkType");
            String time = object.getString("time");
            md5 = ExCrypto.encrypt(data + isSimulator + viewSize + networkType + time);
        } catch (JSONException e) {
            md5 = ExCrypto.encrypt(data);
        }
        return md5;
    }

    /**
     * Uses the GlobalParams singleton's common fields rather than this instance's, so a subclass
     * overriding getAppVersion or getTime does not change this output.
     */
    public String encodeParams(Map<String, Object> params) {
        HashMap<String, Object> body = GlobalParams.getInstance().buildCommonParams(params);
        return JsonConverter.getInstance().toJson(body);
    }

    /**
     * A null reply is only logged. A non-zero errorCode also shows errorDesc as a short toast.
     * errorCode 0 is the only case that returns false.
     */
    public boolean isResponseError(int requestCode, BaseResponse baseResponse) {
        boolean isError;
        if (baseResponse == null || baseResponse.errorCode != 0) {
            if (baseResponse == null) {
                LogManager.getInstance().e("isError ====> 操作失败：net == null");
            } else {
                ToastManager.getInstance().showShort(MMGlobal.getAppContext(), baseResponse.errorDesc);
                LogManager.getInstance().e("isError ====> 操作失败：status:{" + baseResponse.errorCode + "}/message:{" + baseResponse.errorDesc + "}");
            }
            isError = true;
        } else {
            isError = false;
        }
        return isError;
    }
}
