/*
 * Supplies a RecyclerView with one row per BroadcastVo, inflating every row from the single layout
 * id given to the constructor. onCreateViewHolder records the parent's Context, and
 * onBindViewHolder reads each field of the item at the position and hands them, with that Context,
 * to HomeListViewHolder.bind. Binding therefore depends on a holder having been created first.
 */
package com.ralsarex.pages.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.model.BroadcastVo;

import java.util.ArrayList;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListViewHolder> {

    private int resId;
    /**
     * Set in onCreateViewHolder and null until the first holder is created.
     */
    private Context context;
    private ArrayList<BroadcastVo> arrayList;

    /**
     * Keeps the caller's list itself, so later changes to it appear once the adapter is notified.
     */
    public HomeListAdapter(ArrayList<BroadcastVo> arrayList, int resId) {
        this.arrayList = arrayList;
        this.resId = resId;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(HomeListViewHolder holder, int position) {
        // Arguments are positional and must match bind's parameter order; swapping two getters of
        // the same type would still compile but show the wrong data.
        holder.bind(context,
                arrayList.get(position).getLiveSeq(),
                arrayList.get(position).getShowHostUserKey(),
                arrayList.get(position).getType(),
                arrayList.get(position).getStatus(),
                arrayList.get(position).getTitle(),
                arrayList.get(position).getThumbnailImage(),
                arrayList.get(position).getShowHost(),
                arrayList.get(position).getViewReserved(),
                arrayList.get(position).getStartDt(),
                arrayList.get(position).getFollowing(),
                arrayList.get(position).getPlayingTime(),
                arrayList.get(position).getSubArray(),
                arrayList.get(position).getNumberOfLikes(),
                arrayList.get(position).getNumberOfViews(),
                arrayList.get(position).getNumberOfReservations(),
                arrayList.get(position).getNumberOfLiveView(),
                arrayList.get(position).getNumberOfBroadcast(),
                arrayList.get(position).getNumberOfLiveCar()
        );
    }

    @Override
    public HomeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        return new HomeListViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.resId, parent, false));
    }
}
