/*
 * Robolectric tests of the broadcast calendar against AppTest's fake backend. openAndPickTheDay
 * moves three seeded broadcasts to two days ago, opens the activity, scrolls the date strip to
 * that day and taps it. It then waits for the first tab's list to show all three. The tests check
 * the search each tab sends, that tabs and pager follow each other, and that each tab keeps its
 * own grid or list layout. They also check the alarm that needs a login and toggles a reservation,
 * and a failed list request. Helpers read a tab's pager page, a row on it, and the searches the
 * backend received.
 */
package com.ralsarex.pages.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.calendar.datepicker.DatePickerTimeline;
import com.ralsarex.pages.live.LiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class CalendarBroadcastActivityTest extends AppTest {

    /**
     * JUnit makes a new test object for each test, so these fields start fresh every time.
     */
    private CalendarBroadcastActivity activity;
    private TabLayout tabs;
    private ViewPager2 pager;
    /** Two days ago: the day of broadcasts 201 (BEFORE), 301 and 302 (COMPLETE). */
    private final Calendar day = Calendar.getInstance();
    /**
     * The picked day as yyyy-MM-dd, the form the search query carries.
     */
    private String date;

    /** Opens the calendar and picks the day on the strip, as a user taps it. */
    private void openAndPickTheDay() {
        // Called once per test; a second call would move the day back two more days.
        day.add(Calendar.DAY_OF_MONTH, -2);
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
        for (JsonElement e : backend.db.getAsJsonArray("broadcasts")) {
            int seq = e.getAsJsonObject().get("liveSeq").getAsInt();
            // Only broadcasts 201, 301 and 302 are moved, to 10:00 on that day.
            if (seq == 201 || seq == 301 || seq == 302) e.getAsJsonObject().addProperty("startDt", date + "T10:00:00");
        }
        activity = Robolectric.buildActivity(CalendarBroadcastActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tab_layout);
        pager = activity.findViewById(R.id.vp_broadcasts);
        // The subject text is filled once the first search answers, which marks the activity as
        // loaded.
        assertTrue(idleUntil(() -> subject().length() > 0));

        RecyclerView strip = (RecyclerView) ((DatePickerTimeline) activity.findViewById(R.id.datePickerTimeline)).getChildAt(0);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -3);
        // The position counts days from a start three months back, at 86400000 ms a day; rounding
        // rather than truncating keeps a day that is an hour short or long on the right index.
        int pos = (int) Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
        strip.scrollToPosition(pos);
        // A RecyclerView binds only the holders it has laid out, so the test waits for the
        // scrolled position to appear before tapping it.
        assertTrue(idleUntil(() -> strip.findViewHolderForAdapterPosition(pos) != null));
        // Requests are cleared so that searches() afterwards holds only the tap's search.
        backend.requests.clear();
        strip.findViewHolderForAdapterPosition(pos).itemView.performClick();
        assertTrue(idleUntil(() -> !spinning() && page(0).getAdapter().getItemCount() == 3));
    }

    private boolean spinning() {
        return activity.findViewById(R.id.spinnerContainer).getVisibility() == View.VISIBLE;
    }

    private List<String> searches() {
        // Only list searches count; other requests, such as reservations, are left out.
        return backend.requests.stream().filter(r -> r.startsWith("GET /show-hosts/-/broadcasts")).collect(Collectors.toList());
    }

    private String subject() {
        return ((TextView) activity.findViewById(R.id.test_subject)).getText().toString();
    }

    /** The list on the pager's page of this tab. */
    private RecyclerView page(int tab) {
        // ViewPager2 keeps its own RecyclerView as child 0, and the holder at the tab's adapter
        // position is that tab's page; the holder is null if the page is not laid out.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(tab);
        return holder.itemView.findViewById(R.id.first_recycler_view);
    }

    private View row(int tab, int position) {
        RecyclerView list = page(tab);
        // Waits until the row is bound, since a page fills only after its search answers.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Selects the tab and waits until its page shows n broadcasts. */
    private void showTab(int tab, int n) {
        tabs.getTabAt(tab).select();
        // Waiting on the spinner, the pager position and the item count together makes sure the
        // tab's own search has finished.
        assertTrue(idleUntil(() -> !spinning() && pager.getCurrentItem() == tab && page(tab).getAdapter().getItemCount() == n));
    }

    @Test
    public void thePickedDayFillsTheTabsThatFollowThePager() throws Exception {
        openAndPickTheDay();
        // The first search carries the date, page 0 of size 100 sorted by broadcastStartDt, no
        // status filter and an empty currentUserKey because no one is logged in.
        assertEquals("[GET /show-hosts/-/broadcasts?searchDate=" + date + "&page=0&pageSize=100&sort=broadcastStartDt&currentUserKey=]",
                searches().toString());
        assertEquals("총3건의 방송", subject());

        backend.requests.clear();
        // Tab 3 holds the two COMPLETE broadcasts and adds status=COMPLETE to its search.
        showTab(3, 2);
        assertTrue(searches().get(0).contains("status=COMPLETE&searchDate=" + date + "&"));
        assertEquals("총2건의 방송", subject());

        // a swipe to the scheduled page selects its tab
        pager.setCurrentItem(2);
        // Moving the pager to page 2 selects tab 2, whose one broadcast is 201, the BEFORE one.
        assertTrue(idleUntil(() -> !spinning() && tabs.getSelectedTabPosition() == 2 && page(2).getAdapter().getItemCount() == 1));
        assertEquals("총1건의 방송", subject());

        // a row opens its broadcast: 301 is over, so it plays as a VOD
        showTab(3, 2);
        // Tapping the image of the first VOD row starts LiveActivity with PLAY_TYPE 1 and the
        // broadcast as a serializable extra.
        row(3, 0).findViewById(R.id.item_view_image).performClick();
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("PLAY_TYPE", -1));
        assertEquals(Integer.valueOf(301), ((stBroadcastInfo) live.getSerializableExtra("BROADCAST_INFO")).GetLiveSeq());
    }

    @Test
    public void eachTabKeepsItsOwnGridOrList() throws Exception {
        openAndPickTheDay();
        showTab(3, 2);
        // The type icon switches only the current tab, here the VOD tab, from grid to list.
        activity.findViewById(R.id.calendar_broadcast_img_type).performClick();
        assertFalse(page(3).getLayoutManager() instanceof GridLayoutManager);

        showTab(0, 3);
        // Tab 0 was not switched, so it is still a grid with vertical cells.
        assertTrue(page(0).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayoutCompat.VERTICAL, ((LinearLayoutCompat) row(0, 0)).getOrientation());

        // back on the VOD tab its list comes again, still as list rows
        showTab(3, 2);
        assertFalse(page(3).getLayoutManager() instanceof GridLayoutManager);
        // Horizontal rows are the list form, and vertical cells the grid form.
        assertEquals(LinearLayoutCompat.HORIZONTAL, ((LinearLayoutCompat) row(3, 0)).getOrientation());
    }

    @Test
    public void theAlarmAsksAGuestToLogInAndTogglesTheReservation() throws Exception {
        openAndPickTheDay();
        showTab(2, 1);
        // The alarm icon shows on the scheduled broadcast.
        View alarm = row(2, 0).findViewById(R.id.ivAlarm);
        assertEquals(View.VISIBLE, alarm.getVisibility());

        backend.requests.clear();
        // A guest gets a DialogAlert, and neither a search nor a reservation request reaches the
        // backend.
        alarm.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAlert && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(searches().isEmpty() && !backend.requests.toString().contains("reserve-host"));

        login("viewer-1");
        alarm.performClick();
        // The reserved state is kept on the icon itself as a Y or N tag under the tagViewReserved
        // key.
        assertTrue(idleUntil(() -> "Y".equals(alarm.getTag(R.string.tagViewReserved))));
        assertTrue(backend.db.getAsJsonObject("reservations").getAsJsonArray("viewer-1").contains(new JsonPrimitive(201)));
        // Once reserved, the icon shows the alarm-on drawable.
        assertEquals(R.drawable.ic_btn_alarm_on, shadowOf(((ImageView) alarm).getDrawable()).getCreatedFromResId());

        // A second tap removes the reservation again.
        alarm.performClick();
        assertTrue(idleUntil(() -> "N".equals(alarm.getTag(R.string.tagViewReserved))));
        assertFalse(backend.db.getAsJsonObject("reservations").getAsJsonArray("viewer-1").contains(new JsonPrimitive(201)));
    }

    @Test
    public void aFailedListRequestHidesTheSpinnerAndWatchOpensNothingWithoutAVod() {
        // The list endpoint is down from the start, so the first search fails and the spinner must
        // still hide.
        backend.down.add("/show-hosts/-/broadcasts");
        activity = Robolectric.buildActivity(CalendarBroadcastActivity.class).setup().get();
        assertTrue(idleUntil(() -> !searches().isEmpty() && !spinning()));

        // Given a plain View with no tags, onClickBroadcast starts no activity.
        activity.onClickBroadcast(new View(activity));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
