/*
 * Shows a city picker inside a panel that slides open and shut over the host screen. The picker
 * has a letter-grouped sticky list of cities, a header row with the current location, and a letter
 * index bar for jumping. The host must hand in the panel, anchor and city views, and optionally an
 * AddressRepository and a CityChangeListener, through the setters before the user taps the city
 * view. A tap fetches the city list once through getCityList, showCities fills the parallel lists
 * and the adapter, then togglePanel animates the panel. Picking the location row or a city stores
 * the name in AppSession, shows it in the city view, notifies the listener and closes the panel.
 */
package com.rt.market.fresh.address.fragment;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.rt.market.fresh.address.activity.HomeSelectAddressActivity;
import com.rt.market.fresh.address.adapter.CityListAdapter;
import com.rt.market.fresh.address.api.AddressRepository;
import com.rt.market.fresh.address.bean.AllCity;
import com.rt.market.fresh.address.bean.Cities;
import com.rt.market.fresh.address.bean.City;
import com.rt.market.fresh.address.view.QuickIndexView;
import com.rt.market.fresh.base.BaseFragment;
import com.rt.market.fresh.center.activity.StoreActivity;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;
import java.util.List;

import lib.core.request.SimpleHttpListener;
import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CityFragment extends com.rt.market.fresh.base.BaseFragment {
    /**
     * One entry per city, in server order; cityKeys and cityGroupIndexes hold that city's group
     * letter and group index at the same position.
     */
    private ArrayList<City> cities = new ArrayList<>();
    private ArrayList<String> cityKeys = new ArrayList<>();
    private ArrayList<Integer> cityGroupIndexes = new ArrayList<>();
    /**
     * One entry per group, holding its letter and the list position of its first city. Example:
     * group A with 3 cities and group B with 2 give letters [A, B] and positions [0, 3].
     */
    private List<String> letters = new ArrayList<>();
    private List<Integer> letterPositions = new ArrayList<>();
    /**
     * True once the header row is added, so letter jumps step past it by one row.
     */
    private boolean hasHeader;
    /**
     * HTML text for the header row, kept so initView can show a value that was set before the view
     * existed.
     */
    private String location="";
    private TextView locationView;

    private StickyListHeadersListView cityListView;
    private QuickIndexView quickIndexView;
    private AddressRepository addressApi;
    private View panelView;
    private TextView cityView;
    private View anchorView;
    private CityChangeListener changeListener;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_city;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        quickIndexView = (QuickIndexView) view.findViewById(R.id.qiv_fc_letter);
        cityListView = (StickyListHeadersListView) view.findViewById(R.id.lv_fc_cities);

        // The header row with the location text is added to the list before any adapter is set.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_city_header, null);
        locationView = (TextView) headerView.findViewById(R.id.tv_ch_loc);
        locationView.setText(Html.fromHtml(location));
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text is compared with the failure message rendered through Html in the
                // same way, so a failed location cannot be picked and the click does nothing.
                String textLocation = locationView.getText().toString();
                String failedLocation = Html.fromHtml(getString(R.string.city_location_failure)).toString();
                if(textLocation.equals(failedLocation)){
                    return ;
                }
                ((CityListAdapter) cityListView.getAdapter()).clearSelection();
                AppSession.getInstance().cachedAddress = locationView.getText().toString();
                cityView.setText(locationView.getText().toString());
                if (changeListener != null) {
                    changeListener.onLocationSelected(locationView.getText().toString());
                }
                togglePanel();
            }
        });
        hasHeader = true;
        cityListView.addHeaderView(headerView);
    }

    /**
     * Stores the text for later and, if the header is already built, updates it at once; the text
     * is parsed as HTML either way.
     */
    public void setLocation(String location){
        this.location = location;
        if (locationView != null) {
            this.locationView.setText(Html.fromHtml(location));
        }
    }

    public void setAddressApi(AddressRepository addressApi) {
        this.addressApi = addressApi;
    }

    public void setPanelView(View panelView) {
        this.panelView = panelView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Also installs the tap handler that opens or closes the picker, so this must be called with a
     * non-null view before the panel can be used.
     */
    public void setCityView(TextView cityView) {
        this.cityView = cityView;
        this.cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCities();

                trackPanelAction("2");
            }
        });
    }

    /**
     * Fetches only while no cities are held; after that a tap just toggles the panel. If the
     * server returns no cities, the list stays empty and the next tap fetches again. A repository
     * is created here when none was injected.
     */
    public void loadCities() {
        if (StringUtils2.isEmpty(cities)) {
            if (StringUtils2.isNull(addressApi)) {
                addressApi = new AddressRepository();
            }

            addressApi.getCityList(new SimpleHttpListener(){
                @Override
                public void onRequestStart(int requestId) {
                    super.onRequestStart(requestId);LoadingDialogManager.getInstance().show(CityFragment.this, 0);
                }

                @Override
                public void onSucceed(int requestId, Object originalData) { onCitiesLoaded(requestId, (AllCity) originalData);
                }

                // On success the list is filled from the response and the panel opened;
                // togglePanel runs even when data is null and showCities returned early.
                public void onCitiesLoaded(int requestId, AllCity originalData) {
                    super.onSucceed(requestId, originalData);
                            showCities(originalData);
                            togglePanel();
                }

                @Override
                public void onFailed(int requestId, int errCode, String msg) {
                    super.onFailed(requestId, errCode, msg);
                            ToastUtil.showShortToast(msg);
                }

                @Override
                public void onResponseFinish(int requestId) {
                    super.onResponseFinish(requestId);LoadingDialogManager.getInstance().dismissForFragment(CityFragment.this, false);
                }
            });
        } else {
            togglePanel();
        }
    }

    /**
     * Appends to the shared lists rather than replacing them, which relies on loadCities calling
     * this only while they are empty. position advances by each group's size, so letterPositions
     * index straight into cities.
     */
    private void showCities(AllCity data) {
        if (StringUtils2.isNull(data)) {
            return;
        }

        if (!StringUtils2.isEmpty(data.citylist)) {
            int position = 0;
            int size = data.citylist.size();
            for (int i = 0; i < size; i++) {
                Cities city = data.citylist.get(i);

                cities.addAll(city.citys);
                letters.add(city.key);
                letterPositions.add(position);
                position += city.citys.size();

                for (int j = 0; j < city.citys.size(); j++) {
                    cityKeys.add(city.key);
                    cityGroupIndexes.add(i);
                }
            }
        }

        // The adapter reads the three parallel lists by position, so they must stay the same
        // length.
        CityListAdapter adapter = new CityListAdapter(getActivity(), cities, cityKeys, cityGroupIndexes);
        adapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
                                           @Override
                                           public void onCityClicked(City city) {
                                               // A city pick stores the name in AppSession and the
                                               // city view, notifies the listener and closes the
                                               // panel, the same steps as choosing the header
                                               // location.
                                               AppSession.getInstance().cachedAddress = city.name;
                                               cityView.setText(city.name);
                                               if(changeListener != null){
                                                   changeListener.onLocationSelected(
                                                           city.name);
                                               }
                                               togglePanel();
                                           }
                                       }
        );
        cityListView.setAdapter(adapter);

        quickIndexView.setLetters(letters);
        quickIndexView.setOnTouchLetterChangedListener(new QuickIndexView.TouchLetterChangedListener() {
            @Override
            public void onLetterChanged(int position) {
                // Adds one to step over the header row; with positions [0, 3], touching B selects
                // row 4.
                cityListView.setSelection(letterPositions.get(position) + (hasHeader ? 1 : 0));
            }
        });

    }

    /**
     * On each animation frame, writes the value into the view's layout height and reapplies the
     * params so the view is laid out again at that height.
     */
    private ValueAnimator createHeightAnimator(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });

        return animator;
    }

    /**
     * Opens the panel when it is shorter than a fifth of the anchor height and closes it
     * otherwise, switching the arrow icon to match. Example: with an anchor 1000 px tall, a panel
     * 150 px tall counts as closed and animates from 0 to 1000.
     */
    private void togglePanel() {
        // On first use the panel is made visible and the index bar sized to the anchor height;
        // closing only animates the height to 0, and this class never sets GONE again.
        if(panelView.getVisibility() == View.GONE){
            panelView.setVisibility(View.VISIBLE);
            setHeight(anchorView.getHeight());
        }

        // The arrow is drawn 12 by 6.5 dp, converted to pixels, because setCompoundDrawables uses
        // the bounds set on the drawable.
        int intrinsicWidth = ByteStreamSource.getInstance().dpToPx(getActivity(), 12F);
        int intrinsicHeight = ByteStreamSource.getInstance().dpToPx(getActivity(), 6.5F);
        final Drawable drawable;
        if (panelView.getHeight() < anchorView.getHeight() * 0.2) {
            // Opening is reported as type "1"; taps on the city view are reported as "2" from
            // their click handler.
            trackPanelAction("1");

            animatePanelHeight(panelView, 0, anchorView.getHeight());
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_address_up);
        } else {
            animatePanelHeight(panelView, anchorView.getHeight(), 0);
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_address_down);
        }

        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        cityView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Runs a 250 ms height animation between the two values.
     */
    private void animatePanelHeight(View view, int fromHeight, int toHeight) {
        ValueAnimator animator = createHeightAnimator(view, fromHeight, toHeight);
        animator.setDuration(250);
        animator.start();
    }


    /**
     * Sends a page id and column id chosen by the host activity for each type; other activities
     * and other types send nothing.
     */
    private void trackPanelAction(String trackType) {
        switch (trackType) {
            case "1":
                if (getActivity() instanceof StoreActivity) {
                    trackEvent("60", "106008", trackType);
                } else if (getActivity() instanceof HomeSelectAddressActivity) {
                    trackEvent("61", "106030", trackType);
                }
                break;
            case "2":
                if (getActivity() instanceof StoreActivity) {
                    trackEvent("59", "106007", trackType);
                } else if (getActivity() instanceof HomeSelectAddressActivity) {
                    trackEvent("5", "106028", trackType);
                }
                break;
        }
    }

    private void trackEvent(String pageId, String refId, String type) {
        Track track = new Track();
        track.setPage_id(pageId).setPage_col(refId).setTrack_type(type);
        TrackReporter.send(track);
    }

    /**
     * Sizes the letter index bar, not the panel.
     */
    private void setHeight(int height) {
         quickIndexView.setHeight(height);
    }

    public void setChangeListener(CityChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Receives the chosen text, which is either the header location text or a city name.
     */
    public interface CityChangeListener {
        void onLocationSelected(String location);
    }
}
