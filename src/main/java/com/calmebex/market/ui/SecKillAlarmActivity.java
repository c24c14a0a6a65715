/*
 * Shows a dialog-styled screen about a flash-sale purchase in one of three modes, chosen by the
 * EXTRA_ALARM_TYPE intent extra. Mode 1 shows the alarm layout with a message and activity
 * sequence taken from the intent. Modes 2 and 3 show the refresh layout with fixed texts. Button
 * actions are left to the click listener classes, each of which gets this activity, and the
 * lifecycle methods report one tracking event id.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;

/**
 * 秒杀購買提醒Dialog
 *
 */
public class SecKillAlarmActivity extends BaseActivity {

    private TextView titleView;
    private TextView alarmMsgView;
    private Button cancelButton;
    private Button goSecKillButton;
    private Button refreshButton;
    private LinearLayout alarmLayout;
    private LinearLayout refreshLayout;
    /**
     * Read once in onCreate; it defaults to 1 when the intent has no such extra.
     */
    int alarmType;
    /**
     * Only set for mode 1, so it stays null in the other modes.
     */
    String act_seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be called before setContentView, or Android refuses to change the window
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sec_kill_alarm_dialog);
        titleView = (TextView) findViewById(R.id.title);
        alarmMsgView = (TextView) findViewById(R.id.alarm_msg);
        alarmLayout = (LinearLayout) findViewById(R.id.alarm_layout);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        cancelButton = (Button) findViewById(R.id.cancel);
        goSecKillButton = (Button) findViewById(R.id.go_sec_kill);
        refreshButton = (Button) findViewById(R.id.refresh);

        alarmType = getIntent().getIntExtra("EXTRA_ALARM_TYPE", 1);
        if (alarmType == 1) {
            alarmLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            titleView.setText(R.string.sec_kill_alarm_title);
            alarmMsgView.setText(getIntent().getStringExtra("EXTRA_ALARM_MSG"));
            act_seq = getIntent().getStringExtra("EXTRA_ALARM_ACT_SEQ");
        } else if (alarmType == 2) {
            alarmLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.sec_kill_alarm_refresh_title);
            alarmMsgView.setText(R.string.sec_kill_alarm_refresh_msg);
        } else if (alarmType == 3) {
            alarmLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.sec_kill_alarm_refresh_title);
            alarmMsgView.setText(R.string.sec_kill_alarm_close_msg);
        }
        // All three listeners are attached in every mode, including buttons inside a hidden
        // layout.
        cancelButton.setOnClickListener(new CancelClickListener(this));
        goSecKillButton.setOnClickListener(new GoSecKillClickListener(this));
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        TrackObject tObj = new TrackObject();
        tObj.setEventID("59");
        TrackUtils.trackOnCreate(tObj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("59");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("59");
    }
}
