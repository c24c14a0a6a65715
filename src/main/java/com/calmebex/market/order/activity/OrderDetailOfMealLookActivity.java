/*
 * Shows a read-only summary of a contract package and its holder, taken from one
 * OrderDetailOfContractInfo object handed over in the launch bundle. start stores that object in a
 * Bundle, readIntentExtras reads it back into contractInfo, and init copies its fields into the
 * text views. Two possibly long fields, the return-calls rule and the call duration, are cut to
 * one line once laid out, and their "all" links then open MealLookDialog with the full text. All
 * state lives in contractInfo and the injected views.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.comment.view.MealLookDialog;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.bean.newbean.OrderDetailOfContractInfo;
import com.calmebex.market.view.NavigationBar;

/**
 * 套餐查看界面
 * OrderDetailOfMealLookActivity
 */

public class OrderDetailOfMealLookActivity extends FNBaseActivity implements View.OnClickListener {
    public static final String TAG = OrderDetailOfMealLookActivity.class.getName();
    /**
     * Built from the class name plus a suffix, so this extra cannot clash with keys other screens
     * put in the same bundle.
     */
    public static final String CONTRACT_INFO_KEY = TAG + "order_detail_contract_info";
    @ViewInject(R.id.navigation_bar)
    private NavigationBar navigationBar;
    @ViewInject(R.id.tv_meal_main_info_name)
    private TextView nameText;
    @ViewInject(R.id.tv_meal_main_info_pay_way)
    private TextView payWayText;
    @ViewInject(R.id.tv_meal_main_info_time)
    private TextView timeText;
    @ViewInject(R.id.tv_meal_main_info_type)
    private TextView typeText;
    @ViewInject(R.id.tv_meal_info_month_pay)
    private TextView monthPayText;
    @ViewInject(R.id.tv_meal_info_give_pay)
    private TextView givePayText;
    @ViewInject(R.id.tv_meal_info_back_pay_rule)
    private TextView backPayRuleText;
    @ViewInject(R.id.tv_meal_info_call_time)
    private TextView callTimeText;
    @ViewInject(R.id.tv_meal_info_sms_num)
    private TextView smsNumText;
    @ViewInject(R.id.tv_meal_info_data_num)
    private TextView dataNumText;
    @ViewInject(R.id.tv_meal_info_call_time_all)
    private TextView callTimeAllText;
    @ViewInject(R.id.tv_meal_info_back_pay_rule_all)
    private TextView backPayRuleAllText;
    @ViewInject(R.id.tv_meal_user_info_name)
    private TextView userNameText;
    @ViewInject(R.id.tv_meal_user_info_phone_number)
    private TextView userPhoneText;
    @ViewInject(R.id.tv_meal_user_info_document_type)
    private TextView documentTypeText;
    @ViewInject(R.id.tv_meal_user_info_document_number)
    private TextView documentNumberText;
    @ViewInject(R.id.tv_meal_user_info_area)
    private TextView areaText;

    private OrderDetailOfContractInfo contractInfo;

    /**
     * putSerializable means OrderDetailOfContractInfo must be Serializable, so the receiving
     * screen gets a deserialized copy rather than the caller's object.
     */
    public static void start(Activity activity, OrderDetailOfContractInfo contractInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTRACT_INFO_KEY, contractInfo);
        ActivityStack.getInstance().startActivityWithBundle(activity, OrderDetailOfMealLookActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_order_detail_meal_look;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        // If there is no intent or the key is absent, getSerializableExtra yields null and
        // contractInfo stays null, which makes init leave every view at its layout default.
        if (intent != null) {
            contractInfo = (OrderDetailOfContractInfo) intent.getSerializableExtra(CONTRACT_INFO_KEY);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        initNavigationBar();
        // These two links are the only views whose clicks reach onClick below, which is why its
        // switch has just two cases.
        callTimeAllText.setOnClickListener(this);
        backPayRuleAllText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Filling the views lives here rather than in initViews; init only sets text and schedules
        // the line-count checks.
        init();
    }

    /**
     * Only delegates to the base class; this screen handles no messages of its own.
     */
    @Override
    protected void handleResult(int what, Message msg) {
        super.handleResult(what, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 查看全部返话费规则
            case R.id.tv_meal_info_back_pay_rule_all:
                String ruleTitle = ResourceUtils.getInstance().getString(mContext, R.string.rtfn_meal_info_back_pay_rule);
                // The dialog text comes from contractInfo, not from the TextView, so the full rule
                // is shown even after the view was cut to one line.
                MealLookDialog.getInstance().show(mActivity, ruleTitle, contractInfo.getReturnCallsRule());
                break;
            // 查看全部通话时长
            case R.id.tv_meal_info_call_time_all:
                String timeTitle = ResourceUtils.getInstance().getString(mContext, R.string.rtfn_meal_info_call_time);
                MealLookDialog.getInstance().show(mActivity, timeTitle, contractInfo.getCallDuration());
                break;
        }
    }

    private void initNavigationBar() {
        navigationBar.getLeftButton().setVisibility(View.VISIBLE);
        navigationBar.setTitle(getString(R.string.rtfn_meal_look_title));
        navigationBar.getReadLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));
        // 导航栏返回按钮事件
        navigationBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    private void init() {
        if (contractInfo != null) {
            nameText.setText(contractInfo.getName());
            payWayText.setText(contractInfo.getBuyModeId());
            timeText.setText(contractInfo.getSetDuration());
            typeText.setText(contractInfo.getSetName());
            monthPayText.setText(contractInfo.getMonthlyFee());
            givePayText.setText(contractInfo.getPresentedFee());
            backPayRuleText.setText(contractInfo.getReturnCallsRule());
            // Posted so it runs after the view is laid out, since getLineCount is 0 before the
            // text has been measured. Example: a rule wrapping to 3 lines gives 3 > 1, so the view
            // becomes single-line, left-aligned, and the "all" link is made visible; a one-line
            // rule keeps the layout's settings.
            backPayRuleText.post(new Runnable() {
                @Override
                public void run() {
                    if (backPayRuleText.getLineCount() > 1) {
                        backPayRuleText.setSingleLine();
                        // With a single line, start gravity keeps the beginning of the text in
                        // view instead of whatever part the layout's gravity would show.
                        backPayRuleText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        backPayRuleAllText.setVisibility(View.VISIBLE);
                    }
                }
            });
            callTimeText.setText(contractInfo.getCallDuration());
            // Same deferred check as for the rule: call duration longer than one line is collapsed
            // and its "all" link shown.
            callTimeText.post(new Runnable() {
                @Override
                public void run() {
                    if (callTimeText.getLineCount() > 1) {
                        callTimeText.setSingleLine();
                        callTimeText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        callTimeAllText.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The remaining fields are copied as is; none of them is checked for length or gets a
            // dialog.
            smsNumText.setText(contractInfo.getSmsCount());
            dataNumText.setText(contractInfo.getSurfingFlux());
            userNameText.setText(contractInfo.getCustName());
            userPhoneText.setText(contractInfo.getCellphoneNo());
            documentNumberText.setText(contractInfo.getCertificationId());
            documentTypeText.setText(contractInfo.getCertificationType());
            areaText.setText(contractInfo.getProvince());
        }
    }
}
