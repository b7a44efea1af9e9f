/*
 * Shows a JSON array of broadcasts in a RecyclerView, either as a two-column grid or as a
 * one-column list. The framework inflates the layout in onCreateView. onViewCreated then calls
 * init, which finds the RecyclerView and runs recycle to build a new adapter and layout manager.
 * recycle touches the view, so it may only run after onViewCreated. setBroadcasts may run earlier,
 * and the list it keeps is picked up by that first recycle.
 */
package com.ralsarex.pages.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.pages.common.BroadcastListViewAdapter;

import org.json.JSONArray;

public class CalendarAllFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private int count;
    private JSONArray broadcasts;
    private BroadcastListViewAdapter broadcastListViewAdapter;
    private boolean isLinear = false;

    public CalendarAllFragment() {
    }

    public CalendarAllFragment(int count) {
        this.count = count;
    }

    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.first_recycler_view);

        // Reuses the stored mode, so a mode picked by an earlier recycle call on this instance is
        // kept. A new instance starts as a grid.
        recycle(isLinear);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all, container, false);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

    }

    public void recycle(boolean linear) {
        isLinear = linear;

        Logger.d("CHAXX", "RECYCLE");
        // A fresh adapter is made each time because the adapter picks the row layout only when it
        // creates holders. Switching modes therefore needs new holders and a matching layout
        // manager.
        broadcastListViewAdapter = new BroadcastListViewAdapter();

        broadcastListViewAdapter.setArrayList(broadcasts, linear);
        if (linear) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        mRecyclerView.setAdapter(broadcastListViewAdapter);
    }

    /**
     * Before onViewCreated the list is only kept, and init() shows it. setArrayList sends no
     * change notification, so the adapter is set again to redraw the list.
     */
    public void setBroadcasts(JSONArray broadcastList, boolean isLinear) {
        broadcasts = broadcastList;
        if (mRecyclerView == null) return;
        broadcastListViewAdapter.setArrayList(broadcasts, isLinear);
        mRecyclerView.setAdapter(broadcastListViewAdapter);

    }


}
