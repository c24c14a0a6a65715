/*
 * Parses server answers of the form {errorCode, errorDesc, elapsedTime, body}.
 * GetPointInfoResponseData is a typed subclass, and GeneralResponseData is given the body class at
 * construction. Only errorCode 0 counts as success, whether it arrives as the number 0 or the
 * string "0". A missing or non-numeric code becomes RESPONSE_DATA_FORMAT_ERROR. Text that is not
 * JSON makes parseJson throw fastjson's JSONException.
 */
package com.wellavia.datamodel.valuebean.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONException;
import com.wellavia.datamodel.valuebean.bean.ScoreSummaryInfo;
import com.wellavia.datamodel.valuebean.response.main.GetPointInfoResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseDataTest {

    @Test
    public void typedResponseParsesItsBodyAndSucceedsOnlyOnCodeZero() {
        GetPointInfoResponseData ok = new GetPointInfoResponseData();
        // Score fields arrive as JSON strings and are read back as strings.
        ok.parseJson("{\"errorCode\":0,\"elapsedTime\":\"12\",\"body\":{\"allScore\":\"30\",\"waitScore\":\"5\"}}");
        assertTrue(ok.isOperationSuccessful());
        assertEquals("12", ok.getElapsedTime());
        ScoreSummaryInfo score = ok.getBody();
        assertEquals("30", score.getAllScore());
        assertEquals("5", score.getWaitScore());

        GetPointInfoResponseData failed = new GetPointInfoResponseData();
        failed.parseJson("{\"errorCode\":2001,\"errorDesc\":\"token expired\"}");
        assertFalse(failed.isOperationSuccessful());
        // The test expects code 2001 to equal the ERROR_CODE_INVALIDE_TOKEN constant.
        assertEquals(ResponseData.ERROR_CODE_INVALIDE_TOKEN, failed.getErrorCode());
        assertEquals("token expired", failed.getErrorDesc());

        // never parsed: not a success
        assertFalse(new GetPointInfoResponseData().isOperationSuccessful());
    }

    @Test
    public void generalResponseParsesBodyWithItsClassAndFlagsBadCodes() {
        GeneralResponseData<ScoreSummaryInfo> ok = new GeneralResponseData<ScoreSummaryInfo>(ScoreSummaryInfo.class);
        ok.parseJson("{\"errorCode\":\"0\",\"errorDesc\":null,\"elapsedTime\":\"3\",\"body\":{\"expireScore\":\"7\"}}");
        assertTrue(ok.isOperationSuccessful());
        assertEquals("7", ok.getBody().getExpireScore());

        GeneralResponseData<ScoreSummaryInfo> noCode = new GeneralResponseData<ScoreSummaryInfo>(ScoreSummaryInfo.class);
        // No errorCode key at all is expected to count as a format error, not as success.
        noCode.parseJson("{\"body\":{}}");
        assertEquals(ResponseData.RESPONSE_DATA_FORMAT_ERROR, noCode.getErrorCode());

        GeneralResponseData<ScoreSummaryInfo> textCode = new GeneralResponseData<ScoreSummaryInfo>(ScoreSummaryInfo.class);
        textCode.parseJson("{\"errorCode\":\"oops\"}");
        assertEquals(ResponseData.RESPONSE_DATA_FORMAT_ERROR, textCode.getErrorCode());
        // A non-numeric code leaves the body unparsed and null.
        assertNull(textCode.getBody());

        try {
            // fail is reached only if parseJson returns normally on non-JSON input.
            new GeneralResponseData<ScoreSummaryInfo>(ScoreSummaryInfo.class).parseJson("<html>");
            fail("text that is no JSON must not parse");
        } catch (JSONException expected) {
        }
    }
}
