/*
 * Shows a carrier contract bundle picker. It reads the purchase context from the launching Intent
 * and fetches package data through PackagesModel on every resume. It then renders location,
 * operator, a contract type, a row of contract-duration options and, for the chosen duration, a
 * row of monthly-fee options with their reward and refund rules. The activity observes two models:
 * update sends the PackagesModel result to showPackages and the CheckContractDataModel result on
 * to the next screen. Choosing a duration rebuilds the fee row with its first entry checked, and
 * choosing a fee fills the detail texts, stores monthly_fee and enables confirm, which validates
 * the contract before launching OperatorConfirmUserInfoActivity.
 */
package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.detail.bean.contract.Packages;
import com.calmebex.market.detail.bean.contract.RentList;
import com.calmebex.market.detail.bean.contract.SetDurationList;
import com.calmebex.market.detail.bean.detail.ChildComb;
import com.calmebex.market.detail.model.CheckContractDataModel;
import com.calmebex.market.detail.model.PackagesModel;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.radio.FNRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 运营商套装详情页
 */
public class OperatorSetActivity extends CalmebexActivityWithBack implements View.OnClickListener, FNRadioGroup.OnCheckedListener, Observer
{
    /**
     * Passed to startActivityForResult by start, so the calling activity can recognise this
     * screen's result in its own onActivityResult.
     */
    public static final int REQUEST_CODE = 999;

    /**
     * Replaced by a fresh instance on every loadData call, and detached and cleared in onDestroy.
     */
    private PackagesModel packagesModel = null;
    /**
     * Created on the first confirm click and reused for later clicks, so its observer is
     * registered only once.
     */
    private CheckContractDataModel checkContractModel = null;
    /**
     * Last non-null response shown by showPackages; onClick and goToConfirmUserInfo read the
     * contract type, id, name and URLs from it.
     */
    private Packages packages = null;

    private TextView titleBuyType;
    private TextView provinceText;
    private TextView addressSplitText;
    private TextView cityText;
    private TextView operatorNameText;
    private FNRadioGroup monthRadioGroup;
    private TextView contractTitle;
    private FNRadioGroup contractRadioGroup;
    private View minimumConsumeLayout;
    private TextView minimumConsumeTitle;
    private FNRadioGroup minimumConsumeRadioGroup;
    private TextView contractTipsText;
    private TextView minimumConsumeLabel;
    private TextView minimumConsumeText;
    private TextView rewardBillLabel;
    private TextView rewardBillText;
    private TextView rewardRuleLabel;
    private TextView rewardRuleText;
    private TextView returnRuleLabel;
    private TextView returnRuleText;
    private Button confirmButton;
    /**
     * Quantity from the Intent, defaulting to 1; it is only forwarded to the confirm screen.
     */
    private int qty;
    /**
     * Sent to PackagesModel as its last argument and forwarded to the confirm screen; defaults to
     * 0.
     */
    private int type;
    private String phoneNum;
    private String fromType;
    /**
     * Supplies sm_seq, itno, kind and sm_price for both requests; loadData dereferences it, so
     * launches are expected to include it.
     */
    private ChildComb mainComb;
    private ChildComb childComb;
    /**
     * Monthly fee of the rent entry shown most recently, written by showRentDetail and read by
     * onClick tracking and goToConfirmUserInfo.
     */
    private String monthly_fee;

    /**
     * The extra keys written here must match the ones initData reads; both combos are passed as
     * Parcelables.
     */
    public static void start(Activity activity, int qty, int type, String phoneNum, String fromType, ChildComb mainComb
            , ChildComb childComb)
    {
        Intent intent = new Intent(activity, OperatorSetActivity.class);

        intent.putExtra("type", type);
        intent.putExtra("qty", qty);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("from_type", fromType);
        intent.putExtra("mainComb", mainComb);
        intent.putExtra("childComb", childComb);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.rtfn_activity_detail_operator_set;
    }

