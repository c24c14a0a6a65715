/*
 * Lets the user enter an account name and asks the server whether that account can reset its
 * password by SMS or email. The next button is enabled only while the name field is non-empty.
 * Pressing it checks the network, posts the name and shows a loading dialog. On success it opens
 * ForgetPwdAuthCodeActivity with the returned account details. Otherwise it reports the lack of an
 * email or phone through a toast or a call dialog. The activity listens for ACTION_FINISH so
 * another screen can close it through sendFinishBroadcast.
 */
package com.calmebex.market.account.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.ible.ExReceiveIble;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ForgetPwdAuthCodeActivity;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.ResponseParser;
import com.calmebex.market.common.bean.newbean.CheckUserByUsernameEntity;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.request.ApiRequest;
import com.calmebex.market.request.DataCallback2;
import com.calmebex.market.request.RequestLoader;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

import java.util.HashMap;

public class ResetPwdActivity extends FNBaseActivity implements View.OnClickListener, ExReceiveIble {

    public static final String TAG = ResetPwdActivity.class.getName();
    /**
     * Built from the fully qualified class name, so it is unique to this screen;
     * sendFinishBroadcast and onInitReceive must use this same string for the close signal to
     * arrive.
     */
    public static final String ACTION_FINISH = TAG + "_finish";

    private ClearEditText usernameEdit;
    private TextView backButton;
    private TextView actionView;
    private TextView titleView;
    private Button nextStepButton;

    /**
     * Read from the "type" intent extra in initViews; 0 selects the reset title and its tracking
     * event, any other value the alternate title, and the value is forwarded to the next screen as
     * "typeIndex".
     */
    private int type = 0;

    /**
     * The bundle is empty because onReceive only looks at the action; any instance still alive
     * when this is sent finishes itself.
     */
    public static void sendFinishBroadcast(Context context) {
        Bundle bundle = new Bundle();
        ResourceUtils.getInstance().sendBroadcastAction(context, ACTION_FINISH, bundle);
    }

