/*
 * Reads the target intent, the guide flag, the image paths and the image source type from the
 * launching intent, then places a WelcomeFragment in the container. A Handler turns the pages by
 * reposting MSG_NEXT_PAGE every pageTime milliseconds. The timerStopped flag together with
 * removeMessages stops it: on touch through stopTimer, on finish and on destroy. onGuideFinished,
 * reached from the fragment or from the timer after the last page, opens targetIntent or
 * MainActivity and finishes.
 */
package com.calmebex.market.start.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.start.model.WelcomeModel;
import com.calmebex.market.start.model.WelcomeResponInfo;
import com.calmebex.market.start.slide.WelcomeFragment;

import java.util.ArrayList;

/**
 * Shows the welcome slides (WelcomeFragment). A timer turns the pages every configured second;
 * touching the pager stops it. After the last page, or when the guide ends, the next screen opens.
 */
public class SlideImageActivity extends FNBaseActivity implements WelcomeFragment.OnFinishListener {

    private static final int MSG_NEXT_PAGE = 1;

    private WelcomeFragment welcomeFragment;

    private Intent targetIntent;

    private boolean isGuide;

    /**
     * Once set, the flag stays true, so a tick already taken from the queue does nothing.
     */
    private boolean timerStopped;

    /**
     * Defaults to 3 s. A positive second from the welcome info replaces it; for example, 5 becomes
     * 5000 ms.
     */
    private long pageTime = 3000;

    /**
     * The Handler is built with the looper of the thread creating the activity, so ticks run where
     * the views can be touched.
     */
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_NEXT_PAGE || timerStopped || isFinishing()) {
                return;
            }
            // The pager is looked up on each tick. If the pager or its adapter is missing, the
            // method returns without reposting, which ends the timer.
            ViewPager pager = (ViewPager) findViewById(R.id.image_viewpager);
            if (pager == null || pager.getAdapter() == null) {
                return;
            }
            // With 3 pages, from page 1 the next is 2, so the pager moves and the tick is
            // reposted. From page 2 the next is 3, which is not below the count, so the guide
            // ends.
            int next = pager.getCurrentItem() + 1;
            if (next < pager.getAdapter().getCount()) {
                pager.setCurrentItem(next);
                sendEmptyMessageDelayed(MSG_NEXT_PAGE, pageTime);
            } else {
                onGuideFinished();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_slide_image;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews() {
        targetIntent = (Intent) getIntent().getParcelableExtra("EXTRA_INTENT");
        isGuide = getIntent().getBooleanExtra("EXTRA_IS_GUIDE", false);
        // WelcomeActivity passes the image paths as the JSON text it stored under "imgPaths_now".
        ArrayList<String> imgPaths = null;
        String paths = getIntent().getStringExtra("EXTRA_SLIDE_IMAGE_PATHS");
        if (paths != null && paths.length() > 0) {
            imgPaths = JsonConverter.getInstance().fromJson(paths, ArrayList.class);
        }
        // If the extra is missing or the parse gives null, the fragment gets an empty list.
        if (imgPaths == null) {
            imgPaths = new ArrayList<String>();
        }
        WelcomeResponInfo info = WelcomeModel.onInstance().getWelcomeInfo();
        if (info != null && info.getSecond() > 0) {
            pageTime = info.getSecond() * 1000L;
        }
        // The source type is 4 when the extra is absent.
        int srcType = getIntent().getIntExtra("EXTRA_IMAGE_SRC_TYPE", 4);
        welcomeFragment = new WelcomeFragment(this, srcType, imgPaths, ImageView.ScaleType.FIT_XY,
                null, targetIntent, isGuide, getClass().getName());
        welcomeFragment.setOnFinishListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.slide_image_container, welcomeFragment);
        transaction.commit();
        timerHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, pageTime);
        super.initViews();
    }

    /**
     * Called by WelcomeFragment when the pager is touched: the pages no longer turn by themselves.
     */
    public void stopTimer() {
        timerStopped = true;
        // This drops any ticks already queued but not yet run.
        timerHandler.removeMessages(MSG_NEXT_PAGE);
    }

    @Override
    public void onGuideFinished() {
        // Clearing pending ticks first keeps the timer from opening the next screen a second time.
        stopTimer();
        if (targetIntent != null) {
            startActivity(targetIntent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing queued ticks keeps the Handler, which refers to this activity, from holding it
        // after destroy.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Back does nothing here. The screen is left only through onGuideFinished.
     */
    @Override
    public void onBackPressed() {
    }
}