    @Override
    protected void initData()
    {
        super.initData();
        Intent intent = this.getIntent();
        if (intent != null)
        {
            phoneNum = intent.getStringExtra("phoneNum");
            // Missing extras fall back to qty 1 and type 0; missing strings and combos come back
            // as null.
            qty = intent.getIntExtra("qty", 1);
            type = intent.getIntExtra("type", 0);
            fromType = intent.getStringExtra("from_type");
            mainComb = intent.getParcelableExtra("mainComb");
            childComb = intent.getParcelableExtra("childComb");
        } else
        {
            packagesModel = null;
        }
    }

    @Override
    public void setupNavigationBar(final FNNavigationBar bar)
    {
        super.setupNavigationBar(bar);

        this.showNavigationBar();
        this.setTitle(R.string.rtfn_opt_set_title);
        this.getLeftButton().setText("");
        // Sets result code 1024 as soon as the bar is built, so that code reaches the caller when
        // the screen closes unless something later replaces it.
        this.setResult(1024);
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        titleBuyType = (TextView) findViewById(R.id.title_buy_type);

        provinceText = (TextView) this.findViewById(R.id.text_province);
        addressSplitText = (TextView) this.findViewById(R.id.text_address_split);
        cityText = (TextView) this.findViewById(R.id.text_city);
        operatorNameText = (TextView) this.findViewById(R.id.text_operator_name);
        contractTipsText = (TextView) this.findViewById(R.id.text_contract_tips);
        minimumConsumeLabel = (TextView) this.findViewById(R.id.label_minimum_consium);
        minimumConsumeText = (TextView) this.findViewById(R.id.text_minimum_consium);
        rewardBillLabel = (TextView) this.findViewById(R.id.label_reward_bill);
        rewardBillText = (TextView) this.findViewById(R.id.text_reward_bill);
        rewardRuleLabel = (TextView) this.findViewById(R.id.label_reward_rule);
        rewardRuleText = (TextView) this.findViewById(R.id.text_reward_rule);
        returnRuleLabel = (TextView) this.findViewById(R.id.label_return_rule);
        returnRuleText = (TextView) this.findViewById(R.id.text_return_rule);

        monthRadioGroup = (FNRadioGroup) this.findViewById(R.id.select_month);
        // Each option button gets a 10dp right and a 15dp bottom margin, which spaces the buttons
        // inside the group.
        monthRadioGroup.setChildMargins(0, 0, Utils.dip2px(this, 10), Utils.dip2px(this, 15));
        // Only the month and minimum-consume groups get this listener; the contract group shows a
        // single preselected option and needs no callback.
        monthRadioGroup.setOnCheckedChangeListener(this);

        contractTitle = (TextView) this.findViewById(R.id.title_contract);
        contractRadioGroup = (FNRadioGroup) this.findViewById(R.id.select_contract);
        contractRadioGroup.setChildMargins(0, 0, Utils.dip2px(this, 10), Utils.dip2px(this, 15));

        minimumConsumeLayout = this.findViewById(R.id.layout_minimum_consume);
        minimumConsumeTitle = (TextView) this.findViewById(R.id.title_minimum_consume);
        minimumConsumeRadioGroup = (FNRadioGroup) this.findViewById(R.id.select_minimum_consume);
        minimumConsumeRadioGroup.setChildMargins(0, 0, Utils.dip2px(this, 10), Utils.dip2px(this, 15));
        minimumConsumeRadioGroup.setOnCheckedChangeListener(this);

        confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        // The content stays hidden until showPackages receives a non-null body.
        this.findViewById(R.id.content).setVisibility(View.GONE);
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //需要先清除避免干扰
        monthRadioGroup.setOnCheckedChangeListener(null);
        // check(-1) clears the selection in all three groups, and confirm stays disabled until
        // showRentDetail runs for a selected fee.
        monthRadioGroup.check(-1);
        contractRadioGroup.check(-1);
        minimumConsumeRadioGroup.setOnCheckedChangeListener(null);
        minimumConsumeRadioGroup.check(-1);
        confirmButton.setEnabled(false);

        // Data reloads on every resume, so returning from the confirm screen refetches the
        // packages and rebuilds every option row from the start.
        loadData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Observers are removed before clearing so a request that completes late cannot call
        // update on a destroyed activity.
        if (packagesModel != null)
        {
            packagesModel.deleteObservers();
            packagesModel.clear();
            packagesModel = null;
        }
        if (checkContractModel != null)
        {
            checkContractModel.deleteObservers();
            checkContractModel.clear();
            checkContractModel = null;
        }

        contractRadioGroup.setOnCheckedChangeListener(null);
        monthRadioGroup.setOnCheckedChangeListener(null);
        minimumConsumeRadioGroup.setOnCheckedChangeListener(null);
        confirmButton.setOnClickListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    //region 数据加载

    private void loadData()
    {
        // The previous model is detached before a new one is made, so only the latest request
        // reaches update; update also checks identity against packagesModel.
        if (packagesModel != null)
        {
            packagesModel.deleteObservers();
            packagesModel.clear();
        }
        packagesModel = new PackagesModel(mainComb.getSm_seq(), phoneNum, mainComb.getItno(), mainComb.getKind(), type);
        packagesModel.addObserver(this);

        // The dialog is dismissed by fadeOut at the start of update.
        ProgressDialogUtils.showDialog(this, false);
        packagesModel.asyncPackages();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // The progress dialog is closed for either model, before the result is handled.
        ProgressDialogUtils.fadeOut();

        if (packagesModel != null && observable == packagesModel)
        {
            // A null body makes showPackages return early, so the content stays hidden.
            showPackages(packagesModel.getBody());
        } else if (checkContractModel != null && observable == checkContractModel)
        {
            // The next screen opens only when showErrorIfApiFailed reports no error for the
            // contract check.
            boolean hasError = ToastUtils.showErrorIfApiFailed(checkContractModel);
            if (!hasError)
            {
                goToConfirmUserInfo();
            }
        }
    }

    @Override
    public LoadingController.Callback getLoadingState()
    {
        // A retry reruns loadData with a new model; the show and hide callbacks do nothing.
        return new LoadingController.Callback()
        {
            @Override
            public void onRetry()
            {
                loadData();
            }

            @Override
            public void show()
            {

            }

            @Override
            public void hide()
            {

            }
        };
    }

    //endregion

    private void showPackages(Packages packages)
    {
        if (packages == null)
        {
            return;
        }

        this.findViewById(R.id.content).setVisibility(View.VISIBLE);

        this.packages = packages;

        // An empty name gives a blank title instead of the layout's default text.
        titleBuyType.setText(Utils.isEmpty(packages.getName()) ? "" : packages.getName());

        // There are four location cases. With both parts missing, all three views are hidden. With
        // only the city present, the city shows without the separator. With only the province
        // present, the province shows without it. With both present, the screen reads province,
        // separator, city.
        if (Utils.isEmpty(packages.getAddress()) && Utils.isEmpty(packages.getCity()))
        {
            provinceText.setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
            addressSplitText.setVisibility(View.GONE);
        } else if (Utils.isEmpty(packages.getAddress()))
        {
            provinceText.setVisibility(View.GONE);
            addressSplitText.setVisibility(View.GONE);
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(packages.getCity());
        } else if (Utils.isEmpty(packages.getCity()))
        {
            cityText.setVisibility(View.GONE);
            addressSplitText.setVisibility(View.GONE);
            provinceText.setVisibility(View.VISIBLE);
            provinceText.setText(packages.getAddress());
        } else
        {
            cityText.setVisibility(View.VISIBLE);
            addressSplitText.setVisibility(View.VISIBLE);
            provinceText.setVisibility(View.VISIBLE);
            provinceText.setText(packages.getAddress());
            cityText.setText(packages.getCity());
        }

        operatorNameText.setText(Utils.isEmpty(packages.getOperators()) ? "" : packages.getOperators());

        // These titles keep the layout's text whenever the response leaves them empty.
        if (!Utils.isEmpty(packages.getContract_type_title()))
        {
            contractTitle.setText(packages.getContract_type_title());
        }

        if (!Utils.isEmpty(packages.getDesc()))
        {
            contractTipsText.setVisibility(View.VISIBLE);
            contractTipsText.setText(packages.getDesc());
        } else
        {
            contractTipsText.setVisibility(View.GONE);
        }

        if (!Utils.isEmpty(packages.getMonthly_fee_title()))
        {
            minimumConsumeTitle.setText(packages.getMonthly_fee_title());
        }

        showContractTypes(packages.getCpcontract_type());

        // Durations are drawn with the first duration and its first fee preselected; when the list
        // is empty the month row is not rebuilt here.
        if (!Utils.isEmpty(packages.getSetDuration_list()))
        {
            showSetDurations(packages.getSetDuration_list(), 0, 0);
        }
    }

    /**
     * Builds exactly one option with id 0, labelled with the contract type text, and checks it.
     */
    private void showContractTypes(String type)
    {
        if (contractRadioGroup == null)
        {
            return;
        }

        // Old buttons are removed first so repeated loads do not pile up options.
        contractRadioGroup.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        RadioButton button;

        int height = Utils.dip2px(this, 30);
        int pad_x = Utils.dip2px(this, 7);

        // Inflating without a parent leaves the button with no layout params, so the null branch
        // creates a WRAP_CONTENT by 30dp set; the else branch only resizes.
        button = (RadioButton) inflater.inflate(R.layout.rtfn_layout_opt_set_griditem, null);
        button.setId(0);

        FNRadioGroup.LayoutParams lp = (FNRadioGroup.LayoutParams) button.getLayoutParams();
        if (lp == null)
        {
            lp = new FNRadioGroup.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height);
        } else
        {
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.height = height;
        }

        button.setPadding(pad_x, 0, pad_x, 0);
        button.setLayoutParams(lp);
        button.setText(type);

        contractRadioGroup.addView(button);

        contractRadioGroup.check(0);
    }

