/*
 * Serializable holder for one int count, verificationCode, with a plain getter and setter; it
 * reads 0 until the setter runs.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * vvip查询剩余验证码数量返回实体类
 */
public class VVIPQueryAvailableVerificationCodeBean implements Serializable {

  private static final long serialVersionUID = 6197619746559041958L;
  private int verificationCode;

  public int getVerificationCode() {
    return verificationCode;
  }

  public void setVerificationCode(int verificationCode) {
    this.verificationCode = verificationCode;
  }

}
