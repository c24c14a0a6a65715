package com.calmebex.market.search.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A click on a city row's name shows that name on the activity.
 */
public class CityNameClickListener implements View.OnClickListener {

    private final Activity activity;

    public CityNameClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
    }
}