    public static void start(Activity activity) {
        ActivityStack.getInstance().startActivity(activity, ResetPwdActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_reset_pwd_layout;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setCallbacks(null, this, null);
    }

    @Override protected void initViews() {
        super.initViews();

        pageId = "33";
        // A missing extra yields 0, so launching through start(), which passes no extras, always
        // gives the reset variant.
        type = getIntent().getIntExtra("type", 0);

        titleView = (TextView) findViewById(R.id.title);
        // Only the type 0 variant records the tracking event; the other branch sets a fixed title
        // string instead of a resource.
        if (type == 0){
            titleView.setText(getResources().getString(R.string.rtfn_reset_pwd));
            Track track = new Track(2);
            track.setEventID("56");
            TrackUtils.onTrack(track);
        } else {
            titleView.setText("修改密码");
        }
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        actionView = (TextView) findViewById(R.id.action);
        actionView.setVisibility(View.GONE);

        nextStepButton = (Button) findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
        // Starts disabled because the field is empty; afterTextChanged below is the only place
        // that re-enables it.
        setNextEnabled(false);

        usernameEdit = (ClearEditText) findViewById(R.id.username);
        usernameEdit.setOnTextWatcher(new ClearEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Runs after every edit, so typing one character enables the button and clearing
                // the field disables it again; whitespace-only text counts as non-empty.
                ResetPwdActivity.this.setNextEnabled(s.length() > 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;

            case R.id.next_step:
                // The raw text is sent as typed, without trimming.
                checkUsername(usernameEdit.getText().toString());

                break;

            default:
                break;
        }
    }

    /**
     * Forwards two phone values taken from different entity getters, "cellphone" and
     * "UserCellphone", fixes "Type" at 1 and passes this screen's type as "typeIndex"; this
     * activity stays open until a finish broadcast or back press.
     */
    private void goToAuthCodeActivity(String userName, String userEmail, String userCellphone,
                                      int userType, String cellphone) {
        Intent intent = new Intent(ResetPwdActivity.this, ForgetPwdAuthCodeActivity.class);
        intent.putExtra("cellphone", cellphone);
        intent.putExtra("UserName", userName);
        intent.putExtra("UserEmail", userEmail);
        intent.putExtra("UserCellphone", userCellphone);
        intent.putExtra("UserType", userType);
        intent.putExtra("Type", 1);
        intent.putExtra("typeIndex", type);
        startActivity(intent);
    }

    private void checkUsername(String username) {
        // Returns before any request is built or loading dialog shown, so an offline tap only
        // produces the toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(ResetPwdActivity.this, R.string.rtfn_net_error, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Body keys are osType 1 and "username"; the map is turned into a JSON string by
        // ApiRequestManager and parsed back as CheckUserByUsernameEntity.
        params.put("osType", 1);
        params.put("username", username);

        ApiRequest request =
                new ApiRequest(this, FNConstants.ApiConfig.getInstance().wirelessAPI.miscCheckuserbyusername,
                        ApiRequestManager.getInstance().toJsonString(params),
                        new ResponseParser(CheckUserByUsernameEntity.class));

        RequestLoader requestLoader = new RequestLoader();
        requestLoader.load(this, true, request, new DataCallback2() {

            @Override public void onBegin() {
                // onSuccess and onFail both dismiss this dialog first, so it is closed on either
                // outcome.
                ProgressDialogUtils.showLoading(ResetPwdActivity.this);
            }

            @Override public void onSuccess(ResponseData responseData, boolean fromCache) {
                ProgressDialogUtils.dismissIfSameContext(ResetPwdActivity.this);
                CheckUserByUsernameEntity result = null;
                // A body of another type makes the cast throw; the exception is swallowed, result
                // stays null and the generic failure toast is shown.
                try {
                    result = (CheckUserByUsernameEntity) responseData.getBody();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    ToastUtils.showShortToastRes(R.string.rtfn_msg_request_failed);
                } else {

                    // The auth-code screen needs somewhere to send the code, so an account with
                    // neither email nor phone stops here with a toast.
                    if (!hasVerifyAccount(result)) {
                        ToastUtils.showShortToastRes(R.string.rtfn_msg_account_has_no_verify_account);
                    } else {
                        goToAuthCodeActivity(result.getUsername(), result.getUserEmail(),
                                result.getUserCellphone(), result.getUserType(),
                                result.getCellphone());
                    }
                }
            }

            @Override public void onFail(Context context, RequestFailureReason failureReason) {
                ProgressDialogUtils.dismissIfSameContext(ResetPwdActivity.this);
                // Code 1000 shows the server's own message, 5001 opens the dialog offering a call
                // to the service centre, and every other failure falls back to DataCallback2's
                // default handling.
                if (failureReason.getErrorCode() == 1000) {
                    ToastUtils.showShortToast(failureReason.getMessage());
                } else if (failureReason.getErrorCode() == 5001) {
                    showNoVerifyAccountDialog();
                } else {
                    super.onFail(context, failureReason);
                }
            }
        });
    }

    /**
     * True when at least one contact is set, since StringUtils.isEmpty treats null and "" alike;
     * for example email "" with a non-empty cellphone gives true, while both null gives false.
     */
    private boolean hasVerifyAccount(CheckUserByUsernameEntity result) {
        return (!StringUtils.isEmpty(result.getUserEmail()) || !StringUtils.isEmpty(result.getUserCellphone()));
    }

    @Override public String[] onInitReceive() {
        return new String[] {
                ACTION_FINISH
        };
    }

    @Override public void onReceive(Intent intent) {
        String action = intent.getAction();
        // Comparing from the constant keeps a null action from throwing.
        if (ACTION_FINISH.equals(action)) {
            finish();
        }
    }

    /**
     * The positive button, labelled cancel, only dismisses; the negative button dismisses and
     * dials the service-centre number from resources.
     */
    private void showNoVerifyAccountDialog() {
        new MaterialDialog.Builder(ResetPwdActivity.this).content(
                R.string.rtfn_msg_account_has_no_verify_account).positiveText(R.string.rtfn_cancel)
                .negativeText(R.string.rtfn_my_order_detail_contact)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        Utils.dialPhone(ResetPwdActivity.this,
                                getString(R.string.rtfn_calmebex_service_center_tel_no));
                    }
                })
                .show();
    }

    /**
     * On each ACTION_DOWN, a touch outside the focused edit text hides the keyboard; the event
     * still goes to super, so the touched view handles it normally.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (Utils.isTouchOutsideEditText(v, ev)) {
                IBinder token = v.getWindowToken();
                hideKeyboard(token);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder token) {
        // A detached view has no window token, so the call is skipped rather than made with null.
        if (token != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
