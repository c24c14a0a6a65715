/*
 * Shows the progress of one balance withdrawal, identified by a sequence string taken from the
 * launching intent. parseIntent stores the sequence and the from-web flag and sends a page track.
 * initView hides the content and caches the timeline views. initData requests the detail through
 * RemainderRequester, shows a loading dialog while it runs, and on a non-empty result reveals the
 * content and passes the first entry to bindProgress, which needs the views that initView cached.
 * bindProgress writes the amount as a negative price and styles the two-step request/complete
 * timeline by btaStatus. Back navigation either finishes or reopens BalanceActivity, depending on
 * the from-web flag.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.base.BaseActivity;
import com.rt.market.fresh.center.api.RemainderRequester;
import com.rt.market.fresh.center.bean.WithdrawProgress;
import com.rt.market.fresh.center.bean.WithdrawProgressList;
import com.rt.market.fresh.center.view.BalanceMorePopup;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

public class BalanceDetailActivity extends BaseActivity {

    /**
     * Intent extra keys: the static starters write them and parseIntent reads them back.
     */
    public static final String EXTRA_BTA_SEQ = "btaSeq";
    public static final String EXTRA_FROM_WEB = "fromWeb";

    /**
     * Created on the first tap of the title-bar button and reused for later taps.
     */
    private BalanceMorePopup moreMenu;

    private TextView operationTimeView;
    private TextView operationAccountView;
    private ImageView requestDotView;
    private View requestLineView;
    private ImageView completeDotView;
    private View completeLineView;
    private TextView requestTitleView;
    private TextView requestBankView;
    private TextView requestTimeView;
    private TextView completeTitleView;
    private TextView completeTimeView;

    /**
     * Sends the detail request in initData, drops the request after each response, and is cleared
     * in onDestroy.
     */
    RemainderRequester presenter = new RemainderRequester(this);

    private String btaSequence;
    /**
     * Only startFromWeb can set this to true; it decides whether back() finishes or returns to the
     * balance screen.
     */
    private boolean fromWebPage = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

    @Override
    protected void parseIntent(Bundle bundle, Intent intent) {
        super.parseIntent(bundle, intent);
        // Stays null if the activity was started without the extra; the value goes to loadDetail
        // unchanged.
        btaSequence = intent.getStringExtra(EXTRA_BTA_SEQ);
        fromWebPage = intent.getBooleanExtra(EXTRA_FROM_WEB, false);

        Track track = new Track();
        track.setPage_id("38").setPage_col("100154").setTrack_type("1");
        TrackReporter.send(track);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.balance_detail_title);
        addMoreButton(titleBar);
    }

    @Override
    protected void initView() {
        super.initView();

        // Content stays hidden until a response with at least one entry arrives, so an empty or
        // failed load never shows the unfilled layout.
        contentView.setVisibility(View.GONE);

        operationTimeView = (TextView) findViewById(R.id.tv_operation_time);
        // Takes the time view's grandparent as the header container, so this depends on the layout
        // keeping that nesting.
        View operationLayout = (View) operationTimeView.getParent().getParent();
        operationLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main));

        operationAccountView = (TextView) findViewById(R.id.tv_operation_account);

        requestDotView = (ImageView) findViewById(R.id.iv_request_dot);
        requestLineView = findViewById(R.id.v_request_line);
        completeDotView = (ImageView) findViewById(R.id.iv_complete_dot);
        completeLineView = findViewById(R.id.v_complete_line);

        requestTitleView = (TextView) findViewById(R.id.tv_request_title);
        requestBankView = (TextView) findViewById(R.id.tv_request_bank);
        requestTimeView = (TextView) findViewById(R.id.tv_request_time);

        completeTitleView = (TextView) findViewById(R.id.tv_complete_title);
        completeTimeView = (TextView) findViewById(R.id.tv_complete_time);

    }

    @Override
    protected void initData() {
        super.initData();

        SimpleHttpListener listener = new SimpleHttpListener() {

            @Override
            public void onSucceed(int API_ID, Object rs) {
                // The cast holds because loadDetail is given WithdrawProgressList.class as the
                // response type.
                handleSucceed(API_ID, (WithdrawProgressList) rs);
            }

            @Override
            public void onRequestStart(int API_ID) {
                super.onRequestStart(API_ID);
                // The dialog shown here is dismissed in onResponseFinish, which runs after both
                // success and failure.
                LoadingDialogManager.getInstance().show(BalanceDetailActivity.this, 0);
            }

            public void handleSucceed(int API_ID, WithdrawProgressList rs) {
                super.onSucceed(API_ID, rs);
                // A null result or an empty list returns early with content still hidden. The
                // loading dialog is still dismissed in onResponseFinish.
                if (StringUtils2.isNull(rs) || rs.list == null || rs.list.isEmpty()) {
                    return;
                }
                // Only the first list entry is displayed; any later entries are ignored.
                contentView.setVisibility(View.VISIBLE);
                bindProgress(rs.list.get(0));

            }

            @Override
            public void onFailed(int API_ID, int failCode, String failMsg) {
                super.onFailed(API_ID, failCode, failMsg);
                // On failure the server message is shown as a toast and the content stays hidden.
                ToastUtil.showShortToast(failMsg);
            }

            @Override
            public void onResponseFinish(int API_ID) {
                super.onResponseFinish(API_ID);
                LoadingDialogManager.getInstance().dismissForActivity(BalanceDetailActivity.this, false);
                // Removes the remainderDetail request from the presenter once the response has
                // finished, whether it succeeded or failed.
                presenter.removeRequest(ApiEnvironment.getInstance().wirelessAPI.remainderDetail);
            }
        };


        presenter.loadDetail(btaSequence, WithdrawProgressList.class, listener);
    }

    /**
     * Fills the header amount and the two-step timeline from a single withdrawal record; it reads
     * the views cached in initView.
     */
    private void bindProgress(WithdrawProgress progress) {
        operationTimeView.setText(progress.insDt);

        PriceFormatter priceFormatter = new PriceFormatter(this);

        BigDecimal price = progress.btaPoint;
        // compareTo ignores scale, so 0.00 counts as zero here, which equals() would not do.
        BigDecimal zero = new BigDecimal(0);
        DecimalFormat formatter = new DecimalFormat("0.00", ApiEnvironment.decimalFormatSymbols);

        // Non-negative amounts are shown with a minus sign
        StringBuilder builder = new StringBuilder();
        if (price.compareTo(zero) >= 0) {
            // For example, a btaPoint of 12.5 becomes -12.5 and is formatted as "-12.50"; a value
            // of -3 takes the else branch and becomes "-3.00".
            builder.append(formatter.format(price.multiply(new BigDecimal(-1))));
        } else {
            builder.append(formatter.format(price));
        }

        // Index 1 follows the leading minus, so "-12.50" becomes "-" + yen sign + "12.50".
        builder.insert(1, priceFormatter.getYenSign());
        SpannableString spannableString = priceFormatter.buildPriceSpannable(builder.toString(), ContextCompat.getColor(this, R.color.color_white), 3, 2);

        operationAccountView.setText(spannableString);

        // Both sets of layout params are changed in place below and then assigned back to their
        // views, so the new margins take effect; the casts require LinearLayout parents.
        LinearLayout.LayoutParams completeTitleParams = (LinearLayout.LayoutParams) completeTitleView.getLayoutParams();
        View lineLayout = (View) requestDotView.getParent();
        LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();

        // Status 1 draws the complete step as the current one (big dot, completion time shown) and
        // greys the request text; any other status highlights the request step and hides the
        // completion time.
        if (progress.btaStatus == 1) {
            requestDotView.setImageResource(R.drawable.shape_balance_dot_bule_small);
            requestLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_6679b3));
            completeDotView.setImageResource(R.drawable.balance_dot_bule_big);
            completeLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_6679b3));

            requestTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            requestBankView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            requestTimeView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            completeTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_6679b3));
            completeTimeView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
            completeTimeView.setVisibility(View.VISIBLE);

            // Each branch sets both top margins, 20dp and 25dp here and 0 and 22dp below, which
            // keeps the title and the dot column lined up with and without the completion time.
            completeTitleParams.setMargins(0, ByteStreamSource.getInstance().dpToPx(this, 20.0F), 0, 0);
            lineLayoutParams.setMargins(0, ByteStreamSource.getInstance().dpToPx(this, 25.0F), 0, 0);

        } else {
            requestDotView.setImageResource(R.drawable.balance_dot_bule_big);
            requestLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_6679b3));
            completeDotView.setImageResource(R.drawable.shape_balance_dot_grey);
            completeLineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_button_grey));

            requestTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_6679b3));
            requestBankView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
            requestTimeView.setTextColor(ContextCompat.getColor(this, R.color.color_medium_grey));
            completeTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_light_grey));
            completeTimeView.setVisibility(View.GONE);

            completeTitleParams.setMargins(0, 0, 0, 0);
            lineLayoutParams.setMargins(0, ByteStreamSource.getInstance().dpToPx(this, 22.0F), 0, 0);

        }

        completeTitleView.setLayoutParams(completeTitleParams);
        lineLayout.setLayoutParams(lineLayoutParams);

        // The completion time text is set even when the branch above has hidden its view.
        requestBankView.setText(String.format(getString(R.string.balance_bank_no), progress.btaAccountBank));
        requestTimeView.setText(progress.execDt);
        completeTimeView.setText(progress.btaFinishDt);

    }

    /**
     * Adds a 44dp square image button at the right of the toolbar with the theme's borderless
     * ripple; a tap opens a popup anchored to that button.
     */
    private void addMoreButton(ViewGroup titleBarView) {
        int size = ByteStreamSource.getInstance().dpToPx(this, 44.0F);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(size, size);
        lp.gravity = Gravity.RIGHT;
        ImageButton rightBtn = new ImageButton(this);
        rightBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightBtn.setImageResource(R.drawable.toolbar_more);
        TypedValue outValue = new TypedValue();
        // With resolveRefs true, resourceId holds the resolved background drawable, which is then
        // applied to the button.
        getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.selectableItemBackgroundBorderless, outValue, true);
        rightBtn.setBackgroundResource(outValue.resourceId);
        titleBarView.addView(rightBtn, lp);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils2.isNull(moreMenu)) {
                    moreMenu = new BalanceMorePopup(BalanceDetailActivity.this, view);
                }
                moreMenu.show();
            }
        });
    }

    /**
     * When the screen was opened with the from-web flag, it goes to BalanceActivity through
     * startClearTop instead of only closing.
     */
    @Override
    protected void back() {
        if (fromWebPage) {
            BalanceActivity.startClearTop(this);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same rule as back().
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's pending requests when the activity goes away.
        presenter.clear();
    }

    public static void startWithSeq(Context context, String btaSequence) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra(EXTRA_BTA_SEQ, btaSequence);
        context.startActivity(intent);
    }

    /**
     * The only starter that sets the from-web flag; startWithSeq leaves it at its default of
     * false.
     */
    public static void startFromWeb(Context context, String btaSequence, boolean fromWeb) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        intent.putExtra(EXTRA_BTA_SEQ, btaSequence);
        intent.putExtra(EXTRA_FROM_WEB, fromWeb);
        context.startActivity(intent);
    }
}
