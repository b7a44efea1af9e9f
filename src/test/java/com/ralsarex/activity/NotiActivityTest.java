/*
 * Launches NotiActivity and checks its rv_list RecyclerView: the list starts with a NotiAdapter
 * and no rows, and a tapped row's position reaches the adapter's click listener.
 */
package com.ralsarex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.adapter.NotiAdapter;
import com.ralsarex.model.NotiVo;

import org.junit.Test;

public class NotiActivityTest extends AppTest {

    @Test
    public void opensWithItsListWhichNoEndpointFills() throws Exception {
        NotiActivity noti = launch(new Intent(app, NotiActivity.class));
        RecyclerView list = noti.findViewById(R.id.rv_list);
        assertTrue(list.getAdapter() instanceof NotiAdapter);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aTappedRowReachesTheItemClickListener() throws Exception {
        NotiActivity noti = launch(new Intent(app, NotiActivity.class));
        RecyclerView list = noti.findViewById(R.id.rv_list);
        int[] clicked = {-1};
        // A one-element array lets the lambda record the clicked position; -1 means no click
        // reached it.
        noti.notiAdapter.setClickListener((view, position) -> clicked[0] = position);
        // Rows go into the activity's noti_list and are announced with notifyDataSetChanged, so
        // the adapter counts from that same list.
        noti.noti_list.add(new NotiVo());
        noti.noti_list.add(new NotiVo());
        noti.notiAdapter.notifyDataSetChanged();
        // Waits for layout to create the second row's view holder before clicking it.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, clicked[0]);
    }
}
