/*
 * Sample screen that sets the title and side button labels, fills R.id.container with a
 * SampleFragment, and supplies a connection callback whose three events do nothing.
 */
package com.calmebex.market.unused.sample;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calmebex.market.R;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.wellavia.net.callback.ConnectionCallback;
import com.wellavia.net.impl.SimpleConnectionCallback;

public class ActivitySample extends CalmebexActivityWithCreate {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupButtons();
		SampleFragment fragment = null;
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = new SampleFragment();
		// replace runs on every onCreate, including recreation, so any fragment restored into the
		// container is swapped for a new one.
		transaction.replace(R.id.container, fragment);
		
		transaction.commit();
	}
	
	private void setupButtons() {
		setTitle("activity title");
		getRightButton().setText("crash");
		getRightButton().setOnClickListener(new RightButtonClickListener(this));
		getLeftButton().setText("左键");
		getLeftButton().setOnClickListener(new LeftButtonClickListener(this));
	}


	final void crashForTest() {
		Object obj = null;
		// Calling toString on a null reference always throws NullPointerException.
		obj.toString();
	}
	
	@Override
	protected ConnectionCallback createConnectionCallback() {
		return new SampleTaskCallback();
	}
	
	/**
	 * The three connection events are overridden with empty bodies, so connecting, failing and
	 * disconnecting have no effect here.
	 */
	private class SampleTaskCallback extends SimpleConnectionCallback {
		@Override
		public void onConnected() {}

		@Override
		public void onConnectFailed() {}

		@Override
		public void onDisconnected() {}
	}
}
