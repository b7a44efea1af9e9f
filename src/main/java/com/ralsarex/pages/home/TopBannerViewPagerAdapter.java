/*
 * Feeds a JSON array of banner objects to a RecyclerView, with one TopBannerItemHolder per
 * element. onCreateViewHolder inflates the given layout and captures the parent's Context, and
 * onBindViewHolder later passes that Context to bind. RecyclerView creates a holder before binding
 * it, so the field is set by the time it is used.
 */
package com.ralsarex.pages.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;

public class TopBannerViewPagerAdapter extends RecyclerView.Adapter<TopBannerItemHolder> {
    private JSONArray arrayList;
    /**
     * Layout resource to inflate; it must contain the ids that TopBannerItemHolder looks up.
     */
    private int resId;
    private Context context;

    public TopBannerViewPagerAdapter(JSONArray items, int res) {
        Log.d("testset", "testset arrayList :: " + items.toString());
        arrayList = items;
        resId = res;
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        if (arrayList == null) {
            return 0;
        } else {
            return arrayList.length();
        }
    }

    @Override
    public void onBindViewHolder(TopBannerItemHolder holder, int position) {
        try {
            // An element that is not an object throws here and is printed, leaving the row with
            // its previous content.
            holder.bind(context, arrayList.getJSONObject(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TopBannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new TopBannerItemHolder(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }
}
