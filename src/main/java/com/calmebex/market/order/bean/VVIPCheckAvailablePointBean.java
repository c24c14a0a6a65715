/*
 * Carries a VVIP card phone number and card number as a serializable pair with plain accessors;
 * both fields start null and are stored exactly as set.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class VVIPCheckAvailablePointBean implements Serializable {
  private static final long serialVersionUID = -1895145067210016322L;
  private String vvip_card_phone;
  private String vvip_card_num;

  public String getVvip_card_phone() {
    return vvip_card_phone;
  }

  public void setVvip_card_phone(String vvip_card_phone) {
    this.vvip_card_phone = vvip_card_phone;
  }

  public String getVvip_card_num() {
    return vvip_card_num;
  }

  public void setVvip_card_num(String vvip_card_num) {
    this.vvip_card_num = vvip_card_num;
  }

}
