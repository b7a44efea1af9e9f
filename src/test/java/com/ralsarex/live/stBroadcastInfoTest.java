/*
 * Unit tests of stBroadcastInfo.fillWithJson, run under Robolectric so that org.json has a working
 * implementation. One test checks which JSON keys win when two could fill the same field. The
 * other checks that a numeric stats code can override the status string.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class stBroadcastInfoTest {

    @Test
    public void fillWithJsonPrefersShowHostKeysAndPlayBackUrlAndSetsTheAlarm() throws Exception {
        stBroadcastInfo info = new stBroadcastInfo();
        // The JSON holds both streamUrl and playBackUrl and both hostUserKey and showHostUserKey,
        // so the getters show which key wins; viewreserve Y is what sets the alarm.
        info.fillWithJson(new JSONObject("{\"liveSeq\":12,\"title\":\"t\",\"streamUrl\":\"rtmp://s\","
                + "\"playBackUrl\":\"https://cdn/12\",\"hostUserKey\":\"old\",\"showHostUserKey\":\"host-1\","
                + "\"showHostNickname\":\"호스트\",\"numberOfViews\":5,\"numberOfLikes\":3,\"status\":\"BEFORE\",\"viewreserve\":\"Y\"}"));
        assertEquals(Integer.valueOf(12), info.GetLiveSeq());
        // playBackUrl wins over streamUrl for the stream URL.
        assertEquals("https://cdn/12", info.GetStreamUrl());
        // without a streamName key the name stays the one the stream URL gave
        assertEquals("rtmp://s", info.GetStreamName());
        assertTrue(info.GetAlarm());
        // showHostUserKey wins over hostUserKey, and showHostNickname fills the nickname.
        assertEquals("host-1", info.GetHostUserKey());
        assertEquals("호스트", info.GetHostUserNickname());
        // numberOfViews fills the VOD view count and numberOfLikes the like count.
        assertEquals(5, info.GetVodViewCnt());
        assertEquals(3, info.GetLikeCnt());
        assertEquals("BEFORE", info.GetStatus());
    }

    @Test
    public void statsCodeReplacesStatus() throws Exception {
        stBroadcastInfo info = new stBroadcastInfo();
        // stats 10 turns the status into ING over the BEFORE string, while stats 5 leaves BEFORE;
        // filling the same object again sets the status afresh from the new JSON.
        info.fillWithJson(new JSONObject("{\"status\":\"BEFORE\",\"stats\":10}"));
        assertEquals("ING", info.GetStatus());
        info.fillWithJson(new JSONObject("{\"status\":\"BEFORE\",\"stats\":5}"));
        assertEquals("BEFORE", info.GetStatus());
    }
}
