/*
 * Robolectric test of the bookmark popup. It starts the activity with bookmark and car JSON extras
 * and checks the rows its list builds. It then checks the start second the popup hands back when a
 * row is tapped. Rows follow the bookmark order, and each row takes its car by sellNo. The single
 * helper reads a TextView's text by id under a given view.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.AppTest;
import com.ralsarex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopupBookmarkActivityTest extends AppTest {

    /**
     * Finds the view with this id under row and casts it to TextView before reading its text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachBookmarkWithItsCarAndReturnsTheTappedStartSecond() {
        // as LiveActivity.onClickBookmark opens it, with the bookmarks and cars of a broadcast
        Intent intent = new Intent(app, PopupBookmarkActivity.class);
        intent.putExtra("BOOKMARKS", "[{\"sellNo\":\"S101\",\"startSecond\":125},{\"sellNo\":\"S102\",\"startSecond\":3725},{\"sellNo\":\"S999\",\"startSecond\":30}]");
        // The cars come in a different order from the bookmarks, so a match by position would give
        // the second row the wrong car, and S999 has no car at all.
        intent.putExtra("CARS", "[{\"sellNo\":\"S102\",\"image\":\"/img/car-S102.png\",\"releaseDt\":\"201911\",\"mileage\":62000,"
                + "\"fuel\":\"디젤\",\"regionNm\":\"경기\",\"sellPrice\":3180,\"trim\":{\"modelDetailNm\":\"중형 SUV 2.2 디젤\"}},"
                + "{\"sellNo\":\"S101\",\"image\":\"/img/car-S101.png\",\"releaseDt\":\"202103\",\"mileage\":45000,"
                + "\"fuel\":\"가솔린\",\"regionNm\":\"서울\",\"sellPrice\":4250,\"trim\":{\"modelDetailNm\":\"중형 SUV 2.0 가솔린\"}}]");
        intent.putExtra("TITLE_ACTIVITY", "북마크");
        PopupBookmarkActivity popup = Robolectric.buildActivity(PopupBookmarkActivity.class, intent).setup().get();

        assertEquals("북마크", text(popup.getWindow().getDecorView(), R.id.tvPopupTitle));
        ListView list = popup.findViewById(R.id.listview1);
        // Robolectric does not lay out the ListView by itself, so populateItems makes it create
        // its child rows before they are counted.
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("중형 SUV 2.2 디젤", text(second, R.id.item_txt_title));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds: 3600 + 120 + 5, shown as 01:02:05.
        assertEquals("01:02:05", text(second, R.id.item_txt_playing_time));
        // Built from the S102 car: releaseDt 201911 becomes 2019/11, mileage 62000 gets a
        // thousands separator, then fuel and region follow; the string starts with a space.
        assertEquals(" 2019/11년식 62,000 km 디젤 경기", text(second, R.id.item_txt_car_trim));
        // sellPrice 3180 is written with a thousands separator and the 만원 unit.
        assertEquals("3,180만원", text(second, R.id.item_txt_car_price));
        // the thumbnail is asked of the image server
        assertTrue(idleUntil(() -> backend.requests.contains("GET /img/car-S102.png")));

        // a bookmark without a car still returns its own second
        list.getChildAt(2).performClick();
        // The third row sets a result first; the second row's tap later replaces it, so only 3725
        // is left when the popup finishes.
        assertEquals(30, shadowOf(popup).getResultIntent().getIntExtra("startSecond", -1));
        second.performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals(3725, shadowOf(popup).getResultIntent().getIntExtra("startSecond", -1));
    }
}
