/*
 * Holds a serializable bean with the fields of an outgoing message: uuid, csType, merchantid,
 * groupid and body. The fields are public and are also reached through plain getters and setters.
 * No method here checks a value or changes it.
 */
package com.calmebex.moumou.base.xmpp.bean;

import java.io.Serializable;

public class MessageSend implements Serializable
{
    public String uuid;

    public String csType;

    public String merchantid;

    public String groupid;

    public String body;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCsType() {
        return csType;
    }

    public void setCsType(String csType) {
        this.csType = csType;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
