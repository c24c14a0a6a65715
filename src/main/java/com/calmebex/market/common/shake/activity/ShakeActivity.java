/*
 * Runs a shake-to-win screen. A shake picked up by ShakeDetector, or a tap on the navigation bar's
 * right icon, goes through one throttled path that asks the shared ShakeRequest singleton for a
 * prize. This activity is registered as that singleton's Observer and handles the reply in
 * update(). The sensor is built in onResume and torn down in onPause, which also disables the
 * icon, so shakes count only while the screen is in front. A successful reply saves the server's
 * count under "num" in SharedPrefs for the next request and stacks a merchandise or coupon
 * fragment.
 */
package com.calmebex.market.common.shake.activity;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.torsano.lib.core.app.SharedPrefs;
import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.shake.bean.ShakeEntity;
import com.calmebex.market.common.shake.prize.ShakeCouponFragment;
import com.calmebex.market.common.shake.prize.ShakeMerchandiseFragment;
import com.calmebex.market.common.shake.request.ShakeRequest;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.ShakeDetector;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.Observable;
import java.util.Observer;

/**
 * 摇一摇
 */
public class ShakeActivity extends FNBaseActivity implements Observer {
    /**
     * The prize fragment shown last. When it is non-null and the back stack is not empty, a
     * previous result is on screen and is popped before a new one is added.
     */
    private Fragment                               resultFragment;
    private FragmentManager                        fragmentManager;
    private ImageView                              handImage;
    private ImageView                              lightImage;
    Vibrator                                       vibrator;
    /**
     * Shake count sent with each request. It is loaded from prefs in initData and replaced by the
     * server's value after each successful reply.
     */
    private int        num;
    private ShakeEntity          entity;
    /**
     * Shakes closer than shakeIntervalMillis to the last accepted one are dropped. For example,
     * after a shake accepted at 10000 ms, one at 11200 ms gives 1200 < 1500 and is ignored, while
     * one at 11600 ms gives 1600 and is accepted.
     */
    private long       lastShakeTime     = 0;
    private long       shakeIntervalMillis   = 1500;

    ShakeDetector sensor                      = null;
    private Handler handler                     = new Handler();
    /**
     * Only posts the delayed restarts of the hand animation, separate from the handler that
     * stopSensor clears.
     */
    private Handler animationHandler            = new Handler();
    private ResumeSetupTask   startTask = new ResumeSetupTask();

    /**
     * Process-wide singleton, so every observer registered on it gets each shake reply.
     */
    private ShakeRequest shakeRequest = ShakeRequest.getInstance();

    Animation handAnimation;

