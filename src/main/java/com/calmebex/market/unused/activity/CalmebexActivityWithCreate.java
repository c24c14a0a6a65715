/*
 * Builds on the back-button screen by also making the navigation bar's right button visible once
 * super.onCreate has set up the bar, and exposes that button so subclasses can configure it.
 */
package com.calmebex.market.unused.activity;

import android.os.Bundle;
import android.view.View;

import com.calmebex.market.view.NavigationButton;

public class CalmebexActivityWithCreate extends CalmebexActivityWithBack {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRightButton().setVisibility(View.VISIBLE);
    }

    public NavigationButton getRightButton() {
        return getNavigationBar().getRightButton();
    }
}
