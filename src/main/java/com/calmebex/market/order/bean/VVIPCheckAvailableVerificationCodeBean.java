/*
 * Holds the reply fields is_paypwd, ogno and ogseq as a serializable bean; the accessors only
 * store and return values, so is_paypwd defaults to 0 and the two strings to null.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class VVIPCheckAvailableVerificationCodeBean implements Serializable {

  private static final long serialVersionUID = -6977843822974287838L;
  private int is_paypwd;
  private String ogno;
  private String ogseq;

  public int getIs_paypwd() {
    return is_paypwd;
  }

  public void setIs_paypwd(int is_paypwd) {
    this.is_paypwd = is_paypwd;
  }

  public String getOgno() {
    return ogno;
  }

  public void setOgno(String ogno) {
    this.ogno = ogno;
  }

  public String getOgseq() {
    return ogseq;
  }

  public void setOgseq(String ogseq) {
    this.ogseq = ogseq;
  }

}
