/*
 * View contract the presenters call for list updates, keyword display, loading state, and creating
 * and starting an Intent for a detail screen.
 */
package com.calmebex.market.common.view;

import android.content.Intent;

import java.util.List;

public interface BaseView {


    void clearItems();

    public Intent createIntent();
    void appendMerchandises(List merchandises);

     void setLoading(boolean loading);

    void showData(Object data);

    void startActivity(Intent intent);

    void initView();


    void setKeyword(String keyword);



}
