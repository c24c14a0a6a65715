/*
 * Holds one batch of chat history: the messages, the id of the last message and a flag for whether
 * the end has been reached.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MMNetHistoryMsg implements Serializable {

    /**最后一条消息ID */
    private String lastmsgid;
    /**
     * Null until setMsgList is called; the getter returns this same list reference.
     */
    private ArrayList<MMHistoryMsg> msgList;
    /**是否是最后一条*/
    private boolean isend;

    public String getLastmsgid() {
        return lastmsgid;
    }

    public void setLastmsgid(String lastmsgid) {
        this.lastmsgid = lastmsgid;
    }

    public ArrayList<MMHistoryMsg> getMsgList() {
        return msgList;
    }

    public void setMsgList(ArrayList<MMHistoryMsg> msgList) {
        this.msgList = msgList;
    }

    /**
     * Returns the stored isend flag, which is false until setIsend is called.
     */
    public boolean isend() {
        return isend;
    }

    public void setIsend(boolean isend) {
        this.isend = isend;
    }
}
