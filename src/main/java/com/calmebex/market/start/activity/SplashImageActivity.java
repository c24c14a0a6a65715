/*
 * Shows a splash screen for a fixed or server-configured number of seconds, then opens
 * targetIntent or MainActivity and finishes. initData reads the intent extras and the WelcomeModel
 * config. initViews then picks one of two modes from EXTRA_IMAGE_SRC_TYPE: an asset image with a
 * fixed delay (2), or a downloaded image with a visible countdown, a skip button and an optional
 * action button (4). A daemon Timer posts a message each second to mHandler, which updates the
 * countdown on the Handler's thread and counts the shared time field down. Every exit except the
 * action button goes through jumpToMain, which clears pending messages and stops the timer.
 */
package com.calmebex.market.start.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.lib.core.app.DeviceInfo;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.start.bean.WelcomItem;
import com.calmebex.market.start.model.WelcomeModel;
import com.calmebex.market.start.model.WelcomeResponInfo;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SplashImageActivity extends FNBaseActivity {
    private static final String TAG = SplashImageActivity.class.getPackage().getName();

    private static final long SPLASH_DURATION = 3000;

    private BitmapUtils bitmapUtils;

    private RelativeLayout adBackground;

    TextView countdownText;

    LinearLayout skipButton;

    TextView actionButton;

    private Intent targetIntent;

    private boolean enableClickClose = true;

    // 后台配置的跳转，动画的时间
    private int time = 1;

    private WelcomeResponInfo welcomeInfo;

    private GestureDetector gestureDetector;

    WelcomItem welcomeItem;// 后台配置要跳转页面信息

    Timer timer;

    private boolean isGuide;

    // 定时器
    private Handler mHandler = new Handler() {

        // What 0 is the fixed-delay end used in asset mode, and what 1 is a timer tick. For time =
        // 3, ticks at 0, 1000 and 2000 ms show 3S, 2S, then 1S and jump, so the screen ends about
        // two seconds after the first tick. A time of 0 or less jumps on the first tick without
        // showing anything.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    jumpToMain();
                    return;
                }
                case 1: {
                    if (time <= 1) {
                        if (time == 1) {
                            countdownText.setText(time + "S");
                        }
                        jumpToMain();
                        time--;
                        return;
                    }

                    countdownText.setText(time + "S");
                    time--;
                    return;
                }
            }
        }
    };

    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves view changes to
     * mHandler. A TimerTask can be scheduled only once, so each activity instance starts at most
     * one timer with it.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected boolean initArguments(Bundle extras) {
        // Uses the start theme without a menu when the device reports no navigation bar, and
        // returns false in every case.
        if (!DeviceInfo.getInstance().hasNavigationBar(this)) {
            setTheme(R.style.rtfn_AppStartWithOutMenuTheme);
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_splash_image;
    }

    /**
     * Runs before initViews: binds the views and reads the extras that initViews shows.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected void initData() {
        adBackground = (RelativeLayout) findViewById(R.id.layout_welcome_ad_bg);
        skipButton = (LinearLayout) findViewById(R.id.btn_welcome_skip);
        countdownText = (TextView) findViewById(R.id.tv_welcome_time);
        actionButton = (TextView) findViewById(R.id.btn_welcome_action);
        bitmapUtils = new BitmapUtils(this);
        isGuide = getIntent().getBooleanExtra("EXTRA_IS_GUIDE", false);
        enableClickClose = getIntent().getBooleanExtra("EXTRA_ENABLE_CLICK_CLOSE", true);
        targetIntent = (Intent) getIntent().getParcelableExtra("EXTRA_INTENT");
        welcomeInfo = WelcomeModel.onInstance().getWelcomeInfo();
        // Guide launches ignore the server config and count down from 3. Otherwise time is the
        // configured number of seconds, and welcomeItem is the first configured item, or null when
        // the list is empty.
        if (welcomeInfo != null && !isGuide) {
            time = welcomeInfo.getSecond();
            welcomeItem = welcomeInfo.getItem().isEmpty() ? null : (WelcomItem) welcomeInfo.getItem().get(0);
        } else {
            time = 3;
        }
        gestureDetector = new GestureDetector(gestureListener);
        adBackground.setLongClickable(false);
        // The background passes every touch to the gesture detector, so a left fling anywhere on
        // the ad closes the splash.
        adBackground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        super.initData();

    }

    @Override
    protected void initViews() {
        // When the extra is absent the type defaults to 4, the download mode.
        int imageSrcType = getIntent().getIntExtra("EXTRA_IMAGE_SRC_TYPE", 4);
        if (imageSrcType == 2) {
            skipButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            String imagePath = getIntent().getStringExtra("EXTRA_SPLASH_IMAGE_PATH");
            Bitmap bitmap = Utils.loadAssetBitmap(this, imagePath);
            if (bitmap != null) {
                adBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            // This local shadows the time field. The delayed end uses EXTRA_SPLASH_TIME (3000 ms
            // by default), while timer ticks still count down the field set in initData, so
            // whichever path reaches jumpToMain first ends the splash.
            long time = 3000;
            time = getIntent().getLongExtra("EXTRA_SPLASH_TIME", time);

            mHandler.sendEmptyMessageDelayed(0, time);
            countdownText.setVisibility(View.GONE);
            timer = new Timer(true);
            timer.schedule(timerTask, 0, 1000);
        } else if (imageSrcType == 4) {
            String imageUrl = getIntent().getStringExtra("EXTRA_SPLASH_IMAGE_URL");
            // The image loads asynchronously. On failure the background is left as it is, and the
            // countdown still runs.
            bitmapUtils.display(adBackground, imageUrl, new com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<RelativeLayout>() {
                @Override
                public void onLoadCompleted(RelativeLayout container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom PagerAdapter) {
                    container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }

                @Override
                public void onLoadFailed(RelativeLayout container, String uri, Drawable drawable) {

                }
            });

            // A configured time of 0 hides the countdown text, and the first tick then jumps at
            // once.
            if (time != 0) {
                countdownText.setText(time + "S");
                countdownText.setVisibility(View.VISIBLE);
            } else {
                countdownText.setVisibility(View.GONE);
            }
            // The action button needs a welcome item with both a target url and a background
            // image.
            if (welcomeItem != null && (StringUtils2.getInstance().isNotEmpty(welcomeItem.getUrl()) && StringUtils2.getInstance().isNotEmpty(welcomeItem.getImgbg()))) {
                actionButton.setVisibility(View.VISIBLE);
                bitmapUtils.display(actionButton, welcomeItem.getImgbg(), new com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<TextView>() {
                    @Override
                    public void onLoadCompleted(TextView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom PagerAdapter) {
                        container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(TextView container, String uri, Drawable drawable) {
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timerTask != null) {
                            timer.cancel();
                        }
                        // Opens MainActivity directly rather than targetIntent, passing the
                        // configured url as the welcomeLoad extra, and skips the guide preference
                        // step in jumpToMain.
                        Intent intent = new Intent(SplashImageActivity.this, MainActivity.class);
                        String url = welcomeItem.getUrl();
                        if (!Utils.isEmpty(url)) {
                            intent.putExtra("welcomeLoad", "" + url);
                        }
                        startActivity(intent);
                        finish();

                        // Each button reports a Track event with its own page column code after
                        // acting.
                        Track track = new Track(Track.FN);
                        track.setPage_col("1014").setPage_id("78").setTrack_type("2").setCol_position("1");
                        TrackUtils.onTrack(track);
                    }
                });
            } else {
                actionButton.setVisibility(View.GONE);
            }

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMain();
                    Track track = new Track(Track.FN);
                    track.setPage_col("1013").setPage_id("78").setTrack_type("2").setCol_position("1");
                    TrackUtils.onTrack(track);
                }
            });

            timer = new Timer(true);
            // With time 1, the single tick is delayed 500 ms, so 1S is visible briefly before the
            // jump. Otherwise ticks start at once and repeat every 1000 ms.
            timer.schedule(timerTask, time == 1 ? 500 : 0, 1000);
        }
        super.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.releaseBitmapUtils(bitmapUtils);
        // Cancelling here stops any further ticks once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        bitmapUtils = null;
    }

    /**
     * Left empty so the back key cannot leave the splash; it ends only through the timer, the
     * buttons or a fling.
     */
    @Override
    public void onBackPressed() {
    }

    private void jumpToMain() {
        // Removing both message kinds first keeps a queued tick or delayed end from calling this
        // method a second time.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        timer.cancel();
        if (targetIntent != null) {
            startActivity(targetIntent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Only on a guide launch, and only if SP_KEY_IS_GUIDED is not yet true, is the guide
        // recorded as seen before finishing.
        boolean isFirstStartApp = Utils.getBooleanPreference(this, "SP_KEY_IS_GUIDED");
        if (isGuide && !isFirstStartApp) {
            Utils.setBooleanPreference(this, "SP_KEY_IS_GUIDED", true);
        }
        finish();
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Requires a leftward fling: the finger must travel more than 100 px from right to
            // left with a horizontal speed above 200 px/s. For example, a start at 500, an end at
            // 350 and a speed of 800 pass, while a rightward swipe never does.
            if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
                jumpToMain();
                return true;
            }
            return false;
        }
    };

}
