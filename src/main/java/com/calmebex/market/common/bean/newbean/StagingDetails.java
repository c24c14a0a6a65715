/*
 * Holds four values as strings, each with a plain getter and setter. The class does no parsing or
 * arithmetic.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class StagingDetails implements Serializable {

      /**
       * All four fields are Strings, so any numeric meaning must be parsed by the caller. A value
       * left unset is null, not 0.
       */
      private String instalments_amount;
      private String hb_num;
      private String handing_charge;
      private String hb_percent;

    public String getInstalments_amount() {
        return instalments_amount;
    }

    public void setInstalments_amount(String instalments_amount) {
        this.instalments_amount = instalments_amount;
    }

    public String getHb_num() {
        return hb_num;
    }

    public void setHb_num(String hb_num) {
        this.hb_num = hb_num;
    }

    public String getHanding_charge() {
        return handing_charge;
    }

    public void setHanding_charge(String handing_charge) {
        this.handing_charge = handing_charge;
    }

    public String getHb_percent() {
        return hb_percent;
    }

    public void setHb_percent(String hb_percent) {
        this.hb_percent = hb_percent;
    }
}
