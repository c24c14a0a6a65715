/*
 * Typed response whose getWelcomePage returns the inherited body field as a WelcomePage.
 */
package com.wellavia.datamodel.valuebean.response.welcome;

import com.wellavia.datamodel.valuebean.bean.WelcomePage;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class GetWelcomePageResponseData extends ResponseData<WelcomePage> {
    public WelcomePage getWelcomePage() {
        return this.body;
    }
}
