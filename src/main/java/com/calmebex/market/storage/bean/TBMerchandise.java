/*
 * Realm-persisted row pairing a string body with a long create_time, plus constants naming those
 * two columns for queries; it has no primary key, so duplicate rows may be stored.
 */
package com.calmebex.market.storage.bean;

import io.realm.RealmObject;

public class TBMerchandise extends RealmObject {
  public static final String BODY = "body";
  public static final String CREATE_TIME = "create_time";

  private String body;
  private long create_time;

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public long getCreate_time() {
    return create_time;
  }

  public void setCreate_time(long create_time) {
    this.create_time = create_time;
  }

}
