/*
 * Extends the base screen with a visible left navigation button that calls the activity's back()
 * when tapped. The listener is attached in onCreate after super.onCreate, once the navigation bar
 * exists.
 */
package com.calmebex.market.unused.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CalmebexActivityWithBack extends CalmebexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLeftButton().setVisibility(View.VISIBLE);
        setLeftButtonListener();
    }

    private void setLeftButtonListener() {
        getLeftButton().setOnClickListener(new LeftButtonClickListener(this));
    }

    protected TextView getLeftButton() {
        return getNavigationBar().getLeftButton();
    }

    /**
     * 左键返回
     */
    protected static class LeftButtonClickListener implements View.OnClickListener {
        /**
         * Holds a strong reference, so the activity stays reachable for as long as the button
         * keeps this listener.
         */
        private final CalmebexActivityWithBack activity;

        public LeftButtonClickListener(CalmebexActivityWithBack activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.back();
        }
    }
}
