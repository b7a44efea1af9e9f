/*
 * Supplies a RecyclerView-based pager with one LiveBannerItemHolder per BroadcastVo, inflating
 * each page from the layout id given to the constructor. The parent's Context is captured when a
 * holder is created and passed on at bind time.
 */
package com.ralsarex.pages.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.model.BroadcastVo;

import java.util.ArrayList;

public class LiveBannerViewPagerAdapter extends RecyclerView.Adapter<LiveBannerItemHolder> {

    private int resId;
    private Context context;
    private ArrayList<BroadcastVo> arrayList;
    private View itemView;

    public LiveBannerViewPagerAdapter(ArrayList<BroadcastVo> arrayList, int resId) {
        this.arrayList = arrayList;
        this.resId = resId;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the pager shows no pages.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public void onBindViewHolder(LiveBannerItemHolder holder, int position) {
        // Any exception from binding, such as a position outside the list, is printed and leaves
        // the page without new content instead of stopping the app.
        try {
            // Holds only the most recently bound page view.
            itemView = holder.itemView;
            holder.bind(this.context, itemView, arrayList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LiveBannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        return new LiveBannerItemHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(this.resId, parent, false));
    }

}
