/*
 * Methods both base classes implement: navigation bar setup, response error checks,
 * WXEntryActivity detection and the optional loading callback.
 */
package com.calmebex.market.base;

import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.view.FNNavigationBar;

/**
 * 管理基类, 用于控制规范
 */
public interface FNBaseCallback {

    void setupNavigationBar(FNNavigationBar navigationBar);
    boolean handleResponseError(int requestID, ApiResponse net);
    boolean isWXEntryActivity();
    LoadingController.Callback getLoadingState();

}
