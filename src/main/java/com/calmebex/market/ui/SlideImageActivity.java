/*
 * Shows a sequence of images in a SlideImageFragment, then moves to the next screen. onCreate
 * reads the target intent, the guide flag, the slide-close switch, the image paths and the source
 * type, then installs the fragment with this activity as its callback. openNextScreen, also
 * reached through onSlideFinish, starts the target intent, or MainActivity when there is none. It
 * then finishes and sets the guided flag when this run was a guide.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.ImageSlideCallback;
import com.calmebex.market.utils.PrefUtils;

import java.util.ArrayList;

public class SlideImageActivity extends BaseActivity2 implements ImageSlideCallback,
		ImageSlideListener {

	private Intent targetIntent;
	private boolean isGuide;
	private boolean enableSlideClose = true; // enable/disable the slide-to-close listener

	@Override
	public void onSlideStart() {
	}

	@Override
	public void openNextScreen() {
		if (targetIntent != null) {
			startActivity(targetIntent);
		} else {
			startActivity(new Intent(context, MainActivity.class));
		}
		finish();
		boolean isGuided = PrefUtils.getBoolean(this, "SP_KEY_IS_GUIDED");
		// SP_KEY_IS_GUIDED is written only the first time a guide finishes; later runs find it
		// true and skip the write.
		if (isGuide && !isGuided) {
			PrefUtils.putBoolean(this, "SP_KEY_IS_GUIDED", true);
		}
	}

	@Override
	public void onSlideFinish() {
		openNextScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_image);

		targetIntent = (Intent) getIntent().getParcelableExtra("EXTRA_INTENT");
		isGuide = getIntent().getBooleanExtra("EXTRA_IS_GUIDE", false);
		enableSlideClose = getIntent().getBooleanExtra("EXTRA_ENABLE_SLIDE_CLOSE", true);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ArrayList<String> imgPaths = getIntent().getStringArrayListExtra("EXTRA_SLIDE_IMAGE_PATHS");
		int srcType = getIntent().getIntExtra("EXTRA_IMAGE_SRC_TYPE", 4);
		SlideImageFragment slideImageFragment = new SlideImageFragment(context, srcType, imgPaths,
				ImageView.ScaleType.FIT_XY, this);
		// With slide-close disabled the fragment gets no slide listener, so only the
		// ImageSlideCallback passed to its constructor stays wired to this activity.
		if (enableSlideClose) {
			slideImageFragment.setSlideListener((ImageSlideListener) this);
		}
		transaction.replace(2131362102, slideImageFragment);
		transaction.commit();
	}

}
