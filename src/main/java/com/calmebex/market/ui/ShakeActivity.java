/*
 * Runs a shake page. A shake from the sensor or a tap on the shake button asks the shared
 * GetShakeItems model for a result. onShakeDetected drops triggers that come within 1500 ms of the
 * last accepted one, and also any that come while a request is still pending. When the model
 * notifies, the activity vibrates and plays the notification sound, saves the next number and the
 * activity id, and, for a winning item, slides a ShakeResultFragment onto the back stack in place
 * of any earlier one. The sensor exists only between onResume and onPause, and the shake button is
 * enabled only during that time.
 */
package com.calmebex.market.ui;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.model.GetShakeItems;
import com.calmebex.market.track.news.Track;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.ShakeDetector;
import com.calmebex.market.utils.StringUtils2;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.bean.ShakeEntity;

import java.util.Observable;
import java.util.Observer;

//摇一摇

public class ShakeActivity extends BaseActivity implements Observer{

    private TextView backButton,titleText;
    ShakeEntity shakeEntity;
    /**
     * True from the moment a request is sent until the model notifies. While it is set, new shakes
     * are refused and a toast is shown.
     */
    boolean loading;

    /******重力感应摇一摇*****/
    private long lastShakeTime = 0,shakeIntervalMillis = 1500;
    ShakeDetector shakeSensor = null;//shake摇一摇传感器对象

    private Handler removeHandler = new Handler();
    private Handler animationHandler = new Handler();

    private RestartShakeRunnable restartRunnable = new RestartShakeRunnable();

    //waiting_view
    private ImageView lightImage,shakeButton;
    ImageView shakeHandImage;

    /**
     * Shared instance from oneInstance(). This activity observes it from onCreate until onDestroy.
     */
    private GetShakeItems shakeItemsModel = GetShakeItems.oneInstance();

    Vibrator vibrator;

    Animation shakeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        // Page id "10" is used before a result arrives. update() switches it to "11" after a
        // successful shake.
        pageId = "10";

        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        ViewSetupUtils.setup(root, this);

        fragmentManager = getSupportFragmentManager();
        shakeItemsModel.addObserver(this);

        backButton = (TextView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        shakeButton = (ImageView) findViewById(R.id.ivShakeButton);
        shakeHandImage = (ImageView) findViewById(R.id.ivShakeHand);
        lightImage = (ImageView) findViewById(R.id.ivLight02);
        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        titleText.setText(R.string.shake_title);

        backButton.setOnClickListener(new BackClickListener());
        shakeButton.setOnClickListener(new ShakeClickListener());

        // AnimationEndListener replays this animation two seconds after each end, so the hand
        // keeps shaking in a loop.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_hand);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        shakeAnimation.setInterpolator(accelerateInterpolator);
        shakeAnimation.setAnimationListener(new AnimationEndListener());
        shakeHandImage.startAnimation(shakeAnimation);

        Animation lightAnimation = AnimationUtils.loadAnimation(this, R.anim.light_fade_in);
        lightImage.startAnimation(lightAnimation);

        loading = false;

        resultFragment = null;

        TrackObject tobj = new TrackObject();
        tobj.setEventID("9");
        TrackUtils.trackOnCreate(tobj);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new detector is created on every resume, and stopShakeSensor drops it on pause.
        startShakeSensor();

        TrackUtils.trackOnResume("9");
        TrackObject tobj = new TrackObject();
        tobj.setTagName("3001");
        tobj.setTrackType("1");
        TrackUtils.trackEvent(tobj);

        Track track = new Track(1);
        track.setPage_id("10").setPage_col("4014").setTrack_type("1").setEntry_method("1"); //入口类型：0=进入本频道；1=其他
        com.calmebex.market.track.news.TrackUtils.onTrack(track);

    }

    @Override
    protected void onPause(){
        stopShakeSensor();
        super.onPause();
        TrackUtils.trackOnPause("9");
    }

    @Override
    protected void onDestroy() {
        shakeItemsModel.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While a result fragment is on the back stack, back removes that fragment and sets
        // TrackUtils.isBack. Only an empty stack lets the activity close.
        if(fragmentManager.getBackStackEntryCount()>0){
            fragmentManager.popBackStack();
            TrackUtils.isBack = true;
        }else{
            super.onBackPressed();
        }
    }

