package com.rt.market.fresh.center.api;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.center.bean.CommentAddSuccessBean;
import com.rt.market.fresh.center.bean.CommentBean;

import java.util.List;

import lib.core.request.SimpleHttpListener;

/**
 * The comment calls of an order: its comments as given, the comment form to fill, and the filled
 * form sent back. Each request is tagged with its owner (the screen), so ImageLoader.cancel(owner)
 * drops it.
 */
public class CommentApi {

    private static final CommentApi INSTANCE = new CommentApi();

    private CommentApi() {
    }

    public static CommentApi getInstance() {
        return INSTANCE;
    }

    /** The comments given on the order. */
    public void fetchDetail(String orderId, Object owner, SimpleHttpListener listener) {
        send(ApiEnvironment.getInstance().wirelessAPI.commentDetail, orderId, owner, listener);
    }

    /** The order's products to comment on (the form). */
    public void getComment(String orderId, Object owner, SimpleHttpListener listener) {
        send(ApiEnvironment.getInstance().wirelessAPI.commentGet, orderId, owner, listener);
    }

    /** Sends the filled form: the products' stars, texts, tags and uploaded images, as JSON. */
    public void addComment(String orderId, List<CommentBean.Content> content, SimpleHttpListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        params.put("content", JSON.toJSONString(content));
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.commentAdd);
        request.setParams(params);
        request.setResponseClass(CommentAddSuccessBean.class);
        request.setListener(listener);
        request.build().execute();
    }

    private void send(String url, String orderId, Object owner, SimpleHttpListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orderId", orderId);
        ImageLoadRequest request = new ImageLoadRequest(url);
        request.setParams(params);
        request.setResponseClass(CommentBean.class);
        request.setListener(listener);
        request.setTag(owner);
        request.build().execute();
    }
}
