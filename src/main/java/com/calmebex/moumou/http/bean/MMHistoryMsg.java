/*
 * A Serializable bean holding one history message's fields, with a getter and setter for each.
 * Unset numeric fields read 0, so a missing value cannot be told apart from a real 0.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;

/**
 * One message of the chat history the server returns; send_time is in seconds.
 */
public class MMHistoryMsg implements Serializable {
    /**
     * uuid is a String, so unlike the numeric ids it reads null when unset.
     */
    private String uuid;
    private long merchantId;
    private long fromid;
    private long toid;
    private String fromnickname;
    private int datatype;
    private String data;
    /**
     * Because this is in seconds, a millisecond time is send_time * 1000, so 90 becomes 90000. The
     * long type keeps large values from overflowing.
     */
    private long send_time;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public long getFromid() {
        return fromid;
    }

    public void setFromid(long fromid) {
        this.fromid = fromid;
    }

    public long getToid() {
        return toid;
    }

    public void setToid(long toid) {
        this.toid = toid;
    }

    public String getFromnickname() {
        return fromnickname;
    }

    public void setFromnickname(String fromnickname) {
        this.fromnickname = fromnickname;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }
}
