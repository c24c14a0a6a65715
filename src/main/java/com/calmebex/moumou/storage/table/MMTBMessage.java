/*
 * Stores one chat message as a Realm database row keyed by uuid, holding sender and receiver ids,
 * a merchant id, a numeric data type, the payload text, a send timestamp, a state flag and a
 * soft-delete flag. The string constants give column names so queries can name fields without
 * literals; READED points at the state column. Three constructors fill a row: one copies a bean
 * field for field, one takes both endpoint ids and sets state to 0, and one omits fromid and toid
 * and sets state to 1.
 */
package com.calmebex.moumou.storage.table;

import com.calmebex.moumou.storage.bean.MMMessageBean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MMTBMessage extends RealmObject {
    /**
     * Each constant equals the name of a field below, so it can be passed to Realm queries and
     * sorts as a column name; keep them in step if a field is renamed.
     */
    public static final String UUID ="uuid";
    public static final String USERID ="userid";
    public static final String MERCHANTID ="merchantId";
    public static final String READED ="state";
    public static final String SEND_TIME ="send_time";

    /**
     * Realm enforces uniqueness on the primary key, so each stored message needs a distinct uuid.
     */
    @PrimaryKey
    private String uuid;
    /**
     * Defaults to 0; the nine-argument constructor keeps 0 and the seven-argument one sets 1.
     */
    private int state = 0;
    private String userid;
    private String merchantId;
    private int datatype; //消息类型
    private String fromnickname;
    private String data;
    private long send_time;
    private String fromid;
    private String toid;
    private int isDeleted = 0;//0:未删除，1：已删除

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public MMTBMessage(){}

    /**
     * Copies every field, including state and isDeleted, so the row takes the bean's values rather
     * than the field defaults.
     */
    public MMTBMessage(MMMessageBean bean){
        setState(bean.getState());
        setUuid(bean.getUuid());
        setUserid(bean.getUserid());
        setMerchantId(bean.getMerchantId());
        setDatatype(bean.getDatatype());
        setFromnickname(bean.getFromnickname());
        setData(bean.getData());
        setSend_time(bean.getSend_time());
        setFromid(bean.getFromid());
        setToid(bean.getToid());
        setIsDeleted(bean.getIsDeleted());
    }

    /**
     * State and isDeleted are set to 0 explicitly, not left to the field initializers.
     */
    public MMTBMessage(String userid, String uuid, String fromid, String toid, String merchantId,int datatype, long send_time, String fromnickname, String data){
        setUserid(userid);
        setUuid(uuid);
        setFromid(fromid);
        setToid(toid);
        setMerchantId(merchantId);
        setDatatype(datatype);
        setSend_time(send_time);
        setFromnickname(fromnickname);
        setData(data);
        setState(0);
        setIsDeleted(0);
    }

    /**
     * fromid and toid stay null here; uuid comes from ruuid, send_time from updateMillis, and
     * state is set to 1.
     */
    public MMTBMessage(String userId,String nickName,String ruuid,String merchantId,
                       String data,long updateMillis,int datatype){
        setUserid(userId);
        setFromnickname(nickName);
        setUuid(ruuid);
        setMerchantId(merchantId);
        setData(data);
        setSend_time(updateMillis);
        setDatatype(datatype);
        setIsDeleted(0);
        setState(1);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public int getDatatype() {
        return datatype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public String getFromnickname() {
        return fromnickname;
    }

    public void setFromnickname(String fromnickname) {
        this.fromnickname = fromnickname;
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

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}
