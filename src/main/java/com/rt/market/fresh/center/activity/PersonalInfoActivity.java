/*
 * Shows the user's account, nickname, avatar and sex, taken from a UserInfo passed as a
 * serializable extra, and lets the user change the avatar, the nickname or the sex. Avatar and
 * nickname edits happen in other activities started for a result. onActivityResult updates the
 * views, and for the avatar it also sends the new path to the member-update API. Sex is picked
 * from a list dialog and sent right away. updateMemberInfo adds only non-empty values to the
 * request, so each call here updates a single field. A returned nickname only changes the
 * displayed text; no update request is sent from this screen for it.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.bean.AccountBean;
import com.rt.market.fresh.center.bean.PersonalUpdateBean;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.net.NetworkCallback;
import lib.core.util.DensityUtil;
import lib.core.util.EmptyChecker;
import lib.core.util.ToastUtil;

/**
 * 个人信息
 */
@Instrumented
public class PersonalInfoActivity extends FMBaseAccountActivity implements View.OnClickListener {
    /**
     * Extra key written in start() and read back in readIntentExtras; both places must use the
     * same string.
     */
    private static final String USER_INFO_KEY = "usert_info";
    /**
     * Null when start() received an empty AccountBean. The rows then keep their layout defaults
     * and the nickname editor falls back to the session user name.
     */
    private AccountBean.UserInfo userInfo;
    private RelativeLayout avatarLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout sexLayout;
    private TextView nickText;
    private TextView sexText;
    private TextView nameText;
    private SimpleDraweeView avatarImage;

    /**
     * Request codes that onActivityResult switches on to tell an avatar result from a nickname
     * result.
     */
    public static final int REQUEST_AVATAR = 0;

    public static final int REQUEST_NICK_NAME = 1;

    public static void start(Context context, AccountBean accountBean) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        // The user info extra is attached only for a non-empty bean, so readIntentExtras may read
        // null.
        if (!EmptyChecker.isEmpty(accountBean)) {
            intent.putExtra(USER_INFO_KEY, accountBean.userInfo);
        }
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras(Bundle savedState, Intent intent) {
        super.readIntentExtras(savedState, intent);
        if (!EmptyChecker.isEmpty(intent)) {
            userInfo = (AccountBean.UserInfo) intent.getSerializableExtra(USER_INFO_KEY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        super.initView();
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_person_avatar);
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_person_nick_name);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_person_sex);
        avatarImage = (SimpleDraweeView) findViewById(R.id.img_personal_avatar);
        nameText = (TextView) findViewById(R.id.tv_person_name);
        nickText = (TextView) findViewById(R.id.tv_person_nick);
        sexText = (TextView) findViewById(R.id.tv_person_sex);
        avatarLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        // The fields are filled only when user info arrived; the sex text is shown as stored.
        if (!EmptyChecker.isEmpty(userInfo)) {
            nameText.setText(userInfo.account);
            nickText.setText(userInfo.nickName);
            avatarImage.setImageURI(userInfo.headPortrait);
            sexText.setText(userInfo.sex);
        }


        // Page-view tracking for this screen. The per-row click events below use the same page id
        // with a separate column and a position from 1 to 3.
        Track track = new Track();

