/*
 * Shows the screen that follows a successful payment. readIntentExtras formats the order ID, item
 * count and total from the launching Intent into string templates and sets them on three views.
 * initViews hides the back arrow, sets the title and sends a tracking event. Both the go-home
 * button and the back key start MainActivity with a "flag" extra of 2 and FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.calmebex.market.order.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;

public class PaySuccessActivity extends FNBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView goHomeView;

    private TextView orderIdView;
    private TextView merchandiseNumView;
    private TextView totalPayView;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_pay_success_layout;
    }

    /**
     * Runs before initViews, so it finds the views it writes into itself.
     */
    @Override
    protected void readIntentExtras() {
        orderIdView = (TextView) findViewById(R.id.pay_success_orderid);
        merchandiseNumView = (TextView) findViewById(R.id.pay_success_num);
        totalPayView = (TextView) findViewById(R.id.pay_success_total);
        // With no Intent, all three views keep whatever text the layout gives them.
        if (getIntent() != null) {
            String orderIds = getIntent().getStringExtra("order_id");
            // String.format puts the extra into the resource template as is; a missing extra is
            // passed as null.
            String orderIdHidden = String.format(getResources().getString(R.string.rtfn_order_id), orderIds);
            orderIdView.setText(orderIdHidden);

            String merchandiseNum = getIntent().getStringExtra("merchandise_num");
            String merchandiseNumHidden = String.format(getResources().getString(R.string.rtfn_merchandise_num), merchandiseNum);
            merchandiseNumView.setText(merchandiseNumHidden);

            // The yuan sign is put in front before formatting; for example, a "merchandise_total"
            // of "25.80" is inserted as "￥25.80".
            String merchandiseTotal = "￥" + getIntent().getStringExtra("merchandise_total");
            String mercandiseTotalHidden = String.format(getResources().getString(R.string.rtfn_total_pay), merchandiseTotal);
            // Only the total's template is parsed as HTML; the order ID and count are set as plain
            // text.
            totalPayView.setText(Html.fromHtml(mercandiseTotalHidden));
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.rtfn_pay_success);
        goHomeView = (TextView) findViewById(R.id.go_home);
        goHomeView.setOnClickListener(this);

        // Event "32" is sent each time initViews runs for this screen.
        Track track = new Track(2);
        track.setEventID("32");
        TrackUtils.onTrack(track);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.go_home:
                intent = new Intent(this,MainActivity.class);
                intent.putExtra("flag", 2);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the
                // task, so the order and payment screens stacked over it are dropped.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; MainActivity is then started with the
        // same extra and flag as the go-home button.
        super.onBackPressed();
        Intent intent = new Intent(PaySuccessActivity.this,MainActivity.class);
        intent.putExtra("flag",2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
