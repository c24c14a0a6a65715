/*
 * Drives a three-wheel province, city and county picker in a bottom popup. Each level is loaded
 * through presenters that receive this object as their callback, so their results arrive in
 * onPresenterResult. Loading runs as a chain: loadProvinces gets the provinces, then the first
 * province's cities are requested, then the first city's counties. Only the county result opens
 * the popup or refreshes the wheels. Scrolling the province or city wheel snapshots the current
 * lists and indices in selectionState and restarts the chain from that level, and a failed load
 * puts the snapshot back. Confirm checks that the three chosen entries belong together before
 * handing an AddressInfo to the listener.
 */
package com.calmebex.market.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.calmebex.market.R;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.AreaBean.Area;
import com.calmebex.market.order.bean.Province;
import com.calmebex.market.order.bean.ProvinceBean;
import com.calmebex.market.order.presenter.AreaDataPresenter;
import com.calmebex.market.order.presenter.AreaDataPresenter.AreaDataResult;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.BasePresenter.PresenterResult;
import com.calmebex.market.order.presenter.ProvinceDataPresenter;
import com.calmebex.market.order.presenter.ProvinceDataPresenter.BodyHolder;
import com.calmebex.market.utils.NetworkUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.wheelview.OnWheelScrollListener;
import com.wheelview.WheelView;
import com.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the callback for both presenters and as the scroll listener for all three wheels, so
 * every load result and every wheel gesture reaches this one object.
 */
@Deprecated
public class AddressPickerPopup implements ViewBase.PresenterCallback, OnWheelScrollListener {
	private Context mContext;
	private PopupWindow popupWindow;

	private View anchorView;

	/**
	 * Loads both city and county lists; onPresenterResult uses the result's "type" entry to tell
	 * which of the two a result holds.
	 */
	private AreaDataPresenter areaPresenter = new AreaDataPresenter(this);

	/**
	 * Used only while provinces is empty, so provinces are fetched once and then reused by later
	 * loadProvinces calls.
	 */
	private ProvinceDataPresenter provincePresenter = new ProvinceDataPresenter(this);

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView countyWheel;

	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private CountyAdapter countyAdapter;

	/**
	 * provinces is filled in place by addAll, while cities and counties are replaced by each new
	 * result list, so the older lists captured in selectionState stay as they were.
	 */
	private ArrayList<Province> provinces = new ArrayList<Province>();
	private ArrayList<Area> cities = new ArrayList<Area>();
	private ArrayList<Area> counties = new ArrayList<Area>();

	/**
	 * Index of the province or city wheel when its scroll began; onScrollingFinished compares
	 * against it to skip a reload when the wheel lands on the same item, and it returns the wheel
	 * to this index when offline.
	 */
	private int position;
	/**
	 * Snapshot that restoreSelection uses to undo a scroll whose follow-up load fails.
	 */
	private SelectionState selectionState;
	private OnAddressSelectedListener addressListener;

	public void setOnAddressSelectedListener(OnAddressSelectedListener addressListener) {
		this.addressListener = addressListener;
	}

	/**
	 * Builds the popup right away, but it is shown only once loadProvinces has run the chain
	 * through to a county result. context must be an Activity, because setWindowAlpha casts it.
	 */
	public AddressPickerPopup(Context context, View anchorView) {
		mContext = context;
		this.anchorView = anchorView;
		provinceAdapter = new ProvinceAdapter(mContext);
		provinceAdapter.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
		provinceAdapter.setTextSize(14);
		cityAdapter = new CityAdapter(mContext);
		cityAdapter.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
		cityAdapter.setTextSize(14);
		countyAdapter = new CountyAdapter(mContext);
		countyAdapter.setTextColor(mContext.getResources().getColor(R.color.rtfn_color_black));
		countyAdapter.setTextSize(14);

		initPopup();
	}

