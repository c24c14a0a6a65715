/*
 * Collects a new consignee's name, phone, optional tel, area and detail address, and on save sends
 * them to be added through the address presenter. The area comes from AddressSelectionActivity.
 * When AddressBookActivityExt.cityInfo is not yet loaded, a city load runs first and opens the
 * picker when it succeeds. A chain of province, city and district dialogs can also fill the area:
 * each listener stores its choice in the activity and opens the next level. A successful save
 * returns the consignee to the caller with RESULT_OK.
 */
package com.calmebex.market.order.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.activity.AddressBookBaseActivity;
import com.calmebex.market.order.model.AddressDataModel;
import com.calmebex.market.order.presenter.AddressDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.CityDataPresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.ui.AddressSelectionActivity;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.common.bean.CityChild;

import java.io.Serializable;
import java.util.ArrayList;

public class NewAddressActivity extends CalmebexActivityWithCreate implements View.OnClickListener, ViewBase.PresenterCallback {

    private View areaSelectionLayout;
    /**
     * Holds the shown area text; buildConsignee checks this text, not areaName, to decide whether
     * an area was chosen.
     */
    TextView areaSelection;
    private TextView saveButton;
    private EditText receiverNameEdit;
    private EditText receiverPhoneEdit;
    private EditText receiverTelEdit;
    private EditText detailAddressEdit;
    /**
     * areaName and areaCode are filled either by the area picker's result or by
     * DistrictClickListener. buildConsignee splits areaName on spaces and stores areaCode as the
     * zip.
     */
    String areaName;
    String areaCode;

    /**
     * provinceNames is built once and reused while non-empty, while the city and district lists
     * are cleared and rebuilt for each dialog.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private ArrayList<String> districtNames = new ArrayList<>();
    /**
     * Set by the province and city dialog listeners in turn; DistrictClickListener reads both to
     * build the area name.
     */
    CityChild selectedProvince, selectedCity;

    private BasePresenter savePresenter = new AddressDataPresenter(this);
    private BasePresenter cityPresenter = new CityDataPresenter(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.new_address_layout);
        ViewSetupUtils.setupRootView((ViewGroup)findViewById(R.id.root), this);
        initTitleBar();
        pageId = "26";
        areaSelectionLayout = findViewById(R.id.area_selection_layout);
        areaSelectionLayout.setOnClickListener(this);
        areaSelection = (TextView) findViewById(R.id.area_selection);
        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        receiverNameEdit = (EditText) findViewById(R.id.receiver_name_edit);
        receiverPhoneEdit = (EditText) findViewById(R.id.receiver_phone_edit);
        receiverTelEdit = (EditText) findViewById(R.id.receiver_tel_edit);
        detailAddressEdit = (EditText) findViewById(R.id.detail_address);

        TrackObject obj = new TrackObject();
        obj.setEventID("24").setTagName("5020");
        TrackUtils.trackOnCreate(obj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("24");
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("24");
    }

    private void initTitleBar() {
        setTitle(R.string.add_address);
        getRightButton().setVisibility(View.GONE);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
    }

