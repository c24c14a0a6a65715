/*
 * Shows a small dialog-style screen for a seckill alarm, in one of three modes chosen by the
 * EXTRA_ALARM_TYPE intent extra. initData reads the mode and merchandise sequence, and initViews
 * then uses them to pick between the alarm layout and the refresh layout and to fill in the title
 * and message. The alarm layout's buttons close the screen or open the merchandise detail. The
 * refresh button opens either the seckill web page or the main screen, marked with a refresh flag.
 * An exposure tracking event is sent when listeners are set up.
 */
package com.calmebex.market.common.secKill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ReminderHelper;
import com.calmebex.market.utils.Utils;

public class SecKillAlarmActivity extends FNBaseActivity {

    private int alarmType;
    private String smSeq;
    private String act_seq;

    private TextView titleView;
    private TextView alarmMsg;
    private LinearLayout alarmLayout;
    private LinearLayout refreshLayout;
    private Button cancelButton;
    private Button goSecKillButton;
    private Button refreshButton;

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        // Drops the window title bar; Android accepts this request only before the content view is
        // installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return false;
    }

    @Override
    protected void initData() {
        super.initData();

        // A missing extra defaults to 1, which selects the alarm layout below.
        alarmType = this.getIntent().getIntExtra("EXTRA_ALARM_TYPE", 1);
        smSeq = getIntent().getStringExtra("EXTRA_ALARM_SM_SEQ");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_sec_kill_alarm_dialog;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView = (TextView) findViewById(R.id.title);
        alarmMsg = (TextView) findViewById(R.id.alarm_msg);
        alarmLayout = (LinearLayout) findViewById(R.id.alarm_layout);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        cancelButton = (Button) findViewById(R.id.cancel);
        goSecKillButton = (Button) findViewById(R.id.go_sec_kill);
        refreshButton = (Button) findViewById(R.id.refresh);

        // Type 1 shows the alarm message from the intent, while types 2 and 3 share the refresh
        // layout and differ only in the message text. Any other value leaves both layouts as
        // inflated and the title untouched.
        if (alarmType == 1) {
            alarmLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            titleView.setText(R.string.rtfn_sec_kill_alarm_title);
            alarmMsg.setText(getIntent().getStringExtra("EXTRA_ALARM_MSG"));
            act_seq = getIntent().getStringExtra("EXTRA_ALARM_ACT_SEQ");
        } else if (alarmType == 2) {
            alarmLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.rtfn_sec_kill_alarm_refresh_title);
            alarmMsg.setText(R.string.rtfn_sec_kill_alarm_refresh_msg);
        } else if (alarmType == 3) {
            alarmLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.rtfn_sec_kill_alarm_refresh_title);
            alarmMsg.setText(R.string.rtfn_sec_kill_alarm_close_msg);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecKillAlarmActivity.this.back();
            }
        });

        goSecKillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules this screen's removal, so the detail screen launched on
                // the next line still starts.
                SecKillAlarmActivity.this.finish();
                MerDetailActivity.startDetail(SecKillAlarmActivity.this, smSeq);
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecKillAlarmActivity.this.finish();
                Intent intent;
                // Type 2 reopens the seckill web page with H5 parameters built from act_seq, and
                // every other type returns to MainActivity.
                if (alarmType == 2) {
                    intent = new Intent(SecKillAlarmActivity.this, AppWebActivity.class);
                    intent.putExtra("content", Utils.getSeckillUrl() + ReminderHelper.buildH5Params(SecKillAlarmActivity.this, act_seq));
                    intent.putExtra("isSeckill", true);
                    // CLEAR_TOP reuses an AppWebActivity already in the task by clearing the
                    // activities above it, rather than stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(SecKillAlarmActivity.this, MainActivity.class);
                }
                // Both targets receive refresh=1.
                intent.putExtra("refresh", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        Track track = new Track(2);
        track.setEventID("59");// 秒杀提醒弹框曝光
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
