/*
 * Shows the confirmation screen after a payment. The order id, item count and amount from the
 * intent are each placed into a string resource template. Leaving by the go-home button or the
 * back key starts MainActivity with extra flag 2 and FLAG_ACTIVITY_CLEAR_TOP. The page is tracked
 * with event id 32 on create, resume and pause, and the create event also carries tag 4011 and the
 * order id.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.ViewSetupUtils;

public class PaySuccessActivity extends BaseActivity implements
        View.OnClickListener, Thread.UncaughtExceptionHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_success_layout);

        ViewGroup root = (ViewGroup) findViewById(R.id.root);
        ViewSetupUtils.setupView(root, this);

        // No back arrow is shown, so the screen is left through go_home or the back key.
        findViewById(R.id.back).setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.pay_success);

        goHomeView = (TextView) findViewById(R.id.go_home);
        goHomeView.setOnClickListener(this);

        orderIdView = (TextView) findViewById(R.id.pay_success_orderid);
        merchandiseNumView = (TextView) findViewById(R.id.pay_success_num);
        totalView = (TextView) findViewById(R.id.pay_success_total);

        if (getIntent() != null) {
            String orderId = getIntent().getStringExtra("order_id");
            // Each extra fills its template with String.format. An absent extra comes back as null
            // and is printed as the text null.
            String idString = String.format(getResources().getString(R.string.order_id), orderId);
            orderIdView.setText(idString);

            String num = getIntent().getStringExtra("merchandise_num");
            String numString = String.format(getResources().getString(R.string.merchandise_num), num);
            merchandiseNumView.setText(numString);

            // The currency sign is added here, so a total of 12.50 becomes ￥12.50. Html.fromHtml
            // then renders any markup in the total_pay template.
            String total = "￥" + getIntent().getStringExtra("merchandise_total");
            String payString = String.format(getResources().getString(R.string.total_pay), total);
            totalView.setText(Html.fromHtml(payString));
            TrackObject trackObject = new TrackObject();
            // Event id 32 matches the id passed to trackOnResume and trackOnPause below.
            trackObject.setEventID("" + 32)
                    .setTagName("4011")
                    .setPageContent(orderId);
            TrackUtils.trackOnCreate(trackObject);
        }
    }

    private TextView orderIdView, merchandiseNumView, totalView, titleView,
            goHomeView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //继续购物
            case R.id.go_home:
                Intent intent = new Intent(PaySuccessActivity.this,
                        MainActivity.class);
                intent.putExtra("flag", 2);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in
                // the task instead of stacking a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then MainActivity is started the same way as
        // from go_home.
        super.onBackPressed();
        Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
        intent.putExtra("flag", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        // Forwards the throwable, with this activity as context, to Constant.reportException.
        Constant.reportException(PaySuccessActivity.this, t);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("" + 32);
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("" + 32);
    }
}