    private void startShakeSensor(){
        shakeSensor = new ShakeDetector(this);
        shakeSensor.setOnShakeListener(new ShakeSensorListener());
        shakeButton.setEnabled(true);
    }

    private void stopShakeSensor(){
        removeHandler.removeCallbacks(restartRunnable);
        if (shakeSensor != null){
            shakeSensor.stop();
            shakeSensor = null;
        }
        // Disabling the button means taps cannot trigger a shake while no detector is running.
        shakeButton.setEnabled(false);
    }

    class ShakeSensorListener implements ShakeDetector.OnShakeListener {

        @Override
        public void onShake(){
            onShakeDetected();
        }
    }

    class ShakeClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view){
            onShakeDetected();
        }
    }

    /**
     * 重新开始摇一摇侦听
     */
    class RestartShakeRunnable implements Runnable{

        @Override
        public void run(){
            startShakeSensor();
        }
    }


    /**
     * Sensor shakes and button taps both arrive here. For example, with accepted shakes at t=0 and
     * t=1200 ms, the second is dropped without any message, and one at t=1600 ms is accepted if no
     * request is pending. The interval check runs first, so quick repeated shakes produce no
     * toast.
     */
    private void onShakeDetected(){
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastShakeTime < shakeIntervalMillis){
            return;
        }
        if (loading == true){
            Toast.makeText(context, "正在获取数据中，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }
        lastShakeTime = currentTime;
        requestShakeItems();
    }

    private void requestShakeItems(){
        // Set before the async call, so a shake that arrives before the result is refused.
        loading = true;
        shakeItemsModel.asnycGetShakeItems();
    }

    private Fragment resultFragment;
    private android.support.v4.app.FragmentManager fragmentManager;

    public void vibrateAndRing() {
        // The pattern waits 100 ms and then vibrates for 1000 ms. A repeat index of -1 plays it
        // only once.
        vibrator.vibrate(new long[]{100, 1000}, -1);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

    @Override
    public void update(Observable observable, Object data) {
        // loading is cleared, and vibration and sound are given, for every outcome, errors
        // included.
        if (observable == shakeItemsModel){
            loading = false;
            vibrateAndRing();
            // Error code 9000 goes to onLoginFailed, skipping the generic error check.
            if ( shakeItemsModel.getErrorCode() == 9000){
                onLoginFailed();
            }else if (!ToastHelper.hasError(observable)){
                shakeEntity = shakeItemsModel.getBody();
                if (shakeEntity != null) {
                    // Saved whenever a body exists, even when the shake wins no item.
                    Utils.saveSp(context, "SP_KEY_SHAKE_NO", shakeEntity.getNextNo());
                    Utils.saveSpString(context, "SP_KEY_SHAKE_ACT_ID", shakeEntity.getActID());

                }
                // A win needs an item with a non-empty sm_seq; anything else gets the retry toast.
                if(shakeEntity != null && shakeEntity.getShakeItem()!=null
                        &&!StringUtils2.isEmpty(shakeEntity.getShakeItem().getSm_seq())) {
                    //摇一摇成功
                    pageId = "11";
                    // An earlier result is popped first, so a new result replaces it rather than
                    // stacking on top of it.
                    if (resultFragment != null){
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            fragmentManager.popBackStack();
                        }
                    }
                    ShakeResultFragment successFragment = new ShakeResultFragment(shakeEntity);
                    resultFragment = successFragment;
                    if (!isFinishing() && ShakeActivity.this != null) {
                        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_top);
                        transaction.add(R.id.shakeResultLayout, successFragment);
                        transaction.addToBackStack(null);
                        // commitAllowingStateLoss avoids the exception that commit() throws after
                        // the state has been saved. The cost is that this transaction can be lost
                        // if the activity is recreated.
                        transaction.commitAllowingStateLoss();
                    }
                }else{
                    //摇一摇失败
                    Toast.makeText(context, R.string.shake_fail_retry, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class AnimationEndListener implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation){
        }

        @Override
        public void onAnimationEnd(Animation animation){
            // Restarts the same Animation object after 2000 ms, which produces the endless loop.
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shakeHandImage.startAnimation(shakeAnimation);
                }
            }, 2000);
        }

        @Override
        public void onAnimationRepeat(Animation animation){

        }
    }

    private class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Going through onBackPressed means the back icon also pops a shown result fragment
            // first.
            onBackPressed();
        }
    }

}
