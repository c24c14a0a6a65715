/*
 * Shows a card coupon list of type 2 under a title bar and writes the remaining balance from each
 * load into a text view. The title bar button starts CardCouponsRechargeNewActivity for a result.
 * A RESULT_OK result or a new intent carrying NeedRefresh reloads the list. Lifecycle calls report
 * event "21" to TrackUtils.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.CardCouponsRechargeNewActivity;
import com.calmebex.market.account.fragment.CommonListFragment;
import com.calmebex.market.common.category.TitleBarFragment;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.bean.PointEntity;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class CouponCardQueryActivity extends BaseActivity implements CommonListFragment.OnDataLoadedListener {

	private TextView pointsText;
	private CouponListFragment couponList;

        @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_query);
		ViewSetupUtils.setupRootView(((ViewGroup)findViewById(R.id.root)),this);
        pointsText = (TextView) findViewById(R.id.card_points);
		pageId = "46";
        // The title button opens the card recharge screen for a result, which allows onActivityResult
        // to reload the list.
        TitleBarFragment titleFragment = new TitleBarFragment(R.string.query_account_balance, 0, false, null, R.string.coupon_buy_add, new RechargeClickListener(),R.color.sep_line_color);TrackObject trackObject = new TrackObject();
        trackObject.setEventID("21");
        TrackUtils.trackOnCreate(trackObject);
        // Registered before the transaction is committed, so loads from this fragment reach
        // onDataLoaded.
        couponList = new CouponListFragment(CouponCardQueryActivity.this, 2);
        couponList.setOnDataLoadedListener(this);
		// The title bar and the list are placed in one transaction.
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.title_bar, titleFragment);
        tran.replace(R.id.list, couponList);
		tran.commit();
	}

        
        @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("21");
    }

    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("21");
    }

	class RechargeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
            Intent intent = new Intent(context, CardCouponsRechargeNewActivity.class);
            // The card type (2) of the older recharge screen; the current one does not read it.
            intent.putExtra("type",2);
			// The request code 0 is not checked in onActivityResult. Any result that meets its
			// conditions reloads the list.
			startActivityForResult(intent, 0);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("NeedRefresh", false) && couponList != null) {
            // Restores type 2 before reloading, so the list fetches card data again.
            couponList.setType(2);
            couponList.loadData(false, null);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three conditions must hold. A cancelled result or one without the NeedRefresh flag
		// leaves the list as it is.
		if(resultCode==RESULT_OK && data!=null && data.getBooleanExtra("NeedRefresh", false)){
			couponList.loadData(false, null);
		}
	}

	@Override
	public void onDataLoaded(ResponseData object) {
		// The body is cast to PointEntity. With a remain of 120, the text becomes the rmb string
		// followed by "120".
		PointEntity pointEntity = (PointEntity) object.getBody();
		pointsText.setText(getString(R.string.rmb) + pointEntity.getRemain());
	}

}
