/*
 * Checks the parameter maps SearchParamBuilder builds for brand and delivery-area filter requests.
 * The brand map holds exactly si_seq and av_seq, and a null category or area code is sent as an
 * empty string.
 */
package com.calmebex.market.search.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The parameters of the brand and delivery-area filter requests. */
@RunWith(RobolectricTestRunner.class)
public class SearchParamBuilderTest {

    @Test
    public void filterRequestsSendEveryKeyAndMissingValuesAsEmpty() {
        // buildParams puts the category under si_seq and the comma-joined brands under av_seq, and
        // nothing else.
        Map<String, String> brands = SearchParamBuilder.getInstance().buildParams("C100", "B1,B2");
        assertEquals(2, brands.size());
        assertEquals("C100", brands.get("si_seq"));
        assertEquals("B1,B2", brands.get("av_seq"));

        // A keyword search has no category: the key is still sent, empty.
        Map<String, String> keywordBrands = SearchParamBuilder.getInstance().getBrandParams(null, "B3");
        assertEquals("", keywordBrands.get("si_seq"));
        assertEquals("B3", keywordBrands.get("av_seq"));

        // A null area code gives an empty code, and a given code such as 310000 passes through
        // unchanged.
        assertEquals("", SearchParamBuilder.getInstance().getAddressParams(null).get("code"));
        assertEquals("310000", SearchParamBuilder.getInstance().getAddressParams("310000").get("code"));
    }
}
