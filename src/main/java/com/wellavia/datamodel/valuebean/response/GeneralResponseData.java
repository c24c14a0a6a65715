package com.wellavia.datamodel.valuebean.response;

import com.wellavia.util.DbTableNames;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * GeneralResponseData is defined for ResponseData with a body.
 * 
 * @param <T> the type of the body, parsed with the class given to the constructor
 */
public class GeneralResponseData<T> extends ResponseData<T> {
    protected Class<T> entityClass;

    public GeneralResponseData(Class<T> clz) {
        this.entityClass = clz;
    }

    @Override
    public void parseJson(String jsonStr) throws JSONException {
        JSONObject json = JSON.parseObject(jsonStr);
        // A missing or non-numeric errorCode becomes RESPONSE_DATA_FORMAT_ERROR instead of
        // failing, so callers still see a failure code.
        this.errorCode = DbTableNames.parseInt(json.getString(ERRORCODE_KEY), RESPONSE_DATA_FORMAT_ERROR);
        this.errorDesc = json.getString(ERRORDESC_KEY);
        this.elapsedTime = json.getString(ELAPSEDTIME_KEY);
        // The body is parsed with entityClass, which lets a generic type survive erasure;
        // updateData runs only after every field is set.
        this.body = JSON.parseObject(json.getString(BODY_KEY), entityClass);
        updateData();
    }
}
