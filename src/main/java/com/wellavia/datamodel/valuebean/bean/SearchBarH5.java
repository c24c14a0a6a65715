/*
 * Two public strings, a keyword and a placeholder, with no accessors.
 */
package com.wellavia.datamodel.valuebean.bean;

public class SearchBarH5 {
  public String keyword;
  public String placeholder;
}