    /**
     * checkIndex and rentIndex are list positions; because each button id equals its index,
     * check(checkIndex) selects list.get(checkIndex).
     */
    private void showSetDurations(ArrayList<SetDurationList> list, int checkIndex, int rentIndex)
    {
        monthRadioGroup.setVisibility(View.GONE);

        if (monthRadioGroup == null)
        {
            return;
        }
        monthRadioGroup.removeAllViews();

        // do/while(false) acts as a block that break can leave, so the size check skips the
        // building when Utils.isEmpty reports the size as empty.
        do
        {
            if (Utils.isEmpty(list.size()))
                break;

            LayoutInflater inflater = LayoutInflater.from(this);
            RadioButton button;

            int width = Utils.dip2px(this, 84);
            int height = Utils.dip2px(this, 30);

            for (int i = 0; i < list.size(); i++)
            {
                button = (RadioButton) inflater.inflate(R.layout.rtfn_layout_opt_set_griditem, null);
                // Using the index as the id lets findRadioButton(id) and the tag lead back to the
                // matching SetDurationList.
                button.setId(i);

                FNRadioGroup.LayoutParams lp = (FNRadioGroup.LayoutParams) button.getLayoutParams();
                if (lp == null)
                {
                    lp = new FNRadioGroup.LayoutParams(width, height);
                } else
                {
                    lp.width = width;
                    lp.height = height;
                }

                button.setLayoutParams(lp);
                button.setText(this.getString(R.string.rtfn_opt_set_format_set_duration, list.get(i).getSet_duration()));
                button.setTag(list.get(i));

                monthRadioGroup.addView(button);
            }

            // The listener is off during check because onChecked would rebuild the fees with index
            // 0 and ignore rentIndex; the explicit showMonthlyFees call below uses rentIndex
            // instead.
            monthRadioGroup.setOnCheckedChangeListener(null);
            monthRadioGroup.check(checkIndex);
            monthRadioGroup.setOnCheckedChangeListener(this);
            monthRadioGroup.setVisibility(View.VISIBLE);

            //最低消费
            showMonthlyFees(((SetDurationList) monthRadioGroup.findRadioButton(checkIndex).getTag()).getRent_list(), rentIndex);

        } while (false);
    }

