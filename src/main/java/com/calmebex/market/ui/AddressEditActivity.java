/*
 * Edits an existing consignee passed in the intent, then saves it through AddressDataPresenter.
 * onCreate fills the fields from that consignee. Tapping the area row either loads city data
 * first, with the result arriving in onPresenterResult, or opens AddressSelectionActivity at once;
 * that screen's result replaces zipCode and areaAddress. Saving runs buildConsignee's checks,
 * sends a fixed sequence of presenter commands, and ends in showSaveResult, which sets RESULT_OK
 * and finishes on success. A chain of province, city and district dialogs can also build
 * areaAddress, keeping its choices in selectedProvince and selectedCity.
 */
package com.calmebex.market.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.presenter.AddressDataPresenter;
import com.calmebex.market.order.presenter.AddressDataPresenter.AddressDataResult;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CityDataPresenter;
import com.calmebex.market.order.presenter.CityDataPresenter.CityDataResult;
import com.calmebex.market.order.ui.AddressBookActivityExt;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Results from both presenters come back through onPresenterResult, told apart by their result
 * type.
 */
public class AddressEditActivity extends CalmebexActivityWithCreate implements View.OnClickListener, ViewBase.PresenterCallback {
    private EditText receiverNameEdit;
    private EditText receiverPhoneEdit;
    private EditText receiverTelEdit;
    private EditText receiverAddressEdit;
    private TextView saveButton;
    TextView areaText;
    private View areaSelectView;
    /**
     * Comes from the intent. buildConsignee edits this same instance in place and returns it, so
     * the edits stay in it even when the save fails.
     */
    private Consignee consignee;

    /**
     * Name lists for the dialogs. cityNames and districtNames are rebuilt for each dialog, while
     * provinceNames is built once and then reused.
     */
    private List<String> cityNames = new ArrayList<String>();
    private List<String> provinceNames = new ArrayList<String>();
    private List<String> districtNames = new ArrayList<String>();
    /**
     * areaAddress starts in onCreate as "province,city,area" joined by commas.
     * AddressSelectionActivity's result or the district dialog replaces it, and buildConsignee
     * splits it on spaces.
     */
    String areaAddress, zipCode;
    /**
     * Set by the province and city listeners, then read by DistrictSelectListener to build
     * areaAddress.
     */
    private CityChild selectedProvince, selectedCity;
    private BasePresenter addressPresenter = new AddressDataPresenter(this);
    private BasePresenter cityDataPresenter = new CityDataPresenter(this);

