/*
 * Realm-persisted category row holding two codes, display strings and three int values, exposed
 * through plain getters and setters. The string constants give column names for building Realm
 * queries, so callers need not hard-code them.
 */
package com.calmebex.market.storage.bean;

import io.realm.RealmObject;

/**
 * Realm model for a category row. The string constants are column names for queries; they match
 * the Java field names (e.g. PARENT_CODE is "parentCode" for the field parentCode).
 */
public class TBCategoryTrans extends RealmObject{
  /**
   * Query code refers to columns through these constants, so renaming a field means changing the
   * matching constant too.
   */
  public static final String PARENT_CODE = "parentCode";
  public static final String PARENT_CODE_INDEX = "parent_code_index";
  public static final String SELF_CODE = "selfCode";
  public static final String APPNAME = "appName";
  public static final String IMAGE = "imgUri";
  public static final String SINAME = "siName";
  public static final String APPISSUMMARY = "appIsSummary";
  public static final String SITYPE = "siType";
  public static final String ISLEAF = "isLeaf";



  private String parentCode;
  private String selfCode;
  private String appName;
  private String imgUri;
  private String siName;
  /**
   * The three int columns hold 0 on a new object until their setters are called.
   */
  private int appIsSummary;
  private int siType;
  private int isLeaf;

  public String getParentCode() {
    return parentCode;
  }

  public void setParentCode(String parentCode) {
    this.parentCode = parentCode;
  }

  public String getSelfCode() {
    return selfCode;
  }

  public void setSelfCode(String selfCode) {
    this.selfCode = selfCode;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getImgUri() {
    return imgUri;
  }

  public void setImgUri(String imgUri) {
    this.imgUri = imgUri;
  }

  public String getSiName() {
    return siName;
  }

  public void setSiName(String siName) {
    this.siName = siName;
  }

  public int getAppIsSummary() {
    return appIsSummary;
  }

  public void setAppIsSummary(int appIsSummary) {
    this.appIsSummary = appIsSummary;
  }

  public int getSiType() {
    return siType;
  }

  public void setSiType(int siType) {
    this.siType = siType;
  }

  public int getIsLeaf() {
    return isLeaf;
  }

  public void setIsLeaf(int isLeaf) {
    this.isLeaf = isLeaf;
  }
}
