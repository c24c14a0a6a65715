/*
 * Posts a reservation request whose body is a map the caller supplies whole through setMap before
 * calling asyncBooking. The request code given to asyncBooking is passed unchanged to
 * notifyObservers, so observers can tell which call has completed.
 */
package com.calmebex.market.detail.model;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.detail.bean.reservation.Reservation;

public class ReservationModel extends BaseModel<Reservation> {

    public static final int DATA_BEGIN = 1;
    public static final int DATA_VER = 2;

    private Reservation reservation;
    private android.support.v4.util.ArrayMap<String, Object> map;

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.goodsReservation;
    }

    @Override
    protected android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        // Sends the caller's map as it is, or null if setMap was never called.
        return getMap();
    }

    public android.support.v4.util.ArrayMap<String, Object> getMap() {
        return map;
    }

    public void setMap(android.support.v4.util.ArrayMap<String, Object> map) {
        this.map = map;
    }

    @Override
    protected void notifyDataChanged(int requestCode) {
        notifyObservers(requestCode);
    }

    public boolean asyncBooking(int requestCode) {
        return postRequest(requestCode, false, false);
    }

    public void setInitialRe(Reservation re) {
        reservation = re;
    }
}
