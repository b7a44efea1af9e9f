/*
 * Drives the show host profile screen to check how each broadcast row is bound by its status, how
 * the list switches from horizontal rows to a grid, and that a refetch after an alarm toggle
 * rebinds every row with fresh backend data. The list field is set once the activity is built.
 * row() then waits for the holder at a position before returning its view, so each assertion reads
 * a row that is already bound.
 */
package com.ralsarex.pages.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.pages.showhost.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The rows of a show host's broadcasts on the profile: live 101, scheduled 201, over 301. */
public class BroadcastListViewAdapterTest extends AppTest {

    /**
     * Set in the test once the activity exists; row() reads it.
     */
    private RecyclerView list;

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so this
     * waits for the holder before returning its view.
     */
    private View row(int position) {
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The tall screen qualifier lets all three rows lay out together, which the child count checks
     * of 3 rely on.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void rowsShowTheirStatusAndARefetchRebindsEachRow() throws Exception {
        login("viewer-1");
        // Fixes the start of scheduled broadcast 201 so that its date and time texts are known:
        // 12:30 is shown as "12:30 PM".
        for (JsonElement e : backend.db.getAsJsonArray("broadcasts")) {
            if (e.getAsJsonObject().get("liveSeq").getAsInt() == 201) e.getAsJsonObject().addProperty("startDt", "2030-01-01T12:30:00");
        }
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("showHostUserKey", "host-1");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.profile_recycler_view);
        assertTrue(idleUntil(() -> list.getChildCount() == 3));
        // In list mode a row's root is a horizontal LinearLayoutCompat; the grid below switches it
        // to vertical.
        assertEquals(LinearLayoutCompat.HORIZONTAL, ((LinearLayoutCompat) row(0)).getOrientation());

        assertEquals(View.VISIBLE, row(0).findViewById(R.id.badgeLive).getVisibility());
        assertEquals("120", text(row(0), R.id.txtViews01));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.badgeReserved).getVisibility());
        // A scheduled row hides its counts with INVISIBLE, which keeps their space, while the
        // alarm icon is shown.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.ll_count_container).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ivAlarm).getVisibility());
        assertTrue(text(row(1), R.id.item_txt_startDt).startsWith("01월 01일"));
        assertEquals("12:30 PM", text(row(1), R.id.item_txt_startTime));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.badgeVod).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.badgeLive).getVisibility());
        assertEquals("01:02:05", text(row(2), R.id.tvRunningTime));

        // the grid shows the same rows
        activity.findViewById(R.id.profile_view_type).performClick();
        // Waits both for the layout manager to become a GridLayoutManager and for all three rows
        // to be laid out again before row 0 is read.
        assertTrue(idleUntil(() -> list.getLayoutManager() instanceof GridLayoutManager && list.getChildCount() == 3));
        assertEquals(LinearLayoutCompat.VERTICAL, ((LinearLayoutCompat) row(0)).getOrientation());

        // the alarm toggle fetches the list again: each row shows its own fresh data
        for (JsonElement e : backend.db.getAsJsonArray("broadcasts")) {
            // Only the backend record changes here; the row can show 500 only after the list is
            // fetched again.
            if (e.getAsJsonObject().get("liveSeq").getAsInt() == 101) e.getAsJsonObject().addProperty("numberOfViews", 500);
        }
        View alarm = row(1).findViewById(R.id.ivAlarm);
        alarm.performClick();
        // The alarm keeps its reservation state in the tag keyed by R.string.tagViewReserved,
        // which turns "Y" once the call returns.
        assertTrue(idleUntil(() -> "Y".equals(alarm.getTag(R.string.tagViewReserved))));
        assertTrue(idleUntil(() -> text(row(0), R.id.txtViews01).equals("500")));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.badgeLive).getVisibility());
        // The other rows keep their own status and running time after the rebind.
        assertEquals("01:02:05", text(row(2), R.id.tvRunningTime));
    }
}
