// Stand-in for AMap's geocoder, over the stand-in's own places (core.Places): a name in a city to its point, a point to
// its city, district adcode and the places around it; the result comes to the listener on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The point's address: the city and district of the nearest place (none beyond the map), the places within the radius. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final int code = query.getPoint() == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
        final RegeocodeResult result = code != AMapException.CODE_AMAP_SUCCESS ? null
                : new RegeocodeResult(query, new RegeocodeAddress(Places.nearest(query.getPoint()), Places.near(query.getPoint(), query.radius)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    /** Where the name lies (in the query's city): one address, or none when the map holds no such place. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(query);
        PoiItem place = Places.locate(query.locationName, query.city);
        if (place != null) {
            result.getGeocodeAddressList().add(new GeocodeAddress(place.getCityName(), place.getLatLonPoint()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
