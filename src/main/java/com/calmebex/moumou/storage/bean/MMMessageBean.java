/*
 * Represents one chat message in memory, built from an MMTBMessage database row, from an
 * MMHistoryMsg server history entry, or made locally with a subject, tips text and a call result.
 * Server history values get their send time multiplied by 1000 and their numeric ids turned into
 * strings. Every constructor except the database one sets state and the deleted flag to 0. Two
 * beans are equal, and hash alike, when uuid, userid and merchantId are all non-null and match, so
 * the same message loaded from the server and from the database compares equal; if any key is
 * null, identity is used.
 */
package com.calmebex.moumou.storage.bean;

import com.calmebex.moumou.http.bean.MMHistoryMsg;
import com.calmebex.moumou.storage.table.MMTBMessage;

import java.io.Serializable;

/**
 * 摩店聊天具体实体类
 */
public class MMMessageBean implements Serializable {

    private String userid;          //用户ID
    private String fromid;          //发送信息的ID
    private String toid;            //聊天对方的ID
    private String uuid;            //信息的UUID
    private String merchantId;      //摩店ID
    private String data;            //信息的内容
    private String fromnickname;    //发送方的昵称
    private String tips;            //提示信息
    private String subject;         //标题
    private int datatype;           //数据类型
    private long send_time;         //发送时间
    /**
     * Defaults to 0; only the local-message constructor sets it.
     */
    private int flowSuccess = 0;    //拨打电话的结果
    /**
     * Defaults to 0; MessageDao.markMessageRead moves a stored row from 1 to 2.
     */
    private int state = 0;          //消息状态
    private int isDeleted = 0;      //数据库删除状态

    public MMMessageBean() {
    }


    /**
     * 从数据库传过来的实体类
     *
     * @param tb 数据库的对象
     */
    public MMMessageBean(MMTBMessage tb) {
        // Subject, tips and flowSuccess are not copied from the row, so they stay null, null and
        // 0.
        this.setState(tb.getState());
        this.setUuid(tb.getUuid());
        this.setUserid(tb.getUserid());
        this.setMerchantId(tb.getMerchantId());
        this.setDatatype(tb.getDatatype());
        this.setFromnickname(tb.getFromnickname());
        this.setData(tb.getData());
        this.setSend_time(tb.getSend_time());
        this.setFromid(tb.getFromid());
        this.setToid(tb.getToid());
        this.setIsDeleted(tb.getIsDeleted());
    }

    /**
     * 从HTTP回传的历史消息列表中生成实体类
     *
     * @param userId 用户ID
     * @param msg    HTTPjson解析的历史消息实体类
     */
    public MMMessageBean(String userId, MMHistoryMsg msg) {
        this.setUserid(userId);
        // Multiplied by 1000 as a long, so a value of 1700 becomes 1700000, the same scaling
        // MMMerchantBean applies.
        this.setSend_time(msg.getSend_time() * 1000L);
        // Appending an empty string turns whatever getMerchantId returns into its string form, as
        // with toid and fromid below.
        this.setMerchantId(msg.getMerchantId() + "");
        this.setUuid(msg.getUuid());
        this.setToid(msg.getToid() + "");
        this.setData(msg.getData());
        this.setFromid(msg.getFromid() + "");
        this.setFromnickname(msg.getFromnickname());
        this.setDatatype(msg.getDatatype());
        // History from the server starts in state 0 and not deleted, whatever was stored locally.
        this.setState(0);
        this.setIsDeleted(0);
    }

    /**
     * 虚拟人对象构造函数
     *
     * @param userid     用户ID
     * @param merchantId 摩店
     * @param datatype   数据类型
     * @param toid       对方的ID
     * @param subject    标题
     * @param tips       提示信息 同时作为信息内容
     * @param success    拨打电话的结果
     */
    public MMMessageBean(String userid, String merchantId, int datatype,
                         String toid, String subject, String tips, int success) {

        // uuid, fromid and send_time are never set here, so a bean made this way keeps a null uuid
        // and falls back to identity equality.
        this.setUserid(userid);
        this.setMerchantId(merchantId);
        this.setDatatype(datatype);
        this.setToid(toid);
        this.setSubject(subject);
        this.setTips(tips);
        // The tips text is also stored as data, so code that reads only getData still sees it.
        this.setData(tips);
        this.setFlowSuccess(success);
        this.setState(0);
        this.setIsDeleted(0);

    }

    /****************************************************************************
     *                              Getters and Setters                        *
     ****************************************************************************/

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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getFlowSuccess() {
        return flowSuccess;
    }

    public void setFlowSuccess(int flowSuccess) {
        this.flowSuccess = flowSuccess;
    }

    @Override
    public boolean equals(Object o) {
        // Stays false unless the key check below passes or super.equals reports the same instance.
        boolean result = false;
        if(o!=null && o instanceof MMMessageBean){
            MMMessageBean bean = (MMMessageBean)o;
            // All six keys must be non-null before the three pairwise equals calls, so a null key
            // on either side never throws and instead falls to identity.
            if(bean.getUuid()!=null && bean.getUserid()!=null
            && bean.getMerchantId()!=null && getUuid()!=null
            && getUserid()!=null & getMerchantId()!=null
            && bean.getUuid().equals(getUuid())
            && bean.getUserid().equals(getUserid())
            && bean.getMerchantId().equals(getMerchantId())){
                result = true;
            }
        }
        // When any key is null, equality falls back to identity. hashCode follows the same
        // rule.
        if(!result){
            result = super.equals(o);
        }
        return result;

    }

    @Override
    public int hashCode() {
        // Uses the identity hash whenever a key is null, matching the identity fallback in equals
        // so equal beans always share a hash.
        if (getUuid() == null || getUserid() == null || getMerchantId() == null) {
            return System.identityHashCode(this);
        }
        // Combines the three key hashes with factor 31; with hashes 1, 2 and 3 the result is
        // (31*1+2)*31+3 = 1026.
        int h = getUuid().hashCode();
        h = 31 * h + getUserid().hashCode();
        h = 31 * h + getMerchantId().hashCode();
        return h;
    }
}