    /**
     * Hides the fee row and disables confirm before building, so confirm stays disabled if the
     * list produces no buttons.
     */
    private void showMonthlyFees(ArrayList<RentList> list, int checkIndex)
    {
        minimumConsumeRadioGroup.setVisibility(View.GONE);
        minimumConsumeLayout.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        if (minimumConsumeRadioGroup == null)
        {
            return;
        }
        minimumConsumeRadioGroup.removeAllViews();

        do
        {
            if (Utils.isEmpty(list.size()))
                break;

            LayoutInflater inflater = LayoutInflater.from(this);
            RadioButton button;

            // Fee buttons are 105dp wide against 84dp for durations, both 30dp tall.
            int width = Utils.dip2px(this, 105);
            int height = Utils.dip2px(this, 30);

            for (int i = 0; i < list.size(); i++)
            {
                button = (RadioButton) inflater.inflate(R.layout.rtfn_layout_opt_set_griditem, null);
                button.setId(i);

                FNRadioGroup.LayoutParams lp = (FNRadioGroup.LayoutParams) button.getLayoutParams();
                if (lp == null)
                {
                    lp = new FNRadioGroup.LayoutParams(width, height);
                } else
                {
                    lp.width = width;
                    lp.height = height;
                }

                button.setLayoutParams(lp);
                button.setText(this.getString(R.string.rtfn_opt_set_format_monthly_fee, list.get(i).getMonthly_fee()));
                // The tag carries the RentList so onChecked and goToConfirmUserInfo can read the
                // selected entry from the checked button.
                button.setTag(list.get(i));

                minimumConsumeRadioGroup.addView(button);
            }

            // The listener is off while checking, so showRentDetail runs once, through the
            // explicit call below.
            minimumConsumeRadioGroup.setOnCheckedChangeListener(null);
            minimumConsumeRadioGroup.clearCheck(); // the rebuilt buttons keep the old checked id
            minimumConsumeRadioGroup.check(checkIndex);
            minimumConsumeRadioGroup.setOnCheckedChangeListener(this);
            // For example, picking the duration at index 2 calls onChecked, then showMonthlyFees
            // on that entry's rent list with 0, then checks fee id 0 and shows rent entry 0.
            showRentDetail(((RentList) minimumConsumeRadioGroup.findRadioButton(checkIndex).getTag()));
            minimumConsumeRadioGroup.setVisibility(View.VISIBLE);
            minimumConsumeLayout.setVisibility(View.VISIBLE);

        } while (false);
    }

