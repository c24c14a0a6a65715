/*
 * Builds signed parameter maps for comment work on items and orders: requesting comment info,
 * submitting a comment with or without shop scores, deleting, appending, loading an order's
 * comment info and submitting a whole order's comments. Every method fills a body map, stores it
 * under "body", serializes the whole request map to JSON and returns what buildSignedParams makes
 * of that string. Callers share one lazily created instance.
 */
package com.calmebex.market.account.comment.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.account.comment.bean.PackageBean;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.Map;

public class CommentRequest extends RequestParamsBuilder {
    /**
     * The class's simple name, CommentRequest.
     */
    public static final String TAG = CommentRequest.class.getSimpleName();
    private static CommentRequest instance = null;

    /**
     * Creates the instance on the first call and returns that one afterwards; the implicit public
     * constructor still lets other instances be made.
     */
    public static CommentRequest getInstance() {
        if (instance == null) {
            instance = new CommentRequest();
        }
        return instance;
    }


    /**
     * All six ids are put as given, so a null argument goes into the body as null and how it shows
     * in the JSON depends on JsonConverter.
     */
    public Map<String, String> requestCommentInfo(String smSeq,
                                                  String goodsId, String shopId, String orderId,
                                                  String orderDetailId, String packageId) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();

        jsonParam.put("sm_seq", smSeq);
        jsonParam.put("goods_id", goodsId);
        jsonParam.put("shop_id", shopId);

        jsonParam.put("order_id", orderId);
        jsonParam.put("order_detail_id", orderDetailId);
        jsonParam.put("package_id", packageId);

        requestParams.put("body", jsonParam);

        // The JSON is made from the whole request map after the body is added, so body fields set
        // later would not reach buildSignedParams.
        String json = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(json);
        return requestParams;
    }

    /**
     * The impression and image lists are put as list objects, and anonymity and star go out as the
     * ints passed, with no range check here.
     */
    public Map<String, String> submitComment(String shopId, String orderId, String orderDetailId,
                                             String packageId, int anonymity, int star, ArrayList<String> impression,
                                             String comment, ArrayList<String> images, String bad_reason) {

        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();

        jsonParam.put("shop_id", shopId);
        jsonParam.put("order_id", orderId);
        jsonParam.put("order_detail_id", orderDetailId);
        jsonParam.put("package_id", packageId);
        jsonParam.put("anonymity", anonymity);
        jsonParam.put("star", star);
        jsonParam.put("impression", impression);
        jsonParam.put("bad_reason", bad_reason);

        jsonParam.put("comment", comment);
        jsonParam.put("img", images);
        requestParams.put("body", jsonParam);

        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * Sends the same keys as submitComment plus shop_service, shop_speed and shop_goods, each an
     * int passed straight through.
     */
    public Map<String, String> submitCommentWithScores(String shopId, String orderId,
                                                       String orderDetailId,
                                                       String packageId,
                                                       int anonymity,
                                                       int star,
                                                       ArrayList<String> impression,
                                                       String comment,
                                                       ArrayList<String> images,
                                                       int shop_service,
                                                       int shop_speed,
                                                       int shop_goods,
                                                       String bad_reason) {

        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();

        jsonParam.put("shop_id", shopId);
        jsonParam.put("order_id", orderId);
        jsonParam.put("order_detail_id", orderDetailId);
        jsonParam.put("package_id", packageId);
        jsonParam.put("anonymity", anonymity);
        jsonParam.put("star", star);
        jsonParam.put("impression", impression);

        jsonParam.put("comment", comment);
        jsonParam.put("img", images);

        jsonParam.put("shop_service", shop_service);
        jsonParam.put("shop_speed", shop_speed);
        jsonParam.put("shop_goods", shop_goods);

        jsonParam.put("bad_reason", bad_reason);
        requestParams.put("body", jsonParam);

        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * Names the comment by both the sequence string and the comment id, sent as sm_seq and
     * comment_id.
     */
    public Map<String, String> deleteComment(String smSeq, String id) {

        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();

        jsonParam.put("sm_seq", smSeq);
        jsonParam.put("comment_id", id);

        requestParams.put("body", jsonParam);

        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * Adds text and images to an existing comment named by sm_seq and comment_id; images is put as
     * the list object.
     */
    public Map<String, String> appendComment(String smSeq,
                                             String commentId,
                                             String comment,
                                             ArrayList<String> images) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();

        jsonParam.put("sm_seq", smSeq);
        jsonParam.put("comment_id", commentId);
        jsonParam.put("comment", comment);
        jsonParam.put("img", images);
        requestParams.put("body", jsonParam);

        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * The body carries the order id alone, under order_id.
     */
    public Map<String, String> getOrderCommentInfo(String orderId) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("order_id", orderId);
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * Copies the map's values into a list, dropping the keys, and sends it as packages; list order
     * follows the map's iteration order, an empty map sends an empty packages list, and a null map
     * throws at map.values().
     */
    public Map<String, String> submitOrderComments(String orderId,
                                                   int anonymity,
                                                   Map<String, PackageBean> map) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        ArrayList<PackageBean> packages = new ArrayList<>();
        for (PackageBean bean : map.values()) {
            packages.add(bean);
        }
        jsonParam.put("order_id", orderId);
        jsonParam.put("anonymity", anonymity);
        jsonParam.put("packages", packages);

        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }
}
