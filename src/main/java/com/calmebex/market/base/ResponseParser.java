/*
 * Turns a response string into a ResponseData. An empty string gives null, and text that is not
 * JSON gives an object with errorCode 9999. Otherwise errorCode, errorDesc and elapsedTime are
 * copied, and the body string is converted to responseType through JsonConverter. A missing field
 * throws JSONException to the caller.
 */
package com.calmebex.market.base;

import android.annotation.SuppressLint;

import com.torsano.lib.core.app.JsonConverter;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser<T> {
    protected Class<T> responseType = null;
    public ResponseParser(Class<T> respType) {
        //注意：千万不要设置为null，不然部分使用GSON转成json时会报错
        responseType = respType;
    }
    @SuppressLint("NewApi")
    public Object parseResponse(String response) throws JSONException {
    	ResponseData net = null;
        // response must not be null, since isEmpty is called on it directly.
        if(!response.isEmpty()) {
            net = new ResponseData();
            JSONObject respObj=null;
            try {
                respObj = new JSONObject(response);
                net.bindJson(respObj);
            } catch (JSONException e) {
				net.setErrorCode(9999);
				net.setErrorDesc("response is not a json");
                net.setBody(null);
                net.bindJson(null);
                return net;
            }
			net.setErrorCode(respObj.getInt("errorCode"));
            net.setErrorDesc(respObj.getString("errorDesc"));
            net.setElapsedTime(respObj.getString("elapsedTime"));

            // An empty body string leaves body null instead of being converted.
            if(respObj.getString("body")!=null&&!respObj.getString("body").equals("")){
                net.setBody(JsonConverter.getInstance().fromJson(respObj.getString("body"), responseType));
            }else{
                net.setBody(null);
            }
        }
        return net;
    }
}