    /**
     * Fills four label and value pairs from one RentList. The two fee values go through format
     * strings, while the rule texts are set as they are.
     */
    public void showRentDetail(RentList rentDetail)
    {
        String text;

        //最低消费
        text = this.getString(R.string.rtfn_opt_set_format_monthly_fee, rentDetail.getMonthly_fee());
        minimumConsumeText.setText(text);
        minimumConsumeLabel.setText(rentDetail.getMonthly_fee_name());

        //有奖账单
        text = this.getString(R.string.rtfn_opt_set_format_presented_fee, rentDetail.getPresented_fee());
        rewardBillText.setText(text);
        rewardBillLabel.setText(rentDetail.getPresented_fee_name());

        //有奖规则
        rewardRuleText.setText(rentDetail.getRefund_rules());
        rewardRuleLabel.setText(rentDetail.getRefund_rules_name());

        //返话费规则
        returnRuleText.setText(rentDetail.getReturn_calls_rule());
        returnRuleLabel.setText(rentDetail.getReturn_calls_rule_name());

        // Confirm is enabled only here, so a fee must have been shown before the contract check
        // can start.
        confirmButton.setEnabled(true);

        // Stored for tracking and for the confirm screen, because only the formatted text reaches
        // the views.
        monthly_fee = rentDetail.getMonthly_fee();
    }

