/*
 * Shows a sticky-header list of cities from the city-list service, topped by a row for the located
 * city, and stores a pick through AddressManager before finishing. The constructor and onResume
 * send requestCityList with the located province, the selected city and adCode from FNApplication.
 * handleCityList keeps the reply in cityInfo, may offer a dialog to switch to the located city,
 * and then calls refreshCityList. That method rebuilds cityNames and cityCodes in step with the
 * rows handed to CityAdapter, so a clicked row index reads straight from both lists.
 */
package com.calmebex.market.common.activity;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.adapter.CityAdapter;
import com.calmebex.market.common.bean.CityChild;
import com.calmebex.market.common.bean.CityInfo;
import com.calmebex.market.common.bean.NetCityList;
import com.calmebex.market.common.bean.newbean.HomeProvince;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.oldBase.CalmebexActivityWithBack;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.view.CustomDialog;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CitySelectActivity extends CalmebexActivityWithBack implements AdapterView.OnItemClickListener {
	/**
	 * cityNames and cityCodes hold one entry per adapter row. Index 0 is the located-city row, and
	 * its code stays empty.
	 */
	private ArrayList<String> cityNames;
	private CityAdapter cityAdapter;
	private ArrayList<String> cityCodes;
	private CustomDialog cityDialog;

	private String selectedCityName;
	private String locatedCityName;
	private String adCode;

	private CityInfo cityInfo;

	private StickyListHeadersListView cityListView;
	/**
	 * Only the value catch changes what refreshCityList passes to the adapter. With the default
	 * online, the location error message is passed instead.
	 */
	private String mode = "online";

	public CitySelectActivity() {
		super();
		cityInfo = null;
		cityNames = new ArrayList<String>();
		cityCodes = new ArrayList<String>();
		selectedCityName = "";
		locatedCityName = "";
		adCode = "";
		// The query fields start from FNApplication, overwriting the empty defaults just set:
		// provinceName becomes the located name, cityName the selected one, and adCode is copied
		// as is.
		locatedCityName = FNApplication.getInstance().provinceName;
		selectedCityName = FNApplication.getInstance().cityName;
		adCode = FNApplication.getInstance().adCode;
		loadCityList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_city_select;
	}

	@Override
	protected void initViews() {
		super.initViews();
		pageId = "2";
		initTitleBar();
		cityListView = (StickyListHeadersListView) findViewById(R.id.list);
		cityListView.setDividerHeight(0);
		cityAdapter = new CityAdapter(this);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		Track track = new Track(2);
		track.setEventID("33");
		TrackUtils.onTrack(track);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list is requested on every resume. If a reply has already arrived, the old data
		// is shown again at once while the new request is pending.
		if(isResumed()) {
			loadCityList();
			// Until the first reply has come there is no cityInfo to list.
			if (cityInfo != null) refreshCityList();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The dialog is dismissed and dropped here so that it isn't left attached to the destroyed
		// window.
		if(cityDialog!=null) {
			cityDialog.dismiss();
			cityDialog=null;
		}
	}

	private void initTitleBar(){
		getLeftButton().setText(getString(R.string.rtfn_city_select_str7));
		getLeftButton().setPadding((int)getResources().getDimension(R.dimen.rtfn_cityselecter_dp2),0,0,0);
		
		getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_citySelect_color1));
		setTitle(getString(R.string.rtfn_city_select_title));
		
		getNavigationBar().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.rtfn_cityselecter_sp1));
		showNavigationBar();
	}

	private void loadCityList(){
		// A successful reply is cast to NetCityList and handled. Any error shows a short network
		// toast through the application context.
		ApiRequestManager.getInstance().requestCityList(locatedCityName,selectedCityName,adCode,new RequestCallback() {
			@Override
			public void onSuccess(int resultCode, ApiResponse response, boolean fromCache, String message) {
				handleCityList((NetCityList) response);
			}

			@Override
			public void onError(int resultCode, int errorCode, String message, String detailMessage) {
				Toast.makeText(FNApplication.getInstance(), R.string.rtfn_net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void handleCityList(NetCityList result){
		// A null or unsuccessful reply is ignored, and cityInfo keeps its previous value.
		if ((result == null) || !result.isOperationSuccessful()) {
			return;
		}
		cityInfo = result.getResponseInfo();
		CityInfo.Location loc = cityInfo.getLocation();
		// The switch dialog is offered only when locating worked, with no error message, and the
		// located code differs from the account's cityCode. An exception while showing it is
		// dropped, so the list still refreshes.
		if (Utils.isEmpty(loc.getError_message())){
			if (!loc.getCode().equals(FNApplication.getInstance().getAccountInfo().cityCode)){
				try {
					showChangeCityDialog(loc.getName(), loc.getCode());
				} catch (Exception e) {
				}
			}
		}
		refreshCityList();
	}
	
	private void refreshCityList(){

		int n;
		CityInfo.Location loc = cityInfo.getLocation();
		ArrayList<String> cityNamesTemp = new ArrayList<String>();
		ArrayList<String> firstLetters = new ArrayList<String>();
		ArrayList<Integer> heights = new ArrayList<Integer>();
		ArrayList<Boolean> eles = new ArrayList<Boolean>();
		ArrayList<Boolean> heots = new ArrayList<Boolean>();

		// Both lists are cleared and reseeded with an empty row 0, so they stay aligned with the
		// rows built below.
		cityCodes.clear();
		cityNames.clear();
		cityCodes.add("");
		cityNames.add("");

		// Row 0 sits under the str1 header with group number 0 and is later given the located
		// name.
		firstLetters.add(getString(R.string.rtfn_city_select_str1));
		cityNamesTemp.add("");
		heights.add(0);
		eles.add(false);
		heots.add(false);

		// One row per city of the reply, under its group's letter; groups count from 1.
		for (int g = 0; g < cityInfo.getAddress().size(); g++) {
			HomeProvince group = cityInfo.getAddress().get(g);
			for (int i = 0; i < group.provinces.size(); i++) {
				CityChild city = group.provinces.get(i);
				cityNamesTemp.add(city.getName());
				firstLetters.add(group.key);
				// heights holds the group index plus one, and heots marks the last city of each
				// group. Example: groups A {x, y} and B {z} give row 1 x (A, 1, false), row 2 y
				// (A, 1, true) and row 3 z (B, 2, true).
				heights.add(g + 1);
				eles.add(false);
				heots.add(i == group.provinces.size() - 1);
				cityCodes.add(city.getCode());
				cityNames.add(city.getName());
			}
		}

		n = 0;
		String name ="";
		// Row 0 shows the located name when locating had no error. Otherwise it falls back to
		// FNApplication.provinceName, or to the str2 string when that is empty.
		if (Utils.isEmpty(loc.getError_message())){
			name = loc.getName();
		} else {
			if (Utils.isEmpty(FNApplication.getInstance().provinceName)) {
				name = getString(R.string.rtfn_city_select_str2);
			} else {
				name = FNApplication.getInstance().provinceName;
			}
		}

		cityNamesTemp.set(n, name);
		cityNames.set(n,name);
		// Without an adapter the lists are still rebuilt, but nothing is shown.
		if(cityAdapter!=null) {
			if (this.getMode().equals("catch") ) {
				cityAdapter.setData(cityNamesTemp, firstLetters, heights, eles, heots, "");
			} else {
				cityAdapter.setData(cityNamesTemp, firstLetters, heights, eles, heots, Utils.isEmpty(cityInfo.getLocation().getError_message()) ? "" : cityInfo.getLocation().getError_message());	
			}
	
			// An empty letter means matching by code, so the account's current city row becomes
			// selected before the redraw.
			locateCurrentCity("");
			cityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Searches from index 1, skipping the located row, for an entry equal to the account cityCode.
	 * With a null or empty letter it checks cityCodes, otherwise cityNames. If nothing matches,
	 * the adapter's selection is left unchanged.
	 */
	private void locateCurrentCity(String letter){
		int index = -1;
		if((letter==null)||letter.equals("")) {
			if(cityCodes!=null && cityCodes.size()>0) {
				for(int i = 1; i < cityCodes.size(); i++) {
					if(cityCodes.get(i).equals(FNApplication.getInstance().getAccountInfo().cityCode)) {
						index = i;
						break;
					}
				}
			}
		}
		else{
			if(cityNames!=null && cityNames.size()>0) {
				for(int i = 1; i < cityNames.size(); i++) {
					if(cityNames.get(i).equals(FNApplication.getInstance().getAccountInfo().cityCode)) {
						index = i;
						break;
					}
				}
			}
		}
		if(this.cityAdapter!=null &&  index != -1)
			this.cityAdapter.setSelectedPosition(index);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		// Row 0 is the located-city label rather than a selectable entry, and tapping the
		// account's present city also does nothing.
		if (index == 0)
			return;
		if (cityCodes.get(index).equals(FNApplication.getInstance().getAccountInfo().cityCode)) {
			return;
		}
		cityAdapter.setSelectedPosition(index);
		cityAdapter.notifyDataSetChanged();

		// The area code is derived from the city code by Utils.getAreaCode, and the screen then
		// closes.
		AddressManager.getInstance().updateCity(cityNames.get(index), cityCodes.get(index), Utils.getAreaCode(cityCodes.get(index)), true);
		finish();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	private String getMode() {
		return mode;
	}

	private void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Returns the first name, from row 1 on, whose first two characters equal those of plainName,
	 * and also stores it in selectedCityName. With no match it returns plainName; with null or
	 * empty input it returns an empty string.
	 */
	private String matchCityName(String plainName)
	{
		String query = "";
		if((plainName==null) || plainName.equals("")) return query;
		String letters;
		query = "";
		if (cityNames!=null && cityNames.size()>0) {
			for (int i = 0; i < cityNames.size(); i++) {
				if(i == 0) continue;
				letters = cityNames.get(i).substring(0, 2);
				if (letters.equals(plainName.substring(0, 2))) {
					query = cityNames.get(i);
					selectedCityName = cityNames.get(i);
					break;
				}
			}
		}
		query = query.equals("") ? plainName : query;
		return query;
	}

	private void showChangeCityDialog(final String cityName, final String cityCode) {
		// The dialog is shown only when none is on screen, the activity is resumed and the name is
		// non-empty. It is created once and reused, and wasShown keeps that instance from
		// appearing a second time.
		if ((cityDialog == null || !cityDialog.isShowing()) && isResumed() && cityName != null && cityName.length() != 0) {
			if(cityDialog == null)
				cityDialog = new CustomDialog(this,R.style.rtfn_customDialog);
			if(!cityDialog.wasShown()) {
				cityDialog.show();
				cityDialog.setTitleBackground(getResources().getDrawable(R.drawable.rtfn_toast_title_bg1))
						.setTitleText(getString(R.string.rtfn_city_select_str3))
						.setContentText(String.format(this.getResources().getString(R.string.rtfn_msg_province_change),cityName, cityName), true)
						.setCancelButton(getString(R.string.rtfn_no), null)
						.setSureButton(getString(R.string.rtfn_yes), new CustomDialog.OnButtonClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Yes applies the located city through AddressManager, like a list
								// pick, and closes the screen; the No button has no listener.
								if (cityDialog != null) {
									cityDialog.dismiss();
								}
								// 当前城市切换
								AddressManager.getInstance().updateCity(cityName, cityCode, Utils.getAreaCode(cityCode), true);
								finish();
							}
						});
			}
		}
	}
	
}
