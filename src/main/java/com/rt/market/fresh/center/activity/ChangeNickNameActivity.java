/*
 * Edits the user's nickname and saves it to the server, then returns the saved value to the caller
 * through the activity result. The current name arrives in the launching intent and fills the edit
 * field. Each edit updates nickName and enables Save only when the trimmed text is non-empty. Save
 * sends nickName to the member-info update endpoint; success toasts and finishes with RESULT_OK,
 * while failure toasts and leaves the screen open. A home button added to the title bar jumps to
 * the main screen.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.calmebex.market.R;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.bean.PersonalUpdateBean;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.home.activity.MainActivity;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.DensityUtil;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 *
 * 变更用户昵称
 */
@Instrumented
public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One key carries the starting nickname in and the saved nickname back out with RESULT_OK.
     */
    private static final String EXTRA_NICK_NAME = "nick_name";
    private ClearEditText nameEdit;
    private TextView saveButton;
    /**
     * Holds the untrimmed field text. The trim below only gates the button, so leading or trailing
     * spaces are sent and returned as typed.
     */
    private String nickName;

    public static void start(Activity activity, int requestCode, String nickName) {
        Intent intent = new Intent(activity, ChangeNickNameActivity.class);
        intent.putExtra(EXTRA_NICK_NAME, nickName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        if (!EmptyChecker.isEmpty(intent)) {
            this.nickName = intent.getStringExtra(EXTRA_NICK_NAME);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void initView() {
        super.initView();
        nameEdit = (ClearEditText) findViewById(R.id.edit_name);
        saveButton = (TextView) findViewById(R.id.tv_save_name);
        saveButton.setOnClickListener(this);
        nameEdit.setText(nickName);
        nameEdit.setOnTextWatcher(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString();
                // Whitespace-only input such as "   " trims to length 0 and keeps Save disabled.
                if (nameEdit.getText().toString().trim().length() == 0) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.personal_change_name));
        addBackButton((ViewGroup) titleBar);
    }

    /**
     * 添加返回首页按钮
     */
    private void addBackButton(ViewGroup customBar) {
        // Builds a square 44 dp button, converted to pixels for this screen, and pins it to the
        // right end of the title bar.
        int buttonWidth = DensityUtil.getInstance().dip2px(this, 44.0F);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(buttonWidth, buttonWidth);
        params.gravity = Gravity.RIGHT;
        ImageButton backButton = new ImageButton(this);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setImageResource(R.drawable.homepage);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(com.calmebex.market.R.attr.selectableItemBackgroundBorderless, typedValue, true);
        // Uses the theme's borderless selectable background so the button shows touch feedback
        // without a visible box.
        backButton.setBackgroundResource(typedValue.resourceId);
        customBar.addView(backButton, params);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ChangeNickNameActivity.class);
                // Goes to the main screen without setting a result, so the caller receives no
                // nickname from this path.
                MainActivity.startMain(ChangeNickNameActivity.this);

            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_save_name:
                // Sends the field value at tap time; Save can only be tapped while it is enabled,
                // which requires non-blank text.
                submitNickName(nickName);
                break;
        }
    }

    /**
     * 提交昵称
     */
    private void submitNickName(String nickName) {
        android.support.v4.util.ArrayMap<String, Object> params = new android.support.v4.util.ArrayMap<>();
        params.put("nickName", nickName);
        ImageLoader.ImageLoadRequest requestTask = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.miscUpdateMemberInfo);
        requestTask.setResponseClass(PersonalUpdateBean.class);
        requestTask.setParams(params);
        requestTask.setListener(new NetworkCallback() {
            @Override
            public void onSucceed(int requestCode, Object result) {
                onUpdateSucceed(requestCode, (PersonalUpdateBean) result);
            }

            @Override
            public void onRequestStart(int requestCode) {
                super.onRequestStart(requestCode);
            }

            public void onUpdateSucceed(int requestCode, PersonalUpdateBean result) {
                super.onSucceed(requestCode, result);
                // Prefers the server's message and falls back to a fixed success text when the
                // body or its message is empty.
                if (!EmptyChecker.isEmpty(result) && !EmptyChecker.isEmpty(result.msg)) {
                    ToastUtil.show(result.msg);
                } else {
                    ToastUtil.show("修改成功");
                }
                Intent intent = new Intent();
                // Returns the local nickName value that was submitted, not a value read from the
                // server response.
                intent.putExtra(EXTRA_NICK_NAME, ChangeNickNameActivity.this.nickName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int requestCode, int errorType, String errorCode) {
                super.onFailed(requestCode, errorType, errorCode);
                // Failure leaves the screen open with the text intact, so the user can tap Save
                // again.
                ToastUtil.show(errorCode);
            }

            @Override
            public void onResponseFinish(int requestCode) {
                super.onResponseFinish(requestCode);
            }
        });
        requestTask.build().execute();
    }
}