    @Override
    public void onClick(View view)
    {
        // This is the only clickable view registered with this listener.
        if (view.equals(confirmButton))
        {
            //region 埋点
            try
            {
                Map<String, String> _remarks = new HashMap<>();
                // The duration label uses the same format string as the duration buttons, and the
                // fee label uses the same one as the fee buttons.
                _remarks.put("contract_period", this.getString(R.string.rtfn_opt_set_format_set_duration, ((SetDurationList) monthRadioGroup.findRadioButton(monthRadioGroup.getCheckedRadioButtonId()).getTag()).getSet_duration()));
                _remarks.put("combo_type", packages.getCpcontract_type());
                _remarks.put("combo_detail", this.getString(R.string.rtfn_opt_set_format_monthly_fee, this.monthly_fee));
                Track trackSelectExpensive = new Track(1);
                trackSelectExpensive.setPage_id("9").setPage_col("3047").setTrack_type("2").setRemarks(_remarks);
                TrackUtils.onTrack(trackSelectExpensive);
            } catch (Exception e)
            {
            }
            //endregion

            if (checkContractModel == null)
            {
                checkContractModel = new CheckContractDataModel();
                checkContractModel.addObserver(this);
            }
            // The check request is built from mainComb and the phone number, while the package
            // choice itself stays in the views.
            checkContractModel.setSmseq(mainComb.getSm_seq());
            checkContractModel.setPhoneNum(phoneNum);
            checkContractModel.setItnos(mainComb.getItno());
            // The amount falls back to 0 when sm_price is null or not numeric; for example "12.5"
            // gives 12.5.
            double price = 0;
            try
            {
                price = Double.parseDouble(mainComb.getSm_price());
            } catch (Exception e)
            {
            }
            checkContractModel.setAmount(price);
            // This dialog is closed in update, which then opens the next screen or shows the
            // error.
            ProgressDialogUtils.showDialog(this, true);
            checkContractModel.asyncPackages();
        }
    }

    @Override
    public void onChecked(FNRadioGroup view, int radioButtonId)
    {
        // A new duration always resets the fee row to its first entry; any exception while reading
        // the tag is swallowed.
        if (view.equals(monthRadioGroup))//月数
        {
            try
            {
                showMonthlyFees(((SetDurationList) view.findRadioButton(radioButtonId).getTag()).getRent_list(), 0);
            } catch (Exception ex)
            {
            }
        } else if (view.equals(minimumConsumeRadioGroup))//最低消费
        {
            // A fee change only refreshes the detail texts and monthly_fee and leaves the duration
            // alone.
            showRentDetail((RentList) view.findRadioButton(radioButtonId).getTag());
        }
    }

    //region 业务操作

    private void goToConfirmUserInfo()
    {
        // Reads the selected fee and duration from the tags of the checked buttons, which were set
        // by showMonthlyFees and showSetDurations. Both groups must therefore still have a checked
        // button when the contract check returns.
        RentList rentList = (RentList) minimumConsumeRadioGroup.findViewById(minimumConsumeRadioGroup.getCheckedRadioButtonId()).getTag();
        // The numeric ids are concatenated with "" so they are passed as strings.
        OperatorConfirmUserInfoActivity.launch(this, packages.getExplain(), packages.getId() + "", rentList.getContract_set_id() + "", phoneNum, packages.getOperators(),
                packages.getPurchase_way(), packages.getName(), packages.getCpcontract_type(), packages.getH5_url(), type, qty, fromType, mainComb, childComb
                , ((SetDurationList) monthRadioGroup.findRadioButton(monthRadioGroup.getCheckedRadioButtonId()).getTag()).getSet_duration() + "", monthly_fee);
    }

    //endregion

}
