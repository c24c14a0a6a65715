/*
 * Keeps a reservation answer made up of an integer status, a tips string and a cellphone string,
 * with plain getters and setters and no Parcel support.
 */
package com.calmebex.market.detail.bean.reservation;

/**
 * Result of a reservation request.
 */
public class Reservation {
    /**
     * status is 0 when never set.
     */
    private int status;
    private String tips;
    private String cellphone;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }
}
