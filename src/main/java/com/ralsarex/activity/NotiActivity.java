/*
 * Shows a vertical RecyclerView list of NotiVo items through NotiAdapter. onCreate creates the
 * list empty and passes it, with a click listener, to the adapter.
 */
package com.ralsarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.adapter.NotiAdapter;
import com.ralsarex.model.NotiVo;

import java.util.ArrayList;

public class NotiActivity extends Activity {

    public String TAG = this.getClass().getName();



    // List data, Adapter
    public ArrayList<NotiVo> noti_list;
    /**
     * Public fields, null until onCreate assigns them.
     */
    public NotiAdapter notiAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti);

        noti_list = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.rv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);


        // Clicks only read the clicked view's id and change nothing.
        NotiAdapter.ItemClickListener itemClickListener = new NotiAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.getId();
            }
        };

        notiAdapter = new NotiAdapter(this, noti_list, itemClickListener);
        recyclerView.setAdapter(notiAdapter);
    }

    public void call_api_noti(){

    }

}
