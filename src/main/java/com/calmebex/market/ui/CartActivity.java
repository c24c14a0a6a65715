/*
 * Shows the cart by placing a CartFragment into the cart_content container and passing it the
 * "fromType" extra, both on first launch and in onNewIntent. On each resume and each new intent,
 * the cart item sequence list is joined into one comma-separated string and reported to the
 * tracking library.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.ViewSetupUtils;

public class CartActivity extends BaseActivity implements View.OnClickListener
{
	private boolean cartFragmentLoaded = true;
	private CartFragment cartFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cart_activity);

		ViewSetupUtils.setup((ViewGroup) findViewById(R.id.root), this);

		initCartFragment();

		this.pageId = "21";

		String fromType = getIntent().getStringExtra("fromType");

		// Unlike onNewIntent, a missing extra is not defaulted here, so the fragment may receive
		// null.
		cartFragment.fromType = fromType;

		TrackObject obj = new TrackObject();
		obj.setEventID("12");
		TrackUtils.trackOnCreate(obj);
	}

	private void initCartFragment()
	{
		this.cartFragment = new CartFragment();
		// despRequire is set on the fragment before it is committed to the container.
		this.cartFragment.despRequire = false;

		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.cart_content, cartFragment);
		fragmentTransaction.commit();

		this.cartFragment.refresh();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Constant.onCartBack runs after the default back handling has finished.
		Constant.onCartBack();
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onResume()
	{

		super.onResume();
		if ((this.cartFragment != null) && (!this.cartFragmentLoaded)) {
			this.cartFragmentLoaded = false;
		}

		TrackUtils.trackOnResume("12", "21", null);

		// Each item is prefixed with a comma and then the first character is dropped; for
		// ["a","b"] the string becomes ",a,b" and then "a,b". An empty list skips the trim and
		// leaves "".
		String cartSkuCodeString = "";
		String[] cart_item_seq_idx = ShopcartModel.oneInstance().getCartItemSeqList();

		if (cart_item_seq_idx.length > 0) {
			for (int i = 0; i < cart_item_seq_idx.length; i++) {
				cartSkuCodeString += "," + cart_item_seq_idx[i];
			}
			cartSkuCodeString = cartSkuCodeString.substring(1, cartSkuCodeString.length());
		}

		Track track = new Track(1);
		track.setPage_id("21")
				.setPage_col("5031")
				.setTrack_type("1")
				.setCol_pos_content(cartSkuCodeString)
				.setEntry_method("1");
		com.calmebex.market.track.news.TrackUtils.onTrack(track);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		TrackUtils.trackOnPause("12");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		String fromType = intent.getStringExtra("fromType");
		// A missing extra defaults to "1", both for the tracking event and for the fragment.
		if (fromType == null) {
			fromType = "1";
		}

		TrackObject obj = new TrackObject();
		obj.setTagName("4005").setMessage(fromType)
				.setTrackType("1").setEventID("12");
		TrackUtils.trackEvent(obj);

		this.pageId = "21";

		String cartSkuCodeString = "";
		String[] cart_item_seq_idx = ShopcartModel.oneInstance().getCartItemSeqList();

		if (cart_item_seq_idx.length > 0) {
			for (int i = 0; i < cart_item_seq_idx.length; i++) {
				cartSkuCodeString += "," + cart_item_seq_idx[i];
			}
			cartSkuCodeString = cartSkuCodeString.substring(1, cartSkuCodeString.length());
		}

		Track track = new Track(1);
		track.setPage_id("21")
				.setPage_col("5031")
				.setTrack_type("1")
				.setCol_pos_content(cartSkuCodeString)
				.setEntry_method("1");
		com.calmebex.market.track.news.TrackUtils.onTrack(track);

		// The fragment is updated only if onCreate has already built it.
		if (this.cartFragment != null) {
			this.cartFragment.fromType = fromType;
		}

	}
}
