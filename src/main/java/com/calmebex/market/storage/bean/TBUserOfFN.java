/*
 * Realm-persisted member record keyed by uid that stores the network and local user info as JSON
 * strings, alongside the time the row entered the database.
 */
package com.calmebex.market.storage.bean;

import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;

/**
 * <p>封装会员的信息</p>
 * <p>唯一主键:{@link #uid}</p>
 */
public class TBUserOfFN extends RealmObject{
  /**
   * 用户ID
   */
  public static final String UID = "uid";
  /**
   * 网络获取的用户信息(存储的为json串)
   */
  public static final String NET_USER_INFO = "netUserInfo";
  /**
   * 本地的用户信息（存储的是json串）
   */
  public static final String LOCAL_USER_INFO = "localUserInfo";
  /**
   * 用户进入数据库的时间戳
   */
  public static final String CREATE_TIME = "createTime";

  /**
   * As the primary key, uid allows one row per user; writing an object with an existing uid
   * through an update-style copy replaces that user's JSON strings and createTime.
   */
  @PrimaryKey
  private String uid;
  private String netUserInfo;
  private String localUserInfo;
  private long createTime;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getNetUserInfo() {
    return netUserInfo;
  }

  public void setNetUserInfo(String netUserInfo) {
    this.netUserInfo = netUserInfo;
  }

  public String getLocalUserInfo() {
    return localUserInfo;
  }

  public void setLocalUserInfo(String localUserInfo) {
    this.localUserInfo = localUserInfo;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }
}