    /**
     * Only consignee and isFastAddr are put here. submitAddress reads fromWhere, isSeparate and
     * isOverseas too, so without them it uses FromWhere.EXCEPTION, 0 and 0.
     */
    public static void launchForResult(Activity activity, int requestCode, Consignee consignee, boolean isFastAddr) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        intent.putExtra("consignee", consignee);
        intent.putExtra("isFastAddr", isFastAddr);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address_layout);
        pageId = "27";
        setupTitleBar();

        Intent intent = getIntent();
        // The consignee extra is required: it is dereferenced on the next line, so a missing extra
        // throws NullPointerException.
        consignee = (Consignee) intent.getSerializableExtra("consignee");
        // Joined with commas, this single token gives buildConsignee one piece after its split on
        // spaces. An unchanged area therefore leaves province, city and area as they were.
        areaAddress = String.format("%s,%s,%s", consignee.getProvince(), consignee.getCity(), consignee.getArea());
        zipCode = consignee.getZip();
        receiverNameEdit = (EditText) findViewById(R.id.receiver_name_edit);
        receiverNameEdit.setText(consignee.getName());
        receiverPhoneEdit = (EditText) findViewById(R.id.receiver_phone_edit);
        receiverPhoneEdit.setText(consignee.getCellPhone());
        receiverTelEdit = (EditText) findViewById(R.id.receiver_tel_edit);
        receiverTelEdit.setText(consignee.getTel());
        areaText = (TextView)findViewById(R.id.area);
        areaText.setText(String.format("%s  %s  %s", consignee.getProvince(), consignee.getCity(), consignee.getArea()));
        receiverAddressEdit = (EditText) findViewById(R.id.receiver_detail_address_edit);
        receiverAddressEdit.setText(consignee.getAddr());

        saveButton = (TextView)findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        areaSelectView = findViewById(R.id.area_select);
        areaSelectView.setOnClickListener(this);
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("37");
        // The object carries only event id "37". With no page, fromPageCode is unchanged; with no
        // tag, no local log is written; with no param, MobclickAgent gets only the id.
        TrackUtils.trackOnCreate(trackObject);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty code updates the shared page codes and may write a back record. This path
        // does not call MobclickAgent.onResume.
        TrackUtils.trackOnResume("37");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("37");
    }

    private void setupTitleBar() {
        setTitle(R.string.edit_address);
        getRightButton().setVisibility(View.GONE);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                submitAddress(2);
                break;
            case R.id.area_select:
                // city data is loaded first when it is not available yet
                if (null == AddressBookActivityExt.cityInfo) {
                    ProgressDialogUtils.showLoading(this);
                    // The loading dialog shown above is dismissed in onPresenterResult.
                    cityDataPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
                } else {
                    Intent intent = new Intent(AddressEditActivity.this, AddressSelectionActivity.class);
                    intent.putExtra("Action", "2");
                    // Request code 3843 is matched in onActivityResult.
                    startActivityForResult(intent, 3843);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存地址信息
     *
     * @param action 处理动作，2 保存，3 删除
     */
    private void submitAddress(int action) {
        // The network is checked before anything else, so no loading dialog appears and no request
        // is sent while offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Consignee consigneeToSave;
        // Action 3 sends the consignee as it is, without the checks in buildConsignee.
        if (3 == action) {
            consigneeToSave = consignee;
        } else {
            consigneeToSave = buildConsignee();
            // A null return means buildConsignee has already shown the toast for the first failed
            // check.
            if (null == consigneeToSave) {
                return;
            }
        }

        ProgressDialogUtils.showLoading(this);
        // LOAD_DATA is sent only after the model has its state, its request data and the deposited
        // "action". showSaveResult reads that "action" back from the result.
        addressPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, AddressDataModel.State.MODIFY.ordinal());
        // The model sends the consignee with where the edit came from, as the callers' extras say.
        Intent intent = getIntent();
        Serializable fromWhere = intent.getSerializableExtra("fromWhere");
        // isFastAddr true is sent as 2, false or missing as 1.
        addressPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, new AddressDataModel.AddressInfo2(consigneeToSave,
                fromWhere == null ? AddressBookBaseActivity.FromWhere.EXCEPTION : (AddressBookBaseActivity.FromWhere) fromWhere,
                intent.getIntExtra("isSeparate", 0), intent.getIntExtra("isOverseas", 0), intent.getBooleanExtra("isFastAddr", false) ? 2 : 1));
        addressPresenter.execute(BasePresenter.Command.DEPOSIT, "action", action);
        addressPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * 显示保存结果
     *
     * @param result 保存结果，包括处理动作(2 保存，3 删除)
     */
    private void showSaveResult(AddressDataResult result) {
        // Unboxing needs the deposited "action" to come back in the result, or it throws
        // NullPointerException.
        int action = (Integer) result.get("action");

        // There are three outcomes. Success with error code 0 shows a toast, sets RESULT_OK and
        // finishes. Success with any other code shows the server's description and stays open.
        // Failure shows the message for save or delete, or the description for any other action.
        if (result.isSuccess()) {
            if (0 == result.getErrorCode()) {
                if (2 == action) {
                    Toast.makeText(this, R.string.save_success_msg, Toast.LENGTH_SHORT).show();
                } else if (3 == action) {
                    Toast.makeText(this, R.string.del_success_msg, Toast.LENGTH_SHORT).show();
                }
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, result.getErrorDesc(), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (2 == action) {
                Toast.makeText(this, R.string.save_fail_msg, Toast.LENGTH_SHORT).show();
            } else if (3 == action) {
                Toast.makeText(this, R.string.del_fail_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, result.getErrorDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof CityDataResult) {
            // cityInfo is cached only on success. On failure the loading dialog just closes and
            // the selection screen is not opened.
            if (((CityDataResult) result).isSuccess()) {
                AddressBookActivityExt.cityInfo = ((CityDataResult) result).getCityInfo();
                Intent intent = new Intent(AddressEditActivity.this, AddressSelectionActivity.class);
                intent.putExtra("Action", "2");
                startActivityForResult(intent, 3843);
            }
        } else if (result instanceof AddressDataResult) {
            showSaveResult((AddressDataResult) result);
        }
        // Runs for every result type, closing the dialog opened by either the area tap or the
        // save.
        ProgressDialogUtils.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection keeps the old area and zip code. An OK result is read as if data
        // is non-null.
        if (3843 == requestCode && RESULT_OK == resultCode) {
            zipCode = data.getStringExtra("address_code_key");
            areaAddress = data.getStringExtra("address_key");
            areaText.setText(areaAddress);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 构建收货信息
     */
    private Consignee buildConsignee() {
        // Runs of whitespace collapse to one space. Name and address are trimmed, but phone is
        // not, so leading or trailing spaces reach Utils.isPhoneNumber.
        String name = receiverNameEdit.getText().toString().replaceAll("\\s+", " ").trim();
        String phone = receiverPhoneEdit.getText().toString().replaceAll("\\s+", " ");
        String detailAddress = receiverAddressEdit.getText().toString().replaceAll("\\s+", " ").trim();
        // Checks go in order: name, phone, area, then detail address. Only the first failing check
        // shows a toast, and the method returns null.
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.input_receiver_name_toast, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isPhoneNumber(phone)) {
            Toast.makeText(this, R.string.input_valid_phone_toast, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(areaAddress)) {
            Toast.makeText(this, R.string.select_city_toast, Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(detailAddress)) {
            Toast.makeText(this, R.string.input_detail_address_toast, Toast.LENGTH_SHORT).show();
        } else {
            consignee.setName(name);
            // This local array shadows the cityNames field. Example: "P C D" gives 3 pieces and
            // sets province, city and area; "P C D T" also sets the town. Fewer than 3 pieces
            // leaves all four unchanged.
            String[] cityNames = areaAddress.split(" ");
            if (null != cityNames && cityNames.length >= 3) {
                consignee.setProvince(cityNames[0]);
                consignee.setCity(cityNames[1]);
                consignee.setArea(cityNames[2]);
                if (4 == cityNames.length) {
                    consignee.setTown(cityNames[3]);
                }
            }
            // The landline number is taken as typed, with no whitespace collapsing and no
            // validation.
            consignee.setTel(receiverTelEdit.getText().toString());
            consignee.setCellPhone(phone);
            consignee.setAddr(detailAddress);
            consignee.setZip(zipCode);
            return consignee;
        }

        return null;
    }

    /**
     * 显示省对话框
     */
    private void showProvinceDialog() {
        // A missing cityInfo, a null list and an empty list all end with the same toast.
        if (null == AddressBookActivityExt.cityInfo || AddressBookActivityExt.cityInfo.getCityList() == null || AddressBookActivityExt.cityInfo.getCityList().isEmpty()) {
            Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Names are built only while the list is empty. After that, later changes to cityInfo
            // are not reflected in this dialog.
            if (null == provinceNames || provinceNames.isEmpty()) {
                if (null == provinceNames) {
                    provinceNames = new ArrayList<String>();
                }
                provinceNames.clear();
                List<CityChild> tmp = AddressBookActivityExt.cityInfo.getCityList();
                for (CityChild child : tmp) {
                    provinceNames.add(child.getName());
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("省");
            // Names are added in the order of getCityList, so a dialog position is also the index
            // into that list.
            builder.setItems(provinceNames.toArray(new String[0]), new ProvinceSelectListener(this));
            builder.create().show();
        }

    }

    /**
     * 显示市对话框
     *
     * @param province
     */
    private void showCityDialog(CityChild province) {
        if (null != province) {
            List<CityChild> tmp = province.getChild();
            if (null == tmp || tmp.isEmpty()) {
                Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (null == cityNames) {
                    cityNames = new ArrayList<String>();
                }
                // Rebuilt every time because the names depend on the chosen province.
                cityNames.clear();
                for (CityChild child : tmp) {
                    cityNames.add(child.getName());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("市");
                // The listener gets the same list the names came from, so a dialog position maps
                // to the right child.
                builder.setItems(cityNames.toArray(new String[0]), new CitySelectListener(this, tmp));
                builder.create().show();
            }

        }
    }

    /**
     * 显示区对话框
     *
     * @param city
     */
    private void showDistrictDialog(CityChild city) {
        if (null != city) {
            ArrayList<CityChild> tmp = city.getChild();
            if (null == tmp || tmp.isEmpty()) {
                Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (null == districtNames) {
                    districtNames = new ArrayList<String>();
                }
                districtNames.clear();
                for (CityChild child : tmp) {
                    districtNames.add(child.getName());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("区");
                // As with the cities, the listener is given tmp so that positions match the names
                // shown.
                builder.setItems(districtNames.toArray(new String[0]), new DistrictSelectListener(this, tmp));
                builder.create().show();
            }

        }

    }

    /** Picks a province of the city list and goes on to its cities. */
    private static class ProvinceSelectListener implements DialogInterface.OnClickListener {
        private final AddressEditActivity activity;

        ProvinceSelectListener(AddressEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads cityInfo again at tap time, relying on the same order used to build
            // provinceNames.
            activity.selectedProvince = AddressBookActivityExt.cityInfo.getCityList().get(which);
            activity.showCityDialog(activity.selectedProvince);
        }
    }

    /** Picks a city of the chosen province and goes on to its districts. */
    private static class CitySelectListener implements DialogInterface.OnClickListener {
        private final AddressEditActivity activity;
        private final List<CityChild> cities;

        CitySelectListener(AddressEditActivity activity, List<CityChild> cities) {
            this.activity = activity;
            this.cities = cities;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.selectedCity = cities.get(which);
            activity.showDistrictDialog(activity.selectedCity);
        }
    }

    /** Picks a district: the area becomes "province city district", as buildConsignee splits it. */
    private static class DistrictSelectListener implements DialogInterface.OnClickListener {
        private final AddressEditActivity activity;
        private final List<CityChild> districts;

        DistrictSelectListener(AddressEditActivity activity, List<CityChild> districts) {
            this.activity = activity;
            this.districts = districts;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // zipCode is not changed here, so the zip from the intent or from an earlier selection
            // stays.
            activity.areaAddress = activity.selectedProvince.getName() + " " + activity.selectedCity.getName()
                    + " " + districts.get(which).getName();
            activity.areaText.setText(activity.areaAddress);
        }
    }
}
