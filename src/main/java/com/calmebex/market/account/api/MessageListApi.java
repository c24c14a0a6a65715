/*
 * Builds signed parameter maps for the message list, one with paging values and one with an empty
 * body; a single instance comes from getInstance.
 */
package com.calmebex.market.account.api;

import com.calmebex.market.base.RequestParamsBuilder;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 *
 * 消息提醒-消息列表
 */

public class MessageListApi extends RequestParamsBuilder {

    public final static String TAG = MessageListApi.class.getSimpleName();

    public static MessageListApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MessageListApi() {
    }

    /**
     * Takes the page size first and the page index second, so buildPageParams(20, 1) sends
     * onePageSize 20 and pageIndex 1; swapping the arguments silently swaps the values.
     */
    public Map<String, String> buildPageParams(int onePageSize, int pageIndex) {
        Map masterRecipe = getRequestParams();
        Map body = getBodyParams();

        body.put("onePageSize", onePageSize);
        body.put("pageIndex", pageIndex);
        masterRecipe.put("body", body);
        String bodyRecipeStr = JsonConverter.getInstance().toJson(masterRecipe);

        return buildSignedParams(bodyRecipeStr);
    }

    /**
     * Passes getBodyParams() straight into the outer map without adding any fields.
     */
    public Map<String, String> buildEmptyParams() {
        Map params = getRequestParams();
        params.put("body", getBodyParams());

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first uses this class.
     */
    private static class SingletonHolder {
        private static final MessageListApi INSTANCE = new MessageListApi();
    }


}
