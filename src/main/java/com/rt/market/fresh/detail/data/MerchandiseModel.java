package com.rt.market.fresh.detail.data;

import android.support.v4.util.ArrayMap;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.FMResponse;
import com.rt.market.fresh.detail.bean.Merchandise;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lib.core.request.SimpleHttpListener;
import lib.core.request.Task;

/**
 * Loads a product of the detail page and keeps it, shared by the pages that show or change it
 * (detail, spec, add-to-cart), by product number. Observers get "0" when it has arrived and "1"
 * when the request failed.
 */
public class MerchandiseModel extends Observable {

    /** The products loaded so far; the spec page changes them in place. */
    private static final Map<String, Merchandise> merchandises = new ArrayMap<>();

    /** The tag of the observer that this model was made for. */
    private final String tag;

    public MerchandiseModel(String tag) {
        this.tag = tag;
    }

    public void fetchMerchandise(final String goodsNo) {
        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(
                ApiEnvironment.getInstance().wirelessAPI.goodsDetail);
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("goodsNo", goodsNo);
        params.put("store_id", AppSession.getInstance().loadShopInfo().shopId);
        request.setParams(params);
        request.setResponseClass(MerchandiseResponse.class);
        request.setListener(new SimpleHttpListener<Object>() {
            @Override
            public void onSucceed(int what, Object result) {
                if (result instanceof Merchandise && ((Merchandise) result).productDetail != null) {
                    putMerchandise(goodsNo, (Merchandise) result);
                    notifyState("0");
                } else {
                    notifyState("1");
                }
            }

            @Override
            public void onFailed(int what, int responseCode, String message) {
                notifyState("1");
            }
        });
        Task task = request.build().execute();
        if (task != null) {
            task.setTag(this);
        }
    }

    public Merchandise getMerchandise(String goodsNo) {
        return goodsNo == null ? null : merchandises.get(goodsNo);
    }

    static void putMerchandise(String goodsNo, Merchandise merchandise) {
        merchandises.put(goodsNo, merchandise);
    }

    /**
     * The observer gets no more news; the model's open requests are cancelled when it is the
     * observer that the model was made for.
     */
    public void unregisterObserver(Observer observer, String tag) {
        deleteObserver(observer);
        if (this.tag != null && this.tag.equals(tag)) {
            ImageLoader.cancel(this);
        }
    }

    private void notifyState(String state) {
        setChanged();
        notifyObservers(state);
    }

    /** The answer of the detail request. */
    public static class MerchandiseResponse extends FMResponse<Merchandise> {
    }
}
