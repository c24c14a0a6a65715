package com.torsano.lib.core.a;

import android.os.Bundle;

/**
 * 消息体
 */
public class Message2 {

    /**
     * 消息标识码(默认: 0)
     */
    public int         what;
    /**
     * 消息类型
     */
    public String      action;
    /**
     * 携带消息片断数据(默认: null)
     */
    public Bundle      bundle;
    /**
     * 携带消息片断字符串(默认: null)
     */
    public String      result;
    /**
     * 消息带包数据对象(默认: null)
     */
    public Object      obj;

    /**
     * 信息格式化后的提示信息
     */
    public String      tip;
    /**
     * 消息序列号
     */
    public int         serialNumber;
    /**
     * 参数
     */
    public int         arg1;

    /**
     * 构造函数
     */
    public Message2() {
    }

    /**
     * 构造函数
     *
     * @param what
     *            消息识别码
     */
    public Message2(int what) {
        // Only what is set; action, bundle, result, obj and tip stay null, and serialNumber and
        // arg1 stay 0.
        this.what = what;
    }

    /**
     * 构造函数
     *
     * @param action
     *            消息类型
     */
    public Message2(String action) {
        // what stays 0 here, the same value as Request2.WHAT_NONE.
        this.action = action;
    }

    /**
     * 构造函数
     *
     * @param action
     *            消息类型
     * @param what
     *            消息识别码
     */
    public Message2(String action, int what) {
        this.action = action;
        this.what = what;
    }

    /**
     * 构造函数
     *
     * @param what
     *            消息识别码
     * @param action
     *            消息类型
     * @param serialNumber
     *            序列号
     * @param obj
     *            所携带的对象
     * @param tip
     *            所携带的描述
     */
    public Message2(int what, String action, int serialNumber, Object obj, String tip) {
        // This constructor leaves bundle, result and arg1 at their defaults; callers that need
        // them must set the public fields afterwards.
        this.what = what;
        this.action = action;
        this.serialNumber = serialNumber;
        this.obj = obj;
        this.tip = tip;
    }
}
