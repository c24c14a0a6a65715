/*
 * Shows the member's avatar, name and a QR code that encodes their guid, with the window
 * brightness raised to full. The three values arrive as intent extras through start and
 * parseIntent; an empty guid falls back to the one held in AppSession. The QR bitmap is built by a
 * task on PooledExecutor and written to the bitmap field, which the callback then reads; if
 * generation throws, the field stays null and the code view is left unset. A page-view track,
 * carrying the session guid, is sent on every onResume.
 */
package com.rt.market.fresh.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.QrCodeUtil;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.callback.Callback;
import lib.core.callback.Task;
import lib.core.runtime.PooledExecutor;
import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * desc:我的会员码页面
 */
public class MemberCodeActivity extends FMBaseAccountActivity {

    public ImageView backButton;
    public SimpleDraweeView avatarView;
    public TextView userNameView;
    public SimpleDraweeView qrCodeView;//会员二维码

    /**
     * Extra keys under which callers put values in the bundle passed to start.
     */
    public static final String USER_AVATAR = "user_avtar";
    public static final String USER_NAME = "user_name";
    public static final String USER_GUID = "user_guid";

    private String avatarUrl = "";
    private String userName = "";
    private String userGuid = "";

    private Bitmap bitmap = null;

    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MemberCodeActivity.class);
        // A null bundle starts the page with no extras, so the guid falls back to the session
        // value.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_code;
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent bundle) {
        super.parseIntent(savedInstanceState, bundle);
        // getStringExtra returns null for an absent key, so these fields can become null despite
        // their "" defaults.
        if (bundle != null) {
            avatarUrl = bundle.getStringExtra(USER_AVATAR);
            userName = bundle.getStringExtra(USER_NAME);
            userGuid = bundle.getStringExtra(USER_GUID);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        avatarView = (SimpleDraweeView) findViewById(R.id.img_avatar_member);
        userNameView = (TextView) findViewById(R.id.tv_username_member);
        backButton = (ImageView) findViewById(R.id.back_member);
        qrCodeView = (SimpleDraweeView) findViewById(R.id.img_member_qrcode);

        avatarView.setImageURI(avatarUrl);
        userNameView.setText(userName);

        // isEmpty is checked before the task starts, so the QR code always encodes either the
        // passed guid or the session guid.
        if (StringUtils2.isEmpty(userGuid)) userGuid = AppSession.getInstance().getGuid();

        PooledExecutor.getInstance().executeTask(new Task() {

            @Override
            public Object execute() { //生成二维码方法耗时
                try {
                    // 360 by 360 pixels with a black foreground.
                    bitmap = QrCodeUtil.createQrCode(userGuid, 360, 360, Color.BLACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Callback() {

            @Override
            public void callback(Object obj) {
                if (bitmap != null)
                    qrCodeView.setImageBitmap(bitmap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // 255 maps to a brightness of 1.0, the maximum.
        setWindowBrightness(MemberCodeActivity.this, 255);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Track track = new Track();
        track.setPage_id("57")
                .setTrack_type("1")
                .setPage_col("106002")
                .setCol_pos_content(AppSession.getInstance().getGuid());
        TrackReporter.send(track);
    }

    private void setWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Converts the 0–255 scale to the 0–1 float the window expects, e.g. 255 → 1.0 and 128 →
        // about 0.502. This affects only this activity's window.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }
}
