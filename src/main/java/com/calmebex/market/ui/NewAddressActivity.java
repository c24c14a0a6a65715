/*
 * A form for creating a new shipping address. The region is chosen through
 * AddressSelectionActivity when AddressBookActivityExt.cityInfo is already loaded; otherwise a
 * city-list request is sent with CityListCallback. The province, city and district dialogs also
 * build regionName and zipCode, one level at a time. On save, submitAddress checks the network,
 * collectAddress validates the fields and builds an AddressItem, and the item is sent as an
 * AddAddressRequest. Page time is tracked under page id "24".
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
import com.calmebex.market.unused.activity.TitleActivity;
import com.calmebex.market.unused.dialog.ProgressUtils;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.PrefUtils;
import com.calmebex.market.utils.StatisticsUtils;
import com.calmebex.market.utils.ViewUtils;
import com.wellavia.common.RequestManager;
import com.wellavia.datamodel.valuebean.bean.AddressItem;
import com.wellavia.datamodel.valuebean.bean.newbean.CityChild;
import com.wellavia.datamodel.valuebean.request.address.AddAddressRequest;
import com.wellavia.datamodel.valuebean.request.city.CityListRequest;

import java.util.ArrayList;

public class NewAddressActivity extends TitleActivity implements
		View.OnClickListener {

	private View selectAddressButton;
	TextView addressText;
	private TextView saveButton;

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText telEdit;
	private EditText addressEdit;

	/**
	 * The region as space-separated parts. It is either taken whole from the selection screen's
	 * result or extended by the district dialog. collectAddress splits it on spaces.
	 */
	String regionName;
	/**
	 * Postal code, taken from the chosen district or from the selection screen's result.
	 */
	String zipCode;

	/**
	 * Dialog item labels. The province list is built once and reused; the city and district lists
	 * are rebuilt on every dialog.
	 */
	private ArrayList<String> provinceNames = new ArrayList<String>();
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<String> districtNames = new ArrayList<String>();

	/**
	 * Lists the children of the chosen province. Picking one opens the district dialog for that
	 * city, and an empty or missing child list shows a toast instead.
	 */
	private void showCityDialog(CityChild pro) {
		if (pro == null) {
			return;
		}
		final ArrayList<CityChild> cityList = pro.getChild();
		if (cityList == null || cityList.isEmpty()) {
			Toast.makeText(this, R.string.wrong_address_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (cityNames == null) {
				cityNames = new ArrayList<String>();
			}
			cityNames.clear();
			for (CityChild city : cityList) {
				cityNames.add(city.getName());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivity.this);
			builder.setTitle("市");
			builder.setItems(cityNames.toArray(new String[0]),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes cityNames, which was filled in the same order as
							// cityList, so it picks the matching city.
							CityChild city = cityList.get(which);
							if (city != null) {
								showDistrictDialog(city);
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private void showDistrictDialog(CityChild city) {
		if (city == null) {
			return;
		}
		final ArrayList<CityChild> districtList = city.getChild();
		if (districtList == null || districtList.isEmpty()) {
			Toast.makeText(this, R.string.wrong_address_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (districtNames == null) {
				districtNames = new ArrayList<String>();
			}
			districtNames.clear();
			for (CityChild district : districtList) {
				districtNames.add(district.getName());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivity.this);
			builder.setTitle("区");
			builder.setItems(districtNames.toArray(new String[0]),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CityChild district = districtList.get(which);
							if (district != null) {
								// Appends the district name, after a space, to whatever regionName
								// already holds, then mirrors the result on screen.
								regionName = regionName + " "
										+ district.getName();
								addressText.setText(regionName);
								zipCode = district.getPost_code();
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private void setupTitleBar() {
		setTitle(R.string.address_detail);
		getRightMenu().setVisible(View.GONE);
		getTitleBar().setBackgroundColor(getResources().getColor(R.color.title_bg));
	}

	private AddressItem collectAddress() {
		// Stays null when any check fails; submitAddress treats null as "do not send".
		AddressItem item = null;
		// Runs of whitespace collapse to one space. Leading and trailing spaces are trimmed from
		// the name and address, so a value of only spaces fails the empty check.
		String name = nameEdit.getText().toString().replaceAll("\\s+", " ").trim();
		// The phone number is collapsed but not trimmed before being passed to
		// PrefUtils.isValidPhone.
		String cell = phoneEdit.getText().toString().replaceAll("\\s+", " ");
		String addr = addressEdit.getText().toString().replaceAll("\\s+", " ").trim();
		// Checks run in order: name, phone, region, address. Only the first failure shows its
		// toast.
		if (name == null || name.equals("")) {
			Toast.makeText(this, R.string.address_name_tip, Toast.LENGTH_SHORT)
					.show();
		} else if (!PrefUtils.isValidPhone(cell)) {
			Toast.makeText(this, R.string.address_phone_tip, Toast.LENGTH_SHORT)
					.show();
		} else if (addressText.getText().toString() == null
				|| addressText.getText().toString().equals("")) {
			Toast.makeText(this, R.string.address_region_tip, Toast.LENGTH_SHORT)
					.show();
		} else if (addr == null || addr.equals("")) {
			Toast.makeText(this, R.string.address_address_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			item = new AddressItem();
			item.setName(name);
			// "A B C" sets province A, city B and area C, and "A B C D" also sets town D. Fewer
			// than three parts leaves all region fields unset, and five or more parts set no town.
			String[] regions = regionName.split(" ");
			if (regions != null && regions.length >= 3) {
				item.setProvince(regions[0]);
				item.setCity(regions[1]);
				item.setArea(regions[2]);

				if (regions.length == 4) {
					item.setTown(regions[3]);
				}

			}
			// The landline value is stored as typed, with no validation or whitespace cleanup.
			item.setTel(telEdit.getText().toString());
			item.setCellPhone(cell);
			item.setAddr(addr);
			item.setZip(zipCode);
		}

		return item;
	}

	private void submitAddress() {
		// The network is checked first, so with no network the user sees the network toast rather
		// than any field errors.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.status_network_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		AddressItem item = collectAddress();
		if (item != null) {
			// AddAddressCallback receives the same item so it can use the submitted address when
			// the response comes back.
			ProgressUtils.showProgress(this);
			RequestManager.getInstance().sendRequest(new AddAddressRequest(item),
					new AddAddressCallback(this, item));
		}
	}

	private void showProvinceDialog() {
		// Relies on the static city data held by AddressBookActivityExt; with no data, only a
		// toast is shown.
		if (AddressBookActivityExt.cityInfo == null
				|| AddressBookActivityExt.cityInfo.getCityList() == null
				|| AddressBookActivityExt.cityInfo.getCityList().isEmpty()
				) {
			Toast.makeText(this, R.string.wrong_address_tip, Toast.LENGTH_SHORT)
					.show();
		} else {
			// Province names are built only while the cache is empty, so later calls reuse the
			// names from the first build.
			if (provinceNames == null || provinceNames.isEmpty()) {
				if (provinceNames == null) {
					provinceNames = new ArrayList<String>();
				}
				provinceNames.clear();
				for (CityChild pro : AddressBookActivityExt.cityInfo.getCityList()) {
					provinceNames.add(pro.getName());
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(NewAddressActivity.this);
			builder.setTitle("省");
			builder.setItems(provinceNames.toArray(new String[0]),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes the cached names but is looked up in the current city
							// list, so both must be in the same order.
							CityChild pro = AddressBookActivityExt.cityInfo
									.getCityList().get(which);
							if (pro != null) {
								showCityDialog(pro);
							}

						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3843 is the request code used when opening AddressSelectionActivity in onClick. The
		// result carries the postal code and region text under these two keys.
		if (3843 == requestCode && RESULT_OK == resultCode) {
			zipCode = data.getStringExtra("address_code_key");
			regionName = data.getStringExtra("address_key");
			addressText.setText(regionName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_areaaddress_container:
			// When city data is already loaded, the selection screen is opened for a result;
			// otherwise the city list is requested first, with a progress indicator.
			if (AddressBookActivityExt.cityInfo != null) {
				Intent i = new Intent(this, AddressSelectionActivity.class);
				i.putExtra("Action", "1");
				startActivityForResult(i, 3843);
			} else {
				ProgressUtils.showProgress(NewAddressActivity.this);
				RequestManager.getInstance().sendRequest(new CityListRequest(),
						new CityListCallback(this));
			}
			break;
		case R.id.saveButton:
			submitAddress();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_address_layout);
		ViewUtils.adjustViews((ViewGroup)findViewById(R.id.rv_root), this);
		setupTitleBar();

		selectAddressButton = findViewById(R.id.rl_areaaddress_container);
		selectAddressButton.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.addressText);
		saveButton = (TextView) findViewById(R.id.saveButton);
		saveButton.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.nameEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		telEdit = (EditText) findViewById(R.id.telEdit);
		addressEdit = (EditText) findViewById(R.id.addressEdit);

		StatisticsUtils.trackEvent(this,
				"5020", null, null,
				null, null, null, null, "24");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so time on this page is recorded under the same id.
		StatisticsUtils.onPageEnd("24");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onPageStart(this, "24");
	}
}
