/*
 * Shows the about screen: the app version, two web-page rows, an update check, a go-home button
 * and a share button. initData hands this activity to the base class as its network callback.
 * initListeners sends the share-info request tagged REQUEST_SHARE_INFO, and onSuccess stores the
 * parsed result in shareInfo. share() reads only that field, so until a successful response has
 * arrived, tapping the share button does nothing.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.R;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.common.share.activity.ShareActivity;
import com.calmebex.market.common.share.bean.NetShare;
import com.calmebex.market.common.share.content.ShareContent2;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.AppUpdater;

import java.util.Map;

public class MoreAboutActivity extends FNBaseActivity implements View.OnClickListener, ExNetIble {

    public static final String TAG = MoreAboutActivity.class.getName();
    /**
     * Request tag that must match in the request call, onInitNet and onSuccess; changing it in one
     * place alone leaves the response unhandled.
     */
    private static final int REQUEST_SHARE_INFO = 1;
    private TextView backButton;
    private TextView titleView;
    private ImageView homeButton;
    private ImageView shareButton;
    private View aboutCalmebexLayout;
    private View versionUpdateLayout;
    private View specialLayout;
    /**
     * Stays null until onSuccess parses a valid response; share() uses its presence as the only
     * gate.
     */
    private NetShare shareInfo = null;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_more_about;
    }

    @Override
    protected void initData() {
        super.initData();

        // Passes this ExNetIble with two null arguments; its onInitNet, onSuccess and onError are
        // the methods that handle REQUEST_SHARE_INFO below.
        setCallbacks(this, null, null);

    }

    @Override
    protected void initViews() {
        super.initViews();

        // Base-class page id for this screen.
        pageId = "84";
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.rtfn_more_about);

        homeButton = (ImageView) findViewById(R.id.go_home);
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);

        // The header's search slot serves as the share button here; onClick's R.id.search case
        // calls share().
        shareButton = (ImageView) findViewById(R.id.search);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.rtfn_account_about_share_icon);
        shareButton.setOnClickListener(this);

        aboutCalmebexLayout = findViewById(R.id.rl_about_calmebex);
        aboutCalmebexLayout.setOnClickListener(this);

        versionUpdateLayout = findViewById(R.id.version_update);
        versionUpdateLayout.setOnClickListener(this);

        specialLayout = findViewById(R.id.special);
        specialLayout.setOnClickListener(this);

        // getPackageInfo can throw if the package name is not found. The catch keeps the screen
        // usable and simply leaves the version label unset.
        try {
            String appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            TextView appVersionView = (TextView) findViewById(R.id.tv_app_version);

            // onClick has no case for this id, so the click falls through the switch.
            appVersionView.setOnClickListener(this);

            // The version name is filled into the format string resource.
            appVersionView.setText(String.format(getResources().getString(R.string.rtfn_more_app_version), appVersionName));

            appVersionView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    // Returning false leaves the long press unconsumed, so the view's normal
                    // long-click handling goes on.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Request parameters come from ShareContent2; the response body is parsed as NetShare and
        // routed back under REQUEST_SHARE_INFO.
        Map<String, String> params = ShareContent2.getInstance().getShareParams();
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscGetshare, params, REQUEST_SHARE_INFO, true,
                NetShare.class);
    }

    @Override
    protected void handleResult(int action, Message msg) {
        super.handleResult(action, msg);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                // back() runs only when the base class's context field is set.
                if (context != null) {
                    back();
                }
                break;

            case R.id.rl_about_calmebex:
                Intent intent = new Intent(this, NormalWebActivity.class);
                intent.putExtra("Type", 1);
                startActivity(intent);
                break;

            case R.id.special:
                Intent specialIntent = new Intent(this, NormalWebActivity.class);
                specialIntent.putExtra("Type", 3);
                startActivity(specialIntent);
                break;

            case R.id.version_update:
                // Hands the check to AppUpdater with the arguments 1 and "user".
                AppUpdater appUpdater = new AppUpdater(MoreAboutActivity.this, 1);
                appUpdater.checkUpdate("user");
                break;

            case R.id.go_home:
                // Same go-home intent as the other account screens: CLEAR_TOP with the "flag"
                // extra of 2.
                Intent homeIntent = new Intent(this, MainActivity.class);
                homeIntent.putExtra("flag",2);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;

            case R.id.search:
                share();
                break;
        }
    }

    /**
     * Uses the URL, icon and message from the last successful share response, plus the app name as
     * the title. Without a response it does nothing.
     */
    private void share() {
        if (shareInfo != null) {
            Intent intentshare = new Intent(this, ShareActivity.class);
            intentshare.putExtra("url", shareInfo.share_url);
            intentshare.putExtra("imageSource", shareInfo.share_icon);
            intentshare.putExtra("title", getString(R.string.rtfn_calmebex_app));
            intentshare.putExtra("content", shareInfo.share_msg);
            intentshare.putExtra("isAddTitle", "2");
            startActivity(intentshare);
        }
    }

    /**
     * Ignoring failures leaves shareInfo null, so the share button stays inactive.
     */
    @Override
    public void onError(int reqType, int statusCode, String statusDesc, String rawData) {

    }

    @Override
    public Map<String, String> onInitNet(int reqType) {
        // Only the share request gets a fresh parameter map; any other type returns null.
        switch (reqType) {
            case REQUEST_SHARE_INFO:
                return ApiRequestManager.getInstance().newParams();
        }
        return null;
    }

    @Override
    public void onSuccess(int reqType, Object response, boolean isFromCache, String rawData) {
        // Empty responses are skipped. Then the type, any error that handleResponseError reports
        // and a null body each stop the update, so shareInfo changes only on a well-formed reply.
        if (!StringUtils2.getInstance().isEmpty(response)) {
            switch (reqType) {
                case REQUEST_SHARE_INFO:
                    if (response instanceof NetShare) {
                        NetShare netShare = (NetShare) response;
                        if (!handleResponseError(reqType, netShare)) {
                            if (netShare.body != null) {
                                shareInfo = netShare.getNetShare();
                            }
                        }
                    }
                    break;
            }
        }
    }
}
