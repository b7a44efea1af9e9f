/*
 * Shows a JSON array of broadcasts in a RecyclerView as a two-column grid or a one-column list.
 * After onCreateView inflates the layout, onViewCreated runs init, which finds the RecyclerView
 * and calls recycle to attach a new adapter and layout manager. recycle touches the view, so it
 * must follow onViewCreated. setBroadcasts may run before then, and its list is only stored.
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
import com.ralsarex.pages.common.BroadcastListViewAdapter;

import org.json.JSONArray;

public class CalendarVODFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private BroadcastListViewAdapter myAdapter;
    private JSONArray broadcasts;
    private boolean isLinear = false;
    private int count;


    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.first_recycler_view);

        // Starts in grid mode whatever isLinear holds. It shows the list kept by an earlier
        // setBroadcasts, or an empty adapter when none was set.
        recycle(false);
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
        // The adapter reads the mode only when creating holders. A mode change therefore takes
        // effect through this new adapter and layout manager rather than through the old ones.
        myAdapter = new BroadcastListViewAdapter();
        myAdapter.setArrayList(broadcasts, linear);
        if (linear) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        }
        mRecyclerView.setAdapter(myAdapter);

    }

    /**
     * Before onViewCreated the list is only kept, and init() shows it. The adapter is set again
     * because setArrayList sends no change notification.
     */
    public void setBroadcasts(JSONArray broadcastList, boolean isLinear) {
        broadcasts = broadcastList;
        if (mRecyclerView == null) return;

        myAdapter.setArrayList(broadcasts, isLinear);
        mRecyclerView.setAdapter(myAdapter);

    }


}
