/*
 * Shows a dialog-style seckill alarm whose layout and text are chosen once in onCreate from the
 * EXTRA_ALARM_TYPE extra: a start reminder (1), a failed list refresh (2) or a closed sale (3).
 * Three static click listeners each keep a reference to the activity and read its alarmType and
 * act_seq when clicked. Cancel only closes the dialog. Go-to-seckill opens the web seckill page
 * for act_seq. Refresh reopens that page for type 2 and the home screen otherwise, tagging either
 * with refresh=1.
 */
package com.calmebex.market.common.secKill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.ui.BaseActivity;
import com.calmebex.market.utils.ReminderHelper;
import com.calmebex.market.utils.Utils;

public class SecKillAlarmActivity extends BaseActivity {

    private TextView titleText;
    private LinearLayout alarmLayout;
    private TextView alarmMsgText;
    private LinearLayout refreshLayout;
    private Button cancelButton;
    private Button goSecKillButton;
    private Button refreshButton;

    /**
     * When the extra is missing, the value defaults to 1. A value other than 1, 2 or 3 matches no
     * branch, so visibility and title keep whatever the layout file sets.
     */
    int alarmType; // 1 开始提醒，2 列表刷新失败提醒 3 活动关闭提醒
    String act_seq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView; calling this
        // after content is added throws an AndroidRuntimeException.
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
        alarmType = intent.getIntExtra("EXTRA_ALARM_TYPE", 1);

        // Type 1 is the only branch that shows alarmLayout and the only one that reads
        // EXTRA_ALARM_MSG and EXTRA_ALARM_ACT_SEQ. act_seq is later put into the seckill page URL.
        if(alarmType == 1) {
            alarmLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            titleText.setText(R.string.sec_kill_alarm_title);
            alarmMsgText.setText(getIntent().getStringExtra("EXTRA_ALARM_MSG"));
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

        // Each listener stores this activity and reads alarmType and act_seq only at click time,
        // so both fields are set above before any click can arrive.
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

    /**
     * The seckill page of the alarm's activity, brought forward if already open.
     */
    static Intent seckillIntent(SecKillAlarmActivity activity) {
        // The page address is the seckill base URL with the act_seq-based parameters from
        // ReminderHelper appended. It is passed as the "content" extra, together with
        // isSeckill=true.
        Intent intent = new Intent(activity, AppWebActivity.class);
        intent.putExtra("content", Utils.getSeckillUrl() + ReminderHelper.buildH5Params(activity, activity.act_seq));
        intent.putExtra("isSeckill", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** 取消：关闭提醒 */
    static class CancelClickListener implements View.OnClickListener {
        private final SecKillAlarmActivity activity;

        CancelClickListener(SecKillAlarmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // back() comes from BaseActivity; no other screen is started here.
            activity.back();
        }
    }

    /** 去秒杀：关闭提醒，打开秒杀页 */
    static class GoSecKillClickListener implements View.OnClickListener {
        private final SecKillAlarmActivity activity;

        GoSecKillClickListener(SecKillAlarmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // finish() only schedules this dialog's destruction, so startActivity still runs from
            // this context. The dialog is not left behind the opened page.
            activity.finish();
            activity.startActivity(seckillIntent(activity));
        }
    }

    /** 刷新：列表刷新失败(2)时重开秒杀页，活动关闭(3)时回首页；都带 refresh=1 */
    static class RefreshClickListener implements View.OnClickListener {
        private final SecKillAlarmActivity activity;

        RefreshClickListener(SecKillAlarmActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
            // Only type 2 reopens the seckill page. Any other type, such as 3, goes to
            // MainActivity.
            Intent intent = activity.alarmType == 2 ? seckillIntent(activity) : new Intent(activity, MainActivity.class);
            // Both destinations receive the same refresh=1 extra.
            intent.putExtra("refresh", 1);
            activity.startActivity(intent);
        }
    }
}