    /**
     * True from requestShake until update() receives the reply. While it is true, further shakes
     * are refused.
     */
    boolean isRequesting;

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_shake_title);
        // The right icon acts as a manual shake button and goes through the same throttle as the
        // sensor.
        navigationBar.getIvRightDefault().setVisibility(View.VISIBLE);
        navigationBar.getIvRightDefault().setImageResource(R.drawable.rtfn_btn_shake);
        navigationBar.getIvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShakeClicked();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_shake;
    }

    @Override
    protected void initData() {
        num = SharedPrefs.getInstance(FNApplication.getContext()).getInt("num");
        // A stored count of 0 is raised to 1, so a request never sends 0 from this path.
        if (num == 0) {
            num = 1;
        }

    }

    @Override
    protected void initViews() {
        pageId = "10";
        fragmentManager = getSupportFragmentManager();
        handImage = (ImageView)findViewById(R.id.ivShakeHand);
        lightImage = (ImageView)findViewById(R.id.ivLight02);
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        handAnimation = AnimationUtils.loadAnimation(this, R.anim.rtfn_shake_hand);
        AccelerateInterpolator interpolator;
        interpolator = new AccelerateInterpolator();
        handAnimation.setInterpolator(interpolator);
        handAnimation.setAnimationListener(new ShakeAnimationListener());

        // ShakeAnimationListener restarts this animation 2 s after each end, which keeps the hand
        // moving in a loop.
        handImage.startAnimation(handAnimation);
        lightImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rtfn_light_fade_in));

        isRequesting = false;
        resultFragment = null;

        Track trackP = new Track(2);
        trackP.setEventID("9");
        TrackUtils.onTrack(trackP);

    }

    @Override
    protected void initListeners() {
        // Observable keeps a reference to each observer it is given, so onDestroy must delete this
        // registration.
        shakeRequest.addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh detector is created on every resume, which is why stopSensor has to stop and
        // clear the previous one.
        startSensor();
        Track trackP = new Track(1);
        trackP.setPage_id("10")
                .setPage_col("4014")
                .setTrack_type("1")
                .setEntry_method("1");
        TrackUtils.onTrack(trackP);
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause so no shake callback arrives while pausing.
        stopSensor();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a stacked prize result, and leaves the screen only when none is left.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void startSensor() {
        sensor = new ShakeDetector(this);
        sensor.setShakeListener(new ShakeSensorCallback());
        // Re-enables the icon that stopSensor disabled.
        getNavigationBar().getIvRightDefault().setEnabled(true);
    }

    private void stopSensor() {
        handler.removeCallbacks(startTask);
        if (sensor != null) {
            sensor.stop();
            sensor = null;
        }
        // With the icon disabled, taps while paused cannot start a request.
        getNavigationBar().getIvRightDefault().setEnabled(false);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only replies from the shake request are handled; other observables are ignored.
        if (observable == shakeRequest) {
            // Cleared before any branch, so both error and success replies allow the next shake.
            isRequesting = false; //请求结束
            // Vibration and sound play for every reply, including failures.
            vibrateAndRing();
            // Error code 9000 shows the kick-out dialog with the server's message. Other API
            // failures are shown by ToastUtils, which returns true when it reported one.
            if (shakeRequest.getErrorCode()== 9000){
                showKickoutDialog(shakeRequest.getErrorDesc());
            } else if (!ToastUtils.showErrorIfApiFailed(observable)) {
                entity = shakeRequest.getBody();
                if (entity != null) {
                    num = entity.getNum(); //后台返回的摇得次数
                    SharedPrefs.getInstance(FNApplication.getContext()).putInt("num", num);

                    // Type 1 needs goods details with a non-empty sm_seq. Types 2, 3 and 4 need
                    // coupon details. Anything else, such as type 3 with null coupon details,
                    // falls through to the retry toast.
                    if (entity.getType() == 1 && entity.getGoods_detail() != null && !EmptyUtils.isEmpty(entity.getGoods_detail().getSm_seq())) {
                        // Page id switches to "11" only when a prize is shown.
                        pageId = "11";
                        showGoodsResult(); //摇到一个商品
                    } else if ((entity.getType() == 4 || entity.getType() == 2 || entity.getType() == 3) && entity.getCoupon_detail() != null) {
                        pageId = "11";
                        showCouponResult(); //摇到一个优惠券
                    } else {
                        Toast.makeText(this, R.string.rtfn_shake_fail_retry, Toast.LENGTH_SHORT).show();//其余情况提示重试
                    }
                } else {
                    Toast.makeText(this, R.string.rtfn_shake_fail_retry, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private void showGoodsResult() {

        // Popping the previous result keeps at most one result entry from this screen on the back
        // stack.
        if (resultFragment != null && fragmentManager.getBackStackEntryCount() > 0) {
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                fragmentManager.popBackStack();
            }
        }
        // The fragment is built even when the activity is finishing, but it is added only when it
        // is not.
        resultFragment = new ShakeMerchandiseFragment(entity);
        if (!isFinishing()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.rtfn_slide_in_top, R.anim.rtfn_slide_out_top,
                    R.anim.rtfn_slide_in_top, R.anim.rtfn_slide_out_top);
            transaction.add(R.id.shakeResultLayout, resultFragment);
            transaction.addToBackStack(null);
            // commitAllowingStateLoss lets the result be committed even if the reply arrives after
            // the state was saved.
            transaction.commitAllowingStateLoss();
        }
    }

    private void showCouponResult() {
        // Same replace-before-add rule as showGoodsResult.
        if (resultFragment != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        resultFragment = new ShakeCouponFragment(entity);
        if (!isFinishing()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.rtfn_slide_in_top, R.anim.rtfn_slide_out_top,
                    R.anim.rtfn_slide_in_top, R.anim.rtfn_slide_out_top);
            transaction.add(R.id.shakeResultLayout, resultFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    private void onShakeClicked() {
        long currentMillies = System.currentTimeMillis();
        // Throttle check against the last accepted shake, as in the 1500 ms example at
        // lastShakeTime.
        if (currentMillies - lastShakeTime < shakeIntervalMillis) {
            return;
        }
        // A pending request drops the shake with a toast. lastShakeTime is not updated, so the
        // next shake is still measured from the last accepted one.
        if (isRequesting) {
            Toast.makeText(ShakeActivity.this, "正在获取数据中，请稍候再试", Toast.LENGTH_SHORT).show();
           return;
        }
        // The timestamp is recorded only for shakes that actually send a request.
        lastShakeTime = currentMillies;
        requestShake();
    }


    private void requestShake() {
        // Set before sending, so a shake arriving while the call is underway is refused.
        isRequesting = true;
        shakeRequest.requestShake(num);
    }

    /**
     * Sensor shakes take the same throttled path as icon taps.
     */
    class ShakeSensorCallback implements ShakeDetector.ShakeListener {
        @Override
        public void onShake() {
            onShakeClicked();
        }
    }

    /**
     * Runnable that rebuilds the sensor. stopSensor removes any pending post of it from handler.
     */
    class ResumeSetupTask implements Runnable {
        @Override
        public void run() {
            startSensor();
        }
    }

    class ShakeAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }
        @Override
        public void onAnimationEnd(Animation animation) {
            //模拟手摇晃，不断加载这个动画
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handImage.startAnimation(handAnimation);
                }
            }, 2000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public void vibrateAndRing() {
        // The pattern waits 100 ms, then vibrates for 1000 ms. Repeat index -1 plays it once.
        vibrator.vibrate(new long[]{100, 1000}, -1); //震动效果
        // Uses the device's default notification sound.
        Uri nf = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  //提示音效果
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), nf);
        ringtone.play();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the singleton before the activity goes away.
        shakeRequest.deleteObserver(this);
        super.onDestroy();
    }
}