	private void initPopup() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.rtfn_popup_edit_address, null);
		// Full screen width and a fixed 200dp height; the last argument makes the popup focusable.
		popupWindow = new PopupWindow(view, Utils.getScreenWidthPx(mContext), Utils.dip2px(mContext, 200), true);
		provinceWheel = (WheelView) view.findViewById(R.id.wheel_select_province);
		cityWheel = (WheelView) view.findViewById(R.id.wheel_select_city);
		countyWheel = (WheelView) view.findViewById(R.id.wheel_select_county);

		view.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.pop_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmSelection();
			}
		});

		popupWindow.setAnimationStyle(R.style.GradientAnim);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Cancel, confirm and an outside touch all end in dismiss, so the window dimmed in
		// showPopup gets its full opacity back in each case.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	/**
	 * The scroll listener is removed and added again on every call, so each wheel holds this object
	 * only once.
	 */
	private void showPopup() {
		// Resets all wheels to the first item, matching the index 0 used for each request in the
		// load chain and in the initial snapshot below.
		provinceWheel.setCurrentItem(0);
		cityWheel.setCurrentItem(0);
		countyWheel.setCurrentItem(0);

		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setVisibleItems(getVisibleItemCount(1));
		provinceAdapter.setItems(provinces);
		provinceWheel.invalidateWheel(true);
		provinceWheel.removeScrollingListener(this);
		provinceWheel.addScrollingListener(this);

		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setVisibleItems(getVisibleItemCount(2));
		cityAdapter.setItems(cities);
		cityWheel.invalidateWheel(true);
		cityWheel.removeScrollingListener(this);
		cityWheel.addScrollingListener(this);

		countyWheel.setViewAdapter(countyAdapter);
		countyWheel.setVisibleItems(getVisibleItemCount(3));
		countyAdapter.setItems(counties);
		countyWheel.invalidateWheel(true);
		countyWheel.removeScrollingListener(this);
		countyWheel.addScrollingListener(this);

		// Initial snapshot at index 0 for every wheel, holding the lists just bound, so
		// restoreSelection has a state to return to.
		selectionState = new SelectionState(0, cities, 0, counties, 0);

		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		setWindowAlpha(0.5f);
	}

	/**
	 * Dims the host activity's window behind the popup: 0.5 with FLAG_DIM_BEHIND when shown, and
	 * 1.0 with the flag cleared on dismiss. Any value other than exactly 1.0 adds the flag.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = alpha;
		if (alpha == 1.0f) {
			((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	/**
	 * The progress dialog is closed when county data comes back or when a load returns no data.
	 * If provinces are already cached, it goes straight to loading the first province's
	 * cities.
	 */
	public void loadProvinces() {
		ProgressDialogUtils.showDialog(mContext, false);
		// Provinces are kept between calls, so a second loadProvinces skips the province fetch and
		// starts at the city request.
		if (Utils.isEmpty(provinces)) {
			provincePresenter.execute(BasePresenter.Command.LOAD_DATA, true);
		} else {
			requestProvinceData(0, 1);
		}
	}

	/**
	 * Deposits the province's code and type plus the caller's resource value, sets the province's
	 * parent code as request data, then loads. The area handlers read a "resource" entry from the
	 * result to choose which wheels to refresh. position must be a valid index into provinces.
	 */
	private void requestProvinceData(int position, int type) {
		Province province = provinces.get(position);
		areaPresenter.execute(BasePresenter.Command.DEPOSIT, "key", province.getCode());
		areaPresenter.execute(BasePresenter.Command.DEPOSIT, "type", province.getType());
		areaPresenter.execute(BasePresenter.Command.DEPOSIT, "resource", type);
		areaPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, province.getParentCode());
		areaPresenter.execute(BasePresenter.Command.LOAD_DATA, true);
	}

	/**
	 * Same sequence as requestProvinceData, but for the city at position in cities, which starts a
	 * county load. It gets resource 2 when the user scrolls the city wheel, or the resource passed
	 * on from a city result.
	 */
	private void requestCityData(int position, int type) {
		Area city = cities.get(position);
		areaPresenter.execute(BasePresenter.Command.DEPOSIT, "key", city.getCode());
		areaPresenter.execute(BasePresenter.Command.DEPOSIT, "type", city.getType());
		areaPresenter.execute(BasePresenter.Command.DEPOSIT, "resource", type);
		areaPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, city.getParentCode());
		areaPresenter.execute(BasePresenter.Command.LOAD_DATA, true);
	}

	/**
	 * Flattens each region's province list into provinces in order, then starts the chain at the
	 * first province. On empty data it shows the failure toast and closes the dialog, and
	 * provinces stays empty, so the next loadProvinces fetches again.
	 */
	private void onProvinceResult(BodyHolder result) {
		boolean isDataEmpty = Utils.isEmpty(result.getProvince())
				|| Utils.isEmpty(result.getProvince().getAddress());
		if (!isDataEmpty) {

			List<ProvinceBean.Region> regions = result.getProvince().getAddress();
			for (ProvinceBean.Region region : regions) {
				provinces.addAll(region.getProvince());
			}
			requestProvinceData(0, 1);
		} else {
			ToastUtils.showShortToast("读取数据失败！");
			if (ProgressDialogUtils.isShowing()) {
				ProgressDialogUtils.dismiss();
			}
		}
	}

	/**
	 * Replaces cities and at once asks for the first city's counties, passing the resource along.
	 * The wheels are not refreshed until the county data arrives, so city and county lists change
	 * together. On empty data restoreSelection brings back the previous lists and indices.
	 */
	private void onCityResult(AreaDataResult result) {
		boolean isDataEmpty = Utils.isEmpty(result.getAreaBean())
				|| Utils.isEmpty(result.getAreaBean().getAddress());
		if (!isDataEmpty) {

			// Goes through String so that the stored entry can be any object whose text is an
			// integer, e.g. 1 or "1".
			int resource = Integer.valueOf(String.valueOf(result.get("resource")));
			cities = result.getAreaBean().getAddress();
			requestCityData(0, resource);
		} else {
			restoreSelection();
			ToastUtils.showShortToast("读取数据失败！");
			if (ProgressDialogUtils.isShowing()) {
				ProgressDialogUtils.dismiss();
			}
		}
	}

	/**
	 * Last step of the chain. If the popup is already open, resource 1 (province changed) rebinds
	 * both the city and county wheels and resets them to 0, while resource 2 (city changed)
	 * rebinds only the county wheel; any other value changes no wheel. If the popup is closed,
	 * this is the first full load and showPopup binds everything. The progress dialog is closed on
	 * every outcome.
	 */
	private void onCountyResult(AreaDataResult result) {
		boolean isDataEmpty = Utils.isEmpty(result.getAreaBean())
				|| Utils.isEmpty(result.getAreaBean().getAddress());
		if (!isDataEmpty) {
			int resource = Integer.valueOf(String.valueOf(result.get("resource")));
			counties = result.getAreaBean().getAddress();

			if (popupWindow.isShowing()) {
				switch (resource) {
				case 1:
					cityWheel.setVisibleItems(getVisibleItemCount(2));
					cityAdapter.setItems(cities);
					cityWheel.invalidateWheel(true);

					countyWheel.setVisibleItems(getVisibleItemCount(3));
					countyAdapter.setItems(counties);
					countyWheel.invalidateWheel(true);
					cityWheel.setCurrentItem(0);
					countyWheel.setCurrentItem(0);
					break;
				case 2:
					countyWheel.setVisibleItems(getVisibleItemCount(3));
					countyAdapter.setItems(counties);
					countyWheel.invalidateWheel(true);
					countyWheel.setCurrentItem(0);
					break;
				}
			} else {
				showPopup();
			}
		} else {
			restoreSelection();
			ToastUtils.showShortToast("读取数据失败！");
		}
		if (ProgressDialogUtils.isShowing()) {
			ProgressDialogUtils.dismiss();
		}
	}

	/**
	 * Reads the entry under each wheel and accepts only when the county's parent code agrees with
	 * all three chosen codes. Example: with parent code "A-B-C", province A, city B and county C
	 * pass. If the counties still belong to an earlier city, the second part differs, so only the
	 * invalid-address toast appears and the popup stays open. The town is always set empty.
	 */
	private void confirmSelection() {
		Province province = provinces.get(provinceWheel.getCurrentItem());
		Area city = cities.get(cityWheel.getCurrentItem());
		Area county = counties.get(countyWheel.getCurrentItem());

		// the county's parent code lists the province, city and county codes joined by "-"
		String[] parentCode = county.getParentCode().split("-");
		boolean isLegitimate = parentCode[0].equals(province.getCode());
		isLegitimate = isLegitimate && parentCode[1].equals(city.getCode());
		isLegitimate = isLegitimate && parentCode[2].equals(county.getCode());
		if (isLegitimate) {
			AddressInfo addressInfo = new AddressInfo();
			addressInfo.setProvince(province.getName());
			addressInfo.setCity(city.getName());
			addressInfo.setCounty(county.getName());
			addressInfo.setTown("");

			Map<String, String> codes = new HashMap<String, String>();
			codes.put("province", province.getCode());
			codes.put("city", city.getCode());
			codes.put("county", county.getCode());
			addressInfo.setCodes(codes);

			Map<String, String> parentCodes = new HashMap<String, String>();
			parentCodes.put("province", province.getParentCode());
			parentCodes.put("city", city.getParentCode());
			parentCodes.put("county", county.getParentCode());
			addressInfo.setParentCodes(parentCodes);

			// addressListener must already be set through setOnAddressSelectedListener.
			addressListener.onAddressSelected(addressInfo);
			popupWindow.dismiss();
		} else {
			ToastUtils.showShortToast("地址不合法！");
		}
	}

	/**
	 * Puts back the lists and indices captured in selectionState after a city or county load
	 * fails. The lists are rebound before the indices are set, so each index applies to the list
	 * it came from. Does nothing while the popup is hidden, as during the first load.
	 */
	private void restoreSelection() {
		if (popupWindow.isShowing()) {
			cities = selectionState.getCityList();
			cityWheel.setVisibleItems(getVisibleItemCount(2));
			cityAdapter.setItems(cities);
			cityWheel.invalidateWheel(true);

			counties = selectionState.getCountyList();
			countyWheel.setVisibleItems(getVisibleItemCount(3));
			countyAdapter.setItems(counties);
			countyWheel.invalidateWheel(true);

			provinceWheel.setCurrentItem(selectionState.getProvinceIndex());
			cityWheel.setCurrentItem(selectionState.getCityIndex());
			countyWheel.setCurrentItem(selectionState.getCountyIndex());
		}
	}

	public static interface OnAddressSelectedListener {

		void onAddressSelected(AddressInfo addressInfo);
	}

	/**
	 * Holds list references, not copies; this works because cities and counties are replaced
	 * rather than changed in place.
	 */
	private class SelectionState {
		private int provinceIndex;
		private ArrayList<Area> cityList;
		private int cityIndex;
		private ArrayList<Area> countyList;
		private int countyIndex;

		public SelectionState(int provinceIndex, ArrayList<Area> cityList, int cityIndex, ArrayList<Area> countyList,
				int countyIndex) {
			this.provinceIndex = provinceIndex;
			this.cityList = cityList;
			this.cityIndex = cityIndex;
			this.countyList = countyList;
			this.countyIndex = countyIndex;
		}

		public int getProvinceIndex() {
			return provinceIndex;
		}

		public ArrayList<Area> getCityList() {
			return cityList;
		}

		public int getCityIndex() {
			return cityIndex;
		}

		public ArrayList<Area> getCountyList() {
			return countyList;
		}

		public int getCountyIndex() {
			return countyIndex;
		}
	}

	/**
	 * Routes results by their concrete type: province bodies go to onProvinceResult. Area results
	 * split on their "type" entry, with "1" going to onCityResult and "2" to onCountyResult; any
	 * other type is ignored.
	 */
	@Override
	public void onPresenterResult(PresenterResult result) {
		if (result instanceof ProvinceDataPresenter.BodyHolder) {
			onProvinceResult((ProvinceDataPresenter.BodyHolder) result);
		} else if (result instanceof AreaDataResult) {
			String type = String.valueOf(result.get("type"));
			switch (type) {
			case "1":
				onCityResult((AreaDataResult) result);
				break;
			case "2":
				onCountyResult((AreaDataResult) result);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caps a wheel's visible rows at 5; type 1, 2 and 3 select provinces, cities and counties.
	 * E.g. 34 provinces give 5, 3 counties give 3, and an unknown type or an empty list gives 0.
	 */
	private int getVisibleItemCount(int type) {
		int resultCount = 0;
		switch (type) {
		case 1:
			resultCount = provinces.size();
			break;
		case 2:
			resultCount = cities.size();
			break;
		case 3:
			resultCount = counties.size();
			break;
		default:
			break;
		}
		return resultCount > 5 ? 5 : resultCount;
	}

	/**
	 * Takes a fresh snapshot and records the starting index for the province and city wheels only;
	 * county scrolls start no reload and are ignored. The scrolled wheel's index is read from
	 * wheel, and the other wheels' indices from their fields.
	 */
	@Override
	public void onScrollingStarted(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.wheel_select_province:
			position = wheel.getCurrentItem();
			selectionState = null;
			selectionState = new SelectionState(wheel.getCurrentItem(), cities,
					cityWheel.getCurrentItem(), counties, countyWheel.getCurrentItem());
			break;
		case R.id.wheel_select_city:
			position = wheel.getCurrentItem();
			selectionState = null;
			selectionState = new SelectionState(provinceWheel.getCurrentItem(), cities,
					wheel.getCurrentItem(), counties, countyWheel.getCurrentItem());
			break;
		default:
			break;
		}
	}

	/**
	 * Without a network the wheel snaps back to the recorded index and no load starts. Otherwise a
	 * province change reloads from that province with resource 1, a city change reloads counties
	 * with resource 2, and landing on the starting index loads nothing. Example: scrolling the
	 * city wheel from 0 to 3 calls requestCityData(3, 2), whose county result refreshes only the
	 * county wheel.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {
		switch (wheel.getId()) {
		case R.id.wheel_select_province:
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				ToastUtils.showShortToastRes(R.string.rtfn_net_error);
				wheel.setCurrentItem(position);
			} else {
				if (position != wheel.getCurrentItem()) {
					requestProvinceData(wheel.getCurrentItem(), 1);
				}
			}
			break;
		case R.id.wheel_select_city:
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				ToastUtils.showShortToastRes(R.string.rtfn_net_error);
				wheel.setCurrentItem(position);
			} else {
				if (position != wheel.getCurrentItem()) {
					requestCityData(wheel.getCurrentItem(), 2);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wheel adapter over a list reference. setItems swaps the reference and notifies the wheel, so
	 * a list field that is reassigned in the popup must be passed here again before it shows.
	 */
	private class ProvinceAdapter extends AbstractWheelTextAdapter {
		private ArrayList<Province> data = new ArrayList<>();

		public ProvinceAdapter(Context context) {
			super(context);
		}

		public void setItems(ArrayList<Province> data) {
			this.data = data;
			notifyDataChangedEvent();
		}

		@Override
		public int getItemsCount() {
			return data.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return data.get(index).getName();
		}
	}

	/**
	 * Same as ProvinceAdapter, over the city areas.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		private ArrayList<Area> data = new ArrayList<Area>();

		public CityAdapter(Context context) {
			super(context);
		}

		public void setItems(ArrayList<Area> data) {
			this.data = data;
			notifyDataChangedEvent();
		}

		@Override
		public int getItemsCount() {
			return data.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return data.get(index).getName();
		}
	}

	/**
	 * Same as ProvinceAdapter, over the county areas.
	 */
	private class CountyAdapter extends AbstractWheelTextAdapter {
		private ArrayList<Area> data = new ArrayList<Area>();

		public CountyAdapter(Context context) {
			super(context);
		}

		public void setItems(ArrayList<Area> data) {
			this.data = data;
			notifyDataChangedEvent();
		}

		@Override
		public int getItemsCount() {
			return data.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return data.get(index).getName();
		}
	}
}
