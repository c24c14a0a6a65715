package com.wellavia.network;

import com.calmebex.market.order.model.BaseDataModel;

import java.util.Observable;
import java.util.Observer;

/**
 * Sends the older screens' requests: each request is a model of the program's request layer,
 * and its callback is told once, on the main thread, when the answer (or the error) is in. The
 * request then holds the answer (getErrorCode, getErrorDesc, getBody).
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param callback may be null when nobody waits for the answer
     */
    public void sendRequest(BaseDataModel<?> request, final Observer callback) {
        request.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                observable.deleteObserver(this);
                if (callback != null) {
                    callback.update(observable, data);
                }
            }
        });
        request.loadData(false);
    }
}
