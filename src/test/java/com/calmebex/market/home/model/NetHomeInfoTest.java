/*
 * Parses hand-written home page replies into NetHomeInfo with the shared JsonConverter and checks
 * the fields the home screen reads: the success flag, the default search words, and each content
 * block with its banners or seckill data. A second test covers replies that carry an error code,
 * lack one, or are not JSON at all.
 */
package com.calmebex.market.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calmebex.market.home.bean.HomeBanner;
import com.calmebex.market.home.bean.HomeBlock;
import com.torsano.lib.core.app.JsonConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page reply as HomeFragment reads it (JsonConverter into NetHomeInfo). */
@RunWith(RobolectricTestRunner.class)
public class NetHomeInfoTest {

    @Test
    public void aHomeReplyGivesItsBlocksBannersAndSearchWords() {
        // The reply has two content blocks. The first is a banner block (type 1, layout 2) with
        // two banners: one filled in with picture, tags and sequence, the other with only type and
        // picture. The second is a type 7 block with seckill data and no bannerList.
        String json = "{\"errorCode\":0,\"errorDesc\":\"\",\"body\":{"
                + "\"searchDefault\":[{\"title\":\"牛奶\",\"url\":\"www2fn://search?key=milk\"}],"
                + "\"content\":["
                + "{\"type\":1,\"layout\":2,\"title\":\"今日推荐\",\"isUseTitle\":1,\"bannerList\":["
                + "{\"type\":3,\"picUrl\":\"http://img.example/a.jpg\",\"content\":\"10086\","
                + "\"pic\":{\"normal\":\"n.png\",\"pressed\":\"p.png\"},"
                + "\"tags\":[{\"name\":\"新品\",\"color\":\"#ff0000\"}],\"smSeq\":\"S1\"},"
                + "{\"type\":1,\"picUrl\":\"http://img.example/b.jpg\"}]},"
                + "{\"type\":7,\"seckill\":{\"act_seq\":\"A9\",\"h5UrlFull\":\"http://m.example/sk\",\"countdown\":60}}"
                + "]}}";

        NetHomeInfo reply = JsonConverter.getInstance().fromJson(json, NetHomeInfo.class);

        // An errorCode of 0 is read as success.
        assertTrue(reply.isOperationSuccessful());
        NetHomeInfo.HomeInfo info = reply.body;
        assertEquals("牛奶", info.searchDefault.get(0).title);
        assertEquals(2, info.content.size());

        HomeBlock banners = info.content.get(0);
        assertEquals(1, banners.getType());
        assertEquals(2, banners.getLayout());
        assertEquals("今日推荐", banners.getTitle());
        assertEquals(2, banners.getBannerList().size());
        HomeBanner first = banners.getBannerList().get(0);
        assertEquals(3, first.getType());
        assertEquals("http://img.example/a.jpg", first.getPicUrl());
        assertEquals("10086", first.getContent());
        assertEquals("p.png", first.getPic().getPressed());
        assertEquals("新品", first.getTags().get(0).getName());
        assertEquals("S1", first.getSmSeq());
        // A banner without its own source keeps the home page's default search source.
        assertEquals("7", banners.getBannerList().get(1).getSearchFromType());

        HomeBlock seckill = info.content.get(1);
        assertEquals("A9", seckill.getSeckill().getAct_seq());
        assertEquals("http://m.example/sk", seckill.getSeckill().getH5UrlFull());
        assertEquals(60, seckill.getSeckill().getCountdown());
        // The seckill block's JSON has no bannerList, yet the getter is expected to give an empty
        // list rather than null, so callers can iterate it without a check.
        assertTrue(seckill.getBannerList().isEmpty());
    }

    @Test
    public void refusedEmptyAndBrokenRepliesGiveNoHomeContent() {
        NetHomeInfo refused = JsonConverter.getInstance().fromJson(
                "{\"errorCode\":2001,\"errorDesc\":\"token invalid\"}", NetHomeInfo.class);
        assertFalse(refused.isOperationSuccessful());
        // A non-zero code with no body key leaves body null.
        assertNull(refused.body);

        NetHomeInfo noCode = JsonConverter.getInstance().fromJson("{\"errorDesc\":\"\",\"body\":{}}", NetHomeInfo.class);
        // With no errorCode at all the reply still counts as failed. The body {} gives a HomeInfo
        // whose content stays null because the key is absent.
        assertFalse(noCode.isOperationSuccessful());
        assertNull(noCode.body.content);

        // Markup and an empty string are expected to come back from fromJson as null, not as an
        // exception, so a caller must check the result for null.
        assertNull(JsonConverter.getInstance().fromJson("<html>busy</html>", NetHomeInfo.class));
        assertNull(JsonConverter.getInstance().fromJson("", NetHomeInfo.class));
    }
}
