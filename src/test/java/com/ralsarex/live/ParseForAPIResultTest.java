/*
 * Unit-tests ParseForAPIResult's two JSON readers. parseBroadcasts returns the array under
 * _embedded.broadcasts, or null when that path or the input itself is missing, and
 * parseBroadcastDetail returns the whole object, or null for text that is not JSON.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so org.json has a working implementation; no activity is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseForAPIResultTest {
    private final ParseForAPIResult parser = new ParseForAPIResult();

    @Test
    public void broadcastListComesFromEmbedded() throws Exception {
        JSONArray list = parser.parseBroadcasts(
                "{\"_embedded\":{\"broadcasts\":[{\"liveSeq\":7,\"status\":\"ING\"},{\"liveSeq\":8}]}}");
        assertEquals(2, list.length());
        assertEquals(7, list.getJSONObject(0).getInt("liveSeq"));
        assertNull(parser.parseBroadcasts("{\"page\":{}}"));
        assertNull(parser.parseBroadcasts(null));
    }

    @Test
    public void broadcastDetailIsTheWholeObjectOrNull() throws Exception {
        assertEquals("ING", parser.parseBroadcastDetail("{\"liveSeq\":7,\"status\":\"ING\"}").getString("status"));
        assertNull(parser.parseBroadcastDetail("not json"));
    }
}
