/*
 * A row holder that forwards taps to a callback. The constructor keeps the BroadcastInterface and
 * puts a click listener on the row's parent layout if that layout exists. Each tap then calls
 * onBroadcastCallback.
 */
package com.ralsarex.pages.common;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.listener.BroadcastInterface;

import org.json.JSONObject;

public class BroadcastListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private final BroadcastInterface broadcastInterface;

    public BroadcastListViewHolder(View view, BroadcastInterface broadcastInterface) {
        super(view);

        this.broadcastInterface=broadcastInterface;

        init(view);
    }

    private void init(View view) {
        LinearLayoutCompat parent=view.findViewById(R.id.item_broadcast_view_parent);
        // A row layout without this id gets no listener, so taps on it never reach the callback.
        if (parent!=null) parent.setOnClickListener(this);
    }

    public void bind(JSONObject broadcast) {

    }

    @Override
    public void onClick(View view) {
        broadcastInterface.onBroadcastCallback();
    }
}
