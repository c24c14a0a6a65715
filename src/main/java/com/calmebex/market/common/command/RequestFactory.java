/*
 * Contract for building Request objects from mixes of key type, HTTPS and cache flags, URL or
 * path, protocol flag or request id; implementations decide how each mix maps to a request.
 */
package com.calmebex.market.common.command;

import com.torsano.lib.ext.volley.Request;

/**
 * 生成请求的统一接口
 */
public interface RequestFactory {


    public Request newRequest();

    public Request createRequest(int KeyType, boolean isUseHttps, boolean isUseCache, String url);


    public Request createRequestWithFlag(int KeyType, boolean isUseHttps, boolean isUserCache, boolean isProtocol, String path);

    public Request createRequestForUrl(boolean isUseHttps, boolean isUseCache, String url);

    public Request createPagedRequest(int KeyType, boolean isUseHttps, boolean isUseCache);

    public Request createRequestById(int requestId);

    public Request createSimpleRequest(boolean isUseHttps, boolean isUseCache);
}
