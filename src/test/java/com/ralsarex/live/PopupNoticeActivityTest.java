/*
 * Robolectric test of the notice popup. It starts the activity with notice strings under POST_DATA
 * and a title, and checks that each string becomes a list row. It also checks that the close icon
 * finishes the popup with RESULT_OK and a "Close Popup" result string.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.AppTest;
import com.ralsarex.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopupNoticeActivityTest extends AppTest {

    @Test
    public void listsTheNoticesItIsGivenAndCloseReturns() {
        // as LiveActivity.onClickNotice opens it
        Intent intent = new Intent(app, PopupNoticeActivity.class);
        intent.putExtra("POST_DATA", new String[]{"오늘 방송 차량 10% 할인", "질문은 채팅으로 남겨 주세요"});
        intent.putExtra("TITLE_ACTIVITY", "공지사항");
        PopupNoticeActivity popup = Robolectric.buildActivity(PopupNoticeActivity.class, intent).setup().get();

        assertEquals("공지사항", ((TextView) popup.findViewById(R.id.tvPopupTitle)).getText().toString());
        ListView list = popup.findViewById(R.id.listview1);
        // populateItems makes the ListView create its rows, which Robolectric would not lay out on
        // its own.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // Rows follow the array order, so the second notice is the second row.
        assertEquals("질문은 채팅으로 남겨 주세요", ((TextView) list.getChildAt(1).findViewById(R.id.item_txt)).getText().toString());

        popup.findViewById(R.id.ivPopupClose).performClick();
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("Close Popup", shadowOf(popup).getResultIntent().getStringExtra("result"));
    }
}
