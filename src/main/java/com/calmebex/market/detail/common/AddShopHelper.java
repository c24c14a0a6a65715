/*
 * Decides whether adding a product to the cart needs a reservation step first, and runs that step
 * as up to two server requests through ReservationModel. It hears the results as an Observer and
 * shows dialogs through ToastHelper. isNeedPrepare must run first, because it stores the
 * merchandise and the type that addCartPrepare switches on. Request 1 sends empty phone fields,
 * and when the reply has status 3 a phone dialog starts request 2 with the typed phone and code. A
 * reply with status 4 calls goAddShop(true), and removeObserver unregisters both observers.
 */
package com.calmebex.market.detail.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.activity.MyBookActivity;
import com.calmebex.market.detail.bean.detail.Booking;
import com.calmebex.market.detail.bean.detail.Merchandise;
import com.calmebex.market.detail.bean.reservation.Reservation;
import com.calmebex.market.detail.model.ReservationModel;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;

import java.util.Observable;
import java.util.Observer;

public class AddShopHelper implements Observer {

    public static final int TYPE_BOOKING = 1;
    public static final int TYPE_PRESALE = 2;
    /**
     * Stays 0 until isNeedPrepare picks a type; with 0, addCartPrepare does nothing.
     */
    private int type = 0;

    private ReservationModel reservationModel;
    private OnAddShopListener onAddShopListener;

    private Merchandise merchandise;
    private Context context;

    private ToastHelper toastHelper;

    /**
     * Registers with the model at once, so update runs for every model notification until
     * removeObserver is called.
     */
    public AddShopHelper(Context context) {
        reservationModel = new ReservationModel();
        this.context = context;
        toastHelper = new ToastHelper(context);
        reservationModel.addObserver(this);
    }

    /**
     * Returns true only for the booking case: a reservation whose status is not 3. A presale
     * returns false but still sets TYPE_PRESALE.
     */
    public boolean isNeedPrepare(Merchandise merchandise) {
        this.merchandise = merchandise;
        boolean isNeedPrepare = true;
        if (merchandise.getProductDetail().getReservation() != null && merchandise.getProductDetail().getReservation().getStatus() != 3) {
            setType(TYPE_BOOKING);
        } else if (merchandise.getProductDetail().getPreSale() != null) {
            setType(TYPE_PRESALE);
            isNeedPrepare = false;
        } else {
            isNeedPrepare = false;
        }
        return isNeedPrepare;
    }

    public void addCartPrepare(Merchandise merchandise, OnAddShopListener listener) {
        this.onAddShopListener = listener;
        if (context != null) {
            switch (type) {
                case TYPE_BOOKING:
                    // The context is cast to Activity here, so it must be one; 166 is passed as
                    // the login request code.
                    if (Utils.checkLoginForResult((Activity) context, 166))
                        prepareBooking(context, merchandise);
                    break;
                case TYPE_PRESALE:
                    if (Utils.checkLoginOrRedirect(context)) {
                    }
                    break;
            }
        }
    }

