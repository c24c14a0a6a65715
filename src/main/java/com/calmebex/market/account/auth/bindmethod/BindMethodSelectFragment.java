/*
 * Provides the bind-account step where the user enters a phone number to link a WeChat or QQ
 * login. The host BindThirdActivity supplies the bind type that picks the icon. Next stays
 * disabled until the trimmed input is non-blank. A tap on Next checks the number's length, stores
 * it on the activity and sends a check-user request. The response switches the activity to the
 * login fragment for an existing user and to the register fragment otherwise, and a network error
 * only closes the progress dialog.
 */
package com.calmebex.market.account.auth.bindmethod;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.auth.activity.BindThirdActivity;
import com.calmebex.market.account.auth.watcher.BaseTextWatcher;
import com.calmebex.market.account.auth.request.AuthRequestFactory;
import com.calmebex.market.account.bean.NetThirdCheckUserName;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;

import java.lang.reflect.Field;
import java.util.Map;

public class BindMethodSelectFragment extends BaseFragment implements View.OnClickListener, ExNetIble {
    public static final String TAG = BindMethodSelectFragment.class.getName();
    /**
     * Also serves as the request code for the check-user call, so onInitNet and onSuccess match on
     * this value as well.
     */
    private static final int TYPE_WECHAT = 1;
    @ViewInject(R.id.fbtms_iv_bind_icon)
    private ImageView bindIcon;
    @ViewInject(R.id.fbtms_cet_username)
    private ClearEditText usernameInput;
    @ViewInject(R.id.fbtms_tv_next)
    private TextView nextButton;

    private int bindType;//绑定类型：微信、QQ

    public static BindMethodSelectFragment newInstance() {
        BindMethodSelectFragment fragment = new BindMethodSelectFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_bind_third_method_select;
    }

    @Override
    protected void initData() {
        super.initData();
        // Passes this fragment, which implements ExNetIble, as the network callback.
        setCallbacks(this, null, null);
        if (activity instanceof BindThirdActivity) {
            // If the host is not BindThirdActivity, bindType stays 0 and bindViews sets no icon.
            bindType = ((BindThirdActivity) activity).getType();
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (activity instanceof BindThirdActivity) {
            activity.setTitle(R.string.rtfn_bind_title_phone);
        }
        switch (bindType) {
            case TYPE_WECHAT://微信
                bindIcon.setImageResource(R.drawable.rtfn_view_bind_icon_wechat_square);
                break;
            case 2://QQ
                bindIcon.setImageResource(R.drawable.rtfn_view_bind_icon_qq_square);
                break;
        }

        // Starts disabled; the watcher below enables it only for non-blank text, so input of
        // spaces alone keeps it off.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        usernameInput.setOnTextWatcher(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String value = editable.toString().trim();
                if (!StringUtils2.getInstance().isEmpty(value)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    public Map<String, String> onInitNet(int doWhat) {
        // Only the check-user request code gets a parameter map; any other code gets null.
        Map<String, String> params = null;
        switch (doWhat) {
            case TYPE_WECHAT:
                params = ApiRequestManager.getInstance().newParams();
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int doWhat, Object result, boolean isCache, String extra) {
        // The progress dialog is closed before any check, so none of the early returns below
        // leaves it showing.
        ProgressDialogUtils.fadeOut();
        if (StringUtils2.getInstance().isNull(result)) {
            return;
        }
        switch (doWhat) {
            case TYPE_WECHAT:
                if (!(result instanceof NetThirdCheckUserName)) {
                    return;
                }
                NetThirdCheckUserName netThirdCheckUserName = (NetThirdCheckUserName) result;
                // When handleResponseError returns true, the response is not processed further.
                if (handleResponseError(doWhat, netThirdCheckUserName)) {
                    return;
                }
                // A missing body leaves the user on this screen with no change.
                if (netThirdCheckUserName.body != null) {
                    NetThirdCheckUserName body = netThirdCheckUserName.body;
                    // Any value other than 1, such as 0, leads to the register step.
                    if (body.isExist == 1) {//1:已注册
                        if (activity instanceof BindThirdActivity) {
                            ((BindThirdActivity) activity).showFragment(BindThirdLoginFragment.newInstance());
                        }
                    } else {
                        if (activity instanceof BindThirdActivity) {
                            ((BindThirdActivity) activity).showFragment(BindThirdRegisterFragment.newInstance());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int doWhat, int now, String msg, String extra) {
        ProgressDialogUtils.fadeOut();
    }

    @Override
    public void onDetach() {
        try {
            // Through reflection, clears the support Fragment's private mChildFragmentManager
            // before super.onDetach; if the field is missing or cannot be set, the failure is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbtms_tv_next://下一步
                // Only the character count of the text as typed is checked here: exactly 11
                // passes, and anything else shows the error toast and sends no request.
                String phone = usernameInput.getText().toString();
                if (phone.length() != 11) {
                    ToastManager.getInstance().show(mContext, R.string.rtfn_input_phone_number_error_toast);
                    return;
                }
                ((BindThirdActivity) activity).setPhone(phone);
                // The phone is stored on the activity before the request, so the login or register
                // step that follows can read it.
                Map<String, String> params = AuthRequestFactory.getInstance().buildCheckUserParams(phone);
                ProgressDialogUtils.showLoading(activity);
                // Sent with the TYPE_WECHAT code so the response lands in the matching onSuccess
                // branch.
                request(FNConstants.ApiConfig.getNetConfig().wirelessAPI.thirdCheckUserName, params, TYPE_WECHAT, true, NetThirdCheckUserName.class);
                break;
        }
    }
}
