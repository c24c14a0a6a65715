/*
 * Builds the signed parameter maps for paged comment-list queries, comment detail, the goods
 * comment template, comment config and star updates. Each method fills body fields, puts the body
 * under "body" in the request map, serializes that whole map to JSON and hands the string to
 * buildSignedParams, whose result replaces the map and is returned. One shared instance is used.
 */
package com.calmebex.market.account.comment.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public final class CommentListRequest extends RequestParamsBuilder {

    private CommentListRequest() {
        super();
    }

    /**
     * Returns the single instance, created when the JVM first initializes InstanceHolder on the
     * first call; the private constructor stops outside construction.
     */
    public static CommentListRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CommentListRequest INSTANCE = new CommentListRequest();
    }

    /**
     * page_no is sent as given, page_size is always PAGE_SIZE, and the boolean becomes 1 or 0,
     * e.g. page 2 with fast delivery sends page_no 2, page_size 10, isFastDelivery 1.
     */
    public Map<String, String> queryPendingComments(final int pNo, final boolean isFastDelivery) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("page_no", pNo);
        jsonParam.put("page_size", PAGE_SIZE);
        jsonParam.put("isFastDelivery", isFastDelivery ? 1 : 0);
        // The body must be in the map before toJson, because buildSignedParams receives only the
        // resulting string.
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * Adds the caller's from value, packNo, and the orSeq parameter under the key ogSeq, on top of
     * the same paging fields as queryPendingComments.
     */
    public Map<String, String> queryCommentList(final int pNo, final int from, final String packNo,
                                                final String orSeq, final boolean isFastDelivery) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("page_no", pNo);
        jsonParam.put("page_size", PAGE_SIZE);
        jsonParam.put("from", from);
        jsonParam.put("packNo", packNo);
        jsonParam.put("ogSeq", orSeq);
        jsonParam.put("isFastDelivery", isFastDelivery ? 1 : 0);
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    public Map<String, String> getCommentDetail(String comment_id) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("comment_id", comment_id);
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * supplierType is passed through as a string, and orderNo goes out under ogSeq, the key
     * queryCommentList also uses.
     */
    public Map<String, String> queryGoodsCommentTemplate(String packageNo, String orderNo, String supplierType) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("ogSeq", orderNo);
        jsonParam.put("packageNo", packageNo);
        jsonParam.put("supplierType", supplierType);

        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);

        return requestParams;
    }

    /**
     * Sends a body with no fields of its own, so only what getBodyParams supplies goes out.
     */
    public Map<String, String> queryCommentConfig() {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);

        return requestParams;
    }

    public Map<String, String> updateStar(String commentId, int star) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("comment_id", commentId);
        jsonParam.put("star", star);
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);

        return requestParams;
    }

    /**
     * Page size for both paged queries; changing it changes how many rows each page asks for.
     */
    private static final int PAGE_SIZE = 10;
}