    private void prepareBooking(Context context, Merchandise merchandise) {
        Booking reservation = merchandise.getProductDetail().getReservation();
        // A status of 2 sends no request.
        if (reservation.getStatus() != 2) {
            if (Utils.checkLoginOrRedirect(context)) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("activityId", reservation.getReservationId());
                map.put("actionType", reservation.getStatus() != 3 ? 1 : 2);
                map.put("sellBeginTime", reservation.getSellStartTime());
                map.put("isNeedMsg", reservation.getIsNeedMsg());
                map.put("isNeedOrder", reservation.getIsNeedOrder());
                map.put("skuId", merchandise.getProductDetail().getSm_seq());
                map.put("cellphone", "");
                map.put("captcha", "");
                reservationModel.setMap(map);
                // The argument 1 marks the first step, and update gets it back as its data.
                reservationModel.asyncBooking(1);

            }
        }

    }

    /**
     * Second step, started from the phone dialog's onPoClick; it reads the phone number and code
     * typed into the ToastHelper dialog.
     */
    private void verMsg(){
        Booking reservation = merchandise.getProductDetail().getReservation();
        if (reservation.getStatus() != 2) {
            if (Utils.checkLoginOrRedirect(context)) {
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("activityId", reservation.getReservationId());
                map.put("actionType", reservation.getStatus() != 3 ? 1 : 2);
                map.put("sellBeginTime", reservation.getSellStartTime());
                map.put("isNeedMsg", reservation.getIsNeedMsg());
                map.put("isNeedOrder", reservation.getIsNeedOrder());
                map.put("skuId", merchandise.getProductDetail().getSm_seq());
                map.put("cellphone",toastHelper.getEditPhoneNumber());
                map.put("captcha", toastHelper.getVerCode());
                reservationModel.setMap(map);
                reservationModel.asyncBooking(2);
            }
        }
    }

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * Unregisters from both the model and the ToastHelper.
     */
    public void removeObserver() {
        reservationModel.deleteObserver(this);
        toastHelper.removeObserver();
    }

    @Override
    public void update(Observable observable, Object data) {

        if (observable == reservationModel) {
            reservationModel = (ReservationModel) observable;
            Reservation body = reservationModel.getBody();
            if (onAddShopListener != null && body.getStatus() == 4) {  //通知具体activity执行添加购物车
                // The data is the step number passed to asyncBooking, cast to Integer, so a
                // notification with any other data type would throw here.
                if ((Integer) data == 2) {
                    toastHelper.dissMissPhoneDialog();
                }
                onAddShopListener.goAddShop(true);
            } else {
                // Also reached for status 4 when no listener is set.
                switch ((Integer) data) {
                    case 1:
                        if (reservationModel.getErrorCode() == 0) {
                            dealDataFromServerBE(body);
                        } else {
                            ToastUtils.showShortToast(reservationModel.getErrorDesc());
                        }
                        break;
                    case 2:
                        // Error code 2002 shows a fixed message in the dialog and leaves it open
                        // for another try.
                        if (reservationModel.getErrorCode() == 2002) {
                            toastHelper.showErrorMsg("验证码错误");
                        } else if (reservationModel.getErrorCode() == 0) {
                            toastHelper.dissMissPhoneDialog();
                            dealDataFromServerVE(body);
                        } else {
                            toastHelper.showErrorMsg(reservationModel.getErrorDesc());
                        }

                        break;
                }
            }
        }
    }

    private void dealDataFromServerVE(Reservation body) {
        //验证
        if (body.getStatus() == 5) {  //提示+确定
            toastHelper.showToastDialog(body.getTips(), "", "确定", new OnCLickListener() {
                @Override
                public boolean onPoClick() {
                    return true;
                }

                @Override
                public boolean onNeClick() {
                    return true;
                }
            });
        } else { //提示+知道啦+我的预约
            toastHelper.showToastDialog(body.getTips(), "知道啦", "我的预约", new OnCLickListener() {
                @Override
                public boolean onPoClick() {

                    MyBookActivity.start((Activity) context, "AddShopHelper");
                    return true;
                }

                @Override
                public boolean onNeClick() {
                    return true;
                }
            });
        }
    }

    private void dealDataFromServerBE(Reservation body) {
        // Status 3 saves the reply in the model and asks for a phone number; the number from the
        // reply is filled into the dialog after it is shown.
        if (body.getStatus() == 3) {
            reservationModel.setInitialRe(body);
            toastHelper.showPhoneDialog("取消", "确定", new OnCLickListener() {
                @Override
                public boolean onPoClick() {
                    verMsg();
                    return true;
                }

                @Override
                public boolean onNeClick() {
                    return true;
                }
            });
            toastHelper.intiPhoneDgView(body.getCellphone());
        } else if (body.getStatus() == 5) {  //提示+确定
            toastHelper.showToastDialog(body.getTips(), "", "确定", new OnCLickListener() {
                @Override
                public boolean onPoClick() {
                    return true;
                }

                @Override
                public boolean onNeClick() {
                    return true;
                }
            });
        } else { //提示+知道啦+我的预约
            toastHelper.showToastDialog(body.getTips(), "知道啦", "我的预约", new OnCLickListener() {
                @Override
                public boolean onPoClick() {
                    MyBookActivity.start((Activity) context, "AddShopHelper");
                    return true;
                }

                @Override
                public boolean onNeClick() {
                    return true;
                }
            });
        }
    }

    //加入购物车监听
    public interface OnAddShopListener {
        /**
         * Called with true once the server's reply allows the add to the cart.
         */
        void goAddShop(boolean ispass);
    }


    //弹窗按钮监听
    public interface OnCLickListener {

        boolean onPoClick();

        boolean onNeClick();

    }
}
