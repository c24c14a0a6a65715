package com.wellavia.datamodel.valuebean.bean.utils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/*
 * 实现此接口的对象可以从JSONObject中反序列化自身
 */
public interface JsonBean {
    /**
     * 从一个对象中解析自身然后对自身属性赋值。
     *
     * @param jsonObject 源JSON对象
     * @throws JSONException
     */
    void decodeFromJson(JSONObject jsonObject) throws JSONException;
}
