/*
 * Lets the user enter a new delivery address and save it to the server. The area comes from one of
 * two routes. When the shared city tree in AddressBookActivityExt.cityInfo is already loaded,
 * AddressSelectionActivity is opened. Otherwise the tree is fetched and three chained list dialogs
 * walk from province to city to district. Both routes set areaAddress and areaCode, and
 * buildAddressItem splits areaAddress on spaces into the AddressItem fields. Saving is
 * asynchronous: the Observer callback hides the loading dialog and, on error code 0, hands the
 * item back with RESULT_OK and finishes.
 */
package com.calmebex.market.ui;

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
import com.calmebex.market.order.ui.AddressBookActivityExt;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.loading.AccountHelper;
import com.calmebex.market.unused.activity.CalmebexActivityWithCreate;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.network.RequestManager;
import com.wellavia.datamodel.valuebean.request.address.SaveAddressRequest;
import com.wellavia.datamodel.valuebean.request.city.CityListRequest;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.calmebex.market.common.bean.CityChild;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class NewAddressActivityOld extends CalmebexActivityWithCreate implements View.OnClickListener{
    private EditText receiverNameEdit;

    /**
     * Shows the chosen area; buildAddressItem treats empty text here as no area chosen.
     */
    TextView areaSelectionText;

    private EditText receiverPhoneEdit;

    private EditText receiverTelEdit;

    private EditText detailAddressEdit;
    /**
     * Space-separated area names, province first, which buildAddressItem splits; set by
     * onActivityResult or DistrictSelectListener2.
     */
    String areaAddress;
    /**
     * Code of the chosen area, sent as the address zip; comes from the picker result or from the
     * picked district.
     */
    String areaCode;

    private View areaSelectionLayout;

    /**
     * Province names are built once from the shared city tree and reused when the dialog opens
     * again; city and district names are rebuilt for every dialog.
     */
    private ArrayList<String> provinceNames = new ArrayList<String>();
    private ArrayList<String> cityNames = new ArrayList<String>();
    private ArrayList<String> districtNames = new ArrayList<String>();
    private TextView saveButton;
    /**
     * Set by the province and city dialog listeners and read by DistrictSelectListener2 to compose
     * areaAddress.
     */
    CityChild selectedProvince, selectedCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_address_layout);
        ViewSetupUtils.setupRootView((ViewGroup)findViewById(R.id.root), this);
        setupTitleBar();

        areaSelectionLayout = findViewById(R.id.area_selection_layout);
        areaSelectionLayout.setOnClickListener(this);
        areaSelectionText = (TextView) findViewById(R.id.area_selection);

        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        receiverNameEdit = (EditText)findViewById(R.id.receiver_name_edit);
        receiverPhoneEdit = (EditText)findViewById(R.id.receiver_phone_edit);
        receiverTelEdit = (EditText)findViewById(R.id.receiver_tel_edit);
        detailAddressEdit = (EditText)findViewById(R.id.detail_address);

        // Page tracking under event "24"; onResume and onPause report the same id.
        TrackObject trackObject = new TrackObject();
        trackObject.setEventID("24").setTagName("5020");
        TrackUtils.trackOnCreate(trackObject);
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

    private void setupTitleBar() {
        setTitle(R.string.add_address);
        getRightButton().setVisibility(View.GONE);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.citySelect_color1));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.save:
                submitAddress();//保存地址
                break;
            case R.id.area_selection_layout:
                // With the city tree cached, the full-screen picker runs and answers in
                // onActivityResult under request code 3843. Otherwise the tree is requested and
                // CityListCallback opens the province dialog once it arrives.
                if(AddressBookActivityExt.cityInfo != null){
                    Intent intent=new Intent(this,AddressSelectionActivity.class);
                    intent.putExtra("Action","1");
                    startActivityForResult(intent,3843);
                }else{
                    AccountHelper.showLoadingDialog(NewAddressActivityOld.this);
                    RequestManager.getInstance().sendRequest(new CityListRequest(), new CityListCallback(this));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick with the matching request code updates the area; a cancel keeps
        // the previous choice.
        if(3843==requestCode && RESULT_OK==resultCode){
            areaCode=data.getStringExtra("address_code_key");
            areaAddress=data.getStringExtra("address_key");
            areaSelectionText.setText(areaAddress);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private AddressItem buildAddressItem(){
        AddressItem addressItem = null;
        // Runs of whitespace collapse to one space, so "  Ann   Lee " becomes "Ann Lee"; the phone
        // is collapsed the same way but not trimmed before Utils.isPhoneNumber checks it.
        String name = receiverNameEdit.getText().toString().replaceAll("\\s+", " ").trim();
        String phone = receiverPhoneEdit.getText().toString().replaceAll("\\s+", " ");
        String address = detailAddressEdit.getText().toString().replaceAll("\\s+", " ").trim();
        // Checks run in form order and stop at the first failure, showing one toast and returning
        // null so submitAddress sends nothing.
        if(name == null || name.equals("")){
            Toast.makeText(this, R.string.input_receiver_name_toast, Toast.LENGTH_SHORT).show();
        }else if(!Utils.isPhoneNumber(phone)){
            Toast.makeText(this, R.string.input_valid_phone_toast, Toast.LENGTH_SHORT).show();
        }else if(areaSelectionText.getText().toString() == null || areaSelectionText.getText().toString().equals("")){
            Toast.makeText(this, R.string.select_city_toast, Toast.LENGTH_SHORT).show();
        }else if(address == null || address.equals("")){
            Toast.makeText(this, R.string.input_detail_address_toast, Toast.LENGTH_SHORT).show();
        }else{
            addressItem = new AddressItem();
            addressItem.setName(name);

            // With "A B C D" the four parts fill province, city, area and town. With three parts
            // the town stays unset. With fewer than three, none of these fields is set, and with
            // five or more the town is left unset.
            String[] tmp=areaAddress.split(" ");
            if(null!=tmp && tmp.length>=3) {
                addressItem.setProvince(tmp[0]);//省级名称
                addressItem.setCity(tmp[1]);//地级名称
                addressItem.setArea(tmp[2]);//区县级名称
                if(tmp.length==4){
                    addressItem.setTown(tmp[3]);//乡镇级名称
                }
            }

            addressItem.setTel(receiverTelEdit.getText().toString());
            addressItem.setCellPhone(phone);
            addressItem.setAddr(address);
            // The zip field carries areaCode rather than a typed value.
            addressItem.setZip(areaCode);
        }
        return addressItem;
    }

    private void submitAddress(){
        // Connectivity is checked before validation, so while offline only the network toast
        // appears.
        if(!com.calmebex.market.utils.NetworkUtils.isNetworkAvailable(NewAddressActivityOld.this)){
            Toast.makeText(NewAddressActivityOld.this, R.string.net_error, Toast.LENGTH_SHORT).show();
        }else{
            AddressItem addressItem = buildAddressItem();
            if(addressItem != null){
                // The loading dialog stays up until SaveAddressCallback hides it.
                AccountHelper.showLoadingDialog(NewAddressActivityOld.this);
                RequestManager.getInstance().sendRequest(new SaveAddressRequest(addressItem), new SaveAddressCallback(this, addressItem));
            }
        }
    }

    private void showProvinceDialog() {
        // Needs a non-empty province list in the shared tree; otherwise only a toast is shown.
        if(AddressBookActivityExt.cityInfo != null && AddressBookActivityExt.cityInfo.getCityList() != null && !AddressBookActivityExt.cityInfo.getCityList().isEmpty()){
            // Names are filled from getCityList() in order, so a dialog position is also the index
            // ProvinceSelectListener2 reads back.
            if(provinceNames == null || provinceNames.isEmpty()){
                if(provinceNames == null){
                    provinceNames = new ArrayList<String>();
                }
                provinceNames.clear();
                for(CityChild cityChild : AddressBookActivityExt.cityInfo.getCityList()){
                    provinceNames.add(cityChild.getName());
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivityOld.this);
            builder.setTitle("省");
            builder.setItems(provinceNames.toArray(new String[]{}), new ProvinceSelectListener2(this));
            builder.create().show();
        }else{
            Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCityDialog(CityChild province) {
        if(province == null){
            return;
        }
        // Each CityChild holds its sub-areas in getChild(); a province without cities ends the
        // chain with a toast.
        ArrayList<CityChild> cityChildren = province.getChild();
        if(cityChildren == null || cityChildren.isEmpty()){
            Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        if(cityNames == null){
            cityNames = new ArrayList<String>();
        }
        cityNames.clear();
        for(CityChild cityChild : cityChildren){
            cityNames.add(cityChild.getName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivityOld.this);
        builder.setTitle("市");
        // The listener gets the same list the names came from, so the tapped position indexes the
        // matching city.
        builder.setItems(cityNames.toArray(new String[]{}), new CitySelectListener2(this,cityChildren));
        builder.create().show();
    }
    private void showDistrictDialog(CityChild cityChild) {
        if(cityChild == null){
            return;
        }
        // A city without districts ends the chain here with a toast, leaving the previous area
        // unchanged.
        ArrayList<CityChild> districtChildren = cityChild.getChild();
        if(districtChildren == null || districtChildren.isEmpty()){
            Toast.makeText(this, R.string.no_city_data_toast, Toast.LENGTH_SHORT).show();
            return;
        }

        if(districtNames == null){
            districtNames = new ArrayList<String>();
        }
        districtNames.clear();
        for(CityChild district : districtChildren){
            districtNames.add(district.getName());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivityOld.this);
        builder.setTitle("区");
        builder.setItems(districtNames.toArray(new String[]{}), new DistrictSelectListener2(this,districtChildren));
        builder.create().show();
    }

    /** The delivery area came in: it is kept for the picker and the province list opens. */
    static class CityListCallback implements Observer {
        private final NewAddressActivityOld activity;

        CityListCallback(NewAddressActivityOld activity) {
            this.activity = activity;
        }

        @Override
        public void update(Observable observable, Object data) {
            // Hidden before the error check, so the dialog also closes on failure.
            AccountHelper.hideLoading(activity);
            CityListRequest request = (CityListRequest) observable;
            // On a nonzero error code the server's description is shown and the cache stays empty,
            // so the next tap requests the tree again.
            if (request.getErrorCode() != 0) {
                ToastUtils.showShortToast(request.getErrorDesc());
                return;
            }
            // Cached in a static field shared with other screens, so later taps go straight to
            // AddressSelectionActivity.
            AddressBookActivityExt.cityInfo = request.getBody();
            activity.showProvinceDialog();
        }
    }

    /** The address was saved: the caller gets it back with RESULT_OK. */
    static class SaveAddressCallback implements Observer {
        private final NewAddressActivityOld activity;
        private final AddressItem addressItem;

        SaveAddressCallback(NewAddressActivityOld activity, AddressItem addressItem) {
            this.activity = activity;
            this.addressItem = addressItem;
        }

        @Override
        public void update(Observable observable, Object data) {
            AccountHelper.hideLoading(activity);
            SaveAddressRequest request = (SaveAddressRequest) observable;
            if (request.getErrorCode() != 0) {
                ToastUtils.showShortToast(request.getErrorDesc());
                return;
            }
            ToastUtils.showShortToastRes(R.string.save_success_msg);
            // The caller receives the saved AddressItem under the "address" extra.
            activity.setResult(RESULT_OK, new Intent().putExtra("address", addressItem));
            activity.finish();
        }
    }

    /** Picks a province and goes on to its cities. */
    static class ProvinceSelectListener2 implements DialogInterface.OnClickListener {
        private final NewAddressActivityOld activity;

        ProvinceSelectListener2(NewAddressActivityOld activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog position doubles as the list index because the province names were built
            // from this same list.
            activity.selectedProvince = AddressBookActivityExt.cityInfo.getCityList().get(which);
            activity.showCityDialog(activity.selectedProvince);
        }
    }

    /** Picks a city of the chosen province and goes on to its districts. */
    static class CitySelectListener2 implements DialogInterface.OnClickListener {
        private final NewAddressActivityOld activity;
        private final ArrayList<CityChild> cityChildren;

        CitySelectListener2(NewAddressActivityOld activity, ArrayList<CityChild> cityChildren) {
            this.activity = activity;
            this.cityChildren = cityChildren;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.selectedCity = cityChildren.get(which);
            activity.showDistrictDialog(activity.selectedCity);
        }
    }

    /** Picks a district: the area becomes "province city district" with the district's code, as buildAddressItem reads them. */
    static class DistrictSelectListener2 implements DialogInterface.OnClickListener {
        private final NewAddressActivityOld activity;
        private final ArrayList<CityChild> districtChildren;

        DistrictSelectListener2(NewAddressActivityOld activity, ArrayList<CityChild> districtChildren) {
            this.activity = activity;
            this.districtChildren = districtChildren;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            CityChild district = districtChildren.get(which);
            // For province "P", city "C" and district "D" this gives "P C D", which
            // buildAddressItem splits into province, city and area with no town.
            activity.areaAddress = activity.selectedProvince.getName() + " " + activity.selectedCity.getName()
                    + " " + district.getName();
            // The district code becomes areaCode and later the zip.
            activity.areaCode = district.getCode();
            activity.areaSelectionText.setText(activity.areaAddress);
        }
    }
}
