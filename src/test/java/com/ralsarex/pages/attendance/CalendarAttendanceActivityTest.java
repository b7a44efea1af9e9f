/*
 * Robolectric tests of the attendance calendar against AppTest's fake backend. The helpers log a
 * viewer in, seed the event condition and attended days, open the activity and wait until the
 * progress bubble has text. They then read the calendar's day cells with their colour spans and
 * backgrounds. The tests cover the event period and condition, closing when no event runs, and
 * hiding the spinner on a failed lookup. They also cover the marks, car position and button that
 * follow this month's attended days, entering the draw once, and month navigation with a toast for
 * a tapped day. Expected strings are computed from today, so they change with the run date.
 */
package com.ralsarex.pages.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsarex.AppTest;
import com.ralsarex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class CalendarAttendanceActivityTest extends AppTest {

    /**
     * Every expected date in these tests is derived from this one value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** viewer-1 attended on these days; the event asks for condition days. */
    private CalendarAttendanceActivity open(int condition, LocalDate... attended) {
        // The event gets the required day count as eventCondition, and the attended days are
        // stored as ISO yyyy-MM-dd strings under the viewer's key before the activity is built.
        login("viewer-1");
        event().addProperty("eventCondition", condition);
        JsonArray days = new JsonArray();
        for (LocalDate day : attended) days.add(day.toString());
        backend.db.getAsJsonObject("attendance").add("viewer-1", days);
        CalendarAttendanceActivity activity = Robolectric.buildActivity(CalendarAttendanceActivity.class).setup().get();
        TextView bubble = activity.findViewById(R.id.tvBubble);
        // The bubble gets text only after the backend answers, so waiting on it makes sure the
        // data has arrived before callers assert.
        assertTrue(idleUntil(() -> bubble.getText().length() > 0));
        return activity;
    }

    private static JsonObject event() {
        // The first event in the backend is the one the tests change; removing it leaves the
        // activity with no running event.
        return backend.db.getAsJsonArray("events").get(0).getAsJsonObject();
    }

    /** The text of the last toast, plain or built from toast_msg. */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        // A toast with a custom view holds its text in tvMsg; a plain toast is read through the
        // shadow.
        return view != null ? ((TextView) view.findViewById(R.id.tvMsg)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static ArrayList<View> find(View root, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so
        // callers that need an exact match must check again.
        root.findViewsWithText(found, text, flags);
        return found;
    }

    /** The shown cell of this day of the month on the calendar's page. */
    private static TextView dayCell(View calendar, int day) {
        for (View v : find(calendar, String.valueOf(day), View.FIND_VIEWS_WITH_TEXT)) {
            TextView cell = (TextView) v;
            // The substring match also finds 10 to 19 when looking for 1, and some cells are not
            // visible, so only a visible cell whose text is exactly the day is kept.
            if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(String.valueOf(day))) return cell;
        }
        // Null when no visible cell shows that day.
        return null;
    }

    private static ArrayList<TextView> shownDays(View calendar) {
        ArrayList<TextView> days = new ArrayList<>();
        // One entry per day of the current month in day order; a day with no shown cell gives
        // null.
        for (int day = 1; day <= TODAY.lengthOfMonth(); day++) days.add(dayCell(calendar, day));
        return days;
    }

    /** The colours of the ForegroundColorSpans on a day cell, in the order the decorators gave them. */
    private static ArrayList<Integer> colours(TextView cell) {
        ArrayList<Integer> colours = new ArrayList<>();
        Spanned text = (Spanned) cell.getText();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            colours.add(span.getForegroundColor());
        }
        return colours;
    }

    /** Whether the cell's background (under the selection ring, if any) is the drawable resource. */
    private static boolean drawn(TextView cell, int drawable) {
        Drawable background = cell.getBackground();
        if (background instanceof LayerDrawable) background = ((LayerDrawable) background).getDrawable(0);
        // Drawables are compared by their bitmaps' pixels, since each getDrawable call returns a
        // separate object.
        return background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap()
                .sameAs(((BitmapDrawable) cell.getContext().getDrawable(drawable)).getBitmap());
    }

    private static View participate(CalendarAttendanceActivity activity) {
        // The participate button is found by its label inside the popup view; get(0) throws if no
        // view has that label.
        String text = activity.getString(R.string.pages_attendance_participate);
        return find(activity.findViewById(R.id.calendar_attendance_view_popup), text, View.FIND_VIEWS_WITH_TEXT).get(0);
    }

    @Test
    public void runningEventShowsItsPeriodAndConditionElseTheScreenCloses() {
        // Condition 5 with one attended day; the expected period runs from ten days before today
        // to twenty days after, formatted as yyyy.MM.dd.
        CalendarAttendanceActivity activity = open(5, TODAY);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy.MM.dd");
        assertEquals("기간: " + TODAY.minusDays(10).format(shown) + " ~ " + TODAY.plusDays(20).format(shown),
                ((TextView) activity.findViewById(R.id.tv_date_range)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_event_desc)).getText().toString().contains("5일 이상 출석"));
        assertFalse(activity.isFinishing());

        // With the event removed, a newly built activity finds no running event, shows a toast
        // saying so and finishes.
        backend.db.getAsJsonArray("events").remove(0);
        CalendarAttendanceActivity none = Robolectric.buildActivity(CalendarAttendanceActivity.class).setup().get();
        assertTrue(idleUntil(none::isFinishing));
        assertEquals("진행중인 이벤트가 없습니다.", lastToast());
    }

    @Test
    public void aFailedEventLookupHidesTheSpinner() {
        // Marking /events as down makes the lookup fail; the spinner must still end up GONE once
        // the request has been seen.
        backend.down.add("/events");
        CalendarAttendanceActivity activity = Robolectric.buildActivity(CalendarAttendanceActivity.class).setup().get();
        View spinner = activity.findViewById(R.id.spinnerContainer);
        assertTrue(idleUntil(() -> backend.requests.contains("GET /events?eventType=ATTENDANCE") && spinner.getVisibility() == View.GONE));
    }

    @Test
    public void attendedDaysOfThisMonthSetTheMarksTheCarAndTheButton() {
        // The last day of the previous month is attended but lies outside this month's search
        // range, so it adds neither a mark nor a count.
        LocalDate lastMonth = TODAY.withDayOfMonth(1).minusDays(1);
        CalendarAttendanceActivity activity = open(5, lastMonth, TODAY);
        // The search runs from the first of this month to today, both given as ISO dates.
        assertTrue(backend.requests.contains("GET /users/viewer-1/attendance?searchStartDt=" + TODAY.withDayOfMonth(1)
                + "&searchEndDt=" + TODAY));

        View calendar = activity.findViewById(R.id.calendarView);
        int white = activity.getColor(R.color.text_white);
        // Every day of the month is checked; a null cell fails at the colour read.
        for (TextView cell : shownDays(calendar)) {
            ArrayList<Integer> colours = colours(cell);
            // one weekday decorator for every day; the check on the attended one lays a clear text over it
            assertEquals(cell.getText() + "", white, (int) colours.get(0));
            if (cell.getText().toString().equals(String.valueOf(TODAY.getDayOfMonth()))) {
                assertEquals(2, colours.size());
                // A colour of 0 is fully transparent ARGB, so the check's span hides the day
                // number over the check image.
                assertEquals(0, (int) colours.get(1));
                assertTrue(drawn(cell, R.drawable.round_check_on));
            } else {
                assertEquals(cell.getText() + "", 1, colours.size());
                assertTrue(drawn(cell, R.drawable.round_transparent_circle));
            }
        }

        // 1 of 5 days: the car and the bubble stand at a fifth of 600 px
        assertEquals("1일 출석", ((TextView) activity.findViewById(R.id.tvBubble)).getText().toString());
        assertEquals(120, ((FrameLayout.LayoutParams) activity.findViewById(R.id.ivCar).getLayoutParams()).leftMargin);
        TextView button = activity.findViewById(R.id.calendar_attendance_txt_event);
        // 5 required days less 1 attended leaves 4 in the button text.
        assertEquals("아직 4일 부족해요", button.getText().toString());
        // While days are still missing, the button does not open the draw popup.
        button.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.calendar_attendance_view_popup).getVisibility());

        // A condition of 1 is met by today alone, so the car moves the full 600 px and the button
        // opens the draw popup.
        activity = open(1, TODAY);
        assertEquals(600, ((FrameLayout.LayoutParams) activity.findViewById(R.id.ivCar).getLayoutParams()).leftMargin);
        button = activity.findViewById(R.id.calendar_attendance_txt_event);
        assertEquals("경품 응모하기", button.getText().toString());
        button.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calendar_attendance_view_popup).getVisibility());
    }

    @Test
    public void enteringTheDrawPostsOnceAndSaysSoTheSecondTime() {
        CalendarAttendanceActivity activity = open(1, TODAY);
        View popup = activity.findViewById(R.id.calendar_attendance_view_popup);
        activity.findViewById(R.id.calendar_attendance_txt_event).performClick();
        // The first entry posts to the event's participants, and the popup stays open after the
        // success toast.
        participate(activity).performClick();
        assertTrue(idleUntil(() -> "응모되었습니다.".equals(lastToast())));
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertTrue(backend.requests.contains("POST /events/attendance-1/participants"));
        // The backend keeps the viewer as a participant, which is what makes the second try answer
        // that the event was already entered.
        assertTrue(backend.db.getAsJsonObject("participants").getAsJsonArray("attendance-1").toString().contains("viewer-1"));

        // Confirm hides the popup; the button then reopens it for the second try.
        activity.findViewById(R.id.calendar_attendance_txt_confirm).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        activity.findViewById(R.id.calendar_attendance_txt_event).performClick();
        participate(activity).performClick();
        assertTrue(idleUntil(() -> "이미 응모된 이벤트입니다.".equals(lastToast())));
    }

    @Test
    public void monthTitleFollowsTheArrowsAndATappedDayIsToasted() {
        CalendarAttendanceActivity activity = open(5, TODAY);
        View calendar = activity.findViewById(R.id.calendarView);
        String title = TODAY.getYear() + "년 " + TODAY.getMonthValue() + "월";
        // Exactly one view shows the current month's title in the form year년 month월, with no zero
        // padding on the month.
        assertEquals(1, find(calendar, title, View.FIND_VIEWS_WITH_TEXT).size());

        // The arrow to the next month is found by its content description, next.
        find(calendar, "next", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
        // Day 15 exists in every month, so it can be tapped on the next page whatever the month
        // is.
        LocalDate next = TODAY.plusMonths(1).withDayOfMonth(15);
        assertEquals(1, find(calendar, next.getYear() + "년 " + next.getMonthValue() + "월", View.FIND_VIEWS_WITH_TEXT).size());

        TextView day = dayCell(calendar, 15);
        assertNotNull(day);
        day.performClick();
        // The toast names the tapped date in the same year년 month월 form, followed by day일.
        assertEquals(next.getYear() + "년 " + next.getMonthValue() + "월 15일", ShadowToast.getTextOfLatestToast());
    }
}
