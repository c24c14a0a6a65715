/*
 * Shows one splash image full screen for a set time, then moves to the next screen. onCreate loads
 * the image from a URL (source type 4, the default) or from a stored path (type 2), and optionally
 * lets a click close it. It then posts message 0 to SplashHandler after EXTRA_SPLASH_TIME, or 5000
 * ms when that extra is absent. jumpToNext clears any pending message 0 first, so the timer's
 * message is not delivered after the jump, then starts the target intent or MainActivity,
 * finishes, and sets the guided flag on a first guide run.
 */
package com.calmebex.market.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.calmebex.market.R;
import com.calmebex.market.utils.PrefUtils;
import com.calmebex.market.view.image.SmartImageView;

@SuppressLint("HandlerLeak")
public class SplashImageActivity extends BaseActivity {

	private static final long SPLASH_DURATION_MS = 5000;

	private SmartImageView splashImage;
	private Intent targetIntent;
	private boolean isGuide;
	private boolean enableClickClose = true; // enable/disable responding to
												// user click (by click-to-close
												// gesture)

	// receives message 0 once the splash time has passed
	private Handler handler = new SplashHandler(this);

	final void jumpToNext() {
		handler.removeMessages(0);
		if (targetIntent != null) {
			startActivity(targetIntent);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		boolean isGuided = PrefUtils.getBoolean(this, "SP_KEY_IS_GUIDED");
		if (isGuide && !isGuided) {
			PrefUtils.putBoolean(this, "SP_KEY_IS_GUIDED", true);
		}
	}

	@Override
	public void onBackPressed() {
		// back is ignored on the splash screen
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why the title and
		// fullscreen settings come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.getWindow().setFlags(
	        WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	        WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_splash_image);
		splashImage = (SmartImageView) findViewById(R.id.img_splash);
		int type = getIntent().getIntExtra("EXTRA_IMAGE_SRC_TYPE", 4);
		isGuide = getIntent().getBooleanExtra("EXTRA_IS_GUIDE", false);
		enableClickClose = getIntent().getBooleanExtra("EXTRA_ENABLE_CLICK_CLOSE", true);
		targetIntent = (Intent) getIntent().getParcelableExtra("EXTRA_INTENT");
		// Any type other than 4 or 2 loads no image, leaving the view empty for the whole wait.
		if(type == 4){
			String imgPath = getIntent().getStringExtra("EXTRA_SPLASH_IMAGE_URL");
			splashImage.setImageUrl(imgPath);
	    // load the image from a stored file path
		} else if (type == 2){
			String imgPath = getIntent().getStringExtra("EXTRA_SPLASH_IMAGE_PATH");
			Bitmap img = PrefUtils.loadBitmap(this, imgPath);
			// A null bitmap from the stored path is skipped, so the view stays blank but the timer
			// still runs.
			if (img != null){
				splashImage.setImageBitmap(img);
			}
		}
		if (enableClickClose) {
			splashImage.setOnClickListener(new SplashClickListener(this));
		}
		// For example, EXTRA_SPLASH_TIME 3000 delivers message 0 after 3 seconds; without the
		// extra the wait is 5 seconds.
		long duration = getIntent().getLongExtra("EXTRA_SPLASH_TIME", SPLASH_DURATION_MS);
		handler.sendEmptyMessageDelayed(0, duration);
	}
	
}
