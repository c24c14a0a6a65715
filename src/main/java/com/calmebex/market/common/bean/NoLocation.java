/*
 * Represents a city-list entry for the no-location case, carrying a reason text that defaults to a
 * string resource.
 */
package com.calmebex.market.common.bean;

import com.calmebex.market.R;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.utils.Utils;

public class NoLocation extends CityInfoItem {

    /**
     * Read from application resources during field initialisation, so FNApplication.getInstance()
     * must already be available when a NoLocation is built.
     */
    public String noLocaReasion = FNApplication.getInstance().getResources().getString(R.string.rtfn_city_choose_item_no_location);

    public NoLocation(String location_reasion) {
        itemType = 5;
        // A reason that Utils.isEmpty reports as empty keeps the resource default; any other value
        // replaces it.
        if(!Utils.isEmpty(location_reasion)){
            this.noLocaReasion =location_reasion;
        }
    }

}
