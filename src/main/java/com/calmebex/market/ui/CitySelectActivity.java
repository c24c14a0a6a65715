/*
 * Lets the user pick a city from a grouped, sticky-header list fed by a CityProvider, which is
 * chosen by the province name held in the application. onResume registers this activity as
 * listener and requests data. handleCityResponse stores the CityInfo, may offer a province-change
 * dialog, and calls refreshCityList to rebuild the parallel lists given to CityListAdapter. In
 * "gps" mode, row 0 is a placeholder for the located address and cannot be picked. Tapping a row
 * saves that city and closes the screen.
 */
package com.calmebex.market.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.calmebex.market.R;
import com.calmebex.market.adapter.CityListAdapter;
import com.calmebex.market.application.BaseApplication;
import com.calmebex.market.common.city.CityPrefs;
import com.calmebex.market.net.ApiUrls;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.unused.view.ToastHelper;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.view.ConfirmDialog;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.datamodel.valuebean.bean.newbean.CityChild;
import com.wellavia.datamodel.valuebean.bean.newbean.CityGroup;
import com.wellavia.datamodel.valuebean.bean.newbean.CityInfo;
import com.wellavia.datamodel.valuebean.provider.BaseProvider;
import com.wellavia.datamodel.valuebean.provider.CityProvider;
import com.wellavia.datamodel.valuebean.provider.ProviderListener;
import com.wellavia.datamodel.valuebean.provider.ProviderManager;
import com.wellavia.datamodel.valuebean.response.ResponseData;
import com.wellavia.datamodel.valuebean.response.city.CityResponseData;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CitySelectActivity extends CalmebexActivityWithBack implements
		AdapterView.OnItemClickListener, ProviderListener {

	/**
	 * cityNames and cityCodes run parallel to the adapter rows, so an item-click position indexes
	 * both of them directly.
	 */
	private ArrayList<String> cityNames = new ArrayList<String>();
	private ArrayList<String> cityCodes = new ArrayList<String>();
	private StickyListHeadersListView cityListView;
	private CityListAdapter cityAdapter;
	private CityProvider cityDataProvider;

	String provinceCode = "";
	String currentCity = "";
	ConfirmDialog provinceChangeDialog;
	private String mobileCityCode = "";
	private String mobileCityName = "";
	private CityInfo cityInfo = null;
	private String loadStatus = "online";
	private String interfaceCode = "gps"; // nogps://不是GPS触发的定位
	// gps:// GPS触发的定位

	public CitySelectActivity() {
		// The provider is chosen in the constructor, before onCreate, from the province name the
		// application holds at that moment.
		currentCity = BaseApplication.getInstance().provinceName;
		cityDataProvider = ProviderManager.getInstance()
				.getCityProvider(currentCity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageId = "2";
		this.setupTitleBar();
		setContentView(R.layout.activity_city_select);
		initListView();
		loadMobileCity();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// On the first resume cityInfo is still null, so refreshCityList returns at once; later
		// resumes redraw the last loaded data while a new request runs.
		if (isAlive()) {
			cityDataProvider.addListener(this);
			cityDataProvider.request();
			refreshCityList();
		}

		TrackUtils.trackOnResume("33");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		cityDataProvider.removeListener(this);
	}

	/**
	 * 初始化 TitleBar
	 */
	private void setupTitleBar() {

		this.getLeftButton().setText(getString(R.string.city_select_str7));
		getLeftButton().setPadding(
				(int) getResources().getDimension(
						R.dimen.cityselecter_dp2), 0, 0, 0);
		this.getRedLine().setBackgroundColor(
				getResources().getColor(R.color.citySelect_color1));
		setTitle(this.getString(R.string.city_select_title));
		getTitleBar().getTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.cityselecter_sp1));
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {

		cityListView = (StickyListHeadersListView) findViewById(R.id.list);
		cityListView.setDividerHeight(0);
		cityAdapter = new CityListAdapter(this);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);
		// A missing extra means "gps" mode, which reserves row 0 for the located address.
		interfaceCode = getIntent().getStringExtra("interfaceCode") == null ? "gps" : getIntent().getStringExtra("interfaceCode");

		TrackObject obj = new TrackObject();
		obj.setTagName("1004").setMessage(getIntent().getStringExtra("type"))
				.setUrl(ApiUrls.CITY_LIST).setEventID("33");
		TrackUtils.trackOnCreate(obj);
	}

	@Override
	public void onDataLoaded(BaseProvider dataProvider) {
		handleCityResponse((CityResponseData) dataProvider.getResponse());
	}

	@Override
	public void onDataFailed(BaseProvider dataProvider, ResponseData data) {

	}

	private void handleCityResponse(CityResponseData response) {
		// On success the province becomes the current one. The change dialog is offered only when
		// the reachable flag is 0, the province code differs from the device's stored city code,
		// and the mode is not "nogps". On failure, the error is toasted only if no list has been
		// loaded yet, and error code -4 is never toasted.
		if (response != null) {
			if (response.isOperationSuccessful()) {
				loadMobileCity();
				cityInfo = response.getResponseInfo();
				CityChild city = cityInfo.getProvince();
				currentCity = city.getName();
				provinceCode = city.getCode();
				if (cityInfo.getReachable_flag() == 0
						&& !provinceCode.equals(mobileCityCode)
						&& !interfaceCode.equals("nogps")) {
					showProvinceChangeDialog();
				}
				refreshCityList();
			} else if (cityInfo == null || cityInfo.getCityList() == null
					|| cityInfo.getCityList().size() == 0) {
				if (isAlive()) {
					if (response.getErrorCode() != -4) {
						ToastHelper.show(response.getErrorDesc());
					}
				}
			}
		}
	}

	private void refreshCityList() {

		if (!isAlive() || cityInfo == null || cityInfo.getCityList() == null
				|| cityInfo.getCityList().size() == 0) {
			return;
		}


		String currentRegion = cityInfo.getProvince().getName();

		ArrayList<String> groupNames = new ArrayList<String>();
		ArrayList<String> areanames = new ArrayList<String>();
		ArrayList<Integer> visitIndex = new ArrayList<Integer>();
		ArrayList<Boolean> checked = new ArrayList<Boolean>(); //判断是城市还是省份右边是否需要勾
		ArrayList<Boolean> showBottomLine = new ArrayList<Boolean>(); //标记每组的最后一个城市
		// groupIndex gives each row its group number; "gps" mode starts at 0 for the placeholder
		// row, while "nogps" starts at -1 so that the first real group becomes 0.
		int groupIndex = 0;
		cityCodes.clear();
		cityNames.clear();
		if (!interfaceCode.equals("nogps")) {
			cityCodes.add("");
			cityNames.add("");
			groupNames.add(getString(R.string.city_select_str1));
			areanames.add("");
			visitIndex.add(groupIndex);
			checked.add(false);
			showBottomLine.add(false);
		} else {
			groupIndex = -1;
		}

		// Example in "gps" mode with groups A {x, y} and B {z}: the rows are placeholder, x, y, z
		// with group numbers 0, 1, 1, 2 and bottom lines false, false, true, true. In "nogps" mode
		// the rows are x, y, z with group numbers 0, 0, 1.
		for (CityGroup cityGroup : cityInfo.getProvince_groups()) {
			groupIndex++;
			for (int i = 0; i < cityGroup.getList().size(); i++) {
				CityChild cityChild = cityGroup.getList().get(i);
				areanames.add(cityChild.getName());
				groupNames.add(cityGroup.getName());
				visitIndex.add(groupIndex);
				checked.add(false);
				cityCodes.add(cityChild.getCode());
				cityNames.add(cityChild.getName());
				if (cityGroup.getList().size() != 0
						&& (cityGroup.getList().size() == i + 1)) {
					showBottomLine.add(true);
				} else {
					showBottomLine.add(false);
				}
			}
		}

		String addressName = resolveProvinceName(
				cityInfo.getReachable_flag(),
				currentRegion);
		// The placeholder row's empty text is replaced here by the resolved address name.
		if (!interfaceCode.equals("nogps")) {
			areanames.set(0, addressName);
			cityNames.set(0, addressName);
		}

		if (cityAdapter != null) {
			// With loadStatus "catch" no error text is passed. Otherwise the error message is
			// shown when the flag is 1, or when it is 2 and a real location name was found rather
			// than the fallback string.
			if (getLoadStatus().equals("catch")) {
				cityAdapter.setData(areanames, groupNames,
						visitIndex, checked,
						showBottomLine, "", interfaceCode);
			} else {
				cityAdapter
						.setData(areanames,
								groupNames,
								visitIndex,
								checked,
								showBottomLine,
								(cityInfo.getReachable_flag() != 1 && (cityInfo.getReachable_flag() != 2 || addressName
										.equals(getString(R.string.city_select_str2)))) ? ""
										: cityInfo.getError_message(),
								interfaceCode);
			}
			// An empty code takes the branch that matches the saved city code against cityCodes.
			highlightCurrentCity("");
			cityAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Flag 2 replaces the province with the application's location name, or with the fallback
	 * string when that name is null or empty; any other flag keeps the province name.
	 */
	private String resolveProvinceName(int reachableFlag, String provinceName) {
		String addressName = provinceName;
		if (reachableFlag == 2) {
			addressName = BaseApplication.getInstance().locationName;
			if (addressName == null || addressName.equals("")) {
				addressName = getString(R.string.city_select_str2);
			}
		}
		return addressName;
	}

	final void highlightCurrentCity(String cityCode) {
		int selectedPosition = -1;

		if (cityCode != null && !cityCode.equals("")) {
			int start = 0;
			if (cityNames != null && cityNames.size() > 0) {
				if (!interfaceCode.equals("nogps")) {
					start = 1;
				}
				for (int i = start; i < cityNames.size(); i++) {
					if (cityNames.get(i).equals(
							Constant.getCityCode(this))) {
						selectedPosition = i;
						break;
					}
				}
			}
		} else {
			// The search starts at row 1 in "gps" mode, so the placeholder with code "" is
			// skipped; the selection changes only when a row matches.
			int start = 0;
			if (cityCodes != null && cityCodes.size() > 0) {
				if (!interfaceCode.equals("nogps")) {
					start = 1;
				}
				for (int i = start; i < cityCodes.size(); i++) {
					if (cityCodes.get(i).equals(
							Constant.getCityCode(this))) {
						selectedPosition = i;
						break;
					}
				}
			}
		}
		if (cityAdapter != null) {
			if (selectedPosition != -1) {
				cityAdapter.setSelectedPosition(selectedPosition);

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// Tapping the placeholder row in "gps" mode, or the city already saved, does nothing and
		// leaves the screen open.
		if (((!interfaceCode.equals("nogps")) && position == 0)
				|| cityCodes.get(position).equals(
						Constant.getCityCode(this))) {
			return;
		}

		cityAdapter.setSelectedPosition(position);
		cityAdapter.notifyDataSetChanged();
		// The choice is written both through Constant.saveCity and into CityPrefs, and CityPrefs
		// observers are notified only after both the code and the name are set.
		Constant.saveCity(this,
				cityCodes.get(position), cityNames.get(position),
				false);
		CityPrefs.getInstance().setCityCode(
				cityCodes.get(position));
		CityPrefs.getInstance().setCityName(
				cityNames.get(position));
		CityPrefs.getInstance().notifyObservers();
		TrackObject obj = new TrackObject();
		obj.setTagName("1005").setPageContent(cityCodes.get(position))
				.setMessage(getIntent().getStringExtra("type"))
				.setUrl("click")
				.setPage("City: " + cityCodes.get(position) + " " + cityNames.get(position));
		TrackUtils.trackOnCreate(obj);
		// Only "nogps" callers get a toast and result code 101; in "gps" mode the screen finishes
		// without setting a result here.
		if (interfaceCode.equals("nogps")) {
			ToastHelper.show("帮您切换到" + cityNames.get(position));
			setResult(101);
		}
		finish();

	}

	@Override
	public void onPause() {

		super.onPause();
		TrackUtils.trackOnPause("33");
	}

	private String getLoadStatus() {

		return loadStatus;
	}

	private void setLoadStatus(String loadStatus) {

		this.loadStatus = loadStatus;
	}

	/**
	 * Skips row 0 and compares the first two characters of each name, so cityName and the listed
	 * names need at least two characters. On a match it returns the matched name and updates
	 * provinceCode and currentCity; otherwise it returns cityName, or "" for null or empty input.
	 */
	private String findCityByName(String cityName) {

		String cityCode = "";
		loadMobileCity();
		if (cityName != null && !cityName.equals("")) {
			if (cityNames != null && cityNames.size() > 0) {
				for (int i = 0; i < cityNames.size(); i++) {
					if (i == 0) {
						continue;
					}
					if (cityNames.get(i).substring(0, 2)
							.equals(cityName.substring(0, 2))) {
						cityCode = cityNames.get(i);
						provinceCode = cityCodes.get(i);
						currentCity = cityNames.get(i);
						break;
					}
				}
			}
			if (cityCode.equals("")) {
				cityCode = cityName;
			}
		}
		return cityCode;
	}

	/**
	 * 加载本机定位城市
	 */
	private void loadMobileCity() {

		mobileCityName = MobileMySelf.get().getCityName();
		mobileCityCode = MobileMySelf.get().getCityCode();
	}

	/**
	 * 显示跳转不同地域的对话框
	 */
	private void showProvinceChangeDialog() {

		// One dialog instance is created lazily and reused; a call made while it is already
		// showing returns without changing anything.
		if (provinceChangeDialog != null && provinceChangeDialog.isShowing()) {
			return;
		}
		if (isAlive() && currentCity != null
				&& currentCity.length() != 0) {

			if (provinceChangeDialog == null) {
				provinceChangeDialog = new ConfirmDialog(this,
						R.style.customDialog);
			}
			// The dialog is shown before its title, message and buttons are set, and the message
			// fills both placeholders with currentCity.
			provinceChangeDialog.show();
			provinceChangeDialog
					.titleBackground(getResources().getDrawable(
							R.drawable.toast_title_bg1))
					.titleText(getString(R.string.city_select_str3))
					.message(String.format(
							getResources().getString(
									R.string.msg_province_change),
							currentCity, currentCity), true)
					.negativeButton(getString(R.string.no), null)
					.positiveButton(getString(R.string.yes), new ProvinceChangeConfirmListener(this));
		}
	}
}
