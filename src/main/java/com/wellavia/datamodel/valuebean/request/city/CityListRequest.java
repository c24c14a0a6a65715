package com.wellavia.datamodel.valuebean.request.city;

import com.calmebex.market.order.model.CityDataModel;

/**
 * The delivery area (provinces with their cities and districts), as the district picker reads it
 * (SubmitOrderCityInfo).
 */
public class CityListRequest extends CityDataModel {
}
