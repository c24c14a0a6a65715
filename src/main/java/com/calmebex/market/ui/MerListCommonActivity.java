/*
 * Base screen for merchandise list pages: onCreate sets a shared layout, and subclasses fill in
 * the protected bottom bar, title bar, top image and float window fields. When a list loader
 * reports completion, a FloatWindowFragment is placed into the floatwindow container once, unless
 * the activity is finishing; commitAllowingStateLoss lets the commit go through even after
 * instance state has been saved.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.common.api.ApiObservable;

public abstract class MerListCommonActivity extends BaseActivity implements MerListLoader.OnLoadFinishedListener {

    public static int REQUEST_CODE = 3842;

    protected MerListBottomBar bottomBarView;

    protected TitleBarFragment filterView;

    protected ImageView topImageView;

    protected FloatWindowFragment floatWindowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevant_mer_list);
    }

    @Override
    public void onLoadFinished(ApiObservable observable) {
        // The null check makes floatWindowFragment a once-only flag, so later load results leave
        // the first fragment in place.
        if (!isFinishing()&&floatWindowFragment==null){
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            floatWindowFragment=new FloatWindowFragment();
            transaction.replace(R.id.floatwindow,floatWindowFragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
