/*
 * Drives SearchActivity against the test backend. Each test opens it, waits until the result
 * header has text and the spinner is hidden, and then acts on the keyword field, the per-tab lists
 * inside the ViewPager2, or the results that come back. Searches are counted from backend.requests
 * by their GET path, so a test can wait for exactly one more request after an Enter press or a
 * returned result.
 */
package com.ralsarex.pages.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.pages.live.LiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public class SearchActivityTest extends AppTest {

    /**
     * Both fields are set by open() and read by the helpers, so open() must run before any helper.
     */
    private SearchActivity activity;
    private ViewPager2 pager;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.vp_broadcasts);
        // The header text and the hidden spinner together mark the first search as answered.
        assertTrue(idleUntil(() -> subject().length() > 0 && !spinning()));
    }

    private String subject() {
        return ((TextView) activity.findViewById(R.id.test_subject)).getText().toString();
    }

    private boolean spinning() {
        return activity.findViewById(R.id.spinnerContainer).getVisibility() == View.VISIBLE;
    }

    private List<String> searches() {
        // Rebuilt from backend.requests on every call, so clearing the requests also resets this
        // count.
        return backend.requests.stream().filter(r -> r.startsWith("GET /show-hosts/-/broadcasts")).collect(Collectors.toList());
    }

    private RecyclerView page(int tab) {
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child; each page's
        // item view holds its own first_recycler_view.
        assertTrue(idleUntil(() -> ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(tab) != null));
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(tab).itemView.findViewById(R.id.first_recycler_view);
    }

    private View row(int tab, int position) {
        RecyclerView list = page(tab);
        // Waits until the row at that position is bound, since the list fills after its answer
        // arrives.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.calendar_broadcast_img_type)).getDrawable()).getCreatedFromResId();
    }

    /** One press of Enter in the keyword field, then waits for the answer. */
    private void enter(int searchesBefore) {
        EditText field = activity.findViewById(R.id.etSearchKeyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // searchesBefore is the count before the press; the wait ends once a newer search exists
        // and the spinner is gone.
        assertTrue(idleUntil(() -> searches().size() > searchesBefore && !spinning()));
    }

    @Test
    public void enterSearchesTheTitlesOfTheTab() throws Exception {
        open(new Intent(app, SearchActivity.class));
        // Opening sends one search, which finds 6 broadcasts in the header.
        assertEquals(1, searches().size());
        assertEquals("총6건의 방송", subject());

        EditText field = activity.findViewById(R.id.etSearchKeyword);
        field.setText("라이브");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivCancel).getVisibility());
        enter(1);
        assertEquals(2, searches().size());
        // The keyword is sent as a UTF-8 URL-encoded title parameter.
        assertTrue(searches().get(1).contains("title=" + URLEncoder.encode("라이브", StandardCharsets.UTF_8.name())));
        assertEquals("총2건의 방송", subject());
        assertEquals(2, page(0).getAdapter().getItemCount());

        // list rows, then a new search opens its page as a grid again, and the icon says so
        activity.findViewById(R.id.calendar_broadcast_img_type).performClick();
        assertFalse(page(0).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.ic_view_list, icon());
        enter(2);
        assertTrue(idleUntil(() -> page(0).getLayoutManager() instanceof GridLayoutManager));
        assertEquals(R.drawable.ic_view_gallery, icon());

        activity.findViewById(R.id.ivCancel).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivCancel).getVisibility());

        // a row opens its broadcast; coming back with reload searches again
        row(0, 0).findViewById(R.id.item_view_image).performClick();
        Intent live = nextStarted();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        backend.requests.clear();
        // A result of 9090 carrying reload=true makes the screen search again; the repeat search
        // still includes a title parameter.
        shadowOf(activity).receiveResult(live, 9090, new Intent().putExtra("reload", true));
        assertTrue(idleUntil(() -> searches().size() == 1 && !spinning()));
        assertTrue(searches().get(0).contains("title="));
    }

    @Test
    public void anAlarmToggleIsReportedOnBack() throws Exception {
        login("viewer-1");
        open(new Intent(app, SearchActivity.class).putExtra("TAB", "BEFORE"));
        // TAB BEFORE opens the pager on page 2.
        assertEquals(2, pager.getCurrentItem());
        View alarm = row(2, 0).findViewById(R.id.ivAlarm);
        alarm.performClick();
        // The alarm view's reserved tag turns to Y once the toggle is stored.
        assertTrue(idleUntil(() -> "Y".equals(alarm.getTag(R.string.tagViewReserved))));

        // The bar is the first child of the first child of the content view, and its first child
        // is the back control.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        bar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("updateAlarms", false));
    }

    @Test
    public void aFailedSearchHidesTheSpinnerAndWatchOpensNothingWithoutAVod() {
        // Paths in backend.down fail, so the first search gets an error reply, yet the spinner
        // must still be hidden.
        backend.down.add("/show-hosts/-/broadcasts");
        activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        assertTrue(idleUntil(() -> !searches().isEmpty() && !spinning()));

        // A bare View carries no broadcast data, so no activity is started.
        activity.onClickBroadcast(new View(activity));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
