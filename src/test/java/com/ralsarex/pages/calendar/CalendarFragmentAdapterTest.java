/*
 * Opens the search screen, switches its pager to the fourth tab and checks that the broadcast list
 * on that page shows the two titles the backend returns, in order. Every check first polls with
 * idleUntil, because the answer arrives asynchronously and the page's view and its inner list are
 * laid out later.
 */
package com.ralsarex.pages.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.pages.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CalendarFragmentAdapterTest extends AppTest {

    /** Search hands each answer to a new adapter at once, before the page's fragment has a view. */
    @Test
    public void aTabsListReachesItsPageMadeAfterIt() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vp_broadcasts);
        // ViewPager2 keeps its pages as rows of an inner RecyclerView at child 0, so each page is
        // found there by adapter position.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).select();

        // All conditions must hold in the same poll: the holder for position 3 is null until that
        // page is laid out, so it is checked before its list is read.
        assertTrue(idleUntil(() -> pager.getCurrentItem() == 3 && pages.findViewHolderForAdapterPosition(3) != null
                && ((RecyclerView) pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.first_recycler_view)).getChildCount() == 2));
        RecyclerView list = pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.first_recycler_view);
        assertEquals("지난 방송: 첫차 가이드", ((TextView) list.getChildAt(0).findViewById(R.id.item_txt_title_01)).getText().toString());
        assertEquals("지난 방송: 전기차 특집", ((TextView) list.getChildAt(1).findViewById(R.id.item_txt_title_01)).getText().toString());
    }
}
