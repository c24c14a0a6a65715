/*
 * Settings screen with rows for the HD image switch, cache clearing, help pages, update check and
 * logout. Cache clearing runs off the UI thread: onClick sets mCacheClearing, shows a loading
 * indicator and queues a CacheClearTask on TaskExecutor, which deletes three cache folders and
 * posts 1 or 0 to the MoreHandler bound to this activity. Logout goes through a confirmation
 * dialog whose callback holds this activity, and the network reply goes to LogoutResponseListener.
 * Page tracking uses event id "47" in onCreate, onResume and onPause.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.AppTracker;
import com.calmebex.market.utils.FileUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.TaskExecutor;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.request.user.Logout;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.net.RequestManager;

import java.io.File;

public class MoreActivity extends CalmebexActivityWithBack implements View.OnClickListener {

    /**
     * Stops a second cache-clear task from starting while one runs. onClick sets it on the UI
     * thread before starting the task, and the worker thread clears it when done.
     */
    private volatile boolean mCacheClearing;

    private ImageView mSwitchImg;

    private RelativeLayout mVersionUpdate;

    private RelativeLayout mClearImgCache;

    private RelativeLayout mService;

    private RelativeLayout mAboutfeiniu;

    private RelativeLayout mProblemDesc;

    private TextView mLogout;

    private RelativeLayout mSpecialNum;

    private RelativeLayout mCouponDesc;

    private RelativeLayout mPointDesc;

    private RelativeLayout mZhaPian;

    /**
     * Receives the CacheClearTask result as an empty message whose what is 1 on success and 0 on
     * failure; MoreHandler decides what to show.
     */
    Handler handler = new MoreHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        // Inherited page id, set before any tracking call on this screen.
        pageId = "58";
        ViewSetupUtils.initViewTree((ViewGroup) findViewById(R.id.root), this);
        setupTitle();
        initView();
        // Tracking for this screen uses event id "47"; onResume and onPause report the same id.
        TrackObject obj = new TrackObject();
        obj.setEventID("47");
        TrackUtils.trackOnCreate(obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the switch and logout button reflect the stored preference
        // and login state when the user returns from another screen.
        refreshSwitchImage();
        if (!MobileMySelf.get().isLogin()) {
            mLogout.setVisibility(View.GONE);
        } else {
            mLogout.setVisibility(View.VISIBLE);
        }
        TrackUtils.trackOnResume("47");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("47");
    }

    private void setupTitle() {
        String titleStr = getResources().getString(R.string.action_settings);
        setTitle(titleStr);
    }

    private void initView() {
        mLogout = (TextView) findViewById(R.id.logout);
        mLogout.setOnClickListener(this);

        mSwitchImg = (ImageView) findViewById(R.id.switch_view);
        mSwitchImg.setOnClickListener(this);

        mProblemDesc = (RelativeLayout) findViewById(R.id.usual_problem);
        mProblemDesc.setOnClickListener(this);

        mCouponDesc = (RelativeLayout) findViewById(R.id.coupon_desc);
        mCouponDesc.setOnClickListener(this);

        mAboutfeiniu = (RelativeLayout) findViewById(R.id.about_calmebex);
        mAboutfeiniu.setOnClickListener(this);

        mService = (RelativeLayout) findViewById(R.id.service_protocol);
        mService.setOnClickListener(this);

        mPointDesc = (RelativeLayout) findViewById(R.id.point_desc);
        mPointDesc.setOnClickListener(this);

        mZhaPian = (RelativeLayout) findViewById(R.id.zhapian);
        mZhaPian.setOnClickListener(this);

        mClearImgCache = (RelativeLayout) findViewById(R.id.clear_img_cache);
        mClearImgCache.setOnClickListener(this);

        mSpecialNum = (RelativeLayout) findViewById(R.id.special);
        mSpecialNum.setOnClickListener(this);

        mVersionUpdate = (RelativeLayout) findViewById(R.id.version_update);
        mVersionUpdate.setOnClickListener(this);
        // Any exception here, such as NameNotFoundException from getPackageInfo, is only printed,
        // so the version label stays unset and gets no click or long-click listeners.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            TextView test = (TextView) findViewById(R.id.app_version);
            test.setOnClickListener(this);
            // The versionName from the package info is inserted into the more_app_version format
            // string.
            test.setText(String.format(getResources().getString(R.string.more_app_version), version));
            test.setOnLongClickListener(new VersionLongClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshSwitchImage() {
        boolean isShowHDImage = Utils.isShowHDImage(this);
        int resId;
        if (isShowHDImage) {
            resId = R.drawable.switch_open;
        } else {
            resId = R.drawable.switch_close;
        }
        mSwitchImg.setImageResource(resId);
    }

    /**
     * Stored under "ShowHDImage" in the private "calmebex" preferences. apply() updates the
     * in-memory values at once and writes to disk in the background.
     */
    private void saveShowHdImage(boolean isShowHdImage) {
        SharedPreferences pref = getSharedPreferences("calmebex", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("ShowHDImage", isShowHdImage);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_view:
                // Toggles by reading the current value through Utils.isShowHDImage, negating it
                // and saving it; refreshSwitchImage then redraws the switch through the same Utils
                // call.
                boolean isChecked = !Utils.isShowHDImage(MoreActivity.this);
                saveShowHdImage(isChecked);// save
                refreshSwitchImage();
                break;
            case R.id.clear_img_cache:
                // While a clear is still running, a second tap only shows a toast and does not
                // start another task.
                if (mCacheClearing) {
                    ToastHelper.show(R.string.center_cleaning);
                    return;
                }
                // Set on the UI thread before the task is queued, so a quick second tap is
                // rejected even if the worker has not started yet.
                mCacheClearing = true;
                AccountHelper.showLoading(this);
                TaskExecutor.getInstance().execute(new MoreActivity.CacheClearTask(handler));
                break;
            case R.id.usual_problem:
                // Each help row opens NormalWebActivity with an int "Type" extra: 0 common
                // problems, 1 about, 2 service protocol, 3 special, 4 coupon, 5 point, 7 zhapian.
                Intent i = new Intent(this, NormalWebActivity.class);
                i.putExtra("Type", 0);
                startActivity(i);
                break;
            case R.id.about_calmebex:
                Intent ii = new Intent(this, NormalWebActivity.class);
                ii.putExtra("Type", 1);
                startActivity(ii);
                break;
            case R.id.service_protocol:
                Intent jj = new Intent(this, NormalWebActivity.class);
                jj.putExtra("Type", 2);
                startActivity(jj);
                break;
            case R.id.special:
                Intent p = new Intent(this, NormalWebActivity.class);
                p.putExtra("Type", 3);
                startActivity(p);
                break;
            case R.id.coupon_desc:
                Intent o = new Intent(this, NormalWebActivity.class);
                o.putExtra("Type", 4);
                startActivity(o);
                break;
            case R.id.point_desc:
                Intent k = new Intent(this, NormalWebActivity.class);
                k.putExtra("Type", 5);
                startActivity(k);
                break;
            case R.id.version_update:
                final AppTracker t = new AppTracker(MoreActivity.this, 1);
                t.checkUpdate("user");
                break;
            case R.id.zhapian:
                Intent intent = new Intent(this, NormalWebActivity.class);
                intent.putExtra("Type", 7);
                startActivity(intent);
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Title, text and button labels come from string resources; confirming is handled by
     * LogoutDialogCallback, which holds this activity.
     */
    private void showLogoutDialog() {
        new MaterialDialog.Builder(MoreActivity.this)
                .title(getResources().getString(R.string.logout_title))
                .content(getResources().getString(R.string.logout_alert))
                .positiveText(getResources().getString(R.string.confirm))
                .negativeText(getResources().getString(R.string.cancel))
                .positiveColorRes(R.color.color_blue_009688)
                .negativeColorRes(R.color.color_blue_009688)
                .callback(new LogoutDialogCallback(MoreActivity.this))
                .show();
    }

    /**
     * Does nothing when no user is logged in; with no network it shows a toast and returns before
     * the loading indicator appears, so no indicator is left open. Otherwise it shows loading and
     * sends a Logout request, and LogoutResponseListener handles the reply.
     */
    final void logout() {
        if (MobileMySelf.get().isLogin()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.show(R.string.net_error);
                return;
            }
            AccountHelper.showLoading(this);
            Logout logout = new Logout();
            RequestManager.getInstance().sendRequest(logout,
                    new LogoutResponseListener(this));
        }
    }

    /**
     * 清理缓存
     */
    class CacheClearTask implements Runnable {
        /**
         * May be null; run checks it before posting the result.
         */
        private Handler handler;

        public CacheClearTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // 防止重复清除
                mCacheClearing = true;

                // 清除市场缓存文件夹中的文件
                boolean clearCacheSuccess = clearCaches();

                if (handler != null) {
                    // Posts 1 when every delete returned without throwing, 0 when clearCaches
                    // caught an exception.
                    handler.sendEmptyMessage(clearCacheSuccess ? 1 : 0);
                }
            } catch (Exception e) {
                // An exception escaping here skips the message, so the handler is not told about
                // this run.
                e.printStackTrace();
            } finally {
                // Whatever the outcome, the flag is cleared so the next tap can start a new clear,
                // and the loading indicator opened in onClick is dismissed.
                mCacheClearing = false;
                AccountHelper.dismissLoading(MoreActivity.this);
            }
        }

        /**
         * Deletes the image, HTTP and file cache folders in that order; an exception in any delete
         * skips the remaining ones and makes the result false, so true means all three calls
         * returned normally.
         */
        private boolean clearCaches() {
            boolean clearSuccess = false;
            try {
                FileUtils.delete(new File(BaseApplication.imageCachePath));
                FileUtils.delete(new File(BaseApplication.httpCachePath));
                FileUtils.delete(new File(BaseApplication.fileCachePath));
                clearSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return clearSuccess;
        }
    }
}