        track.setTrack_type("1").
                setPage_id("72").
                setPage_col("112001");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.personal_title));
        // Adds a home button to the title bar next to the title and back handling set up by the
        // base class.
        addBackButton(titleBar);
    }

    private void addBackButton(final ViewGroup parent) {
        // A square of 44dp converted to pixels and placed on the right, using Toolbar layout
        // params, so the parent passed in must lay children out as a Toolbar.
        int width = DensityUtil.getInstance().dpToPx(this, 44.0F);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(width, width);
        layoutParams.gravity = Gravity.RIGHT;
        ImageButton button = new ImageButton(this);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setImageResource(R.drawable.homepage);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's borderless selectable background attribute and uses the resource id
        // it yields as the button's click feedback.
        getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
        button.setBackgroundResource(typedValue.resourceId);
        parent.addView(button, layoutParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PersonalInfoActivity.class);
                // Leaves this screen for the home tab of the main activity.
                MainActivity.startHomeTab(PersonalInfoActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        Track track;
        switch (view.getId()) {
            case R.id.rl_person_avatar:

                track = new Track();

                track.setTrack_type("1").
                        setPage_id("72").
                        setPage_col("112002").
                        setCol_position("1");
                TrackReporter.send(track);

                // The avatar picker reports back through onActivityResult with REQUEST_AVATAR and
                // a "path" extra.
                UserImgSelectActivity.start(this, REQUEST_AVATAR, 3);
                break;
            case R.id.rl_person_nick_name:

                track = new Track();

                track.setTrack_type("1").
                        setPage_id("72").
                        setPage_col("112002").
                        setCol_position("2");
                TrackReporter.send(track);

                // Seeds the nickname editor with the current nickname, or with the session user
                // name when no user info was passed.
                ChangeNickNameActivity.start(this, REQUEST_NICK_NAME, !EmptyChecker.isEmpty(userInfo) ? userInfo.nickName : AppSession.getInstance().getUserName()
);
                break;
            case R.id.rl_person_sex:

                track = new Track();

                track.setTrack_type("1").
                        setPage_id("72").
                        setPage_col("112002").
                        setCol_position("3");
                TrackReporter.send(track);

                showSexDialog();
                break;
            default://do nothing
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, leave the views unchanged.
        if (resultCode == RESULT_OK && !EmptyChecker.isEmpty(data)) {
            switch (requestCode) {
                case REQUEST_AVATAR:
                    // The returned path is shown at once and also sent as the only update field,
                    // because the empty nickname and sex are dropped by buildUpdateParams.
                    avatarImage.setImageURI(data.getStringExtra("path"));
                    updateMemberInfo(data.getStringExtra("path"), "", "");//传个图路径参数
                    break;
                case REQUEST_NICK_NAME:
                    // Only the displayed text changes; no update request is made here for the
                    // nickname.
                    nickText.setText(data.getStringExtra("nick_name"));
                    break;
                default://do nothing
            }
        }
    }

    private void showSexDialog() {
        new MaterialDialog.Builder(this).
                title(R.string.personal_change_sex).
                items(R.array.personal_gender_tab).
                itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The chosen text is displayed before the request completes; if the
                        // request fails, only a toast appears and the new text stays.
                        sexText.setText(text);
                        updateMemberInfo("", "", text.toString());//传sex参数
                    }
                }).
                show();
    }

    private void updateMemberInfo(String imgPath, String nickName, String sex) {
        // Sends a member update with a fresh callback per call; there is no loading dialog, and
        // feedback comes only through toasts.
        ImageLoader.ImageLoadRequest task = new ImageLoader.ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.miscUpdateMemberInfo);
        task.setResponseClass(PersonalUpdateBean.class);
        ArrayMap<String, Object> params = buildUpdateParams(imgPath, nickName, sex);
        task.setParams(params);
        task.setListener(new NetworkCallback() {
            @Override
            public void onSucceed(int requestTag, Object result) {
                handleUpdate(requestTag, (PersonalUpdateBean) result);
            }

            @Override
            public void onRequestStart(int requestTag) {
                super.onRequestStart(requestTag);
            }

            public void handleUpdate(int requestTag, PersonalUpdateBean personalUpdateBean) {
                super.onSucceed(requestTag, personalUpdateBean);
                // A toast appears on success only when the server returns a non-empty message.
                if (!EmptyChecker.isEmpty(personalUpdateBean) && !EmptyChecker.isEmpty(personalUpdateBean.msg)) {
                    ToastUtil.show(personalUpdateBean.msg);
                }
            }

            @Override
            public void onFailed(int requestTag, int resultCode, String resultContent) {
                super.onFailed(requestTag, resultCode, resultContent);
                ToastUtil.show(resultContent);
            }

            @Override
            public void onResponseFinish(int requestTag) {
                super.onResponseFinish(requestTag);
            }
        });
        task.build().execute();

    }

    /**
     * Adds each argument only when it is non-empty. For example, ("", "", text) yields a map with
     * just sex=text, and three empty arguments yield an empty map.
     */
    public ArrayMap<String, Object> buildUpdateParams(String imgPath, String nickName, String sex) {
        ArrayMap<String, Object> params = new ArrayMap<String, Object>();
        if (!EmptyChecker.isEmpty(imgPath)) {
            params.put("imgPath", imgPath);
        }
        if (!EmptyChecker.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!EmptyChecker.isEmpty(sex)) {
            params.put("sex", sex);
        }
        return params;

    }
}
