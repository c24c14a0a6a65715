/*
 * Callbacks a recommendation fetch reports through: onBegin first, then onSuccess or onFail.
 */
package com.calmebex.market.common.recommend;

import android.content.Context;

import com.calmebex.market.utils.RequestFailureReason;

public interface RecommendListener {
    void onBegin();

    void onSuccess();

    void onFail(Context context, RequestFailureReason reason);
}
