/*
 * Lets the member edit a nick name and save it. The navigation bar's save button trims and checks
 * the text, shows a loading dialog and sends a member-info update through the base activity's
 * request(), with this activity registered as the network callback in initData. onSuccess and
 * onError both close the loading dialog. A successful response closes the screen, an error
 * response goes to handleResponseError, and a failed request shows its message as a toast.
 */
package com.calmebex.market.account.activity;

import android.view.View;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.api.AccountApi;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;

import java.util.Map;

/**
 * Changes the member's nick name (PersonalActivity's name row). Saving sends it with
 * miscUpdatememberinfo; PersonalActivity reloads the account info when it shows again.
 */
public class ChangeNameActivity extends FNBaseActivity implements ExNetIble {

    /**
     * The request code given to request(), which comes back as what in onSuccess and
     * handleResponseError; this screen sends only this one kind of request.
     */
    private static final int REQUEST_UPDATE_NAME = 1;

    @ViewInject(R.id.cet_nick_name)
    private ClearEditText nameEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_change_name;
    }

    @Override
    protected void initData() {
        super.initData();
        // Hands this activity, as the ExNetIble, to the base class as the callback for its
        // requests.
        setCallbacks(this, null, null);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_personal_change_name);
        navigationBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        navigationBar.getTvRightDefault().setText(R.string.rtfn_edit_save);
        navigationBar.getTvRightDefault().setVisibility(View.VISIBLE);
        navigationBar.getTvRightDefault().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveName();
            }
        });
    }

    private void saveName() {
        // The name is trimmed, so text of only spaces counts as empty and gets the toast, with
        // focus put back on the field.
        String name = nameEdit.getText().toString().trim();
        if (StringUtils2.getInstance().isEmpty(name)) {
            ToastManager.getInstance().show(this, R.string.rtfn_personal_name_empty);
            nameEdit.requestFocus();
            return;
        }
        ProgressDialogUtils.showLoading(this);
        // Builds the update's parameters from the name alone, with null in the second slot.
        Map<String, String> params = AccountApi.getInstance().buildMemberInfoParams(name, null);
        // The reply comes to onSuccess or onError below, with REQUEST_UPDATE_NAME as what.
        request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.miscUpdatememberinfo, params,
                REQUEST_UPDATE_NAME, true, ApiResponse.class);
    }

    @Override
    public Map<String, String> onInitNet(int what) {
        // Each request starts from a fresh parameter map from ApiRequestManager.
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public void onSuccess(int what, Object result, boolean fromCache, String userDef) {
        ProgressDialogUtils.fadeOut();
        // A result of any other type is dropped and the screen stays open.
        if (!(result instanceof ApiResponse)) {
            return;
        }
        ApiResponse response = (ApiResponse) result;
        // If handleResponseError reports the response as handled, the screen stays open; otherwise
        // the name counts as saved and the screen closes.
        if (handleResponseError(what, response)) {
            return;
        }
        finish();
    }

    @Override
    public void onError(int what, int code, String message, String userDef) {
        ProgressDialogUtils.fadeOut();
        // An empty message shows nothing, so the user only sees the loading dialog close.
        if (!StringUtils2.getInstance().isEmpty(message)) {
            ToastManager.getInstance().showShort(this, message);
        }
    }
}
