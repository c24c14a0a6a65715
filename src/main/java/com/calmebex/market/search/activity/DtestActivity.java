/*
 * Shows the city list item layout alone and attaches a CityNameClickListener to its city-name
 * view.
 */
package com.calmebex.market.search.activity;

import android.app.Activity;
import android.os.Bundle;

import com.calmebex.market.R;

public class DtestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_city_info_list_item);
        findViewById(R.id.tv_city_name).setOnClickListener(new CityNameClickListener(this));
    }
}