    @Override
    public void onClick(View view) {
        // An area tap opens the picker at once when the shared city data exists. Otherwise it
        // loads the data first, and handleCityResult opens the picker on success.
        switch (view.getId()) {
            case R.id.save:
                submitAddress();
                break;
            case R.id.area_selection_layout:
                if (AddressBookActivityExt.cityInfo != null) {
                    openAreaSelection();
                } else {
                    loadProvinces();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker's result carries the code under "address_code_key" and the name under
        // "address_key". A cancelled pick changes nothing, so the earlier area stays.
        if (AddressBookActivityExt.REQUEST_AREA_SELECT == requestCode && RESULT_OK == resultCode) {
            areaCode = data.getStringExtra("address_code_key");
            areaName = data.getStringExtra("address_key");
            areaSelection.setText(areaName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null after a toast for the first failing check, in the order name, phone, area,
     * detail address. Only that first problem is reported, and the caller sends nothing when the
     * result is null.
     */
    private Consignee buildConsignee() {
        Consignee consignee = null;
        // Runs of whitespace, newlines included, collapse into one space, e.g. "Room  5\n2F"
        // becomes "Room 5 2F". The name and address are trimmed, so blanks alone fail the empty
        // checks.
        String receiverName = receiverNameEdit.getText().toString().replaceAll("\\s+", " ").trim();
        // The phone is collapsed but not trimmed, so any leading or trailing space reaches
        // Utils.isPhoneNumber as typed.
        String receiverPhone = receiverPhoneEdit.getText().toString().replaceAll("\\s+", " ");
        String detailAddress = detailAddressEdit.getText().toString().replaceAll("\\s+", " ").trim();
        if (receiverName == null || receiverName.equals("")) {
            Toast.makeText(this, R.string.input_receiver_name_toast, Toast.LENGTH_SHORT).show();
        } else if (!Utils.isPhoneNumber(receiverPhone)) {
            Toast.makeText(this, R.string.input_valid_phone_toast, Toast.LENGTH_SHORT).show();
        } else if (areaSelection.getText().toString() == null || areaSelection.getText().toString().equals("")) {
            Toast.makeText(this, R.string.select_city_toast, Toast.LENGTH_SHORT).show();
        } else if (detailAddress == null || detailAddress.equals("")) {
            Toast.makeText(this, R.string.input_detail_address_toast, Toast.LENGTH_SHORT).show();
        } else {
            consignee = new Consignee();
            consignee.setName(receiverName);
            // For example, "P C D T" gives four parts and sets the town, "P C D" gives three and
            // leaves the town unset, and fewer than three parts leave province, city and area all
            // unset.
            String[] area = areaName.split(" ");
            if (area != null && area.length >= 3) {
                consignee.setProvince(area[0]);
                consignee.setCity(area[1]);
                consignee.setArea(area[2]);
                if (area.length == 4) {
                    consignee.setTown(area[3]);
                }
            }
            // The tel is taken as typed, without whitespace collapsing or any check.
            consignee.setTel(receiverTelEdit.getText().toString());
            consignee.setCellPhone(receiverPhone);
            consignee.setAddr(detailAddress);
            consignee.setZip(areaCode);
        }
        return consignee;
    }

    /**
     * Only the ADD state is acted on, which is the state submitAddress sets. The progress dialog
     * is dismissed after every result, including city results.
     */
    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        if (result instanceof AddressDataPresenter.AddressDataResult) {
            int state = result.getOrdinal();
            if (AddressDataModel.State.ADD.ordinal() == state) {
                handleSaveResult(result);
            } else if (AddressDataModel.State.MODIFY.ordinal() == state) {

            } else if (AddressDataModel.State.DELETE.ordinal() == state) {

            }
        } else if (result instanceof CityDataPresenter.CityDataResult) {
            handleCityResult((CityDataPresenter.CityDataResult) result);
        }
        ProgressDialogUtils.dismissIfSameContext(this);
    }

    /**
     * An existing shared cityInfo is kept, and the loaded data fills it only when it is null. On
     * failure nothing else happens beyond the dialog dismissal in onPresenterResult.
     */
    private void handleCityResult(CityDataPresenter.CityDataResult result) {
        if (result.isSuccess()) {
            if (AddressBookActivityExt.cityInfo == null) {
                AddressBookActivityExt.cityInfo = result.getCityInfo();
            }
            openAreaSelection();
        }
    }

    /**
     * AddressBookActivityExt starts this screen with REQUEST_ADDRESS_CHANGED, so the RESULT_OK
     * sent here makes that list reload when it resumes. On failure the user stays on the form with
     * the error shown.
     */
    private void handleSaveResult(BasePresenter.PresenterResult result) {
        if (result.isSuccess()) {
            ToastUtils.showShortToastRes(R.string.save_success_msg);
            Intent intent = new Intent();
            intent.putExtra("consignee", (Serializable)result.get("consignee"));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showShortToast(result.getErrorDesc());
        }
    }

    /**
     * The activity itself is passed as request data before LOAD_DATA. Its result comes back
     * through onPresenterResult into handleCityResult.
     */
    private void loadProvinces() {
        ProgressDialogUtils.showLoading(this);
        cityPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, this);
        cityPresenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(false));
    }

    /**
     * The request code is shared with AddressBookActivityExt so that onActivityResult here can
     * recognise the picker's result.
     */
    private void openAreaSelection() {
        Intent intent = new Intent(this, AddressSelectionActivity.class);
        intent.putExtra("Action", "1");
        startActivityForResult(intent, AddressBookActivityExt.REQUEST_AREA_SELECT);
    }

    /**
     * The consignee is deposited and the model state set to ADD before the request data and
     * LOAD_DATA. The ADD state is what routes the result to handleSaveResult, and handleSaveResult
     * reads the deposited "consignee" back from the result.
     */
    private void submitAddress() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else {
            Consignee consignee = buildConsignee();
            if (consignee != null) {
                ProgressDialogUtils.showLoading(this);
                savePresenter.execute(BasePresenter.Command.DEPOSIT, "consignee", consignee);
                savePresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(AddressDataModel.State.ADD.ordinal()));
                savePresenter.execute(BasePresenter.Command.SET_REQUEST_DATA,
                        new AddressDataModel.AddressInfo2(consignee, AddressBookBaseActivity.FromWhere.EXCEPTION, 0, 0, 1));
                savePresenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(false));
            }
        }
    }

    /**
     * Needs a shared city list with at least one entry. Province names are listed in the city
     * list's order, so a dialog index maps straight back into getCityList().
     */
    private void showProvincePicker() {
        if (AddressBookActivityExt.cityInfo == null || AddressBookActivityExt.cityInfo.getCityList() == null
                || AddressBookActivityExt.cityInfo.getCityList().isEmpty()) {
            Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
        } else {
            if (provinceNames == null || provinceNames.isEmpty()) {
                if (provinceNames == null) provinceNames = new ArrayList<>();
                provinceNames.clear();
                for (CityChild child : AddressBookActivityExt.cityInfo.getCityList()) {
                    provinceNames.add(child.getName());
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("省");
            builder.setItems(provinceNames.toArray(new String[0]), new ProvinceClickListener(this));
            builder.create().show();
        }
    }

    /**
     * A null province does nothing, and a province without cities only shows a toast. The city
     * names follow the order of the list passed to CityClickListener.
     */
    private void showCityPicker(final CityChild province) {
        if (province != null) {
            final ArrayList<CityChild> cities = province.getChild();
            if (cities == null || cities.isEmpty()) {
                Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
            } else {
                if (cityNames == null) cityNames = new ArrayList<>();
                cityNames.clear();
                for (CityChild child : cities) {
                    cityNames.add(child.getName());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("市");
                builder.setItems(cityNames.toArray(new String[0]), new CityClickListener(this, cities));
                builder.create().show();
            }
        }
    }

    /**
     * Same steps as showCityPicker one level down; the district list passed to
     * DistrictClickListener is the one the names were built from.
     */
    private void showDistrictPicker(final CityChild city) {
        if (city != null) {
            final ArrayList<CityChild> districts = city.getChild();
            if (districts == null || districts.isEmpty()) {
                Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
            } else {
                if (districtNames == null) districtNames = new ArrayList<>();
                districtNames.clear();
                for (CityChild child : districts) {
                    districtNames.add(child.getName());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("区");
                builder.setItems(districtNames.toArray(new String[0]), new DistrictClickListener(this, districts));
                builder.create().show();
            }
        }
    }

    /** Picks a province and goes on to its cities. */
    static class ProvinceClickListener implements DialogInterface.OnClickListener {
        private final NewAddressActivity activity;

        ProvinceClickListener(NewAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes the same city list provinceNames was built from, so the dialog row and
            // the province match.
            activity.selectedProvince = AddressBookActivityExt.cityInfo.getCityList().get(which);
            activity.showCityPicker(activity.selectedProvince);
        }
    }

    /** Picks a city of the chosen province and goes on to its districts. */
    static class CityClickListener implements DialogInterface.OnClickListener {
        private final NewAddressActivity activity;
        private final ArrayList<CityChild> cities;

        CityClickListener(NewAddressActivity activity, ArrayList<CityChild> cities) {
            this.activity = activity;
            this.cities = cities;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Indexes the list this dialog was built from, not a field that could change between
            // dialogs.
            activity.selectedCity = cities.get(which);
            activity.showDistrictPicker(activity.selectedCity);
        }
    }

    /** Picks a district: the area becomes "province city district" with the district's code, as buildConsignee reads them. */
    static class DistrictClickListener implements DialogInterface.OnClickListener {
        private final NewAddressActivity activity;
        private final ArrayList<CityChild> districts;

        DistrictClickListener(NewAddressActivity activity, ArrayList<CityChild> districts) {
            this.activity = activity;
            this.districts = districts;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CityChild district = districts.get(which);
            // For example, the names "P", "C" and "D" give "P C D", which buildConsignee splits
            // into exactly three parts, so no town is set on this path.
            activity.areaName = activity.selectedProvince.getName() + " " + activity.selectedCity.getName()
                    + " " + district.getName();
            // The district's code becomes the zip when the consignee is built.
            activity.areaCode = district.getCode();
            activity.areaSelection.setText(activity.areaName);
        }
    }
}
