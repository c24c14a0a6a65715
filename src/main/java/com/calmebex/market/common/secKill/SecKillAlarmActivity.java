package com.calmebex.market.common.secKill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.ui.BaseActivity;

public class SecKillAlarmActivity extends BaseActivity {

    private TextView titleText;
    private LinearLayout alarmLayout;
    private TextView alarmMsgText;
    private LinearLayout refreshLayout;
    private Button cancelButton;
    private Button goSecKillButton;
    private Button refreshButton;

    int alarmType; // 1 开始提醒，2 列表刷新失败提醒 3 活动关闭提醒
    String act_seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sec_kill_alarm_dialog);

        titleText = (TextView) findViewById(R.id.title);
        alarmMsgText = (TextView) findViewById(R.id.alarm_msg);
        alarmLayout = (LinearLayout) findViewById(R.id.alarm_layout);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        cancelButton = (Button) findViewById(R.id.cancel);
        goSecKillButton = (Button) findViewById(R.id.go_sec_kill);
        refreshButton = (Button) findViewById(R.id.refresh);

        Intent intent = this.getIntent();
        // A missing type falls back to 1, so an intent without it shows the start-reminder layout.
        alarmType = intent.getIntExtra("EXTRA_ALARM_TYPE", 1);

        // Types 2 and 3 share the refresh layout and title and differ only in the message. Any
        // other value leaves the layout's own default visibility and texts.
        if(alarmType == 1) {
            alarmLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            titleText.setText(R.string.sec_kill_alarm_title);
            alarmMsgText.setText(getIntent().getStringExtra("EXTRA_ALARM_MSG"));
            // act_seq is read only for type 1. For the other types it stays null.
            act_seq =getIntent().getStringExtra("EXTRA_ALARM_ACT_SEQ");
        }else if(alarmType == 2) {
            alarmLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.sec_kill_alarm_refresh_title);
            alarmMsgText.setText(R.string.sec_kill_alarm_refresh_msg);
        }else if(alarmType == 3) {
            alarmLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.sec_kill_alarm_refresh_title);
            alarmMsgText.setText(R.string.sec_kill_alarm_close_msg);
        }

        cancelButton.setOnClickListener(new CancelClickListener(this));
        goSecKillButton.setOnClickListener(new GoSecKillClickListener(this));
        refreshButton.setOnClickListener(new RefreshClickListener(this));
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
