/*
 * Holds the single shared unread-message count and fetches it with an empty request body. The
 * first response is stored as the body; later ones only copy their count into it, and
 * getMessageCount reads 0 before any response or after clear.
 */
package com.calmebex.market.account.model;

import android.support.v4.util.ArrayMap;

import com.calmebex.market.account.message.bean.NetMessageCount;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.common.location.BaseModel;

/**
 * 消息条数数据
 */
public class MessageCount extends BaseModel<NetMessageCount> {

    private static MessageCount mInstance = new MessageCount();

    public static MessageCount oneInstance() {
        return mInstance;
    }

    @Override
    protected String prepareRequestUrl(int requestCode) {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.messageGetMessageCount;
    }

    @Override
    protected ArrayMap<String, Object> prepareRequestBody(int requestCode) {
        return new ArrayMap<String, Object>();
    }

    @Override
    public void feedBody(int actionCode, NetMessageCount body) {

        // After the first response, only the count is copied into the stored body and the model is
        // marked changed.
        if (this.body == null) {
            super.feedBody(actionCode, body);
        } else {
            this.body.setCount(body.getCount());
            this.setChanged();
        }
    }

    @Override
    public void clear() {
        this.body = null;
        super.clear();
    }

    public boolean asyncGetMessageCount() {
        // Always uses request code 0.
        return postRequest(0, false, false);
    }

    public int getMessageCount() {
        return body != null ? body.getCount() : 0;
    }
}
