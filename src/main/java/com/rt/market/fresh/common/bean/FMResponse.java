package com.rt.market.fresh.common.bean;

/**
 * The server's answer: errorCode 0 is success, body holds the data. errorCode starts at -1, so an
 * answer without it counts as failed.
 */
public class FMResponse<T> {
    public int errorCode = -1;
    public String errorDesc = "";
    public T body;
}
