/*
 * Supplies the show host JSON objects to a RecyclerView, one row per array entry, each passed to
 * the holder's bind. The context is taken from the parent in onCreateViewHolder, which
 * RecyclerView calls before binding any row, so it is set by the time onBindViewHolder uses it.
 */
package com.ralsarex.pages.home.sections.showhost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionShowhostAdapter extends RecyclerView.Adapter<SectionShowhostViewHolder> {
    private Context context;
    private JSONArray showHosts;

    public SectionShowhostAdapter(JSONArray showHosts) {
        this.showHosts = showHosts;
    }

    @Override
    public int getItemCount() {
        // A null array is shown as an empty list.
        if (showHosts == null) {
            return 0;
        }
        return showHosts.length();
    }

    @Override
    public void onBindViewHolder(SectionShowhostViewHolder holder, int position) {
        try {
            JSONObject showHost = showHosts.getJSONObject(position);
            holder.bind(context, showHost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SectionShowhostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_section_showhost, parent, false);

        return new SectionShowhostViewHolder(itemView);
    }
}
