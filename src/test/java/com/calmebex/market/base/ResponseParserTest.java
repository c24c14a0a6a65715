/*
 * Checks that the response parser turns a server reply into ResponseData with a body of the given
 * type. It also checks refusals, empty bodies, non-JSON text and empty replies.
 */
package com.calmebex.market.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calmebex.market.common.bean.newbean.Tips;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * The parser is built for Tips, so the body object is parsed as Tips.
     */
    private final ResponseParser<Tips> parser = new ResponseParser<Tips>(Tips.class);

    @Test
    public void aServerReplyBecomesResponseDataWithItsTypedBody() throws Exception {
        ResponseData data = (ResponseData) parser.parseResponse(
                "{\"errorCode\":0,\"errorDesc\":\"\",\"elapsedTime\":\"12\","
                        + "\"body\":{\"code\":\"1\",\"name\":\"次日达\"}}");

        assertEquals(0, data.getErrorCode());
        assertEquals("12", data.getElapsedTime());
        Tips body = (Tips) data.getBody();
        // The code, sent as the string "1", reads back as the int 1.
        assertEquals(1, body.getCode());
        assertEquals("次日达", body.getName());
    }

    @Test
    public void refusalsEmptyBodiesAndNonJsonRepliesKeepNoBody() throws Exception {
        ResponseData refused = (ResponseData) parser.parseResponse(
                "{\"errorCode\":2001,\"errorDesc\":\"token invalid\",\"elapsedTime\":\"3\",\"body\":\"\"}");
        assertEquals(2001, refused.getErrorCode());
        assertEquals("token invalid", refused.getErrorDesc());
        // With an empty-string body, the error fields are kept and the body is null.
        assertNull(refused.getBody());

        ResponseData notJson = (ResponseData) parser.parseResponse("<html>busy</html>");
        // Text that is not JSON gives errorCode 9999 and a fixed description instead of throwing.
        assertEquals(9999, notJson.getErrorCode());
        assertEquals("response is not a json", notJson.getErrorDesc());
        assertNull(notJson.getBody());

        // An empty reply gives null rather than a ResponseData.
        assertNull(parser.parseResponse(""));
    }
}
