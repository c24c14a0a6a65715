/*
 * Shows a list from a type 1 CouponListFragment under a title bar. Each load switches between a
 * list layout and a no-data layout depending on how many detail entries it returned. The list
 * reloads when a new intent carries NeedRefresh, or when a returning activity reports RESULT_OK
 * with NeedRefresh. The go-shopping and title bar buttons pass their actions through
 * Utils.runIfAllowed. Lifecycle calls report event "15" to TrackUtils.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.fragment.CommonListFragment;
import com.calmebex.market.common.category.TitleBarFragment;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.view.LoadingDialog;
import com.wellavia.datamodel.valuebean.bean.PointEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class CouponDiYongQueryActivity extends BaseActivity implements CommonListFragment.OnDataLoadedListener {        

	private CouponListFragment couponList;
    private View noDataLayout;
    private View listLayout;
    private TextView goShoppingButton;
	private LoadingDialog loadingDialog;

        @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diyong_query);
		ViewSetupUtils.setupRootView(((ViewGroup)findViewById(R.id.root)),this);
		pageId = "49";
        // These two layouts are switched in onDataLoaded so that only one is visible after each
        // load.
        noDataLayout = findViewById(R.id.no_data_layout);
        listLayout = findViewById(R.id.list_layout);
        goShoppingButton = (TextView)findViewById(R.id.go_shopping);
        goShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.runIfAllowed(context, new Runnable() {
                    @Override
                    public void run() {
                        ;
                    }

                });
            }
        });
        TitleBarFragment titleFragment = new TitleBarFragment(R.string.query_coupon, 0, false, null, R.string.coupon_encharge, new ExchangeClickListener(), R.color.sep_line_color);
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("15");
        TrackUtils.trackOnCreate(trackObject);
        // Type 1 list. Its responses come back through onDataLoaded, which is registered on the
        // next line.
        couponList = new CouponListFragment(this, 1);
        couponList.setOnDataLoadedListener(this);
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.title_bar, titleFragment);
        tran.replace(R.id.list, couponList);
		tran.commit();
	}

        
        @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("15");
    }

    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("15");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("NeedRefresh", false) && couponList != null) {
            // Sets type 1 again before reloading, so the reload fetches the same kind of list.
            couponList.setType(1);
            couponList.loadData(false, null);
        }
    }

    class ExchangeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Utils.runIfAllowed(context, new Runnable() {
				@Override
				public void run() {
					;
				}
			});
		}
	}
	
	/**
	 * Dismisses the current dialog first, so only one loading dialog is ever held.
	 */
	final void showLoading() {
		dismissLoading();
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	final void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Always cleared, so a later showLoading starts from a fresh dialog.
		loadingDialog = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when the result is OK, data is present and NeedRefresh is true. Any other
		// result keeps the current list.
		if(resultCode==RESULT_OK && data!=null && data.getBooleanExtra("NeedRefresh", false)){
			couponList.loadData(false, null);
		}
	}
	
	@Override
	public void onDataLoaded(ResponseData object) {
		PointEntity pointEntity = (PointEntity) object.getBody();
        // A null list and an empty list both count as no data. With 0 entries the no-data layout
        // shows and the list hides; with 3 entries it is the other way round.
        if(pointEntity.getDetailList() == null || pointEntity.getDetailList().size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }


	}
}
